/*
 * Connects ChallengeHeaderFragment's four view fields to views in an inflated layout by id and
 * type, and nulls them again on unbind; ButterKnife.bind hands the fragment an instance as its
 * Unbinder.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.utils.CircleImageView;

public class ChallengeHeaderFragment_ViewBinding implements Unbinder {
	private ChallengeHeaderFragment target;

	@UiThread
	public ChallengeHeaderFragment_ViewBinding(ChallengeHeaderFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view has another type; the
		// quoted field name goes into that error message.
		target.ivBackground = Utils.findRequiredViewAsType(source, R.id.ivBackground, "field 'ivBackground'", AppCompatImageView.class);
		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleChallenge, "field 'tvTitle'", TextView.class);
		target.tvSubtitle = Utils.findRequiredViewAsType(source, R.id.tvSubtitleChallenge, "field 'tvSubtitle'", TextView.class);
		target.ivUser = Utils.findRequiredViewAsType(source, R.id.ivUser, "field 'ivUser'", CircleImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		ChallengeHeaderFragment target = this.target;
		// A second unbind fails fast; target is cleared first so this binding no longer holds the
		// fragment.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ivBackground = null;
		target.tvTitle = null;
		target.tvSubtitle = null;
		target.ivUser = null;
	}
}
