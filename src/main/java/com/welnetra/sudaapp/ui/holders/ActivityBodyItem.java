/*
 * Fills the detail body row for one activity: the name with an optional verified icon, a sponsor
 * link, difficulty, bookmark, share and download buttons, distance and duration, like controls,
 * and an offline map status line. bindView reads everything from the SudaActivity given to the
 * constructor. For non-spot activities with offline maps enabled and no saved map file, it asks
 * DataManager for map metadata asynchronously. If a download is offered, it registers a tile
 * download observer through addObserver. boundHolder records the holder now bound so a late
 * metadata callback can tell whether its row still shows this item, and unbindView clears it and
 * unregisters the observer.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDConfiguration;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.db.SUDTileManager;
import com.welnetra.sudaapp.models.MapAvailability;
import com.welnetra.sudaapp.models.PrivacyLevel;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.view_holders.DetailBodyViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.UIHelper;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2core.FetchObserver;

import java.util.List;

/**
 * FastAdapter builds the DetailBodyViewHolder through getViewHolder and calls bindView and
 * unbindView as rows are shown and recycled.
 */
public class ActivityBodyItem extends AbstractItem<ActivityBodyItem, DetailBodyViewHolder> {

    private Activity acti;

    private SudaActivity activity;
    private FragmentManager fm;

    private Context context;
    /**
     * Copied from activity.isSpot at construction; bindView reads this copy for the offline map
     * line, while the distance and duration helpers read activity.isSpot directly.
     */
    private boolean isSpot;
    /**
     * Observer now registered with SUDTileManager under this activity's objectId, or null;
     * addObserver replaces it and unbindView clears it.
     */
    private Observer<List<Download>> downloadObserver;
    private FetchObserver<Download> fetchObserver;
    /**
     * Holder this item is bound to, or null after unbindView; the metadata callback compares
     * against it to drop stale results.
     */
    private DetailBodyViewHolder boundHolder;

    /**
     * activity must be non-null, because isSpot is read from it right away.
     */
    public ActivityBodyItem(Activity acti, SudaActivity activity, FragmentManager fm) {
        this.activity = activity;

        this.fm = fm;
        this.acti = acti;
        this.isSpot = activity.isSpot;
    }

    /**
     * Rewrites the given text view as this activity's tile download status changes. Each call
     * first removes the previously registered observer, so only downloadObserver stays registered.
     */
    private void addObserver(TextView textView){
        if (downloadObserver != null)
            SUDTileManager.getInstance().removeObserver(activity.objectId, downloadObserver);

        downloadObserver = new Observer<List<Download>>() {
            @Override
            public void onChanged(List<Download> downloads) {

                Download currentDownload = null;
                // If several downloads carry this activity's id in their "id" extra, the loop
                // keeps the last one in list order.
                for (Download item : downloads) {
                    if (item.getExtras().getString("id","").equals(activity.objectId)) {
                        currentDownload = item;
                    }
                }
                // With no matching download the text is left as it was, and statuses other than
                // the four handled below also leave it unchanged.
                if(currentDownload!=null)
                    switch (currentDownload.getStatus()) {
                        case QUEUED: {
                            textView.setText(R.string.offline_maps_waiting_connection);
                            break;
                        }
                        case ADDED:
                        case DOWNLOADING: {
                            textView.setText(R.string.offline_maps_downloading);
                            break;
                        }
                        case COMPLETED: {
                            // A completed download counts as saved only once SUDTileManager can
                            // return the map file; until then the text shows the "available"
                            // wording.
                            if (SUDTileManager.getInstance().getMapFile(activity.objectId) != null) {
                                textView.setText(R.string.offline_maps_saved);
                            } else {
                                textView.setText(R.string.offline_maps_maps_available);
                            }
                            break;
                        }
                    }
            }
        };
        // Registered under objectId, the same key that addObserver and unbindView pass to
        // removeObserver.
        SUDTileManager.getInstance().observerDownloadStatus(activity.objectId, downloadObserver);
    }

    @Override
    public void bindView(final DetailBodyViewHolder holder, List payloads) {
        super.bindView(holder, payloads);

        // Kept in a field because the sponsor click listener uses it after bindView returns.
        context = holder.view.getContext();
        boundHolder = holder;

        holder.llDetailText.setVisibility(View.GONE);

        if(activity.isVerified){

            // A marker character is appended and then covered by an ImageSpan, which draws the
            // check icon inline after the name. lastIndexOf finds the appended marker even if the
            // name itself contains one.
            String name = activity.name+" ç";
            // The span covers exactly one character, from lastIndexOf of the marker to that index
            // plus one.
            SpannableString spannableString = new SpannableString(name);
            // ImageSpan.ALIGN_CENTER exists only from API 29 (Q), so older devices fall back to
            // baseline alignment.
            spannableString.setSpan(new ImageSpan(context, R.drawable.ic_check_verified, Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ImageSpan.ALIGN_CENTER : ImageSpan.ALIGN_BASELINE), name.lastIndexOf("ç"), name.lastIndexOf("ç") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.tvDetailName.setText(spannableString);
        }else{
            holder.tvDetailName.setText(activity.name);
        }

        if(activity.hasSponsor()) {
            holder.llSponsorLayout.setVisibility(View.VISIBLE);
            holder.tvSponsorName.setText(activity.getSponsorPerson().name);
            holder.tvSponsorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sponsor is read again at click time rather than captured, so the click
                    // follows the activity's current sponsor.
                    Utils.visitForeignProfile(context, activity.getSponsorPerson().objectId);
                }
            });
        }else{
            holder.llSponsorLayout.setVisibility(View.GONE);
        }

        holder.tvDetailDifficulty.setText(Utils.humanizeDifficulty(context, activity.difficulty));


        // Bookmarking is offered only for PUBLIC activities; every other privacy level hides the
        // button.
        holder.ibBookmark.setVisibility(activity.getPrivacyLevel() == PrivacyLevel.PUBLIC ? View.VISIBLE : View.GONE);

        holder.ibShare.setVisibility(activity.isShareable() ? View.VISIBLE : View.GONE);

        holder.ibBookmark.setImageResource(activity.isFavorite ? R.drawable.ic_bookmark_full : R.drawable.ic_bookmark_empty);

        // The download button hides once a local offline file exists under the name derived from
        // objectId.
        holder.btnDownload.setVisibility(
                SUDLocalActivityStore.getInstance().existFile(SUDLocalActivityStore.getInstance().getOfflineActivityFileNameForActivityObjectId(activity.objectId)) ?
                        View.GONE : View.VISIBLE
        );

        // Both flags are false for spots, which also collapses the route wrapper.
        bindActivityDistanceAndDuration(holder, getDurationVisibility(), getDistanceVisibility());

        if (isSpot)
            holder.tvMapsOffline.setVisibility(View.GONE);
        else {
            if (SUDConfiguration.getInstance().isOfflineMapForActivityEnabled()) {
                // A map file already on disk settles the status at once, so no metadata request
                // and no download observer are needed.
                if (SUDTileManager.getInstance().getMapFile(activity.objectId) != null) {
                    holder.tvMapsOffline.setText(R.string.offline_maps_saved);
                    holder.tvMapsOffline.setVisibility(View.VISIBLE);
                } else {
                    // The result arrives asynchronously, possibly after the row has been unbound
                    // or recycled for another item.
                    DataManager.getInstance().getActivityOfflineMapMetadata(activity.objectId, new DefaultReadyListenerWithFallback<MapAvailability, Throwable>() {
                        @Override
                        public void onReadyObject(MapAvailability object) {
                            // If this item was unbound or rebound to a different holder since the
                            // request, the result is dropped so a recycled row is not overwritten.
                            if (boundHolder != holder)
                                return;
                            if (object.isAvailableForDownload()) {

                                holder.tvMapsOffline.setText(R.string.offline_maps_maps_available);
                                // The download URL is stored as the text view's tag along with the
                                // status text.
                                holder.tvMapsOffline.setTag(object.getDownloadURLString());
                                holder.tvMapsOffline.setVisibility(View.VISIBLE);
                                // addObserver is reached only from here, so a status observer
                                // exists only when maps are offered for download.
                                addObserver(holder.tvMapsOffline);
                            } else
                                holder.tvMapsOffline.setVisibility(View.GONE);
                        }

                        @Override
                        public void onFailed(Throwable error) {

                        }
                    });
                }
            } else {
                holder.tvMapsOffline.setVisibility(View.GONE);
            }
        }

        UIHelper.setupLikeUI(activity, holder.ibLike, holder.tvLike, false);
    }

    /**
     * Both texts are set even when their layouts end up hidden.
     */
    private void bindActivityDistanceAndDuration(DetailBodyViewHolder holder, boolean showDuration, boolean showDistance) {
        holder.tvDetailDuration.setText(Utils.humanizeDuration(activity.totalDuration));
        holder.tvDetailDistance.setText(activity.getTotalAndPausedDistanceGeneral());

        if (showDuration)
            holder.lyDetailDuration.setVisibility(View.VISIBLE);
        else
            holder.lyDetailDuration.setVisibility(View.GONE);

        if (showDistance)
            holder.lyDetailDistance.setVisibility(View.VISIBLE);
        else
            holder.lyDetailDistance.setVisibility(View.GONE);

        // The wrapper hides only when both parts are hidden; either one visible keeps it shown.
        if (!showDistance && !showDuration) {
            holder.routeWrapper.setVisibility(View.GONE);
        } else {
            holder.routeWrapper.setVisibility(View.VISIBLE);
        }
    }

    private boolean getDurationVisibility() {
        return !activity.isSpot;
    }

    private boolean getDistanceVisibility() {
        return !activity.isSpot;
    }

    /**
     * Clears boundHolder first, so a metadata callback still pending is ignored, then unregisters
     * the download observer under the same objectId key.
     */
    @Override
    public void unbindView(DetailBodyViewHolder holder) {
        super.unbindView(holder);
        boundHolder = null;
        if (downloadObserver != null)
            SUDTileManager.getInstance().removeObserver(activity.objectId, downloadObserver);
        downloadObserver = null;
        if (fetchObserver != null)
            SUDTileManager.getInstance().removeObserver(activity.objectId, fetchObserver);
    }

    @Override
    public DetailBodyViewHolder getViewHolder(View v) {
        return new DetailBodyViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_body;
    }

    @Override
    public int getType() {
        return R.id.detail_controls_item_id;
    }
}
