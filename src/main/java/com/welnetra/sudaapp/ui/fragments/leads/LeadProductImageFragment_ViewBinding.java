/*
 * Binds the single image view of LeadProductImageFragment and releases it later. The constructor
 * fills ivProductPicture from the given root view, and unbind nulls it again. Unbinding works
 * once, because target is cleared first and a second call then finds null.
 */
package com.welnetra.sudaapp.ui.fragments.leads;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class LeadProductImageFragment_ViewBinding implements Unbinder {

    private LeadProductImageFragment target;

    @UiThread
    public LeadProductImageFragment_ViewBinding(LeadProductImageFragment target, View source) {
        this.target = target;

        // ButterKnife throws here if the layout has no view with this id or the view is of another
        // type.
        target.ivProductPicture = Utils.findRequiredViewAsType(source, R.id.ivProductPicture, "field 'ivProductPicture'", AppCompatImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LeadProductImageFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivProductPicture = null;
    }
}
