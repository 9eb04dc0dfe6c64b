package com.welnetra.sudaapp.utils;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Implemented by list pages (fragments) so that a host screen can reach the page's RecyclerView,
 * for example to scroll it back to the top when its tab is tapped again.
 */
public interface IGetRecycler {

    RecyclerView getRecyclerView();
}
