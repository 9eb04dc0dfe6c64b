/* Stand-in for Fetch2 (com.tonyodev:fetch2, not served here): only the members this app calls. */
package com.tonyodev.fetch2core;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Read-only string key/value pairs carried by a request and its download. */
public class Extras {

    private final Map<String, String> map;

    public Extras(Map<String, String> map) {
        this.map = Collections.unmodifiableMap(new HashMap<>(map));
    }

    public String getString(String key, String defaultValue) {
        String value = map.get(key);
        return value != null ? value : defaultValue;
    }
}
