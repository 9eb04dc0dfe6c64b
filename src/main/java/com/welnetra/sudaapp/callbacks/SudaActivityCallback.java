/*
 * Delivers a loaded SudaActivity, or signals failure through onFailed, which carries no details.
 */
package com.welnetra.sudaapp.callbacks;

import com.welnetra.sudaapp.models.SudaActivity;

public interface SudaActivityCallback {
    void onLoad(SudaActivity activity);

    void onFailed();
}
