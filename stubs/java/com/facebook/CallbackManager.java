/* Stand-in for the Facebook SDK's CallbackManager (cannot run here: no Facebook servers). No
 * Facebook callbacks are registered through it, so it handles no results. */
package com.facebook;

import android.content.Intent;

/**
 * Routes activity results to registered Facebook callbacks.
 */
public interface CallbackManager {

    /** @return whether the result belonged to a registered callback. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Makes callback managers. */
    class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
