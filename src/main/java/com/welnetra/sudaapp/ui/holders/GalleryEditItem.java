/*
 * One cell of a photo editor grid. It shows either a picture with main, show-location,
 * waypoint-type and delete buttons or, when it holds no Image, an add-content placeholder.
 * bindView reads only the Image and the item's selection state: selection marks the main picture,
 * and the image's location flags choose the location icon and whether the waypoint button is
 * enabled. Only cells with an image are selectable. The nested holder binds its views through
 * ButterKnife and exposes the four buttons as a list for event hooks.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;

import java.util.Arrays;
import java.util.List;

public class GalleryEditItem extends AbstractItem<GalleryEditItem, GalleryEditItem.GalleryEditViewHolder> {

    /**
     * A null picture makes this cell the add-content placeholder.
     */
    private Image picture;

    public GalleryEditItem(Image picture) {
        this.picture = picture;
    }

    public Image getImage() {
        return picture;
    }

    public boolean hasImage() {
        return getImage() != null;
    }

    /**
     * Ties selectability to the image, so FastAdapter selection cannot land on the placeholder
     * cell.
     */
    @Override
    public boolean isSelectable() {
        return hasImage();
    }

    @Override
    public void bindView(GalleryEditItem.GalleryEditViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Resources resources = holder.itemView.getResources();

        if (hasImage()) {
            // Both containers are set in each branch because a recycled holder may last have shown
            // the other kind of cell.
            holder.rlAddContent.setVisibility(View.GONE);
            holder.rlPicture.setVisibility(View.VISIBLE);

            // Loads the image's load URL into the thumbnail, center-cropped to fill the view.
            Glide.with(holder.itemView.getContext())
                    .load(Uri.parse(getImage().getUrlLoad()))
                    .centerCrop()
                    .into(holder.ivPicture);

            Drawable mainDrawable;
            // A selected cell gets the filled main icon tinted suda_yellow, and an unselected one
            // gets the outline icon tinted light_blue.
            if (isSelected()) {
                mainDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_main_selected, null));
                DrawableCompat.setTint(mainDrawable, ResourcesCompat.getColor(
                        resources, R.color.suda_yellow, null));
            } else {
                mainDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_main_unselected, null));
                DrawableCompat.setTint(mainDrawable, ResourcesCompat.getColor(
                        resources, R.color.light_blue, null));
            }
            // Clears the resource, drawable and URI sources before setting the new drawable, so
            // none of them carries over from an earlier bind.
            holder.ibMainPicture.setImageResource(0);
            holder.ibMainPicture.setImageDrawable(null);
            holder.ibMainPicture.setImageURI(null);
            holder.ibMainPicture.setImageDrawable(mainDrawable);

            Drawable locationDrawable;
            // There are three states: no location gives the off marker dimmed with light_blue_40,
            // a shown location gives the on marker in suda_yellow, and a hidden location gives the
            // off marker in light_blue.
            if (!getImage().hasLocation()) {
                locationDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_map_marker_off, null));
                DrawableCompat.setTint(locationDrawable, ResourcesCompat.getColor(
                        resources, R.color.light_blue_40, null));
            } else if (getImage().isShowLocation()) {
                locationDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_map_marker_on, null));
                DrawableCompat.setTint(locationDrawable, ResourcesCompat.getColor(
                        resources, R.color.suda_yellow, null));
            } else {
                locationDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_map_marker_off, null));
                DrawableCompat.setTint(locationDrawable, ResourcesCompat.getColor(
                        resources, R.color.light_blue, null));
            }
            holder.ibShowLocation.setImageResource(0);
            holder.ibShowLocation.setImageDrawable(null);
            holder.ibShowLocation.setImageURI(null);
            holder.ibShowLocation.setImageDrawable(locationDrawable);

            Drawable waypointDrawable;
            // The waypoint button is enabled only when the image has a location and it is shown.
            // For example, hasLocation true with isShowLocation false leaves it disabled with the
            // normal icon at white_50.
            if (!getImage().hasLocation() || !getImage().isShowLocation()) {
                holder.ibWaypointType.setEnabled(false);
                waypointDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_waypoint_normal, null));
                DrawableCompat.setTint(waypointDrawable, ResourcesCompat.getColor(
                        resources, R.color.white_50, null));
            } else {
                holder.ibWaypointType.setEnabled(true);
                // NORMAL, TRASH and DANGER each get their own icon, and any other type falls back
                // to the normal icon, all tinted white.
                if (getImage().getWayPointType() == SUDWaypointType.NORMAL) {
                    waypointDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_waypoint_normal, null));
                    DrawableCompat.setTint(waypointDrawable, ResourcesCompat.getColor(
                            resources, R.color.white, null));
                } else if (getImage().getWayPointType() == SUDWaypointType.TRASH) {
                    waypointDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_waypoint_trash, null));
                    DrawableCompat.setTint(waypointDrawable, ResourcesCompat.getColor(
                            resources, R.color.white, null));
                } else if (getImage().getWayPointType() == SUDWaypointType.DANGER) {
                    waypointDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_waypoint_danger, null));
                    DrawableCompat.setTint(waypointDrawable, ResourcesCompat.getColor(
                            resources, R.color.white, null));
                } else {
                    waypointDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                            resources, R.drawable.ic_waypoint_normal, null));
                    DrawableCompat.setTint(waypointDrawable, ResourcesCompat.getColor(
                            resources, R.color.white, null));
                }
            }
            holder.ibWaypointType.setImageResource(0);
            holder.ibWaypointType.setImageDrawable(null);
            holder.ibWaypointType.setImageURI(null);
            holder.ibWaypointType.setImageDrawable(waypointDrawable);
        } else {
            // INVISIBLE rather than GONE keeps the picture area's space in the layout while the
            // placeholder is shown.
            holder.rlAddContent.setVisibility(View.VISIBLE);
            holder.rlPicture.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public GalleryEditItem.GalleryEditViewHolder getViewHolder(View v) {
        return new GalleryEditViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_gallery_editor;
    }

    @Override
    public int getType() {
        return R.id.gallery_edit_item_id;
    }

    /**
     * ivPicture, rlAddContent and rlPicture are package-private, and the four buttons are public
     * so code outside the package can attach listeners to them.
     */
    public static class GalleryEditViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivPicture)
        AppCompatImageView ivPicture;
        @BindView(R.id.rlAddContent)
        RelativeLayout rlAddContent;
        @BindView(R.id.rlPicture)
        RelativeLayout rlPicture;
        @BindView(R.id.ibMainPicture)
        public AppCompatImageButton ibMainPicture;
        @BindView(R.id.ibShowLocation)
        public AppCompatImageButton ibShowLocation;
        @BindView(R.id.ibWaypointType)
        public AppCompatImageButton ibWaypointType;
        @BindView(R.id.ibDeletePicture)
        public AppCompatImageButton ibDeletePicture;

        public GalleryEditViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * Returns the four buttons in a fixed order (delete, main, location, waypoint) as a
         * fixed-size list.
         */
        public List<View> getEventHooksViews() {
            return Arrays.asList(ibDeletePicture, ibMainPicture, ibShowLocation, ibWaypointType);
        }
    }
}
