/*
 * Keeps the user's challenges in a map keyed by challenge object id, loaded lazily from a file
 * through SUDFileStore and written back in the background. getUserChallenges is the single loading
 * point: the read and write methods call it first so the map exists, then filter or group its
 * values. setUserChallenges replaces the whole map and saveChallenge updates or inserts one entry;
 * both push each challenge to the app repository and then save the file. resetUserChallenges drops
 * the map so the next read reloads it from the file, while invalidateStore drops the singleton
 * itself.
 */
package com.welnetra.sudaapp.db;

import android.os.AsyncTask;
import android.util.Log;

import androidx.core.util.Pair;

import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.models.challenges.SudaTask;
import com.welnetra.sudaapp.utils.DefaultReadyListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SUDChallengeStore extends SUDFileStore {

    private static String CHALLENGE_PREFIX = "challenge_store";
    private static SUDChallengeStore sudChallengeStore;
    private ArrayList<SudaChallenge> currentChallenge;
    /**
     * Null means not loaded yet; getUserChallenges fills it from the file or with an empty map.
     */
    private ConcurrentHashMap<String, SudaChallenge> privateUserChallenges;

    private SUDChallengeStore() {
    }

    /**
     * Clears the static instance, so the next getInstance creates a store with an unloaded map;
     * callers still holding the old reference keep using the old one.
     */
    public void invalidateStore() {
        sudChallengeStore = null;
    }

    public static SUDChallengeStore getInstance() {
        if (sudChallengeStore == null) {
            sudChallengeStore = new SUDChallengeStore();
        }
        return sudChallengeStore;
    }

    /**
     * Loads the map on first use, calls markTasks on every challenge, then returns a new list,
     * without time-trial challenges when includeTimeTrials is false. The list is a new copy, but
     * its elements are the stored objects, so changing them changes the cached challenges.
     */
    public List<SudaChallenge> getUserChallenges(boolean includeTimeTrials) {

        if (privateUserChallenges == null) {
            //get cache challenges
            privateUserChallenges = (ConcurrentHashMap<String, SudaChallenge>) readFile(getStoreFileName());

            if (privateUserChallenges == null)
                privateUserChallenges = new ConcurrentHashMap<>();
        }

        ArrayList<SudaChallenge> userChallengesList = new ArrayList<>();

        // An empty store returns an empty list without calling markTasks.
        if (privateUserChallenges == null || privateUserChallenges.size() == 0)
            return userChallengesList;

        userChallengesList = new ArrayList<>(privateUserChallenges.values());

        StreamSupport.stream(userChallengesList)
                .forEach(SudaChallenge::markTasks);

        if (includeTimeTrials)
            return new ArrayList<>(userChallengesList);

        return new ArrayList<>(StreamSupport.stream(userChallengesList)
                .filter(challenge -> !challenge.isTimeTrial())
                .collect(Collectors.toList()));
    }

    /**
     * Drawing and the location checks in SUDChallengeManager use the same non-time-trial list.
     */
    public List<SudaChallenge> getChallengesForDraw() {
        return getUserChallenges(false);
    }

    /**
     * Returns true at the first task that fails isValidTask; an empty task list gives false.
     */
    public boolean challengeHasUnknownTask(SudaChallenge sudaChallenge) {
        for (SudaTask sudaTask : sudaChallenge.getTasks()) {
            if (!sudaTask.isValidTask())
                return true;
        }

        return false;
    }

    /**
     * Replaces the whole store. Challenges without an object id are dropped, a repeated id keeps
     * the last challenge in list order, and a null list empties the store. Each kept challenge is
     * also pushed to the repository, and the new map is swapped in before the background save
     * starts.
     */
    public void setUserChallenges(List<SudaChallenge> challengeList) {
        List<SudaChallenge> challenges = new ArrayList<>();
        ConcurrentHashMap<String, SudaChallenge> map = new ConcurrentHashMap<>();
        if (challengeList != null)
            challenges = challengeList;
        for (SudaChallenge challenge : challenges) {
            if (challenge.getChallengeObjectId() != null) {
                map.put(challenge.getChallengeObjectId(), challenge);

                Log.i("UpdateChallenge", challenge.getName() + " to repository");
                AppController.getInstance().getRepository().updateChallenge(challenge.getChallengeObjectId(), challenge);
            }
        }
        privateUserChallenges = map;
        saveChanges();
    }

    /**
     * The field is read only when the AsyncTask runs, so it saves whichever map is current at that
     * moment.
     */
    public void saveChanges() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                saveFile(getStoreFileName(), privateUserChallenges);
                return null;
            }
        }.execute();
    }

    /**
     * Splits subscribed challenges (person-challenge id and subscribedAt both set) into current
     * ones, sorted by ascending end date, and completed or no-longer-current ones, then hands the
     * pair to the listener on the calling thread. Unsubscribed challenges appear in neither list,
     * and the sort needs every current challenge to have an end date.
     */
    public void updateUserChallenges(DefaultReadyListener<Pair<ArrayList<SudaChallenge>, ArrayList<SudaChallenge>>> readyListener) {
        List<SudaChallenge> challengeList = getUserChallenges(true);
        ArrayList<SudaChallenge> currentChallengesList = new ArrayList<>();
        ArrayList<SudaChallenge> notCurrentChallengesList = new ArrayList<>();

        for (SudaChallenge sudaChallenge : challengeList) {

            if (sudaChallenge.getPersonChallengeObjectId() == null || sudaChallenge.getSubscribedAt() == null) {
                continue;
            }

            if (sudaChallenge.getCompletedAt() != null || !sudaChallenge.isCurrent()) {
                notCurrentChallengesList.add(sudaChallenge);
                continue;
            }

            currentChallengesList.add(sudaChallenge);
        }

        Collections.sort(currentChallengesList, (c1, c2) -> c1.getEndsAt().compareTo(c2.getEndsAt()));

        readyListener.onReadyObject(new Pair<>(currentChallengesList, notCurrentChallengesList));

    }

    /**
     * Selects current, subscribed challenges, time trials included, whether completed or not,
     * unlike the current list of updateUserChallenges, which leaves completed ones out.
     */
    public List<SudaChallenge> getCurrentMineNotCompletedAndCompletedChallenges() {
        List<SudaChallenge> challengeList = getUserChallenges(true);

        Log.i("challengesObjectIds", "getUserChallenges size:" + challengeList.size());

        List<SudaChallenge> challengeForReturn = new ArrayList<>();

        if (challengeList.size() > 0) {
            for (SudaChallenge sudaChallenge : challengeList) {

                if (!sudaChallenge.isCurrent() || sudaChallenge.getPersonChallengeObjectId() == null || sudaChallenge.getSubscribedAt() == null) {
                    continue;
                }

                challengeForReturn.add(sudaChallenge);
            }
        }

        Log.i("challengesObjectIds", "challengeForReturn size:" + challengeForReturn.size());

        return challengeForReturn;
    }

    /**
     * Maps the same selection to object ids and drops null ids.
     */
    public List<String> getCurrentMineNotCompletedAndCompletedChallengesObjectIds() {

        List<SudaChallenge> data = getCurrentMineNotCompletedAndCompletedChallenges();

        List<String> challengesObjectIds;

        if (data != null) {

            challengesObjectIds = new ArrayList<>(StreamSupport.stream(data)
                    .filter(challenge -> challenge.getChallengeObjectId() != null)
                    .map(SudaChallenge::getChallengeObjectId)
                    .collect(Collectors.toList()));

            Log.i("challengesObjectIds", "challengesObjectIds size:" + challengesObjectIds.size());

        } else {
            challengesObjectIds = new ArrayList<>();
            Log.i("challengesObjectIds", "challengesObjectIds size: 0");
        }

        return challengesObjectIds;
    }

    /**
     * A null or empty id returns null without touching the store; otherwise the map is loaded
     * first, so a lookup on an unloaded store still finds ids saved in the file.
     */
    public SudaChallenge getChallengeForObjectId(String challengeObjectId) {
        if (challengeObjectId != null && !challengeObjectId.isEmpty()) {
            getUserChallenges(true);
            return privateUserChallenges.get(challengeObjectId);
        }

        return null;
    }

    /**
     * Loads the map first, so the check also sees ids that so far exist only in the file.
     */
    public boolean existChallengeOnStore(String challengeObjectId) {
        getUserChallenges(true);
        return privateUserChallenges.containsKey(challengeObjectId);
    }

    /**
     * Drops only the in-memory map; the file stays, so the next read reloads from it.
     */
    public void resetUserChallenges() {
        privateUserChallenges = null;
    }

    /**
     * Updates or inserts one challenge by object id, pushes it to the repository and saves the
     * file; a challenge without an id is ignored.
     */
    public void saveChallenge(SudaChallenge sudaChallenge) {
        getUserChallenges(true);
        if (sudaChallenge.getChallengeObjectId() != null) {

            privateUserChallenges.put(sudaChallenge.getChallengeObjectId(), sudaChallenge);

            Log.i("UpdateChallenge", sudaChallenge.getName() + " to repository");
            AppController.getInstance().getRepository().updateChallenge(sudaChallenge.getChallengeObjectId(), sudaChallenge);

            saveChanges();
        }
    }

    private String getStoreFileName() {
        return CHALLENGE_PREFIX;
    }
}
