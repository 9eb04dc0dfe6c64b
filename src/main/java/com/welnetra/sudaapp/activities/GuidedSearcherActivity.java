/*
 * Guided search form. The location and sports are chosen on other screens, while the duration
 * range and difficulty chips are set here. The screen shows whether any activities match before it
 * allows a search. All choices live in the GuidedSearchViewModel returned by getInstance. A change
 * to the content view, a released duration drag, or a chip change with at least one difficulty
 * asks DataManager for a result count. The count LiveData then enables the search button or shows
 * a no-results banner.
 */
package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.select.SelectExtension;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.MixpanelManager;
import com.welnetra.sudaapp.models.SportDifficulty;
import com.welnetra.sudaapp.models.searcher.ContentView;
import com.welnetra.sudaapp.models.searcher.MapListOrderBy;
import com.welnetra.sudaapp.models.viewmodel.GuidedSearchViewModel;
import com.welnetra.sudaapp.ui.holders.TaskSportItem;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import it.sephiroth.android.library.rangeseekbar.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

import uk.co.botondbutuza.materialbanner.BannerNotification;

public class GuidedSearcherActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_guided_searcher;
    }

    @BindView(R.id.rlGuided)
    RelativeLayout rlGuided;

    @BindView(R.id.tvSelectedLocation)
    AppCompatTextView tvSelectedLocation;

    @BindView(R.id.tvSelectedSports)
    AppCompatTextView tvSelectedSports;

    @BindView(R.id.tvMinDurationValue)
    AppCompatTextView tvMinDurationValue;

    @BindView(R.id.tvMaxDurationValue)
    AppCompatTextView tvMaxDurationValue;

    @BindView(R.id.rsbDuration)
    RangeSeekBar rsbDuration;

    @BindView(R.id.cgDifficulty)
    ChipGroup cgDifficulty;

    @BindView(R.id.tvDifficulty)
    AppCompatTextView tvDifficulty;

    @BindView(R.id.btnSearch)
    MaterialButton btnSearch;

    /**
     * Obtained from GuidedSearchViewModel.getInstance. Its LiveData drive the location, sports and
     * duration labels and the button state.
     */
    GuidedSearchViewModel viewModel;
    BannerNotification snackbar;

    private ItemAdapter<TaskSportItem> fastItemAdapter;
    private SelectExtension<TaskSportItem> selectExtension;

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewModel = GuidedSearchViewModel.getInstance();

        // Runs when observation starts with a value already set and again on every later change,
        // for example after the location or sports screen updates the content view. Each run
        // recounts the results.
        viewModel.getCurrentContentView().observe(this, contentView -> {
            tvSelectedLocation.setText(contentView.getName());
            tvSelectedSports.setText(contentView.getSelectedSportTextGuided(getContext()));
            calculateResultsCount();
        });

        rsbDuration.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListenerImpl() {
            @Override
            public void onProgressChanged(RangeSeekBar rangeSeekBar, int minValue, int maxValue, boolean fromUser) {
                // Only drags by the user write to the model, so the setProgress calls in the
                // observers below do not feed back into it.
                if (fromUser) {
                    viewModel.getMinDuration().setValue(minValue);
                    viewModel.getMaxDuration().setValue(maxValue);
                }
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                calculateResultsCount();
            }
        });

        viewModel.getMinDuration().observe(this, minDuration -> {
            tvMinDurationValue.setText(getTextForDuration(minDuration));
            // Each observer moves only its own thumb and leaves the other at its current position.
            rsbDuration.setProgress(minDuration, rsbDuration.getProgressEnd());
        });

        viewModel.getMaxDuration().observe(this, maxDuration -> {
            tvMaxDurationValue.setText(getTextForDuration(maxDuration));
            rsbDuration.setProgress(rsbDuration.getProgressStart(), maxDuration);
        });

        // Restores the chips from the difficulties held in the model. A difficulty missing from
        // the list leaves its chip as the layout sets it.
        for (SportDifficulty difficulty : viewModel.getDifficulties().getValue()) {
            switch (difficulty) {
                case SportDifficultyBeginner:
                    ((CompoundButton)findViewById(R.id.chipBeginner)).setChecked(true);
                    break;
                case SportDifficultyRegular:
                    ((CompoundButton)findViewById(R.id.chipRegular)).setChecked(true);
                    break;
                case SportDifficultyExpert:
                    ((CompoundButton)findViewById(R.id.chipExpert)).setChecked(true);
                    break;
            }
        }

        // The banner is built once here and then shown or hidden by the count observer.
        snackbar = BannerNotification.Companion.make(coordinatorLayout, new BannerNotification.Builder().setMessageString(getString(R.string.guided_search_not_results)).overrideLayout(R.layout.banner_not_results));

        viewModel.getResultsCount().observe(this, integer -> {
            // A null count, which is set when counting fails, is treated like zero: the button is
            // disabled and the banner shown.
            if (integer != null && integer > 0) {
                btnSearch.setEnabled(true);
                snackbar.hide();
            } else {
                btnSearch.setEnabled(false);
                snackbar.show();
            }
        });
    }

    /**
     * Values up to 1 use the singular text, 2 to 12 the plural text, and anything above 12 the
     * unlimited text. For example, 1 gives singular, 5 gives plural and 13 gives unlimited.
     */
    private String getTextForDuration(Integer duration) {
        if (duration <= 1) {
            return getString(R.string.guided_search_duration_singular, duration.toString());
        } else {
            if (duration > 12) {
                return getString(R.string.guided_search_duration_unlimited);
            } else {
                return getString(R.string.guided_search_duration_plural, duration.toString());
            }
        }
    }

    private void calculateResultsCount() {
        List<SportDifficulty> difficulties = viewModel.getDifficulties().getValue();

        // With no difficulty checked, no request is made and the previous count stays in place.
        if (difficulties.size() > 0) {
            ContentView contentView = viewModel.getContentView();

            // The count arrives in this callback and is written to the results-count LiveData,
            // whose observer then updates the button and banner.
            DataManager.getInstance().getGuidedSearcherActivitiesListCount(contentView, 0, MapListOrderBy.POPULAR, viewModel.getMinDurationInSeconds(), viewModel.getMaxDurationInSeconds(), viewModel.getDifficultiesList(), new DefaultReadyListenerWithFallback<Integer, Throwable>() {
                @Override
                public void onReadyObject(Integer object) {
                    viewModel.getResultsCount().setValue(object);
                }

                @Override
                public void onFailed(Throwable error) {
                    // A failure sets the count to null, which the observer treats as no results. A
                    // toast appears only when the error has a message.
                    viewModel.getResultsCount().setValue(null);
                    String message = error != null ? error.getLocalizedMessage() : null;
                    if (message != null) {
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @OnCheckedChanged({R.id.chipBeginner, R.id.chipRegular, R.id.chipExpert})
    public void chipChanged(CompoundButton button, boolean isChecked) {
        // The list is copied before editing, so the LiveData receives a new list object instead of
        // a mutated one.
        List<SportDifficulty> difficulties = new ArrayList<>(viewModel.getDifficulties().getValue());

        // Each chip's tag holds its difficulty's integer value as text. The value is parsed and
        // looked up through findFromValue.
        SportDifficulty difficulty = SportDifficulty.findFromValue(Integer.valueOf(button.getTag().toString()));

        if (isChecked) {
            // The contains check keeps duplicates out when a chip that is already in the list is
            // checked again.
            if (!difficulties.contains(difficulty)) {
                difficulties.add(difficulty);
            }
        } else {
            difficulties.remove(difficulty);
        }

        viewModel.getDifficulties().setValue(difficulties);
        // Unchecking the last chip skips counting, so the button and banner keep their previous
        // state. searchWithParams then catches the empty list.
        if (difficulties.size() > 0) {
            calculateResultsCount();
        }
    }

    @OnClick(R.id.tvSelectedLocation)
    public void openLocationSearchActivity() {
        Intent intent = new Intent(this, GuidedSearcherLocationMapActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tvSelectedSports)
    public void selectSports() {
        Intent intent = new Intent(this, EditFavoriteSportsActivity.class);
        // Passes the current content view's sport keys so the favourites editor opens with them
        // selected.
        intent.putStringArrayListExtra("favoriteSportsKey", new ArrayList<>(viewModel.getCurrentContentView().getValue().getSportsStringKeys()));
        intent.putExtra("guidedSearcher", true);
        startActivity(intent);
    }

    @OnClick(R.id.btnSearch)
    public void searchWithParams() {
        List<SportDifficulty> difficulties = viewModel.getDifficulties().getValue();
        if (difficulties.size() > 0) {
            tvDifficulty.setError(null);
            // The analytics event treats a content view with zero latitude and longitude span as
            // the current location.
            new MixpanelManager.TrackWith("Buscador-Guiado: usuario aprieta buscar")
                    .addProperty("guided_search_is_current_location", viewModel.getContentView().getRegionSpanLatitudeDelta() == 0.0 && viewModel.getContentView().getRegionSpanLongitudeDelta() == 0.0)
                    .addProperty("guided_search_sportkeys", viewModel.getContentView().getSportsStringKeys())
                    .addProperty("guided_search_min_duration", viewModel.getMinDurationInSeconds())
                    .addProperty("guided_search_max_duration", viewModel.getMaxDurationInSeconds())
                    .addProperty("guided_search_difficulties", viewModel.getDifficultiesList())
                    .flush();

            Intent intent = new Intent(this, GuidedSearcherResultsActivity.class);
            startActivity(intent);
        } else {
            String error = getString(R.string.guided_search_difficulty_not_selected_error);
            // The error is shown both on the difficulty label and as a toast, and no search is
            // started.
            tvDifficulty.setError(error);
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }
}
