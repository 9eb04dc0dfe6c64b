package com.welnetra.sudaapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.fragments.CollectionViewMoreFragment;

/**
 * "View more" screen of a home or profile collection. It hosts CollectionViewMoreFragment, which
 * pages through the collection's items, and shows the collection's title and subtitle in the
 * toolbar.
 */
public class CollectionViewMoreActivity extends BaseToolbarActivity {

    private static final String EXTRA_OPEN_KEY = "viewMoreActionOpenKey";
    private static final String EXTRA_HOME_FEED_KEY = "homeFeedKey";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_SUBTITLE = "subtitle";

    public static void openCollectionViewMore(Context context, String viewMoreActionOpenKey, String title, String subtitle) {
        openCollectionViewMore(context, viewMoreActionOpenKey, null, title, subtitle);
    }

    /**
     * The home feed key, when given, scopes the items to that feed.
     */
    public static void openCollectionViewMore(Context context, String viewMoreActionOpenKey, String homeFeedKey, String title, String subtitle) {
        Intent intent = new Intent(context, CollectionViewMoreActivity.class);
        intent.putExtra(EXTRA_OPEN_KEY, viewMoreActionOpenKey);
        intent.putExtra(EXTRA_HOME_FEED_KEY, homeFeedKey);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SUBTITLE, subtitle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_collection_view_more;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String title = getIntent().getStringExtra(EXTRA_TITLE);
        final String subtitle = getIntent().getStringExtra(EXTRA_SUBTITLE);
        if (subtitle != null && !subtitle.isEmpty()) {
            toolbar.setTitleTextAppearance(this, R.style.SUDA_Toolbar_Title_WithSubtitle);
            toolbar.setSubtitleTextAppearance(this, R.style.SUDA_Toolbar_Subtitle);
        }
        // Posted, so the title is set after the activity label has been applied.
        toolbar.post(() -> {
            toolbar.setTitle(title);
            toolbar.setSubtitle(subtitle);
        });

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, CollectionViewMoreFragment.newInstance(
                            getIntent().getStringExtra(EXTRA_OPEN_KEY),
                            getIntent().getStringExtra(EXTRA_HOME_FEED_KEY)))
                    .commit();
        }
    }
}
