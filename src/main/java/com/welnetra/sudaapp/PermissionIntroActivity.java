/*
 * Runs a four-slide onboarding sequence on the material-intro IntroActivity. The first slide asks
 * for location, storage and camera permissions. The next three slides have call-to-action buttons
 * that open a friend search, a favorite-sports editor and the device's power-save settings. The
 * permission slide advances from onRequestPermissionsResult. The other two screens report back
 * through onActivityResult, keyed by request codes 252 and 251, and each calls nextSlide when its
 * condition is met. Backward moves are suppressed by canGoBackward(false) on the later slides and
 * by an empty buttonBackPressed. Night mode is forced off before any slide is built.
 */
package com.welnetra.sudaapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.heinrichreimersoftware.materialintro.app.IntroActivity;
import com.heinrichreimersoftware.materialintro.slide.SimpleSlide;
import com.welnetra.sudaapp.activities.EditFavoriteSportsActivity;
import com.welnetra.sudaapp.activities.FindFriendsActivity;
import com.welnetra.sudaapp.db.DataManager;
import com.welnetra.sudaapp.db.SUDUserManager;
import com.welnetra.sudaapp.models.User;
import com.welnetra.sudaapp.utils.DefaultReadyListenerWithFallback;
import com.welnetra.sudaapp.utils.ProgressDialog;

import java.util.List;

public class PermissionIntroActivity extends IntroActivity{
    /**
     * The library requests these four permissions together from the first slide, and all of them
     * have to come back granted before onRequestPermissionsResult advances.
     */
    public static final String[] permissions = new String[]{
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA
    };
    /**
     * onRequestPermissionsResult compares against this code, so results of other permission
     * requests never move the intro forward.
     */
    private static final int PERMISSION_REQ_CODE = 6286;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setDefaultNightMode applies to the whole process, so every activity opened after this
        // point also uses the light theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        setButtonCtaVisible(false);
        setButtonBackVisible(false);
        // Only the next button is left visible, and buttonBackPressed is overridden to do nothing,
        // so the user moves through the slides forward only.
        setButtonNextVisible(true);

        setButtonCtaTintMode(BUTTON_CTA_TINT_MODE_TEXT);

        setBackgroundSlide(0);

        addSlide(new SimpleSlide.Builder()
                .title(R.string.location)
                .description(R.string.permission_rationale_record)
                .background(R.color.suda_blue_medium)
                .backgroundDark(R.color.suda_blue_dark)
                .permissions(permissions)
                .permissionsRequestCode(PERMISSION_REQ_CODE)
                .build());

        addSlide(new SimpleSlide.Builder()
                .title(R.string.search_facebook_friends)
                .image(R.drawable.ic_alert_decagram)
                .background(R.color.__picker_item_photo_border_selected)
                .backgroundDark(R.color.suda_green_bg)
                .canGoBackward(false)
                .description(R.string.challengejustsubscribedmessagestring)
                .buttonCtaLabel(R.string.search)
                .buttonCtaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(view.getContext(), FindFriendsActivity.class);
                        // Code 252 is matched in onActivityResult, which advances past this slide
                        // whatever result code the friend search returns.
                        startActivityForResult(i, 252);
                    }
                })
                .build());


        addSlide(new SimpleSlide.Builder()
                .title(R.string.favorite_sports)
                .description(R.string.request_favorites_sports_message)
                .background(R.color.secondaryColor)
                .backgroundDark(R.color.secondaryDarkColor)
                .canGoBackward(false)
                .buttonCtaLabel(R.string.request_favorites_sports_cta)
                .buttonCtaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent(view.getContext(), EditFavoriteSportsActivity.class);
                        // Seeds the editor with the user's current favorites. This needs
                        // SUDUserManager to hold a current user with a person.
                        i.putStringArrayListExtra("favoriteSportsKey", getCurrentUser().person.getFavoriteSports());
                        // Code 251 sends the chosen list back to onActivityResult, which saves it
                        // before advancing.
                        startActivityForResult(i, 251);
                    }
                })
                .build());
        // The title and description are format strings filled with the capitalized device
        // manufacturer name.
        addSlide(new SimpleSlide.Builder()
                .title(getString(R.string.intro_huawei_devices_title, Utils.getCapitalizedManufacturer()))
                .description(getString(R.string.intro_huawei_devices_description, Utils.getCapitalizedManufacturer()))
                .background(R.color.tierra)
                .backgroundDark(R.color.tierra_dark)
                .canGoBackward(false)
                .buttonCtaLabel(R.string.powersave)
                .buttonCtaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.showPowerSaveSystemSettingForSuda(PermissionIntroActivity.this);

                        // The instructions toast is posted 200 ms after the settings screen is
                        // launched, through a Handler on the current thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(PermissionIntroActivity.this,R.string.powersave_instrucctions,Toast.LENGTH_LONG).show();
                            }
                        },200);
                    }
                }).build());
    }

    /**
     * Reads the singleton every time it is called and caches nothing here.
     */
    private User getCurrentUser() {
        return SUDUserManager.getInstance().getCurrentUser();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_REQ_CODE is the code the first slide passes with its request. The
        // slide advances only if every result is granted, so one denial keeps the user here. An
        // empty grantResults array has nothing to deny, so it also advances.
        if (requestCode == PERMISSION_REQ_CODE) {
            for (int grantResult :
                    grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            nextSlide();
        }
    }

    /**
     * An empty override, so pressing back never returns to an earlier slide.
     */
    @Override
    public void buttonBackPressed() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 251 the slide advances only on RESULT_OK with a non-empty list. A cancel or an empty
        // selection leaves the user on the sports slide with nothing saved.
        if (requestCode == 251) {
            if (resultCode == RESULT_OK) {
                List<String> favorites = data.getStringArrayListExtra("result");
                if(favorites.size()>0) {
                    final MaterialDialog saveDialog = ProgressDialog.show(PermissionIntroActivity.this,null,"Guardando deportes...");
                    DataManager.getInstance().saveFavoriteSports(favorites, new DefaultReadyListenerWithFallback<Boolean, Throwable>() {
                        @Override
                        public void onReadyObject(Boolean object) {
                            // The save completes asynchronously. Checking isDestroyed keeps the
                            // callback from dismissing dialogs or changing slides on an activity
                            // that has already been torn down.
                            if (!isDestroyed()) {
                                saveDialog.dismiss();
                                nextSlide();
                            }
                        }

                        @Override
                        public void onFailed(Throwable error) {
                            if (!isDestroyed()) {
                                saveDialog.dismiss();
                                // On failure the error message is shown and the slide does not
                                // advance, so the user can open the editor again and retry.
                                new MaterialDialog.Builder(PermissionIntroActivity.this)
                                        .theme(Theme.DARK)
                                        .title("Error")
                                        .content(error.getMessage())
                                        .positiveText(android.R.string.ok)
                                        .show();
                            }
                        }
                    });
                }
            }

        } else if(requestCode == 252){
            // Any return from the friend search, cancelled or not, moves past that slide.
            nextSlide();
        }
    }

    @Override
    public int getResLayout() {
        // The intro is drawn inside this layout.
        return R.layout.activity_permission_intro;
    }
}
