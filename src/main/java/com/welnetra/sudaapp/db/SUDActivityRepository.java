/*
 * Holds app-wide LiveData streams for like and unlike events, challenge changes, followed-person
 * changes, changed person ids and an offline activity counter. Each update method reads the
 * current map or list, creates it on the first update, adds the new entry and sets it again so
 * observers are notified. The synchronous update methods call setValue, which LiveData only allows
 * on the main thread. updatePersonAsync is the path for other threads.
 */
package com.welnetra.sudaapp.db;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.events.OnLikeUnlikeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SUDActivityRepository {
    /**
     * Keyed by the event's object id, so a newer event for the same object replaces the older one.
     */
    private final MutableLiveData<Map<String, OnLikeUnlikeEvent>> data = new MutableLiveData<>();
    private final MutableLiveData<Integer> activityCounter = new MutableLiveData<>();
    private final MutableLiveData<List<String>> personUpdate = new MutableLiveData<>();
    private final MutableLiveData<Map<String, Person>> personFollowUpdate = new MutableLiveData<>();
    private final MutableLiveData<Map<String, SudaChallenge>> challengeUpdate = new MutableLiveData<>();

    public MutableLiveData<Map<String, OnLikeUnlikeEvent>> getActivityData() {
        return data;
    }

    public MutableLiveData<Integer> getActivityCounter() {
        return activityCounter;
    }

    public MutableLiveData<List<String>> getPersonUpdate() {
        return personUpdate;
    }

    public MutableLiveData<Map<String, SudaChallenge>> getChallengeUpdate() {
        return challengeUpdate;
    }

    public void updateActivity(OnLikeUnlikeEvent event) {
        Map<String, OnLikeUnlikeEvent> map = getActivityData().getValue();
        if (map == null) {
            map = new HashMap<>();
        }

        // The existing map is changed in place and the same instance is set again. Observers that
        // kept the earlier value see the change too.
        map.put(event.getObjectId(), event);
        getActivityData().setValue(map);
    }

    public void updateChallenge(String event, SudaChallenge sudaChallenge) {
        Map<String, SudaChallenge> map = getChallengeUpdate().getValue();
        if (map == null) {
            map = new HashMap<>();
        }

        // The key is the caller's event string. Repeating a key overwrites the challenge stored
        // for it.
        map.put(event, sudaChallenge);
        getChallengeUpdate().setValue(map);
    }

    public MutableLiveData<Map<String, Person>> getPersonFollowUpdate() {
        return personFollowUpdate;
    }

    public void updatePersonFollow(Person person) {
        Map<String, Person> map = getPersonFollowUpdate().getValue();

        if (map == null) {
            map = new HashMap<>();
        }

        // Keyed by the person's objectId, so only the latest state of each person is kept.
        map.put(person.objectId, person);
        personFollowUpdate.setValue(map);
    }

    public void updatePerson(String objectId) {
        List<String> personIdList = getPersonUpdate().getValue();

        if (personIdList == null) {
            personIdList = new ArrayList<>();
        }

        // Ids are kept unique. A repeated id still re-emits the list, so observers are notified
        // again.
        if (!personIdList.contains(objectId)) {
            personIdList.add(objectId);
        }

        personUpdate.setValue(personIdList);
    }

    public void updatePersonAsync(String objectId) {
        // Callable from any thread. The list is changed and emitted on the main thread only.
        new Handler(Looper.getMainLooper()).post(() -> updatePerson(objectId));
    }

    /**
     * Replaces the counter value outright, unlike the map and list streams, which accumulate.
     */
    public void updateOfflineActivityCounter(int count) {
        activityCounter.setValue(count);
    }
}
