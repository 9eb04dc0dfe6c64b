/*
 * Holds the guided-search filters as lazily created LiveData. Each getter creates its LiveData and
 * seeds a default on first call: a nearby content view with favourite sports, durations of 1 to 3
 * hours, beginner difficulty and a result count of 1. The *InSeconds and list helpers turn the
 * stored values into numeric form. The first call of each getter uses setValue, so it must run on
 * the main thread.
 */
package com.welnetra.sudaapp.models.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.Sport;
import com.welnetra.sudaapp.models.SportDifficulty;
import com.welnetra.sudaapp.models.searcher.ContentView;

import java.util.Arrays;
import java.util.List;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class GuidedSearchViewModel extends ViewModel {

    private MutableLiveData<ContentView> currentContentView;
    private MutableLiveData<Integer> minDuration; // in hours
    private MutableLiveData<Integer> maxDuration; // in hours
    private MutableLiveData<List<SportDifficulty>> difficulties;
    private MutableLiveData<Integer> resultsCount;

    private static GuidedSearchViewModel instance;

    /**
     * Returns the same instance on every call after the first. SUDViewModelFactory builds its own
     * GuidedSearchViewModel with new, so that one is a separate object.
     */
    public static GuidedSearchViewModel getInstance() {
        if (instance == null) {
            instance = new GuidedSearchViewModel();
        }
        return instance;
    }

    public MutableLiveData<ContentView> getCurrentContentView() {
        if (currentContentView == null) {
            currentContentView = new MutableLiveData<>();
            // The nearby view is built from the application context, then its sport keys are
            // replaced with the favourites before the first value is set.
            ContentView contentView = ContentView.getNearContentView(AppController.getInstance());

            contentView.setSportKeys(Sport.getFavoritesSports());

            currentContentView.setValue(contentView);
        }
        return currentContentView;
    }

    public MutableLiveData<Integer> getMinDuration() {
        if (minDuration == null) {
            minDuration = new MutableLiveData<>();
            minDuration.setValue(1);
        }
        return minDuration;
    }

    public MutableLiveData<Integer> getMaxDuration() {
        if (maxDuration == null) {
            maxDuration = new MutableLiveData<>();
            maxDuration.setValue(3);
        }
        return maxDuration;
    }

    public MutableLiveData<List<SportDifficulty>> getDifficulties() {
        if (difficulties == null) {
            difficulties = new MutableLiveData<>();
            // Arrays.asList gives a fixed-size list, so adding to or removing from this value
            // throws; pass a new list to setValue instead.
            difficulties.setValue(Arrays.asList(SportDifficulty.SportDifficultyBeginner));
        }
        return difficulties;
    }

    public MutableLiveData<Integer> getResultsCount() {
        if (resultsCount == null) {
            resultsCount = new MutableLiveData<Integer>();
            resultsCount.setValue(1);
        }
        return resultsCount;
    }

    public ContentView getContentView() {
        return this.getCurrentContentView().getValue();
    }

    /**
     * For example, 2 hours gives 7200.
     */
    public int getMinDurationInSeconds() {
        return this.getMinDuration().getValue() * 3600;
    }

    public int getMaxDurationInSeconds() {
        int durationInHours = this.getMaxDuration().getValue();
        // 13 or more hours is sent as 0
        if (durationInHours >= 13) {
            durationInHours = 0;
        } else {
            // For example, 12 gives 43200. After this branch the variable holds seconds, not
            // hours.
            durationInHours = durationInHours * 3600;
        }
        return durationInHours;
    }

    /**
     * Maps each difficulty to its int value, in stored order.
     */
    public List<Integer> getDifficultiesList() {
        return StreamSupport.stream(this.getDifficulties().getValue())
                .map(SportDifficulty::getValue)
                .collect(Collectors.toList());
    }

}
