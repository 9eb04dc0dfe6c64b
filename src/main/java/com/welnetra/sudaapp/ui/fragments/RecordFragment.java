/*
 * A tab that asks HomeActivity to open the recorder whenever it is shown. The static openIntent
 * flag is shared by every instance. It is set true when the tab is hidden and cleared right after
 * the request in onActivityCreated or on becoming visible, so each hide and show triggers at most
 * one request.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.HomeActivity;

public class RecordFragment extends Fragment {

    public static boolean openIntent = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is HomeActivity. With openIntent true, the first creation
        // opens the recorder at once.
        if (openIntent) {
            ((HomeActivity) getActivity()).openRecorderAskingForPermission();
        }
        openIntent = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            openIntent = true;
        } else {
            if (openIntent) {
                ((HomeActivity) getActivity()).openRecorderAskingForPermission();
            }
            openIntent = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only logged, and nothing else reacts to them.
        Log.d("RecordFragment", "request. " + requestCode + ", result. " + resultCode);
    }
}
