/*
 * Shows one SudaActivity as a card in a paged finder list: name, difficulty, sport name and color,
 * the main picture loaded with Picasso, and distance and duration for non-spot activities. The
 * item stores only a MarkerHelper, and each getSudaActivity call reads the helper's current data,
 * so the card reflects whatever the helper holds at bind time. The nested holder binds its views
 * with ButterKnife when it is created. It exposes the card and the center-on-map button so callers
 * can attach their own handling.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mikepenz.fastadapter.items.AbstractItem;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

import java.util.List;

public class ActivityPagedItem extends AbstractItem<ActivityPagedItem, ActivityPagedItem.ActivityPagedViewHolder> {

    /**
     * Source of the activity shown; the item keeps no copy of the activity itself.
     */
    private MarkerHelper<SudaActivity> markerHelper;

    public ActivityPagedItem(MarkerHelper<SudaActivity> markerHelper) {
        this.markerHelper = markerHelper;
    }

    public MarkerHelper<SudaActivity> getMarkerHelper() {
        return markerHelper;
    }

    public SudaActivity getSudaActivity() {
        return getMarkerHelper().getData();
    }


    @Override
    public void bindView(ActivityPagedViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        holder.tvActivityName.setText(getSudaActivity().name);

        holder.tvDetailDifficulty.setText(Utils.humanizeDifficulty(holder.itemView.getContext(), getSudaActivity().difficulty));

        // Spots hide the wrapper and skip setting its texts, so the hidden views may keep values
        // from an earlier bind.
        if (getSudaActivity().isSpot) {
            holder.routeWrapper.setVisibility(View.GONE);
        } else {
            holder.routeWrapper.setVisibility(View.VISIBLE);
            holder.tvDetailDuration.setText(Utils.humanizeDuration(getSudaActivity().totalDuration));
            holder.tvDetailDistance.setText(getSudaActivity().getTotalAndPausedDistanceGeneral());
        }

        // fit() waits until the image view is measured, and centerCrop fills it by cropping the
        // overflow.
        Picasso.get().load(getSudaActivity().getMainPictureURLForSearcher()).fit().centerCrop().into(holder.ivMainPicture);

        holder.tvSportName.setText(Utils.getNameFromSport(holder.itemView.getContext(), getSudaActivity().getSport()));
        // The foreground color comes from the sport, so the sport name is tinted to match it.
        holder.tvSportName.setTextColor(getSudaActivity().getSport().getColorForeground(holder.itemView.getContext()));

    }

    @Override
    public ActivityPagedViewHolder getViewHolder(View v) {
        return new ActivityPagedViewHolder(v);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_finder_activity_paged;
    }

    @Override
    public int getType() {
        return R.id.activity_paged_item_id;
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor, so they are set before
     * getViewHolder returns the holder.
     */
    public static class ActivityPagedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvActivityName) AppCompatTextView tvActivityName;
        @BindView(R.id.tvSportName) AppCompatTextView tvSportName;
        @BindView(R.id.ivMainPicture) AppCompatImageView ivMainPicture;

        @BindView(R.id.sudactivity_detail_route_wrapper)
        public View routeWrapper;

        @BindView(R.id.sudactivity_detail_difficulty)
        public TextView tvDetailDifficulty;
        @BindView(R.id.sudactivity_detail_distance)
        public TextView tvDetailDistance;
        @BindView(R.id.sudactivity_detail_duration)
        public TextView tvDetailDuration;

        @BindView(R.id.cardActivity) CardView cardView;
        @BindView(R.id.centerOnMap) AppCompatImageButton btnCenterOnMap;

        public ActivityPagedViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * These getters give code outside the package access to the package-private card and
         * button fields.
         */
        public View getCardView() {
            return cardView;
        }

        public View getBtnCenterOnMap() {
            return btnCenterOnMap;
        }
    }
}
