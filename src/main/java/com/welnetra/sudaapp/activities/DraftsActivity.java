/*
 * Lists the user's locally stored draft activities and opens one for saving when tapped. Two item
 * adapters feed one FastAdapter, the empty placeholder first and the drafts after it. refresh, run
 * on every onResume, reloads drafts from SUDLocalActivityStore and shows the placeholder only when
 * none come back. Tapping a draft converts any pending route collector into a track, saves it and
 * starts RecordSaveActivity with request code 12445; onActivityResult navigates up to HomeActivity
 * when that screen returns RESULT_OK.
 */
package com.welnetra.sudaapp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.ClickEventHook;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.EmptyPlaceHolder;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.models.drafts.SUDTrack;
import com.welnetra.sudaapp.ui.holders.DraftItem;
import com.welnetra.sudaapp.ui.holders.EmptyPlaceHolderItem;
import com.welnetra.sudaapp.utils.contracts.PermissionManager;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class DraftsActivity extends BaseToolbarActivity {

    @BindView(R.id.drafts_recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.pbLoading)
    public ProgressBar progressBar;

    private User currentUser;

    /**
     * Holds the draft rows; cleared on each refresh and after a draft is opened.
     */
    private ItemAdapter<DraftItem> draftAdapter;
    /**
     * Holds at most one placeholder row, added only when a load returns no drafts.
     */
    private ItemAdapter<EmptyPlaceHolderItem> emptyAdapter;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drafts;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        currentUser = Utils.getCurrentUserFromActivity(this);
        this.emptyAdapter = ItemAdapter.items();
        this.draftAdapter = ItemAdapter.items();
        // Order in this list sets display order, so the placeholder row comes before the drafts.
        FastAdapter fastAdapter = FastAdapter.with(Arrays.asList(new ItemAdapter[]{emptyAdapter, draftAdapter}));
        fastAdapter.withEventHook(new ClickEventHook() {

            @Override
            public List<View> onBindMany(RecyclerView.ViewHolder viewHolder) {
                // Placeholder holders expose their button views here, so clicks on those buttons
                // reach onClick below; other holders fall back to the default hook.
                if (viewHolder instanceof EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) {
                    return ((EmptyPlaceHolderItem.EmptyPlaceHolderViewHolder) viewHolder).eventHookViews();
                }
                return super.onBindMany(viewHolder);
            }

            @Override
            public void onClick(View v, int position, FastAdapter fastAdapter, IItem item) {
                // Only the primary call-to-action button acts; it runs the placeholder's primary
                // action, built in refresh, with this activity as context.
                if (v.getId() == R.id.btnCallToActionPrimary) {
                    ((EmptyPlaceHolderItem) item).getEmptyPlaceHolder().getPrimaryAction().run(DraftsActivity.this);
                }
            }
        });

        fastAdapter.withOnClickListener(new OnClickListener() {
            @Override
            public boolean onClick(View v, IAdapter adapter, IItem item, int position) {
                if(item instanceof DraftItem) {
                    SudaActivity sudaActivity = ((DraftItem) item).getSudaActivity();
                    // A draft with a workId whose activity file still has scheduled work is not
                    // opened; the toast is the only response.
                    if (sudaActivity.workId != null) {
                        if(Utils.isWorkScheduled(sudaActivity.getActivityFileName())){
                            Toast.makeText(context, R.string.upload_block_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            // A draft still holding a route collector is turned into a track
                            // first, the collector is dropped and the draft is saved again, so
                            // RecordSaveActivity receives the converted track.
                            if( sudaActivity.getRouteTrackCollector() != null) {
                                sudaActivity.setTrack(SUDTrack.fromRouteTrackCollector(sudaActivity.getRouteTrackCollector()));
                                sudaActivity.setRouteTrackCollector(null);
                                SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
                            }
                            RecordSaveActivity.startActivityForResult(DraftsActivity.this, sudaActivity, true, 12445);
                            // The list is emptied once the save screen starts; onResume reloads it
                            // when the user comes back.
                            draftAdapter.clear();
                        }
                    } else {
                        // Drafts without a workId skip the scheduled-work check and go through the
                        // same conversion and launch.
                        if ( sudaActivity.getRouteTrackCollector() != null) {
                            sudaActivity.setTrack(SUDTrack.fromRouteTrackCollector(sudaActivity.getRouteTrackCollector()));
                            sudaActivity.setRouteTrackCollector(null);
                            SUDLocalActivityStore.getInstance().saveActivity(sudaActivity);
                        }
                        RecordSaveActivity.startActivityForResult(DraftsActivity.this, sudaActivity, true, 12445);
                        draftAdapter.clear();
                    }

                    // Returning true consumes clicks on draft rows; false leaves clicks on other
                    // rows, such as the placeholder, to other handlers.
                    return true;
                }
                return false;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                linearLayoutManager.getOrientation());

        Drawable divider = ResourcesCompat.getDrawable(getResources(), R.drawable.item_separator, null);
        dividerItemDecoration.setDrawable(divider);

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(fastAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Fixed size lets RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here means drafts saved or removed on another screen show up when this one
        // returns.
        refresh();
    }

    private void refresh(){
        // The list empties and the spinner shows while the asynchronous load runs.
        draftAdapter.clear();
        emptyAdapter.clear();
        progressBar.setVisibility(View.VISIBLE);
        SUDLocalActivityStore.getInstance().getDraftActivities(savedActivities -> {
            progressBar.setVisibility(View.GONE);
            // Clearing again inside the callback means each load replaces the rows instead of
            // appending, so two overlapping refreshes leave one set of rows rather than two.
            emptyAdapter.clear();
            draftAdapter.clear().add(StreamSupport.stream(savedActivities).map(DraftItem::new).collect(Collectors.toList()));
            int itemCount = draftAdapter.getAdapterItemCount();
            EmptyPlaceHolder emptyPlaceHolder = new EmptyPlaceHolder.Builder()
                    .withIcon(R.drawable.ic_draft)
                    .withDescription(getString(R.string.draft_no_more))
                    .withPrimaryButtonCallToAction(getString(R.string.record_new_route), new EmptyPlaceHolder.Action() {
                        @Override
                        public void run(Context context) {
                            // The chained calls ask for location, camera, read and background
                            // location permissions with the given explanation and settings texts;
                            // the lambda handed to run starts the record screen.
                            new PermissionManager.RunWith(DraftsActivity.this)
                                    .requestingLocationPermission()
                                    .requestingCameraPermission()
                                    .requestingReadPermission()
                                    .withExplainText(getString(R.string.permission_rationale_record))
                                    .withSettingText(getString(R.string.permission_from_settings))
                                    .requestingBackgroundLocationPermission()
                                    .run(() -> RecordActivity.startRecordRouteActivity(context));
                        }
                    })
                    .build();

            // The placeholder is built on every load but added only when the load produced no
            // drafts.
            if (itemCount == 0) {
                emptyAdapter.add(new EmptyPlaceHolderItem(emptyPlaceHolder));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("TAG", "requestCode. " + requestCode + ", resultCode. " + resultCode);
        Log.i("TAG", "OnActivityResult");

        // For request 12345, RESULT_OK and the custom code 12371 are both passed on to this
        // screen's caller through setResult before finishing; RESULT_OK is forwarded as 12345.
        if (requestCode == 12345) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(12345);
                finish();
            }
            if (resultCode == 12371) {
                setResult(12371);
                finish();
            }
        }

        // 12445 is the code used when a draft is opened, so a successful save returns to
        // HomeActivity; FLAG_ACTIVITY_SINGLE_TOP lets an existing top instance be reused.
        if (requestCode == 12445 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(getContext(), HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            navigateUpTo(intent);
        }
    }
}
