/*
 * Renders one activity card for a map pager. getInstance injects the marker helper, a centre
 * listener and a dismiss listener through plain setters rather than arguments. Any instance
 * created another way has a null helper, and onViewCreated then leaves the card empty. The card
 * shows name, difficulty, sport, picture and, for routes, duration and distance. A swipe down goes
 * to the dismiss listener, a tap logs a Mixpanel event and opens DetailSudaActivity, and the
 * centre button hands the activity's polyline to the centre listener.
 */
package com.welnetra.sudaapp.ui.fragments.finder.contentview;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.maps.model.Polyline;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.activities.DetailSudaActivity;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.component.SUDViewPager;
import com.welnetra.sudaapp.utils.DataHolder;
import com.welnetra.sudaapp.utils.OnSwipeTouchListener;
import com.welnetra.sudaapp.utils.marker.MarkerHelper;

public class FinderActivityPagedFragment extends Fragment {

    /**
     * Supplies both the SudaActivity shown on the card (getData) and the polyline used for
     * centring.
     */
    private MarkerHelper<SudaActivity> markerHelper;
    private CenterActivityListener listener;
    private SUDViewPager.PagerDimissListener dimissListener;
    @BindView(R.id.tvActivityName)
    AppCompatTextView tvActivityName;
    @BindView(R.id.tvSportName)
    AppCompatTextView tvSportName;
    @BindView(R.id.ivMainPicture)
    AppCompatImageView ivMainPicture;
    @BindView(R.id.sudactivity_detail_route_wrapper)
    public View routeWrapper;
    @BindView(R.id.sudactivity_detail_difficulty)
    public TextView tvDetailDifficulty;
    @BindView(R.id.sudactivity_detail_distance)
    public TextView tvDetailDistance;
    @BindView(R.id.sudactivity_detail_duration)
    public TextView tvDetailDuration;
    @BindView(R.id.cardActivity)
    CardView cardView;

    /**
     * Null when the host activity does not implement IQueryContentView; the tap tracking then
     * sends an empty content view id.
     */
    private IQueryContentView iQueryContentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked in onCreate, when the fragment is already attached and getActivity returns the
        // host.
        if (getActivity() instanceof IQueryContentView) {
            iQueryContentView = (IQueryContentView) getActivity();
        }
    }

    public static FinderActivityPagedFragment getInstance(MarkerHelper<SudaActivity> helper,
                                                          CenterActivityListener listener,
                                                          SUDViewPager.PagerDimissListener dimissListener) {

        FinderActivityPagedFragment fragment = new FinderActivityPagedFragment();
        fragment.setMarkerHelper(helper);
        fragment.setListener(listener);
        fragment.setDimissListener(dimissListener);
        return fragment;
    }


    public void setListener(CenterActivityListener listener) {
        this.listener = listener;
    }

    public void setDimissListener(SUDViewPager.PagerDimissListener dimissListener) {
        this.dimissListener = dimissListener;
    }

    public void setMarkerHelper(MarkerHelper<SudaActivity> markerHelper) {
        this.markerHelper = markerHelper;
    }

    /**
     * Reads through the helper on every call instead of caching the activity.
     */
    public SudaActivity getSudaActivity() {
        return getMarkerHelper().getData();
    }

    public MarkerHelper<SudaActivity> getMarkerHelper() {
        return markerHelper;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // pager container. ButterKnife.bind then fills the annotated fields and wires the
        // centerOnMap click.
        View viewCard = inflater.inflate(R.layout.fragment_finder_activity_paged, null);

        ButterKnife.bind(this, viewCard);

        return viewCard;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a helper there is no data to show, so the card keeps its default views and gets
        // no touch listener.
        if (getMarkerHelper() == null) {
            return;
        }

        tvActivityName.setText(getSudaActivity().name);
        tvDetailDifficulty.setText(Utils.humanizeDifficulty(getContext(), getSudaActivity().difficulty));

        // Spots have no route, so the duration and distance block is hidden. For routes it is
        // shown again explicitly and filled.
        if (getSudaActivity().isSpot) {
            routeWrapper.setVisibility(View.GONE);
        } else {
            routeWrapper.setVisibility(View.VISIBLE);
            tvDetailDuration.setText(Utils.humanizeDuration(getSudaActivity().totalDuration));
            tvDetailDistance.setText(getSudaActivity().getTotalAndPausedDistanceGeneral());
        }

        String url = getSudaActivity().getMainPictureURLForSearcher();
        // fit() waits until the ImageView has been measured and scales to its bounds, and
        // centerCrop fills those bounds, cropping any overflow.
        Picasso.get().load(url).fit().centerCrop().into(ivMainPicture);
        tvSportName.setText(Utils.getNameFromSport(getContext(), getSudaActivity().getSport()));
        tvSportName.setTextColor(getSudaActivity().getSport().getColorForeground(getContext()));

        // OnSwipeTouchListener tells a downward swipe from a tap. The dismiss listener is optional
        // and is checked before it is used.
        cardView.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            @Override
            public void onSwipeDown() {
                if (dimissListener != null) {
                    dimissListener.onSwipeDown();
                }
            }

            @Override
            public void onTap() {
                // The content view id is sent only when the host provides a query and that query
                // has a non-null id; otherwise an empty string is sent.
                new MixpanelManager.TrackWith("ContentView: usuario aprieta ver actividad desde mapa")
                        .addActivityProperties(getSudaActivity())
                        .addProperty("contentview_object_id", iQueryContentView != null &&
                                iQueryContentView.getQueryContentView().getContentViewObjectId() != null ?
                                iQueryContentView.getQueryContentView().getContentViewObjectId() : "")
                        .flush();

                Intent intent = new Intent(getContext(), DetailSudaActivity.class);
                // The full activity goes through DataHolder under "extra-activity" and only its
                // objectId goes in the intent, so DetailSudaActivity must read that key.
                DataHolder.save("extra-activity", getSudaActivity());
                intent.putExtra("currentUser", Utils.getCurrentUserFromActivity());
                intent.putExtra("activityObjectID", markerHelper.getData().objectId);
                startActivity(intent);
            }
        });
    }

    @OnClick(R.id.centerOnMap)
    public void centerOnMap() {
        // Uses the listener set in getInstance; the polyline comes from the same helper as the
        // card data.
        listener.onCenterPressed(getMarkerHelper().getPolyline());
    }

    /**
     * Implemented by whoever owns the map, so it can frame the given polyline when the card's
     * centre button is pressed.
     */
    public interface CenterActivityListener {
        void onCenterPressed(Polyline polyline);

    }

    /**
     * Reports only a single tap-up as handled; scroll, fling and down return false and long press
     * does nothing.
     */
    class MySimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    }
}
