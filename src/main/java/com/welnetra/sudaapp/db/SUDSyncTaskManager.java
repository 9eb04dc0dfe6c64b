/*
 * Keeps pending TaskSync entries in a concurrent map keyed by person task object id. The map is
 * loaded from the file store under "sync-suda" when the singleton is built, and the whole map is
 * written back after every add or remove.
 */
package com.welnetra.sudaapp.db;

import com.welnetra.sudaapp.models.challenges.TaskSync;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import java8.util.stream.Collectors;
import java8.util.stream.StreamSupport;

public class SUDSyncTaskManager extends SUDFileStore {


    private static final String CONF_PREFIX = "sync-suda";
    private static SUDSyncTaskManager syncTaskManager;

    private ConcurrentHashMap<String, TaskSync> tasksForSync;

    private SUDSyncTaskManager() {
        // A null result from readFile starts with an empty map.
        tasksForSync = (ConcurrentHashMap<String, TaskSync>) readFile(CONF_PREFIX);
        if (tasksForSync == null)
            tasksForSync = new ConcurrentHashMap<>();
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized SUDSyncTaskManager getInstance() {
        if (syncTaskManager == null) {
            syncTaskManager = new SUDSyncTaskManager();
        }

        return syncTaskManager;
    }

    public void addTaskForSync(TaskSync taskForSync) {
        // Replaces any entry with the same id.
        tasksForSync.put(taskForSync.getPersonTaskObjectId(), taskForSync);
        saveFile(CONF_PREFIX, tasksForSync);
    }

    public TaskSync getTaskForPersonTaskObjectId(String personTaskObjectId) {
        if (tasksForSync.containsKey(personTaskObjectId))
            return tasksForSync.get(personTaskObjectId);
        return null;
    }

    public Collection<TaskSync> getAllPendingTask() {
        // A live view of the map's values, so later adds and removes show through it.
        return tasksForSync.values();
    }

    public List<String> getAllPendingTasksPersonObjectIds() {
        return StreamSupport.stream(tasksForSync.values())
                .map(TaskSync::getPersonTaskObjectId)
                .collect(Collectors.toList());
    }

    public void removeTaskForPersonTaskObjectId(String personTaskObjectId) {
        tasksForSync.remove(personTaskObjectId);
        saveFile(CONF_PREFIX, tasksForSync);
    }

    @Override
    public void invalidateStore() {
        // Only drops the reference, so the next getInstance reloads the map from file.
        syncTaskManager = null;
    }
}
