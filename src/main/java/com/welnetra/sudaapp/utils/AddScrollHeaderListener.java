package com.welnetra.sudaapp.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Supplied by a screen that owns a collapsible header shared by several list fragments. Each
 * fragment adds the returned scroll listener to its own RecyclerView so that the header follows
 * the list's scrolling.
 */
public interface AddScrollHeaderListener {

    /**
     * @return the listener to add to the fragment's RecyclerView
     */
    RecyclerView.OnScrollListener getListener();
}
