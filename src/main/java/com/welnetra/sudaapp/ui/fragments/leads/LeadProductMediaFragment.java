package com.welnetra.sudaapp.ui.fragments.leads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the pages of a product's media gallery (an image or a video). It inflates the page's
 * layout, binds its views with ButterKnife, lets the page fill them in afterCreate, and passes a
 * tap on the page to onAction.
 */
public abstract class LeadProductMediaFragment extends Fragment {

    private Unbinder unbinder;

    /**
     * Called once the views are bound, each time the page's view is created.
     */
    public abstract void afterCreate();

    @LayoutRes
    public abstract int getLayout();

    /**
     * Called when the page is tapped.
     */
    public abstract void onAction(Context context);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAction(v.getContext());
            }
        });
        afterCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
