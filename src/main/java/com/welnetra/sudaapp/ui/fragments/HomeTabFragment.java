/*
 * Runs the home screen: it inflates the layout, lets ButterKnife fill the annotated view fields,
 * and shows a single DiscoverFragment page in a view pager whose tab strip is hidden. The fragment
 * is registered on the default EventBus only between onStart and onStop. While registered, it
 * reacts to scroll-to-top, start-publishing, published and draft-saved events: it scrolls the
 * current page, toggles the upload progress bar, refreshes the drafts badge or shows a tooltip.
 * Header buttons open the drafts list, the help screen and a QR scanner. A scan that looks like an
 * app link is forwarded to DeepLinkActivity.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.AppSudaHelpActivity;
import com.welnetra.sudaapp.activities.DeepLinkActivity;
import com.welnetra.sudaapp.activities.ImporterListActivity;
import com.welnetra.sudaapp.activities.QRScannerActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDChallengeStore;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.OnDraftSaved;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.models.events.StartPublishingActivityEvent;
import com.welnetra.sudaapp.models.events.TopScrollEvent;
import com.welnetra.sudaapp.ui.component.SUDViewPager;
import com.welnetra.sudaapp.utils.IGetRecycler;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;
import com.takusemba.spotlight.OnTargetListener;
import com.takusemba.spotlight.Spotlight;
import com.takusemba.spotlight.Target;
import com.takusemba.spotlight.effet.RippleEffect;
import com.takusemba.spotlight.shape.Circle;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTabFragment extends Fragment {
    @BindView(R.id.home_wrapper)
    RelativeLayout header;

    @BindView(R.id.ibHelp)
    ImageButton ibHelp;

    @BindView(R.id.ibQRScan)
    ImageButton ibQRScan;

    @BindView(R.id.viewpager)
    SUDViewPager viewPager;

    @BindView(R.id.result_tabs)
    TabLayout tabs;

    /**
     * Drafts badge: holds the count as text, or empty text and INVISIBLE when there are no drafts.
     */
    @BindView(R.id.profile_drafts_count)
    public AppCompatTextView tvDraftsCount;

    @BindView(R.id.profile_drafts_wrapper)
    RelativeLayout rlAddStoredActivity;

    @BindView(R.id.profile_drafts)
    AppCompatImageButton btnAddStoredActivity;


    /**
     * Shown while publishing work is scheduled or running, and hidden once it finishes or a
     * published event arrives.
     */
    @BindView(R.id.pbUploadActivity)
    ProgressBar pbUploadActivity;

    /**
     * Kept so onDraftSaved can use the root as the tooltip's parent view group.
     */
    private View mRootLayout;

    /**
     * Created in onCreateView, before any event can arrive; tooltips are later found and dismissed
     * by their anchor, btnAddStoredActivity.
     */
    ToolTipsManager mToolTipsManager;

    /**
     * Shared by every spotlight callback, so each new toast cancels the one before it instead of
     * queueing behind it.
     */
    private Toast currentToast = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mRootLayout = inflater.inflate(R.layout.fragment_home_tab, container, false);

        mToolTipsManager = new ToolTipsManager();

        // Must run before any bound field is used below, or those fields are still null; it also
        // wires the clicks to openHelp, openScanner and openDrafts.
        ButterKnife.bind(this, mRootLayout);

        viewPager.setOffscreenPageLimit(3);
        // The adapter must be set before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);
        tabs.setupWithViewPager(viewPager);

        tabs.addOnTabSelectedListener(onTabSelectedListener);

        // make the help button disappear if its viewed
        if (SUDASharedPreferences.isHelpViewed()) {
            ibHelp.setVisibility(View.GONE);
        }
        else {
            ibHelp.setVisibility(View.VISIBLE);
        }

        // ocultar los tabs
        tabs.setVisibility(View.GONE);
        // The tab strip is hidden, but swiping between pages stays enabled.
        viewPager.setPagingEnabled(true);

        return mRootLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds a two-step guided tour: the drafts button first, then the QR button. Each step has a
     * ripple circle and a text overlay. The overlay's close_target button advances to the next
     * step and its close_spotlight button ends the tour.
     */
    private void showSpotlight() {
        List<Target> targets = new ArrayList<>();

        //This is where you create each target, each target represents one pointoff in your tour/
        Target target1 = new Target.Builder()
                .setAnchor(btnAddStoredActivity)
                .setShape(new Circle(100f))
                .setEffect(new RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                .setOverlay(getOverlayTargetWithText("Borradores"))
                .setOnTargetListener(new OnTargetListener() {
                    @Override
                    public void onStarted() {
                        if (currentToast != null) {
                            currentToast.cancel();
                        }
                        currentToast = Toast.makeText(requireContext(), "Primer spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }

                    @Override
                    public void onEnded() {
                        if (currentToast != null) {
                            currentToast.cancel();
                        }
                        currentToast = Toast.makeText(requireContext(), "Primer spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }
                })
                .build();
        targets.add(target1);

        Target target2 = new Target.Builder()
                .setAnchor(ibQRScan)
                .setShape(new Circle(100f))
                .setEffect(new RippleEffect(100f, 200f, Color.argb(30, 124, 255, 90)))
                .setOverlay(getOverlayTargetWithText("Lector de QR"))
                .setOnTargetListener(new OnTargetListener() {
                    @Override
                    public void onStarted() {
                        if (currentToast != null) {
                            currentToast.cancel();
                        }
                        currentToast = Toast.makeText(requireContext(), "Segundo spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }

                    @Override
                    public void onEnded() {
                        if (currentToast != null) {
                            currentToast.cancel();
                        }
                        currentToast = Toast.makeText(requireContext(), "Segundo spotlight", Toast.LENGTH_SHORT);
                        currentToast.show();
                    }
                })
                .build();
        targets.add(target2);

        // Switching between targets animates over 1000 ms with a decelerate interpolator of factor
        // 2.
        Spotlight spotlight = new Spotlight.Builder(requireActivity())
                .setTargets(targets)
                .setBackgroundColor(R.color.spotlightBackground)
                .setDuration(1000L)
                .setAnimation(new DecelerateInterpolator(2f))
                .build();

        //Once we've created the spotlight, setup the onclicks to navigate through your tour
        View.OnClickListener dismissSpotlightListener = view -> spotlight.next();
        // The lambdas capture the built spotlight, so they can only be created after build(). The
        // same two listeners serve both overlays.
        View.OnClickListener dismissAllSpotlightListener = view -> spotlight.finish();
        View target1Layout = target1.getOverlay();
        View target2Layout = target2.getOverlay();

        target1Layout.findViewById(R.id.close_target).setOnClickListener(dismissSpotlightListener);
        target1Layout.findViewById(R.id.close_spotlight).setOnClickListener(dismissAllSpotlightListener);
        target2Layout.findViewById(R.id.close_target).setOnClickListener(dismissSpotlightListener);
        target2Layout.findViewById(R.id.close_spotlight).setOnClickListener(dismissAllSpotlightListener);
        // Started only after both overlays have their click listeners, so the tour can be stepped
        // through from its first frame.
        spotlight.start();
    }

    /**
     * Because inflate attaches to the new FrameLayout, it returns that container rather than
     * layout_target's root. findViewById still finds custom_text, since it searches descendants.
     * The returned overlay is the container wrapping the layout.
     */
    private View getOverlayTargetWithText(String text) {
        FrameLayout container = new FrameLayout(requireContext());

        //set which resource layout you want to inflate
        View layout = getLayoutInflater().inflate(R.layout.layout_target, container);
        // get the text view by id from your layout
        TextView tv = layout.findViewById(R.id.custom_text);
        //set text
        tv.setText(text);
        return layout;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Pairs with the unregister in onStop, so subscribers only run while the fragment is
        // started and its views are bound.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Uses the default thread mode, unlike the other subscribers, so it runs on whichever thread
     * posts the event.
     */
    @Subscribe
    public void onTopScrollEvent(TopScrollEvent topScrollEvent) {
        if (topScrollEvent.getTabSelected().equals("tab-home")) {
            try {
                // Takes the page fragment at the selected tab and treats it as an IGetRecycler. A
                // null adapter or null recycler view surfaces as a NullPointerException, which is
                // reported to Crashlytics instead of crashing the screen.
                IGetRecycler currentPage = ((IGetRecycler) ((Adapter) viewPager.getAdapter()).getItem(tabs.getSelectedTabPosition()));
                currentPage.getRecyclerView().smoothScrollToPosition(0);
            } catch (NullPointerException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        updateDraftCount();
        // Events posted while the fragment was stopped are never delivered. Checking for scheduled
        // work tagged "tag-activities" restores the progress bar's state on return.
        boolean isPublishing = Utils.isWorkScheduled("tag-activities");
        pbUploadActivity.setVisibility(isPublishing ? View.VISIBLE : View.INVISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartPublishingActivityEvent(StartPublishingActivityEvent event) {
        pbUploadActivity.setVisibility(View.VISIBLE);
        // The LiveData is observed against this fragment's lifecycle, so the observer goes away
        // with the fragment. Any finished state (succeeded, failed or cancelled) hides the bar and
        // recounts the drafts.
        WorkManager.getInstance().getWorkInfoByIdLiveData(event.getWorkId()).observe(this, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo != null && workInfo.getState().isFinished()) {
                    pbUploadActivity.setVisibility(View.INVISIBLE);
                    updateDraftCount();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent event) {
        // Covers publishes reported directly by event rather than through the observed work.
        pbUploadActivity.setVisibility(View.INVISIBLE);
        updateDraftCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDraftSaved(OnDraftSaved event) {
        // The tooltip is anchored to the drafts button inside the root layout, and its text is the
        // draft_saved_tooltip string formatted with the saved draft's name.
        final ToolTip.Builder mToolTipBuilder = new ToolTip.Builder(getContext(), btnAddStoredActivity, (ViewGroup) mRootLayout, getString(R.string.draft_saved_tooltip, event.getName()), 4);
        mToolTipBuilder.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.light_blue, null));
        mToolTipBuilder.setTextAppearance(R.style.TooltipTextAppearance);
        // The font is read from the app's assets on each event.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Armata-Regular.otf");
        mToolTipBuilder.setTypeface(tf);
        mToolTipsManager.show(mToolTipBuilder.build());

        // The handler uses the current looper, which is the main one here because of
        // ThreadMode.MAIN. After 3000 ms the tooltip is dismissed, but only if the activity still
        // exists, since the fragment may have gone by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isDestroyed()) {
                    mToolTipsManager.findAndDismiss(btnAddStoredActivity);
                }
            }
        }, 3000);
    }

    @OnClick(R.id.profile_drafts)
    public void openDrafts() {
        startActivity(new Intent(getContext(), ImporterListActivity.class));
    }

    /*
     * Actualiza el badge en el dashboard
     * */
    private void updateDraftCount() {
        // The count comes from the local activity store. For example, 3 drafts set the text "3",
        // make it visible and shake the wrapper for 700 ms after a 100 ms delay; 0 drafts clear
        // the text and hide it without shaking.
        long draftCount = SUDLocalActivityStore.getInstance().getDraftCount();
        tvDraftsCount.setText(draftCount > 0 ? String.format("%d", draftCount) : "");
        tvDraftsCount.setVisibility(draftCount > 0 ? View.VISIBLE : View.INVISIBLE);

        if (draftCount > 0) {
            YoYo.with(Techniques.Shake).duration(700).delay(100).playOn(rlAddStoredActivity);
        }
    }

    private void updateQRScanVisibility() {
        boolean shouldShow = false;

        // The QR button stays visible only if at least one of the challenges returned for the
        // argument true asks for the scanner. The loop stops at the first match; an empty list
        // leaves the button GONE.
        List<SudaChallenge> challenges = SUDChallengeStore.getInstance().getUserChallenges(true);
        for (SudaChallenge challenge : challenges) {
            if (challenge.shouldShowQrScanner()) {
                shouldShow = true;
                break;
            }
        }

        int visibility = shouldShow ? View.VISIBLE : View.GONE;
        ibQRScan.setVisibility(visibility);
    }

    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        Adapter adapter = new Adapter(getChildFragmentManager());

        // The only page is added here, titled with the "all" string.
        adapter.addFragment(DiscoverFragment.newInstance(), getString(R.string.all));

        viewPager.setAdapter(adapter);
    }

    @OnClick(R.id.ibQRScan)
    public void openScanner() {
        // forSupportFragment routes the scan result back to this fragment's onActivityResult. The
        // scan accepts QR codes only, in any orientation, with a beep on success.
        IntentIntegrator integrator = IntentIntegrator.forSupportFragment(this);
        integrator.setCaptureActivity(QRScannerActivity.class);
        integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        integrator.setPrompt("Escanea el QR de suda");
        integrator.setOrientationLocked(false);
        integrator.setBeepEnabled(true);
        integrator.initiateScan();
    }

    @OnClick(R.id.ibHelp)
    public void openHelp() {
        // The viewed flag is saved before the check, so the button is hidden before the help
        // screen opens.
        SUDASharedPreferences.saveHelpViewed();
        if (SUDASharedPreferences.isHelpViewed()) {
            ibHelp.setVisibility(View.GONE);
        }
        else {
            ibHelp.setVisibility(View.VISIBLE);
        }
        startActivity(new Intent(getContext(), AppSudaHelpActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the scanner's request code is handled; results for other requests only reach super.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            // Contents are null when the scan ends without a code, for example when it is
            // cancelled.
            if (result.getContents() != null) {
                if (result.getContents().startsWith("sudaapp://") || result.getContents().contains(getString(R.string.deeplink_host))) {
                    try {
                        Intent intent = new Intent(getContext(), DeepLinkActivity.class);
                        intent.setData(Uri.parse(result.getContents()));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        Log.e("QR Result", "QR inválido", e);
                    }
                }
            }
        }
    }

    /**
     * Keeps two parallel lists. addFragment appends to both, so getPageTitle(i) always matches
     * getItem(i). Pages must be added before the adapter is set on the pager.
     */
    static class Adapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Reports selection of tabs 0 and 1 to analytics; any other position and the unselect and
     * reselect callbacks do nothing.
     */
    TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            switch (tab.getPosition()) {
                case 0:
                    MixpanelManager.track("Home: usuario aprieta descubre");
                    break;

                case 1:
                    MixpanelManager.track("Home: usuario aprieta amigos");
                    break;
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
