/*
 * Cursor adapter for search suggestions. It maps the SearchManager text columns 1 and 2 to the
 * title and subtitle of a row layout. Next to the cursor it keeps a list of ContentView, indexed
 * by row position when a row is picked.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.app.SearchManager;
import android.content.Context;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.searcher.ContentView;

import java.util.ArrayList;
import java.util.List;

public class SUDSuggestionAdapter extends SimpleCursorAdapter {


    /**
     * Starts empty so that getContentViews never returns null before the first set.
     */
    private List<ContentView> contentViews = new ArrayList<>();

    public SUDSuggestionAdapter(Context context) {
        // No cursor at start, so no rows show until one is supplied.
        super(context,
                R.layout.row_location_suggestion,
                null,
                new String[]{
                        SearchManager.SUGGEST_COLUMN_TEXT_1,
                        SearchManager.SUGGEST_COLUMN_TEXT_2
                },
                new int[]{R.id.tvTitle, R.id.tvSubTitle},
                0);
    }

    public void setContentViews(List<ContentView> contentViews) {
        // Stored by reference; the caller must keep its order aligned with the cursor rows, since
        // positions index it directly.
        this.contentViews = contentViews;
    }

    public List<ContentView> getContentViews() {
        return contentViews;
    }

    public ContentView getContentViewForPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return contentViews.get(position);
    }
}
