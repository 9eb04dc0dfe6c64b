/*
 * Shows another user's profile through a ProfileBindingFragment and runs its options menu: block,
 * report, remove follower, share, and reading the bio aloud. The fragment is built from either a
 * parcelled Person or a bare object id. Every menu step reads the Person the fragment has loaded,
 * and the menu is not shown until that Person exists. Speech state is kept in isPlaying and the
 * detected bio language in language. The speech callbacks change isPlaying and call
 * invalidateOptionsMenu, so onPrepareOptionsMenu runs again and redraws the speak icon.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MenuCompat;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welnetra.sudaapp.AppController;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.Person;
import com.welnetra.sudaapp.ui.fragments.ProfileBindingFragment;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;

import java.util.Objects;

import org.parceler.Parcels;

public class ForeignProfileActivity extends BaseToolbarActivity {

    /**
     * Menu handlers read the displayed Person from this fragment rather than from the intent.
     */
    ProfileBindingFragment foreignProfileFragment;
    /**
     * Holds the detected bio language once chooseTtsLanguage accepts it. While it is null, each
     * menu preparation runs identifyLanguage again.
     */
    private String language;
    /**
     * True while an utterance is playing. It picks the off or on icon and decides whether a tap
     * starts or stops speech.
     */
    boolean isPlaying = false;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_foreign_profile;
    }

    @Override
    public void postCreate(Bundle savedInstanceState) {
        // A parcelled Person takes precedence, and only its objectId is handed to the fragment.
        // Otherwise the id comes from a plain string extra.
        if (getIntent().hasExtra("person")) {
            Person profilePerson = Parcels.unwrap(getIntent().getParcelableExtra("person"));
            foreignProfileFragment = ProfileBindingFragment.getInstance(profilePerson.objectId, false);
        } else {
            String objectId = getIntent().getStringExtra("personObjectId");
            this.foreignProfileFragment = ProfileBindingFragment.getInstance(objectId, false);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.foreign_profile_layout, foreignProfileFragment);
        transaction.commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_profile, menu);
        MenuCompat.setGroupDividerEnabled(menu, true);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the menu from being shown until the fragment has a Person.
        if (foreignProfileFragment.getPersonProfile() == null) {
            return false;
        }

        Person profilePerson = foreignProfileFragment.getPersonProfile();
        String profilePersonObjectId = profilePerson.objectId;
        String currentUserObjectId = SUDUserManager.getInstance().getCurrentUser().person.objectId;
        // Block and report are hidden on the current user's own profile, found by comparing
        // objectIds.
        menu.findItem(R.id.block).setVisible(!profilePersonObjectId.equals(currentUserObjectId));
        menu.findItem(R.id.report).setVisible(!profilePersonObjectId.equals(currentUserObjectId));

        MenuItem menuItemSpeakBio = menu.findItem(R.id.speakBio);
        // Speak starts hidden. It is shown only for a verified person with a non-blank bio whose
        // language chooseTtsLanguage accepts.
        menuItemSpeakBio.setVisible(false);
        if (profilePerson.isVerified && profilePerson.bio != null && profilePerson.bio.trim().length() > 0) {
            if (language == null) {
                // Detection is asynchronous, so the callback makes the captured MenuItem visible
                // after this method has already returned.
                identifyLanguage(profilePerson.bio, new DefaultReadyListener<String>() {
                    @Override
                    public void onReadyObject(String object) {
                        // "und" is the undetermined-language code. In that case the item stays
                        // hidden and language stays null, so detection runs again on the next
                        // preparation.
                        if (object.equals("und")) {
                            Log.d("TTS", "language undefined");
                        } else if (chooseTtsLanguage(object)) {
                            language = object;
                            menuItemSpeakBio.setVisible(true);
                            menuItemSpeakBio.setIcon(isPlaying ? R.drawable.ic_tts_off : R.drawable.ic_tts_on);
                        }
                    }
                });
            } else {
                menuItemSpeakBio.setVisible(true);
                menuItemSpeakBio.setIcon(isPlaying ? R.drawable.ic_tts_off : R.drawable.ic_tts_on);
            }
        }

        // Remove follower appears only on someone else's profile, and only when that Person's
        // isFollowing flag is set.
        menu.findItem(R.id.removeFollower).setVisible(
                (!profilePersonObjectId.equals(currentUserObjectId) && profilePerson.isFollowing)
        );

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.block) {
            new MaterialDialog.Builder(context)
                    .title(R.string.block_user_title)
                    .content(R.string.block_user_confirmation)
                    .positiveColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_red_marker, null))
                    .positiveText(R.string.blocked_user_button_block)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The Person is read again when the button is clicked. On a true
                            // result the screen closes. A false result or a failure leaves the
                            // screen open and shows no message.
                            DataManager.getInstance().blockPerson(foreignProfileFragment.getPersonProfile().objectId, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
                                @Override
                                public void onReadyObject(Boolean object) {
                                    if (object) {
                                        Toast.makeText(context, R.string.block_user_success, Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }

                                @Override
                                public void onFailed(Throwable error) {

                                }
                            });
                        }
                    }).show();
            return true;
        } else if (item.getItemId() == R.id.removeFollower) {
            new MaterialDialog.Builder(context)
                    .title(R.string.remove_follower)
                    .content(R.string.remove_follower_confirmation, foreignProfileFragment.getPersonProfile().name)
                    .positiveColor(ResourcesCompat.getColor(context.getResources(), R.color.suda_red_marker, null))
                    .positiveText(R.string.remove)
                    .negativeText(R.string.cancel)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            DataManager.getInstance().removeFollower(foreignProfileFragment.getPersonProfile().objectId, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
                                @Override
                                public void onReadyObject(Boolean object) {
                                    if (object) {
                                        Toast.makeText(context, R.string.remove_user_success, Toast.LENGTH_SHORT).show();
                                        // After a successful removal, the repository is asked to
                                        // update both the viewed person and the current user.
                                        AppController.getInstance().getRepository().updatePerson(foreignProfileFragment.getPersonProfile().objectId);
                                        AppController.getInstance().getRepository().updatePerson(Objects.requireNonNull(SUDUserManager.getInstance().getCurrentUser()).person.objectId);
                                    }
                                }

                                @Override
                                public void onFailed(Throwable error) {
                                    Toast.makeText(context, String.valueOf(error), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }).show();
            return true;
        } else if (item.getItemId() == R.id.shareProfile) {
            foreignProfileFragment.getPersonProfile().sharePersonUrlString(this);
            return true;
        } else if (item.getItemId() == R.id.report) {
            // Report does not return true here, so it falls through to
            // super.onOptionsItemSelected, and so does speakBio.
            foreignProfileFragment.getPersonProfile().report(this);
        } else if (item.getItemId() == R.id.speakBio) {
            Person profilePerson = foreignProfileFragment.getPersonProfile();

            // A tap starts speech when idle and stops it while playing. isPlaying is set in the
            // onStart callback, not at this point.
            if (!isPlaying) {
                // Each callback updates isPlaying and invalidates the menu, so the icon follows
                // the speech state.
                runTextToSpeech(profilePerson.bio.trim(), new UtteranceProgressListener() {
                    @Override
                    public void onStart(String s) {
                        Log.d("TTS", "TTS speak onStart");
                        isPlaying = true;
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onDone(String s) {
                        Log.d("TTS", "TTS speak onDone");
                        isPlaying = false;
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(String s) {
                        Log.d("TTS", "TTS speak onError");
                        isPlaying = false;
                        invalidateOptionsMenu();
                    }
                });
            } else if (stopTextToSpeech()) {
                isPlaying = false;
                invalidateOptionsMenu();
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
