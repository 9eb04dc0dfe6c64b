/* Stand-in for MaterialBanner (uk.co.botondbutuza.materialbanner, not served here): only the members this app calls. */
package uk.co.botondbutuza.materialbanner;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A banner pinned to the top of a container view. Its content is the builder's layout (the
 * message goes into the layout's first TextView) or, without one, a plain text line. show() adds
 * it and fades it in, hide() fades it out and removes it.
 */
public class BannerNotification {

    public static final Companion Companion = new Companion();

    private static final long FADE_MS = 250;

    private final ViewGroup container;
    private final View banner;
    private boolean shown;

    private BannerNotification(ViewGroup container, Builder builder) {
        this.container = container;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        if (builder.layoutRes != 0) {
            banner = inflater.inflate(builder.layoutRes, container, false);
            TextView message = firstTextView(banner);
            if (message != null && builder.message != null) {
                message.setText(builder.message);
            }
        } else {
            TextView text = new TextView(container.getContext());
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    container.getResources().getDisplayMetrics());
            text.setPadding(padding, padding, padding, padding);
            text.setBackgroundColor(0xFF323232);
            text.setTextColor(0xFFFFFFFF);
            text.setText(builder.message);
            banner = text;
        }
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        banner.animate().cancel();
        if (banner.getParent() == null) {
            container.addView(banner, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        banner.setAlpha(0f);
        banner.animate().alpha(1f).setDuration(FADE_MS).start();
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        banner.animate().cancel();
        banner.animate().alpha(0f).setDuration(FADE_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (!shown && banner.getParent() == container) {
                    container.removeView(banner);
                }
            }
        }).start();
    }

    private static TextView firstTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = firstTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static final class Companion {
        private Companion() {
        }

        /** view is the container (a ViewGroup) or a view inside it. */
        public BannerNotification make(View view, Builder builder) {
            ViewGroup container = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
            return new BannerNotification(container, builder);
        }
    }

    public static class Builder {
        private String message;
        private int layoutRes;

        public Builder setMessageString(String message) {
            this.message = message;
            return this;
        }

        /** Uses this layout for the banner instead of the plain text line. */
        public Builder overrideLayout(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }
    }
}
