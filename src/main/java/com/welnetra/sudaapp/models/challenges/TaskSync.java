/*
 * Bundles a completed task with the latitude and longitude of a device location as a Serializable
 * value. The two constructors fill different fields. One copies only the completion time and
 * person-task id out of the task. The other keeps the challenge and task objects themselves.
 * Whichever fields a constructor skips stay null.
 */
package com.welnetra.sudaapp.models.challenges;

import android.location.Location;

import java.io.Serializable;
import java.util.Date;

public class TaskSync implements Serializable{
    private SudaChallenge challenge;
    private SudaTask sudaTask;
    private String personTaskObjectId;
    private Date completedAt;
    private double latitude;
    private double longitude;

    /**
     * Only the task's completion time and id are kept, not the task object, so getSudaTask and
     * getChallenge return null for instances built here.
     */
    public TaskSync(SudaTask sudaTask, Location location) {
        this.completedAt = sudaTask.getCompletedAt();
        this.personTaskObjectId = sudaTask.getPersonTaskObjectId();
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public TaskSync(SudaChallenge challenge, SudaTask sudaTask, Location location) {
        this.challenge = challenge;
        this.sudaTask = sudaTask;
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    public SudaChallenge getChallenge() {
        return challenge;
    }

    public SudaTask getSudaTask() {
        return sudaTask;
    }

    public String getPersonTaskObjectId() {
        return personTaskObjectId;
    }

    public Date getCompletedAt() {
        return completedAt;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
