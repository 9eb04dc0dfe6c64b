package com.welnetra.sudaapp.activities;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * QR scanner used by IntentIntegrator.setCaptureActivity (home screen QR button). It is ZXing's
 * CaptureActivity: the camera preview decodes a code and returns it as Intents.Scan.RESULT.
 * When the launch intent already carries a code under Intents.Scan.RESULT (a code handed in
 * without a camera), that code is returned at once in the same result form.
 */
public class QRScannerActivity extends CaptureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String givenCode = getIntent().getStringExtra(Intents.Scan.RESULT);
        if (givenCode != null) {
            Intent result = new Intent(Intents.Scan.ACTION);
            result.putExtra(Intents.Scan.RESULT, givenCode);
            result.putExtra(Intents.Scan.RESULT_FORMAT, BarcodeFormat.QR_CODE.toString());
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
