/* Stand-in for Spotlight 2.x (com.takusemba.spotlight, not served here): only the members this app calls. */
package com.takusemba.spotlight;

/** Told when its Target starts being shown and when it stops. */
public interface OnTargetListener {
    void onStarted();

    void onEnded();
}
