package com.welnetra.sudaapp.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide key to object store used to hand large objects (activities, challenges, tasks)
 * from one screen to the next without putting them in an Intent. Values stay until they are
 * replaced by another save with the same key; they are lost when the process dies.
 */
public class DataHolder {

    private static final Map<String, Object> data = new HashMap<>();

    private DataHolder() {
    }

    /**
     * Stores the object under the key, replacing any previous value.
     */
    public static synchronized void save(String key, Object object) {
        data.put(key, object);
    }

    /**
     * @return the object last saved under the key, or null if none
     */
    public static synchronized Object retrieve(String key) {
        return data.get(key);
    }
}
