/*
 * Shows one challenge in a list built from four stacked item adapters: status banner, header,
 * tasks and terms footer. Pull-to-refresh keeps the list in step with the server. onCreate binds
 * the views and calls postCreate. postCreate wires the adapters and click hooks, then either
 * reuses a challenge held in DataHolder (when its id matches the intent extra) or fetches it
 * through onRefresh. Each successful fetch replaces the sudaChallenge field and goes through
 * bindChallenge, which fills the adapters, sets the share, tour and series controls and checks
 * circular-region tasks against the device location. Event-bus completion events and results from
 * task screens lead back to onRefresh or to a partial redraw of the task rows.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.parse.ParseException;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.location.LocationNewFusedLocationWithFallbackProvider;
import com.welnetra.sudaapp.models.challenges.ChallengeJoinListener;
import com.welnetra.sudaapp.models.challenges.ChallengeLoginContract;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.models.events.ChallengeCompletedEvent;
import com.welnetra.sudaapp.models.events.CircularRegionTaskCompletedEvent;
import com.welnetra.sudaapp.models.events.MinDistanceTaskCompletedEvent;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;
import com.welnetra.sudaapp.ui.holders.ChallengeDetailEndsItem;
import com.welnetra.sudaapp.ui.holders.ChallengeDetailHeaderItem;
import com.welnetra.sudaapp.ui.holders.ChallengeDetailTaskItem;
import com.welnetra.sudaapp.ui.holders.ChallengeDetailTermItem;
import com.welnetra.sudaapp.ui.view_holders.ChallengeDetailHeaderViewHolder;
import com.welnetra.sudaapp.ui.view_holders.ChallengeDetailTermsViewHolder;
import com.welnetra.sudaapp.utils.AdsUtils;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.NetworkUtils;
import com.welnetra.sudaapp.utils.ProgressDialog;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the swipe-refresh listener, so a pull gesture calls onRefresh. It also handles whole-row
 * clicks through the FastAdapter OnClickListener onClick below. Clicks on buttons inside a row go
 * through the ClickEventHook set up in postCreate.
 */
public class ChallengeDetailActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
	OnClickListener {

	@BindView(R.id.swipe_refresh)
	SwipeRefreshLayout refreshLayout;

	@BindView(R.id.rvChallenges)
	RecyclerView recyclerView;

	@BindView(R.id.adViewLayout)
	LinearLayoutCompat adViewLayout;

	@BindView(R.id.adViewContainer)
	LinearLayout adViewContainer;

	/**
	 * Combines the four item adapters. Positions it reports are global across all of them, which
	 * onActivityResult relies on when it looks at the row after a task.
	 */
	private FastAdapter<AbstractItem> fastItemAdapter;
	/**
	 * Holds at most one status item. bindChallenge fills it only when the challenge says to show
	 * its status label.
	 */
	private ItemAdapter<ChallengeDetailEndsItem> endsAdapter;
	private ItemAdapter<ChallengeDetailHeaderItem> headerAdapter;
	private ItemAdapter<ChallengeDetailTaskItem> taskAdapter;
	/**
	 * Holds the single terms item. Its view holder exposes the terms row that opens TermsActivity.
	 */
	private ItemAdapter<ChallengeDetailTermItem> footerAdapter;

	/**
	 * Current challenge that most handlers read. On a cold open it is a placeholder carrying only
	 * the object id until onRefresh replaces it with the fetched challenge.
	 */
	private SudaChallenge sudaChallenge;

	@BindView(R.id.tvTitle)
	AppCompatTextView tvTitle;

	@BindView(R.id.btnChallengeSeries)
	MaterialButton btnChallengeSeries;

	@BindView(R.id.btnChallengeTour)
	MaterialButton btnChallengeTour;

	private AdsUtils adsUtils = new AdsUtils();

	@BindView(R.id.ibShare)
	AppCompatImageButton ibShare;

	/**
	 * Set when the location-based join suggestion is shown. bindChallenge checks it is still null
	 * before starting the automatic join for an activityObjectId extra.
	 */
	MaterialDialog dialogJoin;
	public static final int RESULT_COMPLETED_TASK = 22;
	/**
	 * Loading dialog shown only on a cold open. Both fetch callbacks dismiss it and set it to
	 * null, so a later refresh does not dismiss it twice.
	 */
	private MaterialDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated before ButterKnife.bind, because postCreate uses the bound
		// views at once.
		setContentView(getLayoutRes());
		ButterKnife.bind(this);
		postCreate(savedInstanceState);
		// AndroidX requires registerForActivityResult to run before the activity is started, so it
		// happens here in onCreate. The join flow reaches the launcher through
		// joinListener.getAuthTokenResult.
		tokenResult = registerForActivityResult(new ChallengeLoginContract(), SudaChallenge.getCallback());
	}

	public int getLayoutRes() {
		return R.layout.activity_challenge_detail;
	}

	public void postCreate(Bundle savedInstanceState) {
		// Each adapter must exist before FastAdapter.with combines them.
		endsAdapter = ItemAdapter.items();
		headerAdapter = ItemAdapter.items();
		taskAdapter = ItemAdapter.items();
		footerAdapter = ItemAdapter.items();

		LinearLayoutManager manager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(manager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The order of this list is the on-screen order: status, header, tasks, then terms.
		fastItemAdapter = FastAdapter.with(Arrays.asList(endsAdapter, headerAdapter, taskAdapter, footerAdapter));
		recyclerView.setAdapter(fastItemAdapter);

		refreshLayout.setOnRefreshListener(this);

		// Whole-row clicks go to onClick(View, IAdapter, IItem, int). Clicks on inner views are
		// caught by the event hook below.
		fastItemAdapter.withOnClickListener(this::onClick);
		fastItemAdapter.withEventHook(new ClickEventHook<AbstractItem>() {
			@Override
			public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
				if (viewHolder instanceof ChallengeDetailHeaderViewHolder) {
					ChallengeDetailHeaderViewHolder headerViewHolder = (ChallengeDetailHeaderViewHolder) viewHolder;
					return Arrays.asList(headerViewHolder.getBtnAction(), headerViewHolder.getIvLogo());
				} else if (viewHolder instanceof ChallengeDetailTermsViewHolder) {
					ChallengeDetailTermsViewHolder termsViewHolder = (ChallengeDetailTermsViewHolder) viewHolder;
					return Collections.singletonList(termsViewHolder.getRlTerms());
				} else if (viewHolder instanceof ChallengeDetailEndsItem.ChallengeDetailEndsViewHolder) {
					ChallengeDetailEndsItem.ChallengeDetailEndsViewHolder endsViewHolder = (ChallengeDetailEndsItem.ChallengeDetailEndsViewHolder) viewHolder;
					return endsViewHolder.getEventHookViews();
				}
				return super.onBindMany(viewHolder);
			}

			@Override
			public void onClick(View v, int position, FastAdapter<AbstractItem> fastAdapter, AbstractItem item) {
				// Tells the bound views apart by id. The winners button and the leaderboard click
				// handler both lead to openLeaderBoard.
				if (v.getId() == R.id.btnAcceptChallenge) {
					ChallengeDetailActivity.this.joinToChallenge();
				} else if (v.getId() == R.id.rivLogo) {
					Utils.visitForeignProfile(ChallengeDetailActivity.this,
							ChallengeDetailActivity.this.sudaChallenge.getAuthorPersonObjectId());
				} else if (v.getId() == R.id.rlTerms) {
					Intent termsIntent = new Intent(ChallengeDetailActivity.this, TermsActivity.class);
					termsIntent.putExtra("terms-url",
							ChallengeDetailActivity.this.sudaChallenge.getTermsURLString());
					termsIntent.putExtra("title", getString(R.string.terms_and_conditions));

					ChallengeDetailActivity.this.startActivity(termsIntent);
				} else if (v.getId() == R.id.btnWinners) {
					ChallengeDetailActivity.this.openLeaderBoard();
				} else if (v.getId() == R.id.btnShare) {
					// The completed-challenge share sheet is shown on the support fragment manager
					// of the activity context.
					ShareProviderDialog.getInstance(ChallengeDetailActivity.this.sudaChallenge.getShareProviderForCompletedChallenge(), null)
							.show(((AppCompatActivity) context).getSupportFragmentManager(), "Share");
				}
			}
		});

		// Use the challenge passed, or the held one
		String challengeObjId = getIntent().getStringExtra("challenge");

		// set suda Challenge from holder if it's the one being sent here (make sure its ID matches the one passed)
		sudaChallenge = (SudaChallenge) DataHolder.retrieve("challenge");
		// The held challenge is used only when it is the one named in the intent; a stale one is
		// dropped. markTasks then recomputes its task state, because it was not freshly fetched.
		if (sudaChallenge != null) {
			if (!sudaChallenge.getChallengeObjectId().equals(challengeObjId)) {
				sudaChallenge = null;
			} else { // Held Challenge is current! we need to custom check the tasks
				sudaChallenge.markTasks();
			}
		}

		// Cold path with nothing held. A placeholder with just the id lets onRefresh build its
		// request, and the blocking progress dialog covers the first load.
		if (sudaChallenge == null) {
			sudaChallenge = new SudaChallenge();
			sudaChallenge.setChallengeObjectId(challengeObjId);
			progressDialog = ProgressDialog.show(this, null, R.string.loading);
			onRefresh();
			refreshLayout.setRefreshing(true);
		} else {
			// A challenge saved earlier by onRefresh is compared by status. A different status
			// means the held copy is out of date, so it is fetched again instead of bound.
			SudaChallenge persistedChallenge = SUDChallengeStore.getInstance().getChallengeForObjectId(challengeObjId);
			if (persistedChallenge != null) {
				if (persistedChallenge.getStatus() != sudaChallenge.getStatus()) {
					onRefresh();
					refreshLayout.setRefreshing(true);
				} else {
					bindChallenge(sudaChallenge);
				}
			} else {
				bindChallenge(sudaChallenge);
			}
			// The shouldUpdate extra forces a fetch even when the held challenge was just bound.
			// The screen shows the held data first, then the fresh data.
			if (getIntent().getBooleanExtra("shouldUpdate", false)) {
				onRefresh();
				refreshLayout.setRefreshing(true);
			}
		}

		// Fills the banner space only while the activity still has a context. The configuration
		// decides whether the banner is enabled.
		if (getContext() != null) {
			adsUtils.setAdsView(adViewLayout, adViewContainer,
					SUDConfiguration.getInstance().areAdsMobileChallengeDetailBannerSpaceEnabled(),
					getString(R.string.ad_mob_app_unit_id_challenge_detail));
		}

		// Opened with showDialog, for example from a notification: the message extra is shown in a
		// dialog that cannot be cancelled, so the user must confirm it.
		if (getIntent().getBooleanExtra("showDialog", false)) {
			new MaterialDialog.Builder(context)
					.title("SUDA")
					.content(getIntent().getStringExtra("message"))
					.iconRes(R.drawable.ic_alert)
					.cancelable(false)
					.positiveText(android.R.string.ok)
					.theme(Theme.DARK)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog,
											@NonNull DialogAction which) {
							// Clears the notification whose id is the challenge id's hashCode,
							// then reloads the challenge.
							getNotificationManager().cancel(challengeObjId.hashCode());
							onRefresh();
							refreshLayout.setRefreshing(true);
						}
					}).show();
		}

		//Analytics, challengeDetail opened!
		MixpanelManager.TrackWith tracker =
				new MixpanelManager.TrackWith("Desafío: usuario ingresa al detalle del desafío")
						.addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
						.addProperty("challenge_name", sudaChallenge.getName())
						.addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
						.addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName());
		// The series id is added only when the challenge belongs to a series, because getSeries is
		// only dereferenced under that check.
		if (sudaChallenge.hasChallengeSeries()) {
			tracker.addProperty("challenge_series_object_id", sudaChallenge.getSeries().getSeriesObjectId());
		}
		// The event is only sent once flush is called, after every property has been added.
		tracker.flush();
	}

	/**
	 * Starts the join flow. joinListener refreshes the screen once the join succeeds.
	 */
	private void joinToChallenge() {
		sudaChallenge.joinChallengeFlow(this, joinListener);
	}

	/**
	 * Offers to share right after a subscription. A challenge with a referral share URL gets the
	 * referral dialog that opens the invite screen. Any other challenge gets the plain share
	 * sheet, stored in shareProviderDialog so its activity results can be forwarded.
	 */
	private void showShareDialog(SudaChallenge challenge, String activityObjectId) {
		if (challenge.getReferralShareURLString() != null) {
			new MaterialDialog.Builder(context)
					.title(R.string.challengejustsubscribedtitlestring)
					.content(R.string.challenge_referral_campaign_type_static_2x_multiplier_just_subscribed_message_string)
					.positiveText(R.string.challenge_referral_campaign_type_static_2x_multiplier_just_subscribed_share_button_title_string)
					.negativeText(R.string.challengejustsubscribednobuttontitlestring)
					.autoDismiss(true)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							new MixpanelManager.TrackWith("Desafío-Referral: usuario aprieta invitar tras inscribir un desafío")
									.addProperty("challenge_object_id", challenge.getChallengeObjectId())
									.addProperty("challenge_name", challenge.getName())
									.addProperty("challenge_author_name", challenge.getAuthorPersonName())
									.addProperty("challenge_author_object_id", challenge.getAuthorPersonObjectId())
									.addProperty("activity_object_id", activityObjectId == null ? "" : activityObjectId)
									.flush();
							challenge.openReferralInviteActivity(context);
						}
					}).show();
		} else {
			new MaterialDialog.Builder(context)
					.title(R.string.challengejustsubscribedtitlestring)
					.content(R.string.challengejustsubscribedmessagestring)
					.positiveText(R.string.challengejustsubscribedsharebuttontitlestring)
					.negativeText(R.string.challengejustsubscribednobuttontitlestring)
					.autoDismiss(true)
					.onPositive(new MaterialDialog.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
							shareProviderDialog = challenge.getShareDialogWithMixPanelSharedChallengeOrigin(ChallengeDetailActivity.this,
									"challenge_detail");
							shareProviderDialog.show(getSupportFragmentManager(), "Share");
						}
					}).show();
		}
	}

	/**
	 * Callbacks the join flow uses to talk back to this screen. A successful join reloads the
	 * challenge, and the share dialog it creates is kept so onActivityResult can pass it results
	 * for request code 60.
	 */
	ChallengeJoinListener joinListener = new ChallengeJoinListener() {
		@Override
		public void onJoinChallenge(SudaChallenge suda) {
			onRefresh();
			refreshLayout.setRefreshing(true);
		}

		@Override
		public void setSharerDialog(ShareProviderDialog shareDialog) {
			shareProviderDialog = shareDialog;
		}

		@Override
		public String getOrigin() {
			return "challenge_detail";
		}

		@Override
		public Bundle getActivityData() {
			// Returns null unless the screen was opened with an activityObjectId extra. Otherwise
			// the bundle carries that id and the activity name, which may itself be null.
			String activityObjectId = getIntent().getStringExtra("activityObjectId");
			Bundle activityData = null;
			if (activityObjectId != null) {
				activityData = new Bundle();
				activityData.putString("activityObjectId", activityObjectId);
				activityData.putString("activityName", getIntent().getStringExtra("activityName"));
			}
			return activityData;
		}

		@Override
		public ActivityResultLauncher<Bundle> getAuthTokenResult() {
			return tokenResult;
		}
	};

	/**
	 * Sends the leaderboard type and the completed, winner and leaderboard counts along, so the
	 * leaderboard screen starts with the challenge's own numbers.
	 */
	@OnClick(2131362394)
	public void openLeaderBoard() {
		new MixpanelManager.TrackWith("Desafío: usuario aprieta leaderboard")
				.addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
				.addProperty("challenge_name", sudaChallenge.getName())
				.addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
				.addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName())
				.flush();


		Intent intent = new Intent(this, ChallengeLeaderBoardActivity.class);
		intent.putExtra("challengeObjectId", sudaChallenge.getChallengeObjectId());
		intent.putExtra("completedPersonsCount", sudaChallenge.getCompletedPersonsCount());
		intent.putExtra("winnerPersonsCount", sudaChallenge.getWinnerPersonsCount());
		intent.putExtra("leaderboardType", sudaChallenge.getLeaderboardType());
		intent.putExtra("leaderboardPersonsCount", sudaChallenge.getLeaderboardPersonsCount());
		startActivity(intent);
	}

	@OnClick(R.id.ibShare)
	public void shareChallenge() {
		// Sharing works only for a current challenge. For any other challenge the button does
		// nothing, and syncShareUIState hides it anyway.
		if (sudaChallenge.isCurrent()) {
			switch (sudaChallenge.getReferralCampaignType()) {
				default:
					// Every referral type other than STATIC_2X_MULTIPLIER uses the plain share
					// sheet. A default label placed first still only matches unlisted cases.
					shareProviderDialog =
							sudaChallenge.getShareDialogWithMixPanelSharedChallengeOrigin(this, "challenge_detail");
					shareProviderDialog.show(getSupportFragmentManager(), "Share");
					break;
				case STATIC_2X_MULTIPLIER:
					// A user counts as subscribed only when both the person-challenge id and the
					// subscription date are set. Subscribed users go straight to the invite
					// screen; others are offered to join first.
					if (sudaChallenge.getPersonChallengeObjectId() != null && sudaChallenge.getSubscribedAt() != null) {
						sudaChallenge.openReferralInviteActivity(context);
					} else {
						new MaterialDialog.Builder(context)
								.title(R.string.challengereferralcampaigntypestatic2xmultiplierjoininvitetitlestring)
								.content(R.string.challengereferralcampaigntypestatic2xmultiplierjoininvitemessagestring)
								.positiveText(R.string.challengereferralcampaigntypestatic2xmultiplierjoininvitejoinbuttontitlestring)
								.negativeText(R.string.challengereferralcampaigntypestatic2xmultiplierjoininvitenobuttontitlestring)
								.theme(Theme.DARK)
								.onPositive(new MaterialDialog.SingleButtonCallback() {
									@Override
									public void onClick(@NonNull MaterialDialog dialog,
														@NonNull DialogAction which) {
										joinToChallenge();
									}
								})
								.show();
					}
					break;
			}
		}
	}

	/**
	 * Chooses the share button icon and visibility. The icon changes only when there is a referral
	 * URL and the user is subscribed; otherwise the icon already in the layout stays. The button
	 * is visible exactly when the challenge is current.
	 */
	private void syncShareUIState() {
		if (sudaChallenge == null) {
			return;
		}

		if (sudaChallenge.isCurrent()) {
			if (sudaChallenge.getReferralShareURLString() != null &&
					sudaChallenge.getPersonChallengeObjectId() != null && sudaChallenge.getSubscribedAt() != null) {
				switch (sudaChallenge.getReferralCampaignType()) {
					case UNDEFINED:
						ibShare.setImageResource(R.drawable.ic_compartir);
						break;
					case STATIC_2X_MULTIPLIER:
						// For the doubling campaign, the icon shows whether the referral reward is
						// active.
						if (sudaChallenge.isReferralRewardActive()) {
							ibShare.setImageResource(R.drawable.ic_reward_open);
						} else {
							ibShare.setImageResource(R.drawable.ic_reward_close);
						}
						break;
				}
			}
			ibShare.setVisibility(View.VISIBLE);
		} else {
			ibShare.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		FirebaseCrashlytics.getInstance().log("Challenge: " + sudaChallenge.getChallengeObjectId());
		Map<String, String> extraTrackingData = new HashMap<>();

		if (getIntent().getExtras() != null && !getIntent().getExtras().isEmpty()) {
			for (String key : getIntent().getExtras().keySet()) {
				if (!(key.equals("challenge") || key.equals("shouldUpdate") || key.equals("showShareDialog"))) {
					extraTrackingData.put(key, getIntent().getStringExtra(key));
				}
			}
		}

		DataManager.getInstance().getChallenge(sudaChallenge.getChallengeObjectId(), extraTrackingData, new
				DefaultReadyListenerWithFallback<SudaChallenge, ParseException>() {
					@Override
					public void onReadyObject(SudaChallenge value) {
						// The dismissal runs through ProgressDialog.dismissDialog with a
						// SecureDismiss callback. Setting the field to null makes a second call a
						// no-op.
						ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
							@Override
							public void dismissAvoidingError() throws IllegalArgumentException {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
							}
						});
						// A null result leaves the current list as it is and only shows a toast.
						if (value == null) {
							Toast.makeText(ChallengeDetailActivity.this, "Challenge not found", Toast.LENGTH_SHORT)
									.show();
						} else {
							// A challenge with a task type this app does not know, or a
							// cooperative challenge without an accumulation limit, is neither
							// saved nor bound. A blocking dialog is shown instead.
							if (value.hasUnknownTask()) {
								Utils.showDialogForUnknownTaskNonCancelable(ChallengeDetailActivity.this);
							} else if (value.isCooperative() && value.getCooperativeCampaign().getCooperativeAccumulationLimit() == null){
								Utils.showDialogForUnknownTaskNonCancelable(ChallengeDetailActivity.this);
							}
							else {
								// Saving before binding lets the next postCreate compare the held
								// challenge's status with this copy.
								SUDChallengeStore.getInstance().saveChallenge(value);
								sudaChallenge = value;
								// The header, task and footer lists are emptied before
								// bindChallenge refills them from the new challenge.
								headerAdapter.clear();
								taskAdapter.clear();
								footerAdapter.clear();
								bindChallenge(sudaChallenge);
							}
						}
						// The spinner stops whichever branch ran above.
						refreshLayout.setRefreshing(false);
					}

					@Override
					public void onFailed(ParseException e) {
						ProgressDialog.dismissDialog(new ProgressDialog.SecureDismiss() {
							@Override
							public void dismissAvoidingError() throws IllegalArgumentException {
								if (progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
							}
						});
						// The message is joined to an empty string, so a null localized message
						// shows as text instead of failing.
						Toast.makeText(ChallengeDetailActivity.this, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT)
								.show();
						refreshLayout.setRefreshing(false);
						// A challenge the server no longer has closes the screen after the toast.
						if (e.getCode() == ParseException.OBJECT_NOT_FOUND) {
							finish();
						}
					}
				});
	}

	/**
	 * Fills the list from a challenge and updates the controls around it. It runs both for a held
	 * challenge and after each successful fetch, so everything it starts, such as the auto-join,
	 * the location check and the share sheet, can happen again on later refreshes unless guarded.
	 */
	private void bindChallenge(SudaChallenge value) {
		FirebaseCrashlytics.getInstance().log("Challenge objId " + value.getChallengeObjectId());
		if (value.showStatusLabel()) {
			endsAdapter.setNewList(Collections.singletonList(new ChallengeDetailEndsItem(value)));
		}
		headerAdapter.setNewList(Collections.singletonList(new ChallengeDetailHeaderItem(this, value)));
		// Null entries in the task list are skipped. Each remaining task becomes one task row in
		// server order.
		taskAdapter.setNewList(StreamSupport.stream(value.getTasks())
				.filter(sudaTask -> sudaTask != null)
				.map(ChallengeDetailTaskItem::new).collect(Collectors.toList()));
		footerAdapter.setNewList(Collections.singletonList(new ChallengeDetailTermItem()));

		syncShareUIState();

		// The plain title gives way to the series or tour button whenever either is shown.
		tvTitle.setVisibility((value.hasChallengeSeries() || value.isChallengeTourEnabled()) ? View.GONE : View.VISIBLE);
		btnChallengeTour.setVisibility(value.isChallengeTourEnabled() ? View.VISIBLE : View.GONE);
		btnChallengeSeries.setVisibility(value.hasChallengeSeries() ? View.VISIBLE : View.GONE);

		// Opened from an activity with no join dialog showing and no subscription yet: the join
		// flow starts by itself. Once the join succeeds, the refreshed challenge has a
		// subscription date and this no longer fires.
		if (getIntent().getStringExtra("activityObjectId") != null && dialogJoin == null &&
				value.getSubscribedAt() == null) {
			joinToChallenge();
		}
		// The location task check runs only after the location permission request lets the
		// callback run.
		new PermissionManager.RunWith(this)
				.requestingLocationPermission()
				.run(this::checkTaskCompletionWithLocation);

		// Opened to share the progress (a task achieved by its code): the share sheet shows once.
		if (value.isCurrent() && getIntent().getBooleanExtra("showShareDialog", false)) {
			// Removing the extra keeps later binds after refreshes from opening the share sheet
			// again.
			getIntent().removeExtra("showShareDialog");
			shareProviderDialog = value.getShareDialogWithMixPanelSharedChallengeOrigin(this, "challenge_detail");
			shareProviderDialog.show(getSupportFragmentManager(), "Share");
		}
	}

	/**
	 * Last share dialog opened from this screen. Several paths replace it, and onActivityResult
	 * passes request-code-60 results to it.
	 */
	ShareProviderDialog shareProviderDialog;

	public void shareCompletedChallenge() {
	}


	@Override
	@Subscribe(priority = 5)
	public void onCircularRegionTaskCompletedEvent(final CircularRegionTaskCompletedEvent event) {
		new MaterialDialog.Builder(context)
				.title("SUDA")
				.content(getString(R.string.notification_challenge_task_completed, event.getMessage()))
				.iconRes(R.drawable.ic_alert)
				.cancelable(false)
				.positiveText(android.R.string.ok)
				.theme(Theme.DARK)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						// The dialog appears for any challenge's event, but a reload happens only
						// when the event names the challenge on screen.
						if (event.getObjectid().equals(sudaChallenge.getChallengeObjectId())) {
							onRefresh();
							refreshLayout.setRefreshing(true);
						}
					}
				}).show();
		EventBus.getDefault().cancelEventDelivery(event);
	}

	@Override
	@Subscribe(priority = 5)
	public void onMinDistanceTaskCompletedEvent(final MinDistanceTaskCompletedEvent event) {
		// Same handling as the circular-region event, but the event message is shown as it is
		// instead of inside the formatted notification string.
		new MaterialDialog.Builder(context)
				.title("SUDA")
				.content(event.getMessage())
				.iconRes(R.drawable.ic_alert)
				.cancelable(false)
				.positiveText(android.R.string.ok)
				.theme(Theme.DARK)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						if (event.getObjectid().equals(sudaChallenge.getChallengeObjectId())) {
							onRefresh();
							refreshLayout.setRefreshing(true);
						}
					}
				}).show();
		EventBus.getDefault().cancelEventDelivery(event);
	}

	@Override
	@Subscribe(priority = 5)
	public void onChallengeCompletedEvent(final ChallengeCompletedEvent event) {
		// A completed-challenge event gets the same dialog, and the screen reloads only for its
		// own challenge.
		new MaterialDialog.Builder(context)
				.title("SUDA")
				.content(event.getMessage())
				.iconRes(R.drawable.ic_alert)
				.cancelable(false)
				.positiveText(android.R.string.ok)
				.theme(Theme.DARK)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog,
										@NonNull DialogAction which) {
						if (event.getObjectid().equals(sudaChallenge.getChallengeObjectId())) {
							onRefresh();
							refreshLayout.setRefreshing(true);
						}
					}
				}).show();
		EventBus.getDefault().cancelEventDelivery(event);
	}

	@OnClick(R.id.btnChallengeTour)
	public void openChallengeTour() {
		// Opens the tour page in a Custom Tab with the app's toolbar colours. Without a tour URL
		// the button does nothing.
		if (sudaChallenge != null && sudaChallenge.getChallengeTourURLString() != null) {
			CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
			CustomTabColorSchemeParams params = new CustomTabColorSchemeParams.Builder()
					.setToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_dark, null))
					.setSecondaryToolbarColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_blue_medium, null))
					.build();
			builder.setDefaultColorSchemeParams(params);
			CustomTabsIntent intent = builder.build();
			intent.launchUrl(context, Uri.parse(sudaChallenge.getChallengeTourURLString()));
		}
	}

	@OnClick(R.id.btnChallengeSeries)
	public void openChallengeSeries() {
		// Passes the series object and this challenge's id to the series screen.
		if (sudaChallenge != null && sudaChallenge.hasChallengeSeries()) {
			new MixpanelManager.TrackWith("Desafío: usuario aprieta ver la serie")
					.addProperty("challenge_object_id", sudaChallenge.getChallengeObjectId())
					.addProperty("challenge_name", sudaChallenge.getName())
					.addProperty("challenge_author_object_id", sudaChallenge.getAuthorPersonObjectId())
					.addProperty("challenge_author_name", sudaChallenge.getAuthorPersonName())
					.addProperty("challenge_series_object_id", sudaChallenge.getSeries().getSeriesObjectId())
					.flush();

			Intent intent = new Intent(ChallengeDetailActivity.this, ChallengeSeriesDetail.class);
			intent.putExtra("series", sudaChallenge.getSeries());
			intent.putExtra("fromChallenge", sudaChallenge.getChallengeObjectId());
			startActivity(intent);
		}
	}

	@Override
	@OnClick(R.id.ibBack)
	public void onBackPressed() {
		DataHolder.save("suda-challenge", sudaChallenge);

		Intent intent = new Intent();
		intent.putExtra("position", getIntent().getIntExtra("position", -1));
		setResult(Activity.RESULT_OK, intent);
		super.onBackPressed();
	}

	@Override
	public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
		if (item instanceof ChallengeDetailTaskItem) {
			SudaTask sudaTask = ((ChallengeDetailTaskItem) item).getSudaTask();
			if (sudaTask.isEnabled()) {
				openTask(sudaTask);
			} else {
				new MaterialDialog.Builder(this)
						.title(R.string.challengeDetailTaskNotEnabledYetTitleString)
						.content(sudaTask.getCompletionStatusNotEnabledStringForAlert(this, true))
						.positiveText(android.R.string.ok)
						.show();
			}
		} else if (item instanceof ChallengeDetailTermItem) {
		}
		return false;
	}

	/**
	 * Linear search over the task rows by task object id. Returns null when no row matches.
	 */
	private ChallengeDetailTaskItem getChallengeDetailTaskItemForTaskId(String taskObjectId) {
		for (ChallengeDetailTaskItem item : taskAdapter.getAdapterItems()) {
			if (item.getSudaTask().getTaskObjectId().equals(taskObjectId)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The task and its challenge go to the detail screen through DataHolder, not through intent
	 * extras. Time-trial tasks use their own screen.
	 */
	private void openTask(SudaTask sudaTask) {
		DataHolder.save("suda-task", sudaTask);
		DataHolder.save("suda-challenge", sudaChallenge);

		// This request code must equal the one checked in onActivityResult.
		final int REQUEST_CODE = 12345;

		Intent intent = new Intent(ChallengeDetailActivity.this,
				sudaTask.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeTimeTrial ?
						ChallengeTaskTimeTrialDetailActivity.class : ChallengeTaskDetailActivity.class);
		this.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		final int REQUEST_CODE = 12345;

		if (requestCode == REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				String taskObjectId = data.getStringExtra("taskObjectId");
				if (taskObjectId != null) {
					ChallengeDetailTaskItem changedItem = getChallengeDetailTaskItemForTaskId(taskObjectId);
					int position = fastItemAdapter.getPosition(changedItem);

					if (changedItem.getSudaTask().getCompletedAt() != null) {
						if (NetworkUtils.isNetworkAvailable(this)) {
							onRefresh();
						} else {
							// Offline: refresh the completed task, and the next one too if it was enabled by it
							boolean isReducedAdapterUpdate = false;
							SudaTask possibleEnabledTask = null;

							// Example: the completed task is at position 3 and the row at 4 is a
							// task whose enabledByCompletedTaskObjectId equals the completed
							// task's id. Then positions 3 and 4 are redrawn. If row 4 is the terms
							// item or another task, only row 3 is.
							try {
								AbstractItem possibleEnabledItem = fastItemAdapter.getItem(
										fastItemAdapter.getPosition(changedItem) + 1);
								if (possibleEnabledItem instanceof ChallengeDetailTaskItem) {
									ChallengeDetailTaskItem possibleEnableItem = (ChallengeDetailTaskItem) possibleEnabledItem;
									possibleEnabledTask = possibleEnableItem != null ? possibleEnableItem.getSudaTask() : null;
									isReducedAdapterUpdate = (possibleEnabledTask != null && changedItem.getSudaTask()
											.getTaskObjectId().equals(possibleEnabledTask.getEnabledByCompletedTaskObjectId()));
								}
							} catch (IndexOutOfBoundsException | ClassCastException indexOutOfBoundsException) {
								// Nothing
							}

							if (isReducedAdapterUpdate) {
								fastItemAdapter.notifyAdapterItemRangeChanged(position, 2);
							} else {
								fastItemAdapter.notifyAdapterItemChanged(position);
							}
						}
					}
				}
			}
		}

		// Results for request code 60 are passed to the share dialog, if one was opened.
		if (requestCode == 60 && resultCode == Activity.RESULT_OK) {
			if (shareProviderDialog != null) {
				shareProviderDialog.handleBeforeActions(data);
			}
		}
	}


	/**
	 * Acts only for challenges the user has not joined or is currently doing. Any earlier location
	 * request is stopped first, so only one runs, and the request stops itself after the first
	 * fix.
	 */
	public void checkTaskCompletionWithLocation() {
		Log.d("SUDTask", "Challenge Status: " + sudaChallenge.getStatus().name());
		if (sudaChallenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_NOT_MINE
				|| sudaChallenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_MINE_CURRENT) {
			if (locationControl != null) {
				locationControl.stop();
			}
			final SmartLocation.LocationControl control =
					SmartLocation.with(getContext())
							.location(new LocationNewFusedLocationWithFallbackProvider())
							.config(LocationParams.BEST_EFFORT);
			locationControl = control;


			control.start(location -> {
				if (location != null) {
					control.stop();
					Log.d("SUDTask", "location is null");
					// Not joined: collects every circular-region task whose area contains the fix
					// and suggests joining, naming the first of them.
					if (sudaChallenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_NOT_MINE) {
						List<SudaTask> tasksAtLocation = new ArrayList<>();
						List<SudaTask> tasks = sudaChallenge.getTasks();
						for (SudaTask task : tasks) {
							if (task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeCircularRegion) {
								if (task.circularRegionContainsLocation(location)) {
									tasksAtLocation.add(task);
									Log.d("SUDTask", "Task: " + task.getName() + " added to complete");
								} else {
									Log.d("SUDTask", "Task: " + task.getName() + " skipped with location " + location);
								}
							}
						}

						if (tasksAtLocation.size() > 0) {
							// Keeping the dialog here stops bindChallenge from also starting its
							// automatic join.
							dialogJoin = new MaterialDialog.Builder(this)
									.title(R.string.challenge_location_suggest_title)
									.content(R.string.challenge_location_suggest_message, tasksAtLocation.get(0).getName())
									.positiveText(R.string.challengesubscribeconfirmationsubscribebuttontitlestring)
									.negativeText(R.string.challengesubscribeconfirmationcancelbuttontitlestring)
									.theme(Theme.DARK)
									.autoDismiss(true)
									.onPositive(new MaterialDialog.SingleButtonCallback() {
										@Override
										public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
											sudaChallenge.joinChallengeAutoFlow(ChallengeDetailActivity.this, joinListener);
										}
									}).show();
						}
					} else if (sudaChallenge.getStatus() == SudaChallenge.ChallengeStatus.STATUS_MINE_CURRENT) {
						// Already joined and current: each enabled circular-region task containing
						// the fix is opened with openTask, so several matches each start a task
						// screen.
						List<SudaTask> tasks = sudaChallenge.getTasks();
						for (SudaTask task : tasks) {
							if (task.getTaskType() == SudaTask.SudaTaskType.SUDTaskTypeCircularRegion) {
								if (task.circularRegionContainsLocation(location) && task.isEnabled()) {
									Log.d("SUDTask", "Task complete open: " + task.getName());
									this.openTask(task);
								} else {
									Log.d("SUDTask", "Task: " + task.getName() + " skipped with location " + location);
								}
							}
						}
					}
				} else {
					Log.d("SUDTask", "location is null");
				}
			});
		} else {
			Log.d("SUDTask", "Challege: " + sudaChallenge.getName() + " completed or outdated");
		}
	}

	/**
	 * Registered in onCreate and handed to the join flow through joinListener.
	 */
	ActivityResultLauncher<Bundle> tokenResult;

	/**
	 * Most recent location request, kept so a new check or onDestroy can stop it.
	 */
	private SmartLocation.LocationControl locationControl;

	@Override
	protected void onDestroy() {
		// Stops location updates so the callback does not run against a destroyed activity.
		if (locationControl != null) {
			locationControl.stop();
		}
		super.onDestroy();
	}
}
