/*
 * Fragment base that lazily creates one Espresso CountingIdlingResource named "ParseNetwork", so
 * UI tests can register it and wait while its count is non-zero.
 */
package com.welnetra.sudaapp.utils;

import androidx.fragment.app.Fragment;
import androidx.test.espresso.IdlingResource;
import androidx.test.espresso.idling.CountingIdlingResource;

public class SUDFragment extends Fragment {

    public CountingIdlingResource fragmentIdlingResource = null;

    public IdlingResource getFragmentIdlingResource() {
        if (fragmentIdlingResource == null) {
            fragmentIdlingResource = new CountingIdlingResource("ParseNetwork");
        }
        return fragmentIdlingResource;
    }
}
