/*
 * Hosts a FacebookFriendsFragment in find_layout. It returns RESULT_OK whenever the user leaves,
 * by the system back key or by the find_back button.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.fragments.FacebookFriendsFragment;

public class FindFriendsActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_friends);
        ButterKnife.bind(this);

        FacebookFriendsFragment fragment = new FacebookFriendsFragment();

        // On recreation the fragment manager restores the fragment it already had. Adding one only
        // on first creation avoids showing two copies.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.find_layout, fragment);
            ft.commit();
        }
    }

    @Override
    @OnClick(R.id.find_back)
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
