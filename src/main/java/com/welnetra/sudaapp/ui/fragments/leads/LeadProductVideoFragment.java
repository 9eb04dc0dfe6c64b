/*
 * Shows a YouTube video as a lead media page. In afterCreate it hands the player view the fragment
 * lifecycle, hides four player controls by resource entry name, then initializes the player. Once
 * the player is ready, the listener cues the video id at position 0 and stores the player.
 * setMenuVisibility uses that stored player to pause or play, so visibility changes that come
 * before the player is ready have no effect. Like the image page, the video id is kept both in a
 * field and in the arguments so it survives recreation.
 */
package com.welnetra.sudaapp.ui.fragments.leads;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;
import com.welnetra.sudaapp.R;

public class LeadProductVideoFragment extends LeadProductMediaFragment {

    @BindView(R.id.youtube_player_view)
    YouTubePlayerView playerView;

    /**
     * The same key is used by getInstance to write the id and by getYoutubeVideoId to read it
     * back.
     */
    private static final String ARG_YOUTUBE_VIDEO_ID = "youtube_video_id";

    private String youtubeVideoId;

    /**
     * Stays null until onReady fires, which is what setMenuVisibility checks before calling pause
     * or play.
     */
    private YouTubePlayer initializedYouTubePlayer;

    public LeadProductVideoFragment() {

    }

    public YouTubePlayer getInitializedYouTubePlayer() {
        return initializedYouTubePlayer;
    }

    public void setInitializedYouTubePlayer(YouTubePlayer initializedYouTubePlayer) {
        this.initializedYouTubePlayer = initializedYouTubePlayer;
    }

    public static LeadProductMediaFragment getInstance(String youtubeVideoId) {
        LeadProductVideoFragment instance = new LeadProductVideoFragment();
        instance.setYoutubeVideoId(youtubeVideoId);
        Bundle args = new Bundle();
        args.putString(ARG_YOUTUBE_VIDEO_ID, youtubeVideoId);
        instance.setArguments(args);
        return instance;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public String getYoutubeVideoId() {
        // Restores the id from the arguments only when the field is null, as after the system
        // recreates the fragment.
        if (this.youtubeVideoId == null && getArguments() != null) {
            this.youtubeVideoId = getArguments().getString(ARG_YOUTUBE_VIDEO_ID);
        }
        return this.youtubeVideoId;
    }

    @Override
    public void afterCreate() {
        // Lets the player view receive this fragment's lifecycle events.
        getLifecycle().addObserver(playerView);
        // The names are resource entry names of views inside the player's own layout; a name that
        // matches nothing hides nothing.
        hideViewByName(playerView, "fullscreen_button");
        hideViewByName(playerView, "youtube_button");
        hideViewByName(playerView, "video_title");
        hideViewByName(playerView, "seek_bar");
        playerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                // cueVideo loads the video at second 0 without starting it; playback starts only
                // when setMenuVisibility(true) calls play.
                youTubePlayer.cueVideo(getYoutubeVideoId(), 0);

                // Set initialized player for later use
                setInitializedYouTubePlayer(youTubePlayer);
            }
        }, true);

    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Pager-style hosts call this as pages change: a page that stops being visible pauses, and
        // a page that becomes visible plays.
        if (!menuVisible && getInitializedYouTubePlayer() != null) {
            // Stop video player
            getInitializedYouTubePlayer().pause();
        } else if (menuVisible && getInitializedYouTubePlayer() != null) {
            // Start video player
            getInitializedYouTubePlayer().play();
        }
    }

    /**
     * Depth-first search. The break ends only the loop of the group holding the match, so a parent
     * keeps scanning its later children. A matching view in another branch is then hidden too.
     */
    private void hideViewByName(ViewGroup group, String name) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            boolean foundChildByName = false;
            // Children without an id skip the name check but can still be searched when they are
            // groups.
            if(child.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws NotFoundException for ids that have no resource
                    // entry, such as ids made at runtime.
                    String resourceName = child.getResources().getResourceEntryName(child.getId());
                    if(name.equals(resourceName)) {
                        foundChildByName = true;
                    }
                } catch (Resources.NotFoundException e) {
                    // Id without a resource entry name, skip the name check
                }
            }

            if (foundChildByName) {
                child.setVisibility(View.GONE);
                break;
            } else {
                if (child instanceof ViewGroup) {
                    hideViewByName((ViewGroup) child, name);
                }
            }
        }
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_lead_product_video;
    }

    /**
     * Videos have no action, so this does nothing.
     */
    @Override
    public void onAction(Context context) {

    }
}
