/*
 * Starts geofence monitoring through the challenge manager when the configuration enables region
 * monitoring and a Parse user is logged in. Otherwise the service stops itself at once and asks
 * not to be restarted. START_STICKY asks the system to recreate the service if it is killed, and
 * onDestroy stops the monitoring again.
 */
package com.welnetra.sudaapp.location;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.parse.ParseUser;
import com.welnetra.sudaapp.db.SUDChallengeManager;
import com.welnetra.sudaapp.db.SUDConfiguration;

public class StartGeofencingService extends Service {
    public StartGeofencingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (!SUDConfiguration.getInstance().isPersonTaskRegionMonitoringEnabled()) {
            stopSelf();
            return START_NOT_STICKY;
        }

        //Check if user is logged in
        if (ParseUser.getCurrentUser() == null){
            stopSelf();
            return START_NOT_STICKY;

        }

        SUDChallengeManager.getInstance().startGeoFencingMonitoring(StartGeofencingService.this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            SUDChallengeManager.getInstance().stopGeoFencingMonitoring();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
