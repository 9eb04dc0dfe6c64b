/*
 * Extends the record editor with the start location, total time and total distance of a hand-made
 * activity. postCreate first runs the parent setup, which fills editedActivity. It then shows the
 * manual values, converted to miles when that unit is chosen. The location picker and time picker
 * write straight into editedActivity. After the parent's common save succeeds, onEditSaved writes
 * distance, duration and, if valid, the start point to the Parse "Activity" object. It then hands
 * back to the parent's closing step.
 */
package com.welnetra.sudaapp.activities;

import android.location.Location;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.contracts.ManualLocationContract;

/**
 * Edit form of an activity created by hand (ManualCreateActivity's counterpart, without
 * publishing): everything RecordEditActivity edits, plus the start location, the total time and
 * the total distance. Those three are stored on the Activity after the common update succeeds.
 * Opened like RecordEditActivity, with the activity handed over through DataHolder.
 */
public class ManualEditActivity extends RecordEditActivity {

    @BindView(R.id.tvLocationName)
    TextView tvLocationName;
    @BindView(R.id.tvTotalTimeValue)
    TextView tvTotalTimeValue;
    @BindView(R.id.tilTotalDistance)
    TextInputLayout tilTotalDistance;
    @BindView(R.id.etTotalDistance)
    EditText etTotalDistance;

    /**
     * Registered when the activity is constructed, as the Activity Result API requires. The
     * contract takes a starting Location, or null, and returns the chosen one.
     */
    private final ActivityResultLauncher<Location> locationLauncher =
            registerForActivityResult(new ManualLocationContract(), this::onLocationSelected);

    @Override
    public int getLayoutRes() {
        return R.layout.activity_manual_edit;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        super.postCreate(savedInstanceState);
        // When the parent set no activity, the manual fields stay empty.
        if (editedActivity == null) {
            return;
        }
        if (editedActivity.isValidLocation()) {
            tvLocationName.setText(R.string.guided_search_custom_location);
        }
        // totalDuration is in seconds and is shown as hours, minutes and seconds.
        tvTotalTimeValue.setText(Utils.hmsTimeFromSecondsWithSeparator(editedActivity.totalDuration));

        if (editedActivity.totalDistance > 0) {
            // totalDistance is in kilometres. For miles it is divided by the kilometres in one
            // mile, so 10 km shows as about 6.21.
            double shown = DistanceUtils.isDistanceTypeMiles(this) ? editedActivity.totalDistance / DistanceUtils.convertMilesToKm(1) : editedActivity.totalDistance;
            // Locale formatting may use a comma; replacing it keeps a dot, so "6,21" becomes
            // "6.21".
            etTotalDistance.setText(String.format(Utils.getCurrentLocale(this), "%.2f", shown).replace(',', '.'));
        }
        bindTotalDistance(tilTotalDistance, etTotalDistance);
    }

    @OnClick(R.id.btnLocationSelector)
    public void openLocationSelector() {
        // Opens the picker on the current start point when there is a valid one.
        locationLauncher.launch(editedActivity.isValidLocation() ? editedActivity.getLocationStartPosition() : null);
    }

    private void onLocationSelected(Location location) {
        if (location == null) {
            return;
        }
        // Changes only the in-memory activity; it is sent to the server in onEditSaved.
        editedActivity.startLatitude = location.getLatitude();
        editedActivity.startLongitude = location.getLongitude();
        if (editedActivity.isValidLocation()) {
            tvLocationName.setText(R.string.guided_search_custom_location);
            // Removes any error shown on the location name now that a valid point is set.
            tvLocationName.setError(null);
        }
    }

    @OnClick(R.id.btnTotalTimeSelector)
    public void showTotalTimePickerDialog() {
        showTotalTimePicker(tvTotalTimeValue);
    }

    /**
     * After the common fields, stores the manual values (distance in km, duration in seconds,
     * start location) on the Activity, then closes like the record editor.
     */
    @Override
    void onEditSaved() {
        // A reference to the existing object by id, so only the fields put below are sent on save.
        ParseObject activity = ParseObject.createWithoutData("Activity", editedActivity.objectId);
        activity.put("totalDistance", editedActivity.totalDistance);
        activity.put("totalDuration", editedActivity.totalDuration);
        // Without a valid point, the stored startLocation is not changed.
        if (editedActivity.isValidLocation()) {
            activity.put("startLocation", new ParseGeoPoint(editedActivity.startLatitude, editedActivity.startLongitude));
        }
        // super.onEditSaved runs whether or not this save failed, so the screen closes even after
        // the error toast.
        activity.saveInBackground(e -> {
            if (e != null && !isDestroyed()) {
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            super.onEditSaved();
        });
    }
}
