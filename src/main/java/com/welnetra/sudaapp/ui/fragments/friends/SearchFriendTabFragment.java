/*
 * Shows two friend-finding pages, suggested friends and Facebook friends, in a swipeable pager
 * with matching tabs, plus an invite button that opens a share dialog carrying an app invite link.
 * onCreateView inflates the layout, binds the views, then builds the pager; onDestroyView releases
 * those bindings. The invite flow logs one analytics event when the button is tapped and another
 * after a share target is chosen. The adapter and the tab labeller both map positions 0 and 1 to
 * the same two pages, so adding a page means changing both.
 */
package com.welnetra.sudaapp.ui.fragments.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.parse.ParseUser;
import com.parse.facebook.ParseFacebookUtils;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.sharer.ShareProvider;
import com.welnetra.sudaapp.models.sharer.ig.StoryGenerator;
import com.welnetra.sudaapp.ui.fragments.ShareProviderDialog;

public class SearchFriendTabFragment extends Fragment {
    @BindView(R.id.viewpager)
    ViewPager2 viewPager;
    @BindView(R.id.result_tabs)
    TabLayout tabs;
    /**
     * Reassigned in setupViewPager each time a view is created, so it always belongs to the
     * current view.
     */
    Adapter adapter;
    /**
     * Holds the bindings made in onCreateView so they can be dropped in onDestroyView, leaving no
     * references to the old layout's views.
     */
    private Unbinder unbinder;

    public static SearchFriendTabFragment getInstance() {
        return new SearchFriendTabFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_friend_tab, container, false);
        // Must run before setupViewPager, because viewPager and tabs stay null until the bind
        // fills them.
        unbinder = ButterKnife.bind(this, view);
        setupViewPager(viewPager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after unbind means a repeat call skips it; unbinding twice would throw "Bindings
        // already cleared."
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    @OnClick(R.id.btnInviteMoreFriends)
    public void inviteMoreFriends() {
        // Logged on tap, before the dialog opens, with whether the current Parse user is linked to
        // Facebook.
        new MixpanelManager.TrackWith("Sugerir Amigos: usuario aprieta invitar más amigos")
                .addProperty("user_is_linked_with_facebook", ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
                .flush();
        String title = getString(R.string.invite_to_suda_title);
        // The package name is formatted into the link string, and the link is then embedded in the
        // invite body.
        String link = getString(R.string.invite_to_suda_link, "com.welnetra.sudaapp");
        String txtInvite = getString(R.string.invite_to_suda_body, link);

        // Only the link, title and text are supplied; Instagram stories are refused and the image,
        // colour, story and tracking hooks return null or do nothing.
        ShareProviderDialog share = ShareProviderDialog.getInstance(new ShareProvider.ShareProviderImpl() {
            @Override
            public String getShareUrl() {
                return link;
            }

            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getTextContent() {
                return txtInvite;
            }

            @Override
            public void afterShare(String activityType, String packageName) {
                // Fires only after a share completes, recording which activity type the user
                // picked.
                new MixpanelManager.TrackWith("Sugerir Amigos: usuario invitó más amigos")
                        .addProperty("user_is_linked_with_facebook", ParseFacebookUtils.isLinked(ParseUser.getCurrentUser()))
                        .addProperty("invited_more_people_type", activityType)
                        .flush();
            }

            @Override
            public void afterBeforeActions(Context context, Intent intent) {}

            @Override
            public boolean allowIGStory() {
                return false;
            }

            @Override
            public void executeBeforeActions(Context context) {}

            @Override
            public String getBottomColor() {
                return null;
            }

            @Override
            public String getPictureUrl() {
                return null;
            }

            @Override
            public StoryGenerator getStoryGenerator(Context context) {
                return null;
            }

            @Override
            public String getTopColor() {
                return null;
            }

            @Override
            public MixpanelManager.TrackWith getTrackWith(String activityType) {
                return null;
            }

            @Override
            public String getTrackWithActivityTypeKey() {
                return null;
            }
        }, null);
        // Using the child fragment manager ties the dialog's lifecycle to this fragment.
        share.show(getChildFragmentManager(), "Sharer");
    }

    private void setupViewPager(ViewPager2 viewPager) {
        // Passing this fragment makes each page's lifecycle follow this fragment rather than the
        // activity.
        viewPager.setAdapter(adapter = new Adapter(this));

        new TabLayoutMediator(tabs, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Positions other than 0 and 1 get no label; getItemCount keeps the pager at
                // exactly these two.
                switch (position) {
                    case 0:
                        tab.setText(R.string.follow_friends_suggested_tab);
                        break;

                    case 1:
                        tab.setText(R.string.follow_friends_facebook_tab);
                        break;
                }
            }
        }).attach();
    }

    static class Adapter extends FragmentStateAdapter {
        public Adapter(Fragment fragment) {
            super(fragment);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return SearchFriendSuggestedFragment.getInstance();

                case 1:
                    return SearchFriendFacebookFragment.getInstance();

                default:
                    // Reached only if getItemCount grows past 2 without a matching case, which
                    // yields an empty page.
                    return new Fragment();
            }
        }

        @Override
        public int getItemCount() {
            // Must match the cases in createFragment and in the tab labeller.
            return 2;
        }
    }

}
