/* Stand-in for material-intro (com.heinrichreimersoftware.materialintro, fork; not served here): only the members this app calls. */
package com.heinrichreimersoftware.materialintro.slide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/** One page of an IntroActivity. */
public interface Slide {

    /** The page's content view. */
    View createView(Activity activity);

    /** Colour resource of the page background. */
    int getBackground();

    /** Colour resource used for the status bar and the CTA button. */
    int getBackgroundDark();

    boolean canGoBackward();

    /** True when the user may move on; otherwise the slide asks for what is missing (e.g. permissions). */
    boolean canGoForward(Activity activity);

    /** Label of the slide's own CTA button, or null. */
    CharSequence getButtonCtaLabel(Context context);

    /** Click listener of the slide's own CTA button, or null. */
    View.OnClickListener getButtonCtaClickListener();
}
