/* Stand-in for ML Kit language identification (cannot run here: ML Kit's model needs Play
 * services). The identifier tells the language of a text by its most common short words
 * (English, Spanish, Portuguese, French, German, Italian), through an already completed Task; a
 * text with no such words, or with as many of two languages, is "und" (undetermined), as ML Kit
 * answers when it cannot tell. */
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
        return new FunctionWordLanguageIdentifier();
    }

    /** Identifies by counting each language's common short words in the text. */
    static final class FunctionWordLanguageIdentifier implements LanguageIdentifier {

        private static final String[][] WORDS = {
                {"en", "the", "and", "of", "to", "is", "in", "from", "with", "my", "i", "a", "for", "on", "love"},
                {"es", "el", "la", "los", "las", "y", "de", "del", "en", "con", "mi", "es", "un", "una", "por", "que"},
                {"pt", "o", "os", "as", "e", "do", "da", "em", "com", "meu", "minha", "um", "uma", "por", "que", "no"},
                {"fr", "le", "la", "les", "et", "de", "du", "des", "en", "avec", "mon", "ma", "un", "une", "pour", "est"},
                {"de", "der", "die", "das", "und", "von", "mit", "ist", "ich", "mein", "ein", "eine", "aus", "im", "für"},
                {"it", "il", "lo", "la", "gli", "e", "di", "del", "con", "mio", "un", "una", "per", "che", "sono"}};

        private boolean closed;

        @Override
        public Task<String> identifyLanguage(String text) {
            if (closed) {
                return Tasks.forException(new IllegalStateException("LanguageIdentifier is closed"));
            }
            return Tasks.forResult(identify(text));
        }

        static String identify(String text) {
            String[] tokens = text.toLowerCase(java.util.Locale.ROOT).split("[^\\p{L}]+");
            String best = UNDETERMINED_LANGUAGE_TAG;
            int bestScore = 0;
            boolean tie = false;
            for (String[] language : WORDS) {
                java.util.List<String> words = java.util.Arrays.asList(language).subList(1, language.length);
                int score = 0;
                for (String token : tokens) {
                    if (words.contains(token)) score++;
                }
                if (score > bestScore) {
                    best = language[0];
                    bestScore = score;
                    tie = false;
                } else if (score == bestScore && score > 0) {
                    tie = true;
                }
            }
            return tie ? UNDETERMINED_LANGUAGE_TAG : best;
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
