/*
 * Delivers a list of SudaActivity objects once activities are found.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.SudaActivity;

import java.util.List;

public interface NearActivitiesCallback {
    void onActivitiesFound(List<SudaActivity> activities);
}
