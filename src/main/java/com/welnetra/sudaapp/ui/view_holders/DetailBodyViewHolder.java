/*
 * Caches the child views of a detail body row: tab buttons, basic statistics, action buttons,
 * more-info texts, a route wrapper, the description and name, a sponsor block and social controls.
 * The constructor stores itemView in view and then calls ButterKnife.bind, which assigns every
 * @BindView field by resource id. All fields are public, so the adapter owning this holder reads
 * and changes them directly, without getters. Every id below must exist in the inflated layout
 * with a compatible class, because binding fails as soon as one is missing.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textview.MaterialTextView;
import com.welnetra.sudaapp.R;

public class DetailBodyViewHolder extends RecyclerView.ViewHolder {
    // TABS
    /**
     * STATISTICS tab
     */
    @BindView(R.id.btnStatistics)
    public Button btnStatistics;

    /**
     * FOLLOW ROUTE tab
     */
    @BindView(R.id.btnFollowRoute)
    public Button btnFollowRoute;

    // STATISTICS
    @BindView(R.id.llBasicStats)
    public LinearLayout llBasicStats;
    /**
     * Distance
     */
    @BindView(R.id.sudactivity_detail_distance)
    public TextView tvDetailDistance;
    /**
     * Duration
     */
    @BindView(R.id.sudactivity_detail_duration)
    public TextView tvDetailDuration;
    /**
     * Difficulty
     */
    @BindView(R.id.sudactivity_detail_difficulty)
    public TextView tvDetailDifficulty;

    /**
     * These are the LinearLayouts enclosing the distance and duration text, bound separately from
     * tvDetailDistance and tvDetailDuration.
     */
    @BindView(R.id.sudactivity_detail_ly_distance)
    public LinearLayout lyDetailDistance;
    @BindView(R.id.sudactivity_detail_ly_duration)
    public LinearLayout lyDetailDuration;

    /**
     * An image button bound by the id ibTtsSpeak. Its field type requires an AppCompatImageButton
     * in the layout.
     */
    @BindView(R.id.ibTtsSpeak)
    public AppCompatImageButton ibTtsSpeak;
    @BindView(R.id.ibBookmark)
    public AppCompatImageButton ibBookmark;
    /**
     * The field is btnDownload while its id is btnDownLoad. The id's spelling is what must match
     * the layout.
     */
    @BindView(R.id.btnDownLoad)
    public AppCompatButton btnDownload;
    @BindView(R.id.tvMapsOffline)
    public AppCompatTextView tvMapsOffline;

    // More Info
    @BindView(R.id.detail_more_info_pet_friendly)
    public MaterialTextView tvMoreInfoPets;
    /**
     * tvTrashInfo breaks the tvMoreInfo naming of its neighbours, but binds the same way, from
     * R.id.detail_more_info_trash.
     */
    @BindView(R.id.detail_more_info_trash)
    public MaterialTextView tvTrashInfo;
    @BindView(R.id.detail_more_info_family)
    public MaterialTextView tvMoreInfoFamily;
    @BindView(R.id.detail_more_info_disabled)
    public MaterialTextView tvMoreInfoDisabled;
    @BindView(R.id.detail_more_info_parking)
    public MaterialTextView tvMoreInfoParking;
    @BindView(R.id.detail_more_info_season)
    public MaterialTextView tvMoreInfoSeason;

    // ROUTE WRAPPER
    @BindView(R.id.sudactivity_detail_route_wrapper)
    public View routeWrapper;

    // Detail Description
    @BindView(R.id.detail_description)
    public TextView tvDetailDescription;

    // Detail Name
    @BindView(R.id.sudactivity_detail_name)
    public MaterialTextView tvDetailName;

    // Detail Sponsored Layout

    @BindView(R.id.llSponsorLayout)
    public LinearLayoutCompat llSponsorLayout;
    /**
     * Lookups search the whole row view, so this text need not be a direct child of
     * llSponsorLayout.
     */
    @BindView(R.id.tvSponsorName)
    public MaterialTextView tvSponsorName;

    // Detail Social media controls

    // BUTTON WRAPPER
    @BindView(R.id.llDetailControls)
    public LinearLayout llDetailControls;

    // TEXT WRAPPER
    @BindView(R.id.llDetailText)
    public LinearLayout llDetailText;

    /**
     * The view under R.id.rlSocialHeader must be a RelativeLayout or a subclass to match this
     * field's type.
     */
    @BindView(R.id.rlSocialHeader)
    public RelativeLayout rlSocialHeader;

    /**
     * LIKE
     */
    @BindView(R.id.ibLike)
    public AppCompatImageButton ibLike;
    /**
     * The text beside ibLike, bound as its own field so that text and button are reached
     * separately.
     */
    @BindView(R.id.tvLike)
    public AppCompatTextView tvLike;

    /**
     * SHARE
     */
    @BindView(R.id.ibShare)
    public AppCompatImageButton ibShare;

    /**
     * The same object as the inherited itemView, stored again as a public field.
     */
    public View view;


    public DetailBodyViewHolder(View itemView) {
        super(itemView);
        view = itemView;
        // view is assigned before binding, so it holds the row even if bind throws on a missing
        // id.
        ButterKnife.bind(this, itemView);
    }
}
