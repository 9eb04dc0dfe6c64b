/*
 * Reports a save: the resulting ParseObject on success, or a bare failure.
 */
package com.welnetra.sudaapp.callbacks;

import com.parse.ParseObject;

public interface SaveActivityCallback {
    void onSave(ParseObject object);
    void onFail();
}
