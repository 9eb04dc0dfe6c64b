/*
 * Read-only gallery cell used in the activity body's photo strip. It reuses GalleryEditItem's row
 * layout and view holder but hides the main-picture, delete and add-content controls, and shows
 * the photo with a location marker and a waypoint icon. Unlike GalleryEditItem it has no
 * placeholder case, so it expects a non-null Image. Its own type id keeps its holders apart from
 * the editor cells.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;

import java.util.List;

public class GalleryItem extends AbstractItem<GalleryItem, GalleryEditItem.GalleryEditViewHolder> {

    /**
     * Must be non-null: bindView reads it with no null check.
     */
    private Image picture;

    public GalleryItem(Image picture) {
        this.picture = picture;
    }

    public Image getImage() {
        return picture;
    }

    @Override
    public void bindView(GalleryEditItem.GalleryEditViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Resources resources = holder.itemView.getResources();

        // These controls are hidden on each bind, and this class never shows them again.
        holder.ibMainPicture.setVisibility(View.INVISIBLE);
        holder.ibDeletePicture.setVisibility(View.INVISIBLE);
        holder.rlAddContent.setVisibility(View.INVISIBLE);
        // A null picture would throw here, since getUrlLoad is called without a check.
        Glide.with(holder.itemView.getContext())
                .load(Uri.parse(getImage().getUrlLoad()))
                .centerCrop()
                .into(holder.ivPicture);

        // The marker reflects only whether a location exists: it always uses the on icon in
        // light_blue and ignores isShowLocation. Without a location it is hidden.
        if(getImage().hasLocation()) {
            Drawable locationDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_map_marker_on, null));
            DrawableCompat.setTint(locationDrawable, ResourcesCompat.getColor(
                    resources, R.color.light_blue, null));
            // Clears every earlier image source on the button before setting the new drawable.
            holder.ibShowLocation.setImageResource(0);
            holder.ibShowLocation.setImageDrawable(null);
            holder.ibShowLocation.setImageURI(null);
            holder.ibShowLocation.setImageDrawable(locationDrawable);

            holder.ibShowLocation.setVisibility(View.VISIBLE);
        } else {
            holder.ibShowLocation.setVisibility(View.INVISIBLE);
        }

        Drawable waypointDrawable;
        // The waypoint button is never hidden or disabled here. Without a location it gets the
        // normal icon, otherwise the icon follows the waypoint type, and an unknown type falls
        // back to normal.
        if (!getImage().hasLocation()) {
            waypointDrawable = DrawableCompat.wrap(ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_waypoint_normal, null));
            DrawableCompat.setTint(waypointDrawable, ResourcesCompat.getColor(
                    resources, R.color.white, null));
        } else {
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
    }

    @Override
    public GalleryEditItem.GalleryEditViewHolder getViewHolder(View v) {
        return new GalleryEditItem.GalleryEditViewHolder(v);
    }

    @Override
    public boolean equals(int id) {
        return super.equals(id);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_gallery_editor;
    }

    @Override
    public int getType() {
        // A type id distinct from gallery_edit_item_id makes RecyclerView treat these as a
        // separate view type, so holders are not shared with editor cells.
        return R.id.gallery_item_id;
    }
}
