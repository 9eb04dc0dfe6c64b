/*
 * Shows only the fixed private-profile layout; ProfilePresenterFragment puts it in every pager
 * slot when a profile's content is blocked.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welnetra.sudaapp.R;

public class PrivateUserFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_profile, container, false);
    }
}
