/*
 * Opens TrashRemovedActivity with a list of TrashItem objects under the "trash" key and reads back
 * a list under the same key. It returns an empty list instead of null when nothing comes back.
 */
package com.welnetra.sudaapp.utils.contracts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welnetra.sudaapp.activities.TrashRemovedActivity;
import com.welnetra.sudaapp.models.trash.TrashItem;

import java.util.ArrayList;
import java.util.List;

public class TrashRemovedContract extends ActivityResultContract<List<TrashItem>, List<TrashItem>> {

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, List<TrashItem> input) {
        Intent intent = new Intent(context, TrashRemovedActivity.class);
        // Copying into an ArrayList gives putExtra a Serializable list, whatever List type the
        // caller passed.
        intent.putExtra("trash", new ArrayList<>(input));
        return intent;
    }

    @NonNull
    @Override
    public List<TrashItem> parseResult(int resultCode, @Nullable Intent intent) {
        List<TrashItem> trashItems = new ArrayList<>();
        // A result code other than RESULT_OK, or a missing extra, leaves trashItems empty.
        if ( resultCode == Activity.RESULT_OK ) {
            ArrayList<TrashItem> items = (ArrayList<TrashItem>) intent.getSerializableExtra("trash");
            if ( items != null )
                trashItems.addAll(items);
        }
        return trashItems;
    }
}
