/*
 * Shows one image in a zoomable SubsamplingScaleImageView. getInstance stores the path in both a
 * field and the arguments. onViewCreated reads the path back from the arguments, downloads the
 * file with Glide while a progress bar is visible, and hands the local file to the view. Taps go
 * to a ClickImage listener, taken from getInstance or, when that field is null, from the parent
 * fragment or the host activity. After a configuration change the zoom and position are reset.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.welnetra.sudaapp.R;

import java.io.File;

/**
 * ImageFragment shows an image that can be zoomed
 */
public class ImageFragment extends Fragment {
    @BindView(R.id.imageGallery)                    SubsamplingScaleImageView imageView;
    @BindView(R.id.pbLoading)                       ProgressBar pbLoading;


    /**
     * Held only in the instance, unlike the path, so a recreated fragment finds it null and
     * onViewCreated falls back to the parent fragment or the activity.
     */
    ClickImage clickImage;
    String path="";
    private static final String ARG_PATH = "path";


    /**
     * Static method to create the Fragment
     *
     * @return ImageFragment for the given image
     */

    public static ImageFragment getInstance(String urlImage,ClickImage clickImage) {
        // The path also goes into the arguments, because a fragment recreated by the system keeps
        // its arguments but not its fields.
        ImageFragment fragment=new ImageFragment();
        fragment.path=urlImage;
        Bundle args = new Bundle();
        args.putString(ARG_PATH, urlImage);
        fragment.setArguments(args);
        fragment.clickImage=clickImage;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, null);
        ButterKnife.bind(this, view);
        // Uses the file's EXIF orientation, so photos display upright however their pixels are
        // stored.
        imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);

        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(ARG_PATH)) {
            path = getArguments().getString(ARG_PATH);
        }
        if (clickImage == null) {
            if (getParentFragment() instanceof ClickImage) {
                clickImage = (ClickImage) getParentFragment();
            } else if (getActivity() instanceof ClickImage) {
                clickImage = (ClickImage) getActivity();
            }
        }
        // downloadOnly fetches the image into a local file instead of decoding a bitmap; the view
        // then reads that file through its Uri.
        Glide.with(getActivity()).load(path).downloadOnly(new SimpleTarget<File>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                super.onLoadStarted(placeholder);
                pbLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                pbLoading.setVisibility(View.INVISIBLE);
                imageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing when no listener was found.
                if (clickImage!=null) clickImage.onClickImage();
            }
        });

    }



    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }


    public interface ClickImage {
        public void onClickImage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resets scale and centre after a 100 ms delay posted on the current thread's looper, so
        // any zoom kept from before the change is dropped.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                imageView.resetScaleAndCenter();
            }
        }, 100);
    }
}
