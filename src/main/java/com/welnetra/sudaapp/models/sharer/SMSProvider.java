/*
 * Share target that opens the SMS compose screen with the share text filled in. It needs no other
 * app, so it always reports itself as available.
 */
package com.welnetra.sudaapp.models.sharer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.welnetra.sudaapp.R;

public class SMSProvider extends ShareProvider {

    public SMSProvider(Context context) {
        super(context);
    }

    @Override
    public boolean isAppInstalled() {
        return true;
    }

    @Override
    public void share(ShareProviderImpl shareProviderImplementation, String type) {
        // An sms: URI with no number leaves the recipient blank, and the sms_body extra carries
        // the text.
        Uri uri = Uri.parse("sms:");
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.setType("vnd.android-dir/mms-sms");
        it.setData(uri);
        it.putExtra("sms_body", shareProviderImplementation.getTextContent());
        // afterShare is called before startActivity is attempted.
        shareProviderImplementation.afterShare("SMS", type);
        getContext().startActivity(it);
    }

    @Override
    public int getDrawableIcon() {
        return R.drawable.ic_sms;
    }

    @Override
    public int getStringTitle() {
        return R.string.sharer_sms;
    }
}
