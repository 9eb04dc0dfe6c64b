/*
 * Shows a challenge's header (title, subheader, background picture and author photo) from a
 * challenge that is set before the view is built. Tapping the header asks for location permission
 * with an explanation text and then opens the challenge detail screen. The id goes in the intent
 * and the object itself goes through DataHolder.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.ChallengeDetailActivity;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.utils.CircleImageView;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

public class ChallengeHeaderFragment extends Fragment {

	@BindView(R.id.ivBackground)
	AppCompatImageView ivBackground;
	@BindView(R.id.tvTitleChallenge)
	TextView tvTitle;
	@BindView(R.id.tvSubtitleChallenge)
	TextView tvSubtitle;
	@BindView(R.id.ivUser)
	CircleImageView ivUser;
	/**
	 * Set only through newInstance or setChallenge and kept in a field, not in the arguments
	 * Bundle, so it must be set before onViewCreated for the header to be filled.
	 */
	private SudaChallenge challenge;

	public static ChallengeHeaderFragment newInstance(SudaChallenge challenge) {
		ChallengeHeaderFragment titleHeaderFragment = new ChallengeHeaderFragment();
		titleHeaderFragment.setChallenge(challenge);
		return titleHeaderFragment;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_challenge_header, null);

		// Bind the annotated views.
		ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a challenge the views keep their layout contents and no click listener is
		// attached, so a tap cannot reach openChallengeDetail.
		if (challenge == null) return;
		tvTitle.setText(challenge.getName());
		tvSubtitle.setText(challenge.getSubHeader());
		// fit plus centerCrop scales the picture to the view's measured size and crops the
		// overflow; the author photo goes through a separate helper.
		Picasso.get().load(
				this.challenge.getBackgroundPictureURLString())
				.fit()
				.centerCrop()
				.into(ivBackground);
		Utils.setProfilePhotoWithGlide(this.getContext(),
				this.challenge.getAuthorPersonPictureURLString(), ivUser);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// openChallengeDetail runs only through this permission flow, which shows the
				// rationale string while requesting location permission.
				new PermissionManager.RunWith(ChallengeHeaderFragment.this)
						.requestingLocationPermission()
						.withExplainText(ChallengeHeaderFragment.this.getString(
								R.string.permission_rationale_challenge_detail))
						.run(() -> ChallengeHeaderFragment.this.openChallengeDetail());
			}
		});
	}

	public void openChallengeDetail() {
		Intent intent = new Intent(getActivity(), ChallengeDetailActivity.class);
		// The detail screen gets the id and a fixed position 0 in the intent; the full object is
		// stored in DataHolder under the same "challenge" key so it need not be parcelled.
		intent.putExtra("position", 0);
		intent.putExtra("challenge", challenge.getChallengeObjectId());
		DataHolder.save("challenge", challenge);
		startActivity(intent);
	}

	public void setChallenge(SudaChallenge challenge) {
		this.challenge = challenge;
	}
}
