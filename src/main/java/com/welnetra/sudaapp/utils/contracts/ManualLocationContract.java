/*
 * Launches ManualActivityLocationSelectorActivity with a starting Location and returns the
 * Location it picks, or null when the pick is cancelled or carries no data.
 */
package com.welnetra.sudaapp.utils.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.activities.ManualActivityLocationSelectorActivity;

public class ManualLocationContract extends ActivityResultContract<Location, Location> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, Location location) {
        Intent intent = new Intent(context, ManualActivityLocationSelectorActivity.class);
        intent.putExtra("location", location);
        return intent;
    }

    @Override
    public Location parseResult(int resultCode, @Nullable Intent intent) {
        // Only RESULT_OK with a non-null intent yields a value, and the result is read from the
        // "selectedLocation" key, not the "location" key that createIntent writes.
        return resultCode == Activity.RESULT_OK && intent != null ? intent.getParcelableExtra("selectedLocation") : null;
    }
}
