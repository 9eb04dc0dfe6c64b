package com.welnetra.sudaapp.ui.viewmodel;

import android.content.Intent;

import androidx.lifecycle.ViewModel;

import com.welnetra.sudaapp.activities.ImagePickerActivity;

/**
 * State of ImagePickerActivity: the picker option and the number of selectable images read from
 * its intent, and the name of the image file being created. Kept in a ViewModel so it survives a
 * configuration change while the camera or gallery is open.
 */
public class ImagePickerViewModel extends ViewModel {

    private int requestCode;
    private int maxSelectable = 1;
    private String fileName;

    /**
     * Reads the option (IMAGE_PICKER_OPTION_EXTRA, 0 when absent) and the selectable count
     * (MAX_SELECTABLE_EXTRA, 1 when absent).
     */
    public void setData(Intent intent) {
        if (intent == null) return;
        requestCode = intent.getIntExtra(ImagePickerActivity.IMAGE_PICKER_OPTION_EXTRA, 0);
        maxSelectable = intent.getIntExtra(ImagePickerActivity.MAX_SELECTABLE_EXTRA, 1);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getMaxSelectable() {
        return maxSelectable;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
