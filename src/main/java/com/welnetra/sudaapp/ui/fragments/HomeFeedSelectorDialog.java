package com.welnetra.sudaapp.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.models.collections.HomeFeed;
import com.welnetra.sudaapp.ui.holders.HomeFeedItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet for choosing what the home screen shows: the current location, or one of the home
 * feeds the server offers for the user's language and last location. The saved feed is shown
 * checked. A choice goes to the listener, with the location the feeds were asked for, and closes
 * the sheet.
 */
public class HomeFeedSelectorDialog extends BottomSheetDialogFragment {

    /**
     * Hears the user's choice. homeFeed is null when the current location was chosen.
     */
    public interface FeedSelectionListener {
        void onFeedSelected(HomeFeed homeFeed, Location location);
    }

    private FeedSelectionListener listener;

    private View pbLoading;
    private ItemAdapter<HomeFeedItem> itemAdapter;
    private Location location;

    /**
     * The listener is a plain field: a dialog recreated by the system has none and reports
     * nothing.
     */
    public static HomeFeedSelectorDialog getInstance(FeedSelectionListener listener) {
        HomeFeedSelectorDialog dialog = new HomeFeedSelectorDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SUDA_AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_home_feed_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pbLoading = view.findViewById(R.id.pbLoading);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        itemAdapter = ItemAdapter.items();
        FastAdapter<HomeFeedItem> fastAdapter = FastAdapter.with(itemAdapter);
        // The saved feed is marked selected when the list is filled; a tap chooses and closes.
        fastAdapter.withOnClickListener(new OnClickListener<HomeFeedItem>() {
            @Override
            public boolean onClick(View v, IAdapter<HomeFeedItem> adapter, HomeFeedItem item, int position) {
                select(item.getHomeFeed());
                return true;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(fastAdapter);

        view.findViewById(R.id.tvLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(null);
            }
        });

        loadFeeds();
    }

    /**
     * Asks for the feeds around the last stored location, in the device language.
     */
    private void loadFeeds() {
        location = SUDASharedPreferences.getLastLocation();
        pbLoading.setVisibility(View.VISIBLE);

        DataManager.getInstance().getHomeFeeds(
                Utils.getCurrentLocale(requireContext()).getLanguage(),
                location.getLatitude(),
                location.getLongitude(),
                new DefaultReadyListenerWithFallback<List<HomeFeed>, Throwable>() {
                    @Override
                    public void onReadyObject(List<HomeFeed> homeFeeds) {
                        // The answer may come after the sheet was closed.
                        if (getView() == null) {
                            return;
                        }
                        pbLoading.setVisibility(View.GONE);
                        showFeeds(homeFeeds);
                    }

                    @Override
                    public void onFailed(Throwable error) {
                        if (getView() == null) {
                            return;
                        }
                        pbLoading.setVisibility(View.GONE);
                        Toast.makeText(getContext(), R.string.home_collection_error_description, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showFeeds(List<HomeFeed> homeFeeds) {
        List<HomeFeedItem> items = new ArrayList<>();
        HomeFeed saved = SUDASharedPreferences.getSelectedHomeFeed();
        if (homeFeeds != null) {
            for (HomeFeed homeFeed : homeFeeds) {
                HomeFeedItem item = new HomeFeedItem(homeFeed);
                // Feeds are matched by key, since the saved one is a stored copy.
                if (saved != null && saved.getKey() != null && saved.getKey().equals(homeFeed.getKey())) {
                    item.withSetSelected(true);
                }
                items.add(item);
            }
        }
        itemAdapter.set(items);
    }

    private void select(HomeFeed homeFeed) {
        if (listener != null) {
            listener.onFeedSelected(homeFeed, location);
        }
        dismiss();
    }
}
