/*
 * Shows a horizontal strip of photos for a SudaActivity inside one FastAdapter list row. On bind,
 * an empty gallery list on the activity triggers a Parse query for its ActivityPicture rows, which
 * fills that list and then builds the strip. A non-empty list builds the strip directly. The
 * activity's gallery list is the shared state: loadImages clears and refills it, and showGallery
 * and the photo click handler both read it. Tapping a photo sends a tracking event and opens the
 * detail gallery at the tapped position.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.commons.adapters.FastItemAdapter;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.Gallery;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.ui.view_holders.GalleryBodyViewHolder;

import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class GalleryBodyItem extends AbstractItem<GalleryBodyItem, GalleryBodyViewHolder> {

    /**
     * A new adapter is made on each showGallery call that finds images, replacing whatever the
     * RecyclerView held before.
     */
    private FastItemAdapter<GalleryItem> fastGalleryItemAdapter;
    /**
     * Set in bindView and used for the layout manager in showGallery, so showGallery expects
     * bindView to have run first on this item.
     */
    private Context context;
    private SudaActivity activity;
    private FragmentManager fm;
    /**
     * The Activity used to start the detail gallery screen; the SudaActivity field below is the
     * data model.
     */
    private Activity acti;

    public GalleryBodyItem(Activity acti, SudaActivity activity, FragmentManager fm) {
        this.activity = activity;
        this.fm = fm;
        this.acti=acti;
    }

    @Override
    public void bindView(final GalleryBodyViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);
        context = holder.view.getContext();
        // If the query returns no rows with pictures, the list stays empty, so each later bind
        // runs the query again.
        if (activity.getGalleryImages().isEmpty()) {
            loadImages(holder);
        } else {
            showGallery(holder);
        }
    }

    @Override
    public GalleryBodyViewHolder getViewHolder(View v) {
        return new GalleryBodyViewHolder(v);
    }

    public void showGallery(final GalleryBodyViewHolder holder) {
        // With an empty list nothing on the holder is changed, including the count text.
        if (!activity.getGalleryImages().isEmpty()) {
            fastGalleryItemAdapter = new FastItemAdapter<>();
            fastGalleryItemAdapter.withOnClickListener(new OnClickListener<GalleryItem>() {
                @Override
                public boolean onClick(View v, IAdapter<GalleryItem> adapter, GalleryItem item, int position) {
                    // The event carries the activity's properties and is flushed at once rather
                    // than batched.
                    new MixpanelManager.TrackWith("Actividad: usuario aprieta ver foto").addActivityProperties(activity).flush();
                    Gallery gallery=new Gallery();
                    // The detail gallery gets the activity's whole image list plus the tapped
                    // position, so it opens on that photo.
                    gallery.images=activity.getGalleryImages();
                    Utils.visitDetailGallery(acti,gallery, position);
                    return true;
                }
            });

            holder.rvHorizontalGallery.setLayoutManager(new LinearLayoutManager(context,
                    LinearLayoutManager.HORIZONTAL, false));
            holder.rvHorizontalGallery.setItemAnimator(new DefaultItemAnimator());
            holder.rvHorizontalGallery.setAdapter(fastGalleryItemAdapter);

            // Order is kept, so adapter position N is index N of the gallery list, which the click
            // handler relies on.
            List<GalleryItem> items = StreamSupport.stream(activity.getGalleryImages())
                    .map(GalleryItem::new).collect(Collectors.toList());

            // Clearing before adding replaces the rows instead of appending to earlier ones.
            fastGalleryItemAdapter.clear().add(items);
            fastGalleryItemAdapter.notifyAdapterDataSetChanged();

            // The string is chosen by count: 3 images gives pictures_count_detail_many filled with
            // "3", and 1 image gives pictures_count_detail_one filled with "1".
            String text = (activity.getGalleryImages().size() > 0) ? holder.itemView.getContext()
                    .getString(activity.getGalleryImages().size() > 1 ? R.string.pictures_count_detail_many
                            : R.string.pictures_count_detail_one, String.valueOf(activity.getGalleryImages().size())) :
                    holder.itemView.getContext().getString(R.string.pictures_empty);
            holder.tvPicturesCount.setText(text);
        }
    }

    public SudaActivity getActivity() {
        return activity;
    }

    private void loadImages(final GalleryBodyViewHolder holder) {
        Log.d("TAG", "-- loading activity images");
        // Fetches only ActivityPicture rows whose activity pointer matches this activity, oldest
        // first, so the strip follows creation order.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("ActivityPicture");
        query.orderByAscending("createdAt");
        query.whereEqualTo("activity", activity.getParseObject());
        // The query runs in the background and the holder is captured here, so the callback fills
        // the holder this item was bound to when the load started.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    // Clearing first keeps a repeated load from duplicating images already in the
                    // list.
                    activity.getGalleryImages().clear();
                    for (int i = 0; i < objects.size(); i++) {
                        ParseObject img = objects.get(i);
                        ParseFile file = img.getParseFile("picture");
                        // Skips a row without a picture file and goes on with the rows after it.
                        if (file == null)
                            continue;
                        String url = file.getUrl();
                        // The object id identifies the image, and the file URL is passed for both
                        // URL arguments.
                        Image image = new Image(img.getObjectId(), url, url);
                        activity.getGalleryImages().add(image);
                    }
                    showGallery(holder);
                } else {
                    // On failure the error is only recorded in Crashlytics; the gallery list and
                    // the row stay unchanged.
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_gallery_body;
    }

    @Override
    public int getType() {
        return R.id.gallery_body_item_id;
    }
}
