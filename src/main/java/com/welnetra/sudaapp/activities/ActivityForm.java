package com.welnetra.sudaapp.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.textfield.TextInputLayout;
import com.welnetra.sudaapp.Config;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.SportDifficulty;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.models.drafts.Image;
import com.welnetra.sudaapp.models.drafts.SUDWaypointType;
import com.welnetra.sudaapp.ui.component.dialogs.CommentDialog;
import com.welnetra.sudaapp.ui.fragments.PrivacySelectorDialog;
import com.welnetra.sudaapp.ui.fragments.TotalTimePickerDialog;
import com.welnetra.sudaapp.ui.holders.GalleryEditItem;
import com.welnetra.sudaapp.utils.DistanceUtils;
import com.welnetra.sudaapp.utils.InputFilterMinMax;
import com.welnetra.sudaapp.utils.TextWatcherImpl;

/**
 * The fields that the activity forms share (ManualCreateActivity and RecordSaveActivity, which
 * create an activity, and RecordEditActivity and ManualEditActivity, which edit a published one):
 * the sport selector, the difficulty sheet, the privacy dialog, the description dialog, the total
 * time picker and distance field, and a picture's location switch. Each works on the form's activity; the screens have
 * different bases, so this is an interface with default methods. Only activities implement it.
 */
interface ActivityForm {

    /** Request code of the sport selector; the form reads its "selectedSport" result. */
    int REQUEST_SPORT = 12380;

    /** The activity the form fills in. */
    SudaActivity formActivity();

    default void startSportSelector() {
        Intent intent = new Intent(activity(), SportSelectorActivity.class);
        intent.putExtra("selectedSport", formActivity().getSport().key);
        activity().startActivityForResult(intent, REQUEST_SPORT);
    }

    /**
     * The difficulty sheet. onChanged runs after any pick; an unknown id leaves the difficulty as
     * it was.
     */
    default void showDifficultySheet(Runnable onChanged) {
        new BottomSheet.Builder(activity()).title(R.string.difficulty_title).sheet(R.menu.menu_difficulty).listener((DialogInterface dialog, int which) -> {
            if (which == R.id.difficulty_beginner) {
                formActivity().difficulty = SportDifficulty.SportDifficultyBeginner.getValue();
            } else if (which == R.id.difficulty_regular) {
                formActivity().difficulty = SportDifficulty.SportDifficultyRegular.getValue();
            } else if (which == R.id.difficulty_expert) {
                formActivity().difficulty = SportDifficulty.SportDifficultyExpert.getValue();
            }
            onChanged.run();
        }).show();
    }

    /**
     * The difficulty's name with its first letter capitalised, e.g. "abc" becomes "Abc".
     */
    default String difficultyName() {
        String name = SportDifficulty.findFromValue(formActivity().difficulty).humanize(activity());
        return name.isEmpty() ? name : name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    default void showPrivacySelector(Runnable onChanged) {
        PrivacySelectorDialog.getInstance(formActivity().getPrivacyLevel(), selectedPrivacy -> {
            formActivity().setPrivacyLevel(selectedPrivacy);
            onChanged.run();
        }).show(activity().getSupportFragmentManager(), "privacy");
    }

    /**
     * The description dialog with @mentions. The field shows the trimmed text, while detail keeps
     * the text as entered; onSaved runs after that.
     */
    default void showDescriptionDialog(EditText field, Runnable onSaved) {
        new CommentDialog(activity(), formActivity(), R.string.activity_description_hint, Config.MAX_CHARACTERS_DESCRIPTION, (dialog, comment, mentions) -> {
            formActivity().detail = comment.toString();
            formActivity().detailMentions = mentions;
            field.setText(comment.toString().trim());
            onSaved.run();
        }).show();
    }

    /** The total time picker; the duration is in seconds and shown in h:m:s form. */
    default void showTotalTimePicker(TextView field) {
        TotalTimePickerDialog.getInstance(formActivity().totalDuration, totalTime -> {
            formActivity().totalDuration = totalTime;
            field.setText(Utils.hmsTimeFromSecondsWithSeparator(formActivity().totalDuration));
        }).show(activity().getSupportFragmentManager(), "totalTime");
    }

    /**
     * The total distance field: typed in the user's unit (the suffix), limited to the activity's
     * min and max distance, and stored on the activity on every change.
     */
    default void bindTotalDistance(TextInputLayout layout, EditText field) {
        layout.setSuffixText(" " + DistanceUtils.getDistanceTypeShortLabel(activity()));
        field.setFilters(new InputFilter[]{new InputFilterMinMax(formActivity().getMinDistance(), formActivity().getMaxDistance())});
        // The unit is read once here. The watcher parses every change in that unit.
        final boolean isDistanceTypeMiles = DistanceUtils.isDistanceTypeMiles(activity());
        field.addTextChangedListener(new TextWatcherImpl() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                formActivity().setTotalDistanceFromString(isDistanceTypeMiles, s.toString());
            }
        });
    }

    /**
     * Shows or hides the location of a picture that has one (hiding it also resets the waypoint
     * type to NORMAL), then runs onChanged; a picture without location only gets a toast.
     */
    default void toggleShowLocation(GalleryEditItem item, Runnable onChanged) {
        Image image = item.getImage();
        if (!image.hasLocation()) {
            Toast.makeText(activity(), R.string.gallery_picture_no_location, Toast.LENGTH_SHORT).show();
            return;
        }
        image.setShowLocation(!image.isShowLocation());
        if (!image.isShowLocation()) {
            image.setWayPointType(SUDWaypointType.NORMAL);
        }
        onChanged.run();
    }

    private AppCompatActivity activity() {
        return (AppCompatActivity) this;
    }
}
