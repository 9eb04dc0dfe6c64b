/*
 * Activity that adds nothing to its base class, since onCreate only delegates to the parent.
 */
package com.welnetra.sudaapp.activities.spotlight;

import android.os.Bundle;

import com.welnetra.sudaapp.activities.BaseFragmentActivity;

public class ProfileSpotlightActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
