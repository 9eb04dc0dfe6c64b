/* Stand-in for ML Kit language identification (cannot run here: no language model can be
 * loaded). The identifier answers every text with "und" (undetermined) through an already
 * completed Task, which is what ML Kit answers when it cannot tell the language. */
package com.google.mlkit.nl.languageid;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Entry point that hands out language identifiers.
 */
public final class LanguageIdentification {

    private LanguageIdentification() {
    }

    public static LanguageIdentifier getClient() {
        return new UndeterminedLanguageIdentifier();
    }

    /** Identifier without a model: every text is undetermined. */
    static final class UndeterminedLanguageIdentifier implements LanguageIdentifier {

        private boolean closed;

        @Override
        public Task<String> identifyLanguage(String text) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("LanguageIdentifier is closed"));
            }
            return Tasks.forResult(UNDETERMINED_LANGUAGE_TAG);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        @Override
        public void close() {
            if (!closed) {
                closed = true;
                Log.d("LanguageIdentifier", "closed");
            }
        }
    }
}
