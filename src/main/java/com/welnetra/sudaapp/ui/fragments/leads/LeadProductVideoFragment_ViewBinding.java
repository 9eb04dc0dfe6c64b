/*
 * Binds the YouTube player view of LeadProductVideoFragment and releases it later. The constructor
 * looks up playerView in the root view, and unbind nulls it. A second unbind throws because target
 * is set to null before the fields are cleared.
 */
package com.welnetra.sudaapp.ui.fragments.leads;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.welnetra.sudaapp.R;

public class LeadProductVideoFragment_ViewBinding implements Unbinder {

    private LeadProductVideoFragment target;

    @UiThread
    public LeadProductVideoFragment_ViewBinding(LeadProductVideoFragment target, View source) {
        this.target = target;

        // ButterKnife throws here if youtube_player_view is missing or is not a YouTubePlayerView.
        target.playerView = Utils.findRequiredViewAsType(source, R.id.youtube_player_view, "field 'playerView'", YouTubePlayerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LeadProductVideoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.playerView = null;
    }
}
