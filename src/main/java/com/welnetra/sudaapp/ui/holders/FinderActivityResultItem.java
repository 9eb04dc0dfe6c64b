/*
 * Fills a search-result row, whose holder comes from FinderResultItem, with one activity's data.
 * It shows the name as title, a photo or fallback image, the sport name in the sport's foreground
 * colour, and the distance from the last stored location.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.List;

public class FinderActivityResultItem extends FinderResultItem {

    private SudaActivity sudaActivity;

    public FinderActivityResultItem(SudaActivity sudaActivity) {
        this.sudaActivity = sudaActivity;
    }

    public SudaActivity getSudaActivity() {
        return sudaActivity;
    }

    @Override
    public void bindView(FinderResultViewHolder holder, List<Object> payloads) {
        super.bindView(holder, payloads);

        Context ctx = holder.itemView.getContext();

        holder.title.setText(getSudaActivity().name);

        // A non-empty picture URL is loaded directly. Otherwise the image from
        // getStaticMapUrlForFinder goes through the same profile-photo helper.
        if (getSudaActivity().getMainPictureURLForSearcher().length() > 0) {
            Utils.setProfilePhotoWithPicasso(ctx, getSudaActivity().getMainPictureURLForSearcher(), holder.picture);
        } else {
            Utils.setProfilePhotoWithPicasso(ctx, Utils.getStaticMapUrlForFinder(ctx, getSudaActivity()), holder.picture);
        }

        // Sport name in its color
        holder.subtitle.setTextColor(getSudaActivity().sport.getColorForeground(ctx));
        // The sport name comes from Utils.getNameFromSport rather than a field on the sport
        // itself.
        holder.subtitle.setText(Utils.getNameFromSport(ctx, getSudaActivity().sport));

        // Kilometers
        holder.kms.setText(getSudaActivity().distanceStringTo(ctx, SUDASharedPreferences.getLastLocation()));
    }

    @Override
    public int getLayoutRes() {
        return R.layout.row_finder_result_activity;
    }

    @Override
    public int getType() {
        return R.id.finder_activity_item_id;
    }


}
