/*
 * Shows a list of images as swipeable pages in a bottom sheet, one waypoint type selector item per
 * image, with a dot indicator and a "position of total" count. getInstance hands in the list and
 * the starting page. onViewCreated binds the views, fills the adapter and jumps to that page, and
 * Continue closes the sheet.
 */
package com.welnetra.sudaapp.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.ui.holders.WaypointTypeSelectorItem;

import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

public class WaypointSelectionDialog extends BottomSheetDialogFragment {
    /**
     * Set only by getInstance and held in memory; each entry becomes one page, in list order.
     */
    List<Image> images;

    @BindView(R.id.tvImageCount) TextView tvImageCount;
    @BindView(R.id.btnContinue) MaterialButton btnContinue;

    // ViewPager image/waypoint selector
    @BindView(R.id.vpPictures) ViewPager2 vpPictures;
    @BindView(R.id.ciPictures) CircleIndicator3 ciPictures;
    FastItemAdapter<WaypointTypeSelectorItem> itemAdapter;

    // Start at index on ViewPager2
    int startIndex;

    public WaypointSelectionDialog() {

    }

    public static WaypointSelectionDialog getInstance(List<Image> images, int startIndex) {
        WaypointSelectionDialog dialog = new WaypointSelectionDialog();
        dialog.images = images;
        dialog.startIndex = startIndex;

        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.SharerDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waypoint_selection, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (images == null) {
            // Images are not kept when the dialog is recreated, so close it instead.
            dismissAllowingStateLoss();
            return;
        }

        // Binding comes after the null check, so a dialog that closes itself never touches its
        // views.
        ButterKnife.bind(this, view);

        itemAdapter = new FastItemAdapter<>();

        vpPictures.setAdapter(itemAdapter);
        ciPictures.setViewPager(vpPictures);
        itemAdapter.registerAdapterDataObserver(ciPictures.getAdapterDataObserver()); // Add adapter observer to register the indicators for position changes

        vpPictures.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so the first page of five images passes 1 and 5 to the
                // format string.
                tvImageCount.setText(getString(R.string.waypoint_selector_type_image_count, position + 1, images.size()));
            }
        });

        for(Image image : images) {
            itemAdapter.add(new WaypointTypeSelectorItem(image));
        }

        // Called after all items are added, so the start index refers to a page that exists.
        vpPictures.setCurrentItem(startIndex);

        // Continue only closes the sheet; nothing is passed back from here.
        btnContinue.setOnClickListener(v -> dismissAllowingStateLoss());
    }
}
