/*
 * Clickable text span that, when tapped, opens the profile for the mention's entity identifier
 * through Utils.visitForeignProfile.
 */
package com.welnetra.sudaapp.utils;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.view.View;

import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Mention;

public class SUDASpan extends ClickableSpan {

    private Mention mention;
    private Context context;

    public SUDASpan(Context context, Mention mention) {
        this.mention = mention;
        this.context = context;
    }

    /**
     * With this constructor no context is set, so onClick does nothing.
     */
    public SUDASpan(Mention mention) {
        this.mention = mention;
    }

    @Override
    public void onClick(View v) {

        if (context != null && mention.getEntityIdentifier() != null) {
            Utils.visitForeignProfile(context, mention.getEntityIdentifier());
        }
    }
}
