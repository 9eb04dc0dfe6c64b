/* Stand-in for ML Kit language identification (cannot run here: no language model can be
 * loaded): see LanguageIdentification. */
package com.google.mlkit.nl.languageid;

import androidx.lifecycle.LifecycleObserver;

import com.google.android.gms.tasks.Task;

import java.io.Closeable;

/**
 * Identifies the language of a text. Observes a lifecycle so that it is closed when its owner is
 * destroyed.
 */
public interface LanguageIdentifier extends Closeable, LifecycleObserver {

    /** BCP-47 tag returned when the language cannot be determined. */
    String UNDETERMINED_LANGUAGE_TAG = "und";

    Task<String> identifyLanguage(String text);

    @Override
    void close();
}
