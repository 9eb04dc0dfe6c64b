/*
 * Shows one product picture as a page among the lead media fragments by loading an image URL with
 * Picasso into the bound image view when afterCreate runs. Because getInstance also puts the URL
 * into the arguments, getUrl can restore it after the system recreates the fragment through the
 * empty constructor and the field starts as null.
 */
package com.welnetra.sudaapp.ui.fragments.leads;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;

import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;

public class LeadProductImageFragment extends LeadProductMediaFragment {

    @BindView(R.id.ivProductPicture)
    AppCompatImageView ivProductPicture;

    private String url;

    public LeadProductImageFragment() {

    }

    /**
     * Returns the shared media base type. The URL is stored in an instance field and in the
     * arguments Bundle.
     */
    public static LeadProductMediaFragment getInstance(String url) {
        LeadProductImageFragment instance = new LeadProductImageFragment();
        instance.setUrl(url);
        Bundle args = new Bundle();
        args.putString("url", url);
        instance.setArguments(args);
        return instance;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        // The field wins when set; only a null field falls back to the "url" argument, and the
        // found value is cached for later calls.
        if (this.url == null && getArguments() != null) {
            this.url = getArguments().getString("url");
        }
        return this.url;
    }

    @Override
    public void afterCreate() {
        // ivProductPicture must already be bound here, since Picasso loads into it.
        Picasso.get().load(getUrl()).into(ivProductPicture);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_lead_product_image;
    }

    /**
     * Images have no action, so this does nothing.
     */
    @Override
    public void onAction(Context context) {

    }
}
