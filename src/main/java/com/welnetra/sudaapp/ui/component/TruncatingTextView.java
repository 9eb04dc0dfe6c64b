/*
 * Shows text cut to a set number of lines, ending with an ellipsis, a colored "more" label and an
 * optional suffix. A caller passes the text, suffix and line limit through one of the setText
 * overloads, which store the suffix and limit. onLayout then measures the laid-out text and, when
 * it runs past the limit, swaps in a shortened copy that carries color spans. The ellipsis and
 * "more" strings are static, so all instances share the values loaded by the most recent
 * constructor.
 */
package com.welnetra.sudaapp.ui.component;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.welnetra.sudaapp.R;

public class TruncatingTextView extends AppCompatTextView {

    /**
     * Static and shared by every instance; each constructor reloads both strings from resources.
     */
    private static String ELLIPSIS;
    private static String MORE_STRING;
    /**
     * The MAX_VALUE default makes onLayout return before it reads suffix, which stays null until
     * one of the setText overloads below has run.
     */
    private int truncateAfter = Integer.MAX_VALUE;
    private String suffix;
    /**
     * Both spans are created once per view and reused on every truncation, so they are moved to
     * the new text rather than copied.
     */
    private ForegroundColorSpan truncateTextSpan = new ForegroundColorSpan(Color.WHITE);
    private ForegroundColorSpan viewMoreTextSpan = new ForegroundColorSpan(Color.parseColor("#65DCE5"));
    public static final String TWO_SPACES = "  ";
    private SpannableString textReward;
    private SpannableString textDescription;

    public TruncatingTextView(Context context) {
        super(context);
        configureMoreEllipsisStrings();
    }

    public TruncatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureMoreEllipsisStrings();
    }

    public TruncatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureMoreEllipsisStrings();
    }

    private void configureMoreEllipsisStrings() {
        MORE_STRING = getContext().getString(R.string.challenge_more);
        ELLIPSIS = getContext().getString(R.string.challenge_ellipse);
    }

    /**
     * The suffix is rebuilt on every call as two spaces plus the "more" string, then two spaces
     * plus the caller's suffix if that is not empty.
     */
    public void setText(CharSequence text, CharSequence suffix, int truncateAfter) {
        this.suffix = TWO_SPACES + MORE_STRING;
        if (!TextUtils.isEmpty(suffix)) {
            this.suffix += TWO_SPACES + suffix;
        }
        // setMaxLines is called only when the limit actually changes, which spares a relayout when
        // the same limit is passed again.
        if (this.truncateAfter != truncateAfter) {
            this.truncateAfter = truncateAfter;
            setMaxLines(truncateAfter);
        }
        super.setText(text);
    }

    /**
     * Joins reward and description with a blank line between them; either one may be null, and the
     * separator is added only when both are present.
     */
    public void setText(SpannableString reward, SpannableString description, CharSequence suffix, int truncateAfter) {
        this.suffix = TWO_SPACES + MORE_STRING;
        textReward = reward;
        textDescription = description;
        if (!TextUtils.isEmpty(suffix)) {
            this.suffix += TWO_SPACES + suffix;
        }
        if (this.truncateAfter != truncateAfter) {
            this.truncateAfter = truncateAfter;
            setMaxLines(truncateAfter);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (reward != null) {
            builder.append(reward);
        }
        if (description != null) {
            if (reward != null) {
                builder.append("\n\n");
            }
            builder.append(description);
        }
        super.setText(builder);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (getLayout() == null) {
            return;
        }

        // Text that already fits within the limit is left untouched.
        if (getLayout().getLineCount() <= truncateAfter) {
            return;
        }

        // Keeps the characters up to the end of the last allowed line, minus room for the ellipsis
        // and suffix; for example, if that line ends at offset 120 and ellipsis plus suffix take
        // 14 characters, the first 106 characters are kept.
        int newVisibleTextLength = getLayout().getLineVisibleEnd(truncateAfter - 1) - suffix.length() - ELLIPSIS.length();
        CharSequence textToBreak = getText();
        // Stops here when the text is no longer than the kept length, which also covers the case
        // where the subtraction above goes negative.
        if (textToBreak.length() <= newVisibleTextLength) {
            return;
        }

        // Both spans start three characters past the cut point; the white span runs to the end and
        // the colored span covers MORE_STRING.length() characters.
        final int suffixStartInStringBuilder = newVisibleTextLength + 3;
        SpannableString text = new SpannableString(
                textToBreak.subSequence(0, newVisibleTextLength) + ELLIPSIS + suffix);
        text.setSpan(truncateTextSpan, suffixStartInStringBuilder, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setSpan(viewMoreTextSpan, suffixStartInStringBuilder, suffixStartInStringBuilder + MORE_STRING.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Replacing the text asks for a new layout, so this check runs again on the shortened
        // text.
        super.setText(text);
    }
}
