/*
 * Shows one switch per notification action type and keeps a list of the types switched off, saving
 * that list when the user goes back. Each switch's tag holds its action type as a number, and a
 * switch is on exactly when its type is missing from the list. The list arrives through a
 * DataManager callback, and toggles made before it arrives are ignored.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.util.Log;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindViews;
import butterknife.OnCheckedChanged;

import com.google.gson.Gson;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.callbacks.NotificationConfigCallback;
import com.welnetra.sudaapp.db.DataManager;

import java.util.ArrayList;
import java.util.List;

public class EditNotificationsActivity extends BaseToolbarActivity {

    @BindViews({R.id.notification_save_favorited_activity, R.id.notification_save_commented_activity,
            R.id.notification_save_create_activity, R.id.notification_save_follow_request, R.id.notification_save_followed_activity,
            R.id.notification_save_follows_you, R.id.notification_save_liked_activity, R.id.notification_save_other_commented_activity,
            R.id.notification_save_mentions_you, R.id.notification_save_joined_challenge,
            R.id.notification_save_referred_completed, R.id.notification_save_join_challenge_with_activity})
    List<SwitchCompat> switchCompats;

    /**
     * Disabled action types; null until the callback started in postCreate delivers them.
     */
    private List<Integer> actionTypes;

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        DataManager.getInstance().getDisabledNotificationsActionTypes(new NotificationConfigCallback() {
            @Override
            public void onConfigReceived(List<Integer> result) {
                // A null result is treated as nothing disabled.
                actionTypes = result == null ? new ArrayList<>() : result;
                updateSwitches();
            }
        });
    }

    private void updateSwitches() {
        for(SwitchCompat switchCompat : switchCompats) {
            // setChecked fires isEnable only when the state really changes, and isEnable then
            // leaves the list as it is: checked types are already absent and unchecked ones
            // already present.
            switchCompat.setChecked(!actionTypes.contains(Integer.parseInt(switchCompat.getTag().toString())));
        }
    }

    @Override
    public void onBackPressed() {
        // Saves the list as the switches left it before the base back handling runs.
        DataManager.getInstance().saveDisabledNotificationsActionTypes(actionTypes);
        super.onBackPressed();
    }

    @OnCheckedChanged({R.id.notification_save_favorited_activity, R.id.notification_save_commented_activity,
            R.id.notification_save_create_activity, R.id.notification_save_follow_request, R.id.notification_save_followed_activity,
            R.id.notification_save_follows_you, R.id.notification_save_liked_activity, R.id.notification_save_other_commented_activity,
            R.id.notification_save_mentions_you, R.id.notification_save_joined_challenge,
            R.id.notification_save_referred_completed, R.id.notification_save_join_challenge_with_activity})
    void isEnable(final CompoundButton compoundButton, boolean isEnable) {
        // The tag text must parse as an integer, otherwise parseInt throws NumberFormatException.
        final Integer actionType = Integer.parseInt(compoundButton.getTag().toString());
        if(actionTypes!=null) {
            if(isEnable) {
                // Because actionType is an Integer, remove(Object) drops that value rather than
                // the element at that index; with [5, 9], switching type 9 on leaves [5].
                if (actionTypes.contains(actionType)) actionTypes.remove(actionType);
            }
            else {
                // The contains check keeps duplicate types out of the list.
                if (!actionTypes.contains(actionType)) actionTypes.add(actionType);
            }
            Log.i("ActionTypes", new Gson().toJson(actionTypes));
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_edit_notifications;
    }
}
