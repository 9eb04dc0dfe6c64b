/*
 * Reports a like action together with the int position it concerns.
 */
package com.welnetra.sudaapp.callbacks;

public interface LikeCallback {
    void onLike(int position);
}
