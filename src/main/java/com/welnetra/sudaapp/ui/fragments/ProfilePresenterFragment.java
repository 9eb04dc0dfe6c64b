/*
 * An abstract user-profile screen whose subclasses supply the person shown, the privacy blocking
 * rule, the refresh listener, error strings and extra view setup. onViewCreated binds the views,
 * caches the current user, runs bindVariants, and enables pull-to-refresh only while the app bar
 * is fully expanded. buildViewPager pairs a four-tab strip with a two-page pager. The first two
 * tabs switch pages, and the other two open map or favorites screens through onClickListener.
 * loadProfile fills the header, onRefresh re-requests the profile through DataManager, and between
 * onStart and onStop the fragment receives EventBus events.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailGalleryActivity;
import com.welnetra.sudaapp.activities.FavoritesActivity;
import com.welnetra.sudaapp.activities.FollowersActivity;
import com.welnetra.sudaapp.activities.FollowingActivity;
import com.welnetra.sudaapp.activities.MapProfileActivity;
import com.welnetra.sudaapp.activities.ProfileStatActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.HomeFilter;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.ProfileResponse;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.events.ChangeCounterEvent;
import com.welnetra.sudaapp.models.events.DeletedActivityEvent;
import com.welnetra.sudaapp.models.events.PublishedActivityEvent;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.IGetRecycler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ProfilePresenterFragment extends Fragment {

    @BindView(R.id.appbar) AppBarLayout appBarLayout;
    @BindView(R.id.profile_ao) AppCompatImageButton buttonOfflineActivities;
    @BindView(R.id.profile_ao_wrapper) RelativeLayout layouteOfflineActivities;
    @BindView(R.id.profile_ao_count) TextView tvAoCount;
    @BindView(R.id.profile_settings) AppCompatImageButton buttonSettings;
    @BindView(R.id.result_tabs) TabLayout tabs;
    @BindView(R.id.viewpager) ViewPager viewPager;
    @BindView(R.id.profile_picture) ImageView imageViewProfilePicture;
    @BindView(R.id.tvName) AppCompatTextView tvName;
    @BindView(R.id.tvLocation) AppCompatTextView tvLocation;
    @BindView(R.id.tvBio) AppCompatTextView tvBio;
    @BindView(R.id.tvTitle) TextView tvTitle;
    @BindView(R.id.tvTotalDistance) TextView tvTotalDistance;
    @BindView(R.id.tvTotalRoutes) AppCompatTextView tvTotalRoutes;
    @BindView(R.id.tvTotalChallenges) AppCompatTextView tvTotalChallenges;
    @BindView(R.id.home_wrapper) RelativeLayout header;
    @BindView(R.id.private_profile) TextView tvPrivateProfile;
    @BindView(R.id.btnProfileEditOrFollow) Button buttonEditOrFollow;
    @BindView(R.id.profile_progress_bar) ProgressBar progressBar;
    @BindView(R.id.btnAmbassadorProduct) AppCompatButton btnAmbassadorProduct;
    @BindView(R.id.refreshProfile) SwipeRefreshLayout refreshProfile;

    @BindView(R.id.tvFollowers) AppCompatTextView tvFollowers;
    @BindView(R.id.tvFollowing) AppCompatTextView tvFollowing;

    /**
     * Set in onViewCreated. loadProfile reads currentUser.person, so it needs onViewCreated to
     * have run first.
     */
    private User currentUser;
    /**
     * Both tab listeners are kept so that a later buildViewPager call can remove the old ones
     * before adding new ones; otherwise each rebuild would stack another pair.
     */
    private TabLayout.TabLayoutOnPageChangeListener pageChangeListener;
    private TabLayout.ViewPagerOnTabSelectedListener tabSelectedListener;
    public abstract Person getPersonProfile();
    public abstract void setPersonProfile(Person person);
    public abstract boolean shouldBlockContentInteractions();
    public abstract DefaultReadyListenerWithFallback<ProfileResponse, Throwable> getPersonProfileListener();
    public abstract List<SudaActivity> getActivitiesOffsetStart();
    /**
     * Called from onViewCreated after the views are bound and currentUser is set. A subclass can
     * therefore call buildViewPager or loadProfile from here.
     */
    public abstract void bindVariants();
    public abstract int getErrorNoRoutesString();
    public abstract int getErrorNoFavoritesString();
    public abstract int getErrorNotFollowedString();
    public abstract int getErrorNotFollowingString();


    // Pestañas de mapa y favoritos: abren la pantalla correspondiente en lugar de cambiar de página
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tab is identified by the title text in its custom view, which getTabView filled
            // in. The title map_activities opens the map, and any other title falls through to
            // favorites.
            AppCompatTextView text =  v.findViewById(R.id.tvTitle);

            if (text.getText().toString().equals(getString(R.string.map_activities))) {
                if (shouldBlockContentInteractions()) {
                    Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
                    return;
                }


                // A person with no created activities gets a toast instead. The subclass string is
                // formatted with the person's name, for example "Ana has no routes".
                if (getPersonProfile().createdActivitiesCount > 0) {
                    new MixpanelManager.TrackWith("Perfil: usuario aprieta ver actividades como mapa")
                        .addProperty("visited_user_name", getPersonProfile().name)
                        .addProperty("visited_user_object_id", getPersonProfile().objectId)
                        .flush();
                    Intent intent = new Intent(getContext(), MapProfileActivity.class);
                    intent.putExtra("person", (Serializable) getPersonProfile());
                    startActivity(intent);

                } else {
                    Toast.makeText(getContext(), getString(getErrorNoRoutesString(), getPersonProfile().name), Toast.LENGTH_SHORT).show();
                }


                return;
            }

            // Every tab click that is not the map tab ends up here and gets the same privacy gate
            // before FavoritesActivity opens.
            if (shouldBlockContentInteractions()) {
                Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
                return;
            }


            new MixpanelManager.TrackWith("Perfil: usuario aprieta ver favoritos")
                    .addProperty("visited_user_name", getPersonProfile().name)
                    .addProperty("visited_user_object_id", getPersonProfile().objectId)
                    .flush();

            Intent intent = new Intent(getContext(), FavoritesActivity.class);
            intent.putExtra("person", (Serializable) getPersonProfile());
            startActivity(intent);
        }


    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_new, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);

        // Read before bindVariants so that the subclass can compare the viewed person with the
        // signed-in user.
        currentUser = SUDUserManager.getInstance().getCurrentUser();

        bindVariants();

        refreshProfile.setOnRefreshListener(this::onRefresh);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded. Any collapse, for example an
                // offset of -40, disables the swipe so the pull gesture does not fire while the
                // header is scrolled away.
                refreshProfile.setEnabled(verticalOffset == 0);
            }
        });
    }

    /**
     * Only starts the request, using the profile's objectId and the current locale's language. The
     * response and any failure go to the subclass listener, which is responsible for updating
     * views and the refresh indicator.
     */
    public void onRefresh(){
        DataManager.getInstance().getPersonProfile(getPersonProfile().objectId,
                Utils.getCurrentLocale(getContext()).getLanguage(), getPersonProfileListener());
    }

    public void buildViewPager(boolean shouldBlock){
        // The adapter has only two pages, so a limit of 4 keeps both alive.
        viewPager.setOffscreenPageLimit(4);
        // Each call builds a new adapter with new page fragments, blocked or not according to
        // shouldBlock.
        final Adapter  adapter  = setupViewPager(viewPager, shouldBlock);
        if (pageChangeListener != null) viewPager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        viewPager.addOnPageChangeListener(pageChangeListener);

        if (tabSelectedListener != null) tabs.removeOnTabSelectedListener(tabSelectedListener);
        // The assignment inside the call stores the listener for removal on the next rebuild.
        tabs.addOnTabSelectedListener(tabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0 and 1 are real pager pages, so super switches the page. Position 0
                // is tracked as the grid view and position 1 as the list view.
                if (tab.getPosition() < 2){
                    super.onTabSelected(tab);
                    String mixpanelMessage = (tab.getPosition() == 0) ? "Perfil: usuario aprieta ver actividades como grilla" : "Perfil: usuario aprieta ver actividades como lista" ;
                    new MixpanelManager.TrackWith(mixpanelMessage)
                            .addProperty("visited_user_name", getPersonProfile().name)
                            .addProperty("visited_user_object_id", getPersonProfile().objectId)
                            .flush();
                } else {
                    // Positions 2 and 3 have no page, because getCount is 2. Clicking their custom
                    // view routes the selection to onClickListener, which only those tabs have.
                    tab.getCustomView().performClick();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                if (tab.getPosition() < 2) {
                    // Reselecting a page scrolls it back to the top, but only if its fragment
                    // implements IGetRecycler. A PrivateUserFragment does not, so nothing happens
                    // on a blocked profile.
                    Fragment fragment = adapter.getItem(tab.getPosition());
                    if (fragment instanceof IGetRecycler){
                        IGetRecycler getRecycler = (IGetRecycler) fragment;
                        getRecycler.getRecyclerView().smoothScrollToPosition(0);
                    }
                }
            }
        });

        // Tabs are created only on the first build. Later rebuilds keep the existing tabs, titles,
        // icons and click listeners, and only the pages change.
        if(tabs.getTabCount() == 0) {
            for ( int i = 0; i< 4; i++){
                TabLayout.Tab tab = tabs.newTab();
                // getPageTitle always returns null, so the visible label comes only from the
                // custom view.
                tab.setText(adapter.getPageTitle(i));
                tab.setIcon(adapter.getIcon(i));
                View tabView = adapter.getTabView(i);

                if (i > 1) tabView.setOnClickListener(onClickListener);

                tab.setCustomView(tabView);
                tabs.addTab(tab);
            }
        }
    }


    @OnClick(R.id.tvFollowing)
    public void openFollowing(){

        if (shouldBlockContentInteractions()) {
            Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
            return;
        }

        new MixpanelManager.TrackWith("Perfil: usuario aprieta ver siguiendo")
                .addProperty("visited_user_name", getPersonProfile().name)
                .addProperty("visited_user_object_id", getPersonProfile().objectId)
                .flush();

        Intent intent = new Intent(getContext(), FollowingActivity.class);
        intent.putExtra("person", (Serializable) getPersonProfile());

        startActivity(intent);
    }

    @OnClick(R.id.tvFollowers)
    public void openFollowers(){

        if (shouldBlockContentInteractions()) {
            Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
            return;
        }

        new MixpanelManager.TrackWith("Perfil: usuario aprieta ver seguidores")
                .addProperty("visited_user_name", getPersonProfile().name)
                .addProperty("visited_user_object_id", getPersonProfile().objectId)
                .flush();

        Intent intent = new Intent(getContext(), FollowersActivity.class);
        intent.putExtra("person", (Serializable) getPersonProfile());

        startActivity(intent);
    }

    public User getCurrentUser() {
        return currentUser;
    }

    /**
     * The three lists are parallel and indexed by tab position, filled in addFragment call order.
     * All four entries give tab titles and icons, but getCount fixes the pager at 2, so only the
     * first two fragments are ever shown as pages.
     */
    class Adapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private final List<Integer> mFragmentIconList = new ArrayList<>();

        public int getIcon(int position) {
            return mFragmentIconList.get(position);
        }

        public View getTabView(int position) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_profile_tab, null);
            AppCompatTextView tvTitle = v.findViewById(R.id.tvTitle);
            tvTitle.setText(mFragmentTitleList.get(position));
            AppCompatImageView ivIcon = v.findViewById(R.id.ivIcon);
            ivIcon.setImageResource(mFragmentIconList.get(position));

            return v;
        }

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title, int icon) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
            mFragmentIconList.add(icon);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as changed and
            // recreate it whenever the data set is notified.
            return POSITION_NONE;
        }
    }

    /**
     * The order of the addFragment calls fixes the tab positions 0 to 3, and the title at each
     * position decides how onClickListener treats it. When shouldBlock is true, each slot gets a
     * PrivateUserFragment instead.
     */
    private Adapter setupViewPager(ViewPager viewPager, boolean shouldBlock) {
        Adapter adapter = new Adapter(getChildFragmentManager());
        adapter.addFragment(
                (shouldBlock) ? new PrivateUserFragment() : RoutesAndSpotTilesFragment.newInstance(getPersonProfile(),
                        HomeFilter.Profile, false, "Rutas y Spots"),
                getString(R.string.grid_activities), R.drawable.ic_tiles);

        adapter.addFragment(
                (shouldBlock) ? new PrivateUserFragment() : RoutesAndSpotFragment.newInstance(getPersonProfile(),
                        HomeFilter.Profile, false, "Favoritos"),
                getString(R.string.feed_activities), R.drawable.ic_timeline);

        adapter.addFragment(
                (shouldBlock) ? new PrivateUserFragment() : FollowingFragment.newInstance(getPersonProfile()),
                getString(R.string.map_activities), R.drawable.ic_marker_multiple);

        adapter.addFragment(
                (shouldBlock) ? new PrivateUserFragment() : FollowersFragment.newInstance(getPersonProfile()),
                getString(R.string.favorites), R.drawable.ic_bookmark_multiple);

        viewPager.setAdapter(adapter);

        return adapter;
    }


    public void loadProfile() {
        // Returns early when the fragment is detached, since the formatting below needs the
        // activity as a context.
        if (getActivity() == null) return;

        tvName.setText(getPersonProfile().name);

        tvTotalDistance.setText(DistanceUtils.formatDistanceFloorInteger(getActivity(), getPersonProfile().totalDistance));
        tvTotalRoutes.setText(Utils.getFormattedThousandStringNumber(getPersonProfile().createdActivitiesCount));
        tvTotalChallenges.setText(Utils.getFormattedThousandStringNumber(getPersonProfile().completedChallengesCount));

        tvFollowers.setText(Utils.getFormattedThousandStringNumber(getPersonProfile().followersCount));
        tvFollowing.setText(Utils.getFormattedThousandStringNumber(getPersonProfile().followingCount));

        // A null or empty location hides the view instead of showing a blank line; the bio below
        // follows the same rule.
        if (getPersonProfile().locationName != null && getPersonProfile().locationName.length() > 0) {
            tvLocation.setText(getPersonProfile().locationName);
            tvLocation.setVisibility(View.VISIBLE);
        } else {
            tvLocation.setVisibility(View.GONE);
        }

        if (getPersonProfile().bio != null && getPersonProfile().bio.length() > 0) {
            tvBio.setText(getPersonProfile().bio);
            tvBio.setVisibility(View.VISIBLE);
        } else {
            tvBio.setVisibility(View.GONE);
        }

        // Only logs the current user's follower and following status. It needs currentUser and its
        // person to be non-null.
        Log.d("TAG", "lala. " + currentUser.person.followerStatus + ", " + currentUser.person.followingStatus);

        Utils.setProfilePhotoWithPicasso(getActivity(), getPersonProfile().profilePictureURL, imageViewProfilePicture);
    }

    @OnClick(R.id.profile_picture)
    public void onClickProfilePicture(){
        // With no picture URL only a toast appears. Otherwise the picture opens as a one-image
        // gallery that cannot be edited.
        if (getPersonProfile().profilePictureURL != null){
            Gallery gallery = new Gallery();
            gallery.images.add(new Image(getPersonProfile().profilePictureURL));

            Intent intent = new Intent(getActivity(), DetailGalleryActivity.class);
            Bundle extras = new Bundle();
            extras.putSerializable("extra-gallery", gallery);
            extras.putSerializable("extra-gallery-can-edit", false);
            extras.putSerializable("extra-gallery-single-picture", true);
            intent.putExtras(extras);

            startActivityForResult(intent, 12347);
        } else {
            Toast.makeText(getContext(), R.string.no_picture_profile, Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.profile_statistics)
    public void onClickPerformance() {
        // Same privacy gate as the follower, following, map and favorites actions, so a blocked
        // profile shows the private-profile toast instead of opening statistics.
        if (shouldBlockContentInteractions()) {
            Toast.makeText(getContext(), R.string.profile_private, Toast.LENGTH_SHORT).show();
            return;
        }

        new MixpanelManager.TrackWith("Perfil: usuario aprieta estadísticas")
                .addProperty("visited_user_name", getPersonProfile().name)
                .addProperty("visited_user_object_id", getPersonProfile().objectId)
                .flush();


        Intent intent = new Intent(getContext(), ProfileStatActivity.class);
        intent.putExtra("person", (Serializable) getPersonProfile());
        startActivity(intent);
    }
    @Subscribe
    public void onDeletedActivityEvent(DeletedActivityEvent event){
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishedActivityEvent(PublishedActivityEvent publishedActivityEvent){
    }

    /**
     * Runs on the posting thread and forwards to loadProfileCounters, which does nothing here
     * unless a subclass overrides it.
     */
    @Subscribe
    public void onChangeCounterEvent(ChangeCounterEvent changeCounterEvent){
        loadProfileCounters();
    }
    public void loadProfileCounters() {
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started and unregistered in onStop, so events that
        // arrive while it is stopped are not delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
