package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.SUDLocalActivityStore;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.utils.SUDASharedPreferences;

/**
 * Settings of the running recording, opened from the recorder's settings button: the recording
 * sounds, and live tracking of the unfinished activity (its switch and share link live in
 * LivePingConfDialog).
 */
public class RecordSettingsActivity extends BaseToolbarActivity {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_record_settings;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings);

        final SwitchCompat scSound = findViewById(R.id.scRecordSettingSound);
        scSound.setChecked(SUDASharedPreferences.isRecordingSoundActive());
        scSound.setOnCheckedChangeListener((buttonView, isChecked) -> SUDASharedPreferences.saveRecordingSoundActive(isChecked));
        findViewById(R.id.llRecordSettingSound).setOnClickListener(v -> scSound.toggle());

        View llLivePing = findViewById(R.id.llRecordSettingLivePing);
        llLivePing.setOnClickListener(v -> {
            SudaActivity activity = SUDLocalActivityStore.getInstance().getUnfinishedActivity();
            if (activity != null) {
                activity.showLivePingConfDialog(this);
            }
        });
        // Live tracking belongs to a recording; without one there is nothing to share.
        llLivePing.setVisibility(SUDLocalActivityStore.getInstance().getUnfinishedActivity() != null ? View.VISIBLE : View.GONE);
    }
}
