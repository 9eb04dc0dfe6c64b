/*
 * Gson factory that wraps the adapter Gson would otherwise use for a type. After reading, it calls
 * markTasks on any SudaChallenge produced; writing passes through unchanged.
 */
package com.welnetra.sudaapp.utils.deserializer;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;

import java.io.IOException;

public class ChallengeTypeAdapter implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // getDelegateAdapter skips this factory, so the wrapped adapter does not call back into it
        // and recurse.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);

        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(final JsonReader in) throws IOException {

                T result = delegate.read(in);
                // Results of every other type, and null results, are returned untouched.
                if ( result instanceof SudaChallenge ) {
                    SudaChallenge challenge = (SudaChallenge) result;
                    challenge.markTasks();
                }

                return result;
            }
        };
    }
}
