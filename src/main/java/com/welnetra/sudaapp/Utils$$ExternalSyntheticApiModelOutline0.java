/*
 * Static pass-through helpers that each build or call one platform API for a caller. They create a
 * notification channel or a measure, start a foreground service through the application
 * controller, and promote the location service to the foreground with an extra type argument. The
 * two no-argument methods have empty bodies and do nothing.
 */
package com.welnetra.sudaapp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.content.ComponentName;
import android.content.Intent;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;

import com.welnetra.sudaapp.location.LocationService;

public final /* synthetic */ class Utils$$ExternalSyntheticApiModelOutline0 {
    public static /* synthetic */ NotificationChannel m(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static /* synthetic */ ComponentName m(AppController obj, Intent intent) {
        return obj.startForegroundService(intent);
    }

    public static /* synthetic */ Measure m(Number number, MeasureUnit measureUnit) {
        return new Measure(number, measureUnit);
    }

    public static /* synthetic */ void m() {
    }

    public static /* synthetic */ void m(LocationService locationService, int i, Notification notification, int i2) {
        locationService.startForeground(i, notification, i2);
    }

    public static /* synthetic */ void m$1() {
    }
}
