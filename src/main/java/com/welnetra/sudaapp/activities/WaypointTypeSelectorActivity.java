/*
 * Lets the user set a waypoint type (normal, trash or danger) for each image of a gallery passed
 * in through the intent. The images appear in a horizontal single-select list. Selecting one loads
 * its type into the chip group and stores that image as the group's tag, and checking a chip
 * writes the chosen type back to the tagged image. Leaving by back or by the Continue button
 * returns the gallery as a RESULT_OK result.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.chip.ChipGroup;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.ISelectionListener;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.ui.holders.WaypointSelectorItem;

public class WaypointTypeSelectorActivity extends BaseToolbarActivity {
    private ItemAdapter<WaypointSelectorItem> galleryItemItemAdapter;
    private FastAdapter<WaypointSelectorItem> fastAdapter;
    private SelectExtension<WaypointSelectorItem> selectMainPicture;
    /**
     * Read from the "extra-gallery" extra. Its image list fills the list, and this same field is
     * put back into the result intent on exit.
     */
    private Gallery gallery;
    /**
     * Position to preselect, read from "extra-gallery-index" with a default of 0. A negative value
     * is replaced by 0 at the end of postCreate.
     */
    private int currentImageIndex;

    /**
     * Request code for callers that start this screen for a result.
     */
    public static final int WAYPOINT_TYPE_SELECTOR_REQUEST_CODE = 3334;

    @BindView(R.id.rvWaypointSelector)
    RecyclerView rvWaypointSelector;
    @BindView(R.id.cgWaypointType)
    ChipGroup cgWaypointType;

    @Override
    public void postCreate(final Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close);

        this.gallery = (Gallery) getIntent().getSerializableExtra("extra-gallery");
        this.currentImageIndex = getIntent().getIntExtra("extra-gallery-index", 0);

        galleryItemItemAdapter = ItemAdapter.items();
        fastAdapter = FastAdapter.with(galleryItemItemAdapter);

        // Single selection means selecting a row clears the previous one, so the chip group only
        // ever reflects one image.
        fastAdapter.withSelectable(true);
        fastAdapter.withMultiSelect(false);

        // clicking anywhere on the row selects it
        fastAdapter.withOnClickListener(new OnClickListener<WaypointSelectorItem>() {
            @Override
            public boolean onClick(View v, IAdapter<WaypointSelectorItem> adapter, WaypointSelectorItem item, int position) {
                // selectMainPicture is assigned below, but this runs only on a click after
                // postCreate has returned, so the field is set by then. Returning false leaves the
                // click unconsumed.
                selectMainPicture.select(position);
                return false;
            }
        });

        selectMainPicture = fastAdapter.getExtension(SelectExtension.class);

        selectMainPicture.withSelectionListener(new ISelectionListener<WaypointSelectorItem>() {
            @Override
            public void onSelectionChanged(WaypointSelectorItem item, boolean selected) {
                if(item==null)
                    return;
                // show the waypoint type of the selected image
                Image selectedImage = item.getImage();
                // Chips are usable only when the image has a location. The group and each child
                // chip are toggled separately, because View.setEnabled on a group does not pass
                // down to its children.
                cgWaypointType.setEnabled(selectedImage.hasLocation());
                for (int i = 0; i < cgWaypointType.getChildCount(); i++) {
                    cgWaypointType.getChildAt(i).setEnabled(selectedImage.hasLocation());
                }
                // The tag is how the chip listener knows which image to update, so it must be set
                // before check() below, which fires that listener.
                cgWaypointType.setTag(selectedImage);
                // Any value other than these three leaves the current check as it is.
                switch(selectedImage.getWayPointType()) {
                    case NORMAL:
                        cgWaypointType.check(R.id.chipNormal);
                        break;
                    case TRASH:
                        cgWaypointType.check(R.id.chipTrash);
                        break;
                    case DANGER:
                        cgWaypointType.check(R.id.chipDanger);
                        break;
                }
            }
        });

        cgWaypointType.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // This is the image tagged by the selection listener. An id outside the three
                // below, such as when a chip is unchecked, changes nothing.
                Image image = (Image) group.getTag();
                if(checkedId == R.id.chipNormal){
                    image.setWayPointType(SUDWaypointType.NORMAL);
                } else if(checkedId == R.id.chipTrash){
                    image.setWayPointType(SUDWaypointType.TRASH);
                } else if(checkedId == R.id.chipDanger){
                    image.setWayPointType(SUDWaypointType.DANGER);
                }
            }
        });

        // populate
        rvWaypointSelector.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvWaypointSelector.setItemAnimator(new DefaultItemAnimator());
        rvWaypointSelector.setAdapter(fastAdapter);

        // add gallery items
        for (Image image : gallery.images) {
            galleryItemItemAdapter.add(new WaypointSelectorItem(image));
        }

        // show the current image
        selectMainPicture.select(this.currentImageIndex > -1 ? this.currentImageIndex : 0);
        rvWaypointSelector.scrollToPosition(this.currentImageIndex > -1 ? this.currentImageIndex : 0);
    }

    /**
     * Bound to both the Continue button and system back. The result is set before
     * super.onBackPressed finishes the activity, so the caller receives the gallery with RESULT_OK
     * either way.
     */
    @OnClick(R.id.btnContinue)
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("extra-gallery", gallery);
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_waypoint_selector;
    }
}
