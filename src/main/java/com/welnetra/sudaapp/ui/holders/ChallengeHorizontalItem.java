/*
 * Displays one challenge as a horizontal card in a FastAdapter list. The item holds a
 * SudaChallenge and an integer mode. bindView sizes the card from the screen width according to
 * the mode, then fills the holder's texts, colours, two Picasso-loaded images and the join button
 * from the challenge. getWidthScreen reads window metrics on API 30 and above and the default
 * display below that. The nested holder gets its view fields from ButterKnife when it is
 * constructed.
 */
package com.welnetra.sudaapp.ui.holders;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.squareup.picasso.Picasso;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.challenges.SudaChallenge;
import com.welnetra.sudaapp.utils.CircleImageView;

import java.util.Arrays;
import java.util.List;

public class ChallengeHorizontalItem extends AbstractItem<ChallengeHorizontalItem, ChallengeHorizontalItem.ChallengeHorizontalViewHolder> {

    /**
     * sudaChallenge
     */
    private SudaChallenge challenge;

    /**
     * mode
     */
    private int mode;

    /**
     * init
     *
     * @param challenge
     * @param mode
     */
    public ChallengeHorizontalItem(SudaChallenge challenge, int mode) {
        this.challenge = challenge;
        // The mode is read only in bindView: 3 and 2 set a fixed card width, and any other value
        // leaves the layout width as it already is.
        this.mode = mode;
    }

    /**
     * get sudaChallenge
     *
     * @return
     */
    public SudaChallenge getChallenge() {
        return challenge;
    }

    /**
     * set sudaChallenge
     *
     * @param challenge
     */
    public void setChallenge(SudaChallenge challenge) {
        this.challenge = challenge;
    }

    /**
     * get challenge mode
     *
     * @return int
     */
    public int getMode() {
        return mode;
    }

    /**
     * set challenge mode
     *
     * @param mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * get layout res
     *
     * @return
     */
    @Override
    public int getLayoutRes() {
        return R.layout.cell_challenge_horizontal_card_item;
    }

    /**
     * get type id
     *
     * @return
     */
    @Override
    public int getType() {
        return R.id.challenge_horizontal_item_id;
    }

    /**
     * get view holder
     *
     * @param v
     * @return
     */
    @Override
    public ChallengeHorizontalItem.ChallengeHorizontalViewHolder getViewHolder(View v) {
        // Called by FastAdapter when it needs a new holder; the holder's constructor binds its
        // views at once.
        return new ChallengeHorizontalItem.ChallengeHorizontalViewHolder(v);
    }

    /**
     * bind view
     *
     * @param holder
     * @param payloads
     */
    @Override
    public void bindView(@NonNull ChallengeHorizontalViewHolder holder, @NonNull List<Object> payloads) {
        // The base item applies its own state to itemView first, before the card content is set.
        super.bindView(holder, payloads);
        Context ctx = holder.itemView.getContext();

        // card width depends on the mode: 40% of the screen for mode 3, 49% for mode 2
        if (getMode() == 3) {
            // Example on a screen 1080 pixels wide: mode 3 gives (int)(1080 * 0.4) = 432. Mode 2
            // gives (int)(1080 * 0.49) = 529, because the cast drops the fraction of 529.2.
            int width = (int) (getWidthScreen(ctx) * 0.4);
            // The existing params object is edited and then set back, because setLayoutParams is
            // what makes the view apply the new width.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = width;
            holder.itemView.setLayoutParams(params);
        } else if (getMode() == 2) {
            int width = (int) (getWidthScreen(ctx) * 0.49);
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            params.width = width;
            holder.itemView.setLayoutParams(params);
        }

        holder.tvTimeLeft.setText(getChallenge().localizedEndDateString(ctx));

        holder.tvChallengeType.setText(getChallenge().getChallengeTypeLabel());
        // The challenge supplies colour resource ids, not colour values; ResourcesCompat resolves
        // them against the context's resources with a null theme.
        holder.tvChallengeType.setTextColor(ResourcesCompat.getColor(ctx.getResources(), getChallenge().getChallengeTypeTextColor(), null));
        holder.tvChallengeType.setBackgroundColor(ResourcesCompat.getColor(ctx.getResources(), getChallenge().getChallengeTypeBackgroundColor(), null));

        // The title view shows the author's name through a formatted string resource, while the
        // sponsor view below shows the challenge name.
        holder.tvTitleHorizontal.setText(ctx.getString(R.string.challenge_author_name_by, getChallenge().getAuthorPersonName()));
        holder.tvChallengeSponsor.setText(getChallenge().getName());

        // Picasso loads both images asynchronously: the background picture goes into ivChallenge
        // and the author picture into the round author image.
        Picasso.get().load(getChallenge().getBackgroundPictureURLString()).into(holder.ivChallenge);
        Picasso.get().load(getChallenge().getAuthorPersonPictureURLString()).into(holder.ivAuthorChallenge);
        holder.btnAcceptChallenge.setText(getChallenge().localizedJoinButtonString(ctx));
        // Joining is possible only when the status is STATUS_NOT_MINE. For every other status the
        // button keeps its label but is disabled.
        holder.btnAcceptChallenge.setEnabled(getChallenge().getStatus() == SudaChallenge.ChallengeStatus.STATUS_NOT_MINE);
    }

    /**
     * get screen width
     *
     * @param context
     * @return
     */
    private int getWidthScreen(Context context) {

        // Returns a width in pixels; only the first branch subtracts system bar insets.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//>=30
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            WindowMetrics windowMetrics = windowManager.getCurrentWindowMetrics();
            // getInsetsIgnoringVisibility counts the system bars even while they are hidden, so
            // the width does not change when the bars show or hide. Example: bounds 2400 wide with
            // a 126-pixel right inset and no left inset give 2274.
            Insets insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return windowMetrics.getBounds().width()
                    - insets.left
                    - insets.right;

        } else {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Below API 30, Display.getSize supplies the width, and no separate inset subtraction
            // is done.
            return size.x;
        }
    }

    /**
     * init ViewHolder
     */
    public static class ChallengeHorizontalViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvTitleHorizontal
         */
        @BindView(R.id.tvTitleChallenge)
        TextView tvTitleHorizontal;
        /**
         * tvTimeLeft
         */
        @BindView(R.id.tvTimeLeft)
        TextView tvTimeLeft;

        @BindView(R.id.ivChallenge)
        AppCompatImageView ivChallenge;

        @BindView(R.id.ivAuthorChallenge)
        CircleImageView ivAuthorChallenge;

        @BindView(R.id.relaTourCorner)
        RelativeLayout rlTourCorner;

        @BindView(R.id.tvChallengeType)
        AppCompatTextView tvChallengeType;

        @BindView(R.id.tvChallengeSponsor)
        AppCompatTextView tvChallengeSponsor;

        @BindView(R.id.btnAcceptChallenge)
        MaterialButton btnAcceptChallenge;

        /**
         * ChallengeHorizontalViewHolder constructor
         *
         * @param view
         */
        public ChallengeHorizontalViewHolder(View view) {
            super(view);
            // ButterKnife.bind fills every @BindView field here, so the fields are ready as soon
            // as the holder exists.
            ButterKnife.bind(this, view);
        }

        /**
         * get views to add clickListener
         *
         * @return
         */
        public List<View> getEventHookViews() {
            // Only the accept button is returned, so listeners attached through these hooks react
            // to that button alone and not to taps elsewhere on the card.
            return Arrays.asList(btnAcceptChallenge);
        }
    }
}
