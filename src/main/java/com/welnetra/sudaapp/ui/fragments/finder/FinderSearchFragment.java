package com.welnetra.sudaapp.ui.fragments.finder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderPeopleResultFragment;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderPlacesResultFragment;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderResultFragment;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderRoutesResultFragment;
import com.welnetra.sudaapp.ui.fragments.finder.tabs.FinderTopResultFragment;

/**
 * Search mode of the finder: tabs of results (top, routes, places, people) for the term typed in
 * the parent FinderFragment's search box. The result tabs are child fragments of this one and
 * reach the search box through their grandparent. The tab that comes into view is resumed and
 * the one left is paused.
 */
public class FinderSearchFragment extends Fragment {

    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.result_tabs)
    TabLayout tabs;

    private Adapter adapter;
    private Unbinder unbinder;

    public static FinderSearchFragment getInstance() {
        return new FinderSearchFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finder_search, container, false);
        unbinder = ButterKnife.bind(this, view);

        adapter = new Adapter(getChildFragmentManager());
        // All four tabs stay alive, so switching tabs keeps each one's results.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            private int lastPosition = viewPager.getCurrentItem();

            @Override
            public void onPageSelected(int position) {
                FinderResultFragment previous = adapter.getTab(lastPosition);
                if (previous != null) {
                    previous.onPauseFinder();
                }
                lastPosition = position;
                resumeTab(adapter.getTab(position));
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // FinderFragment shows this fragment when search starts: the current tab then shows the
        // recent terms or searches the term already typed.
        FinderResultFragment current = getCurrentTab();
        if (current != null) {
            if (hidden) {
                current.onPauseFinder();
            } else {
                resumeTab(current);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * The result tab in view, or null before the tabs exist.
     */
    public FinderResultFragment getCurrentTab() {
        if (adapter == null || viewPager == null) {
            return null;
        }
        return adapter.getTab(viewPager.getCurrentItem());
    }

    /**
     * A tab whose view is not built yet is skipped: it shows its state when it is created.
     */
    private void resumeTab(FinderResultFragment tab) {
        if (tab != null && (!tab.isAdded() || tab.getView() != null)) {
            tab.onResumeFinder();
        }
    }

    /**
     * The four result tabs in fixed order. Created tabs are remembered, including the ones the
     * FragmentManager restores.
     */
    private class Adapter extends FragmentPagerAdapter {

        @StringRes
        private final int[] titles = {
                R.string.finder_search_tab_top,
                R.string.finder_search_tab_routes,
                R.string.finder_search_tab_places,
                R.string.finder_search_tab_people
        };
        private final FinderResultFragment[] created = new FinderResultFragment[titles.length];

        Adapter(FragmentManager fragmentManager) {
            super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return FinderTopResultFragment.getInstance();
                case 1:
                    return FinderRoutesResultFragment.getInstance();
                case 2:
                    return FinderPlacesResultFragment.getInstance();
                default:
                    return FinderPeopleResultFragment.getInstance();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Returns the new tab from getItem or the one already in the FragmentManager.
            Object fragment = super.instantiateItem(container, position);
            created[position] = (FinderResultFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        FinderResultFragment getTab(int position) {
            return position >= 0 && position < created.length ? created[position] : null;
        }
    }
}
