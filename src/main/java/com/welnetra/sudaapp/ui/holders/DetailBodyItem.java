/*
 * Renders the body of an activity detail screen as one FastAdapter row. It shows the trimmed
 * detail text with tappable mention spans, the optional more-info lines, a notice that opens a
 * dialog about removed trash, and a text-to-speech toggle. bindView asks the host
 * BaseFragmentActivity to detect the detail's language asynchronously, and the speak button
 * appears only once a language is found and accepted for speech. The button carries two tags. The
 * keyed tag ties a recycled holder to the item that last bound it. The plain tag holds a Boolean
 * speaking state shared by the click handler and the utterance callbacks.
 */
package com.welnetra.sudaapp.ui.holders;

import android.app.Activity;
import android.content.Context;
import android.speech.tts.UtteranceProgressListener;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mikepenz.fastadapter.items.AbstractItem;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.activities.BaseFragmentActivity;
import com.welnetra.sudaapp.models.Mention;
import com.welnetra.sudaapp.models.SudaActivity;
import com.welnetra.sudaapp.ui.view_holders.DetailBodyViewHolder;
import com.welnetra.sudaapp.utils.DefaultReadyListener;
import com.welnetra.sudaapp.utils.SUDASpan;

import java.util.List;

public class DetailBodyItem extends AbstractItem<DetailBodyItem, DetailBodyViewHolder> {

    private Context context;
    private SudaActivity activity;
    private FragmentManager fm;
    /**
     * Host activity. Language detection and speech run only when it is a BaseFragmentActivity, and
     * it is also handed to each mention span.
     */
    private Activity acti;
    private boolean isSpot;

    /**
     * The activity argument must be non-null, because its isSpot flag is read right away.
     */
    public DetailBodyItem(Activity acti, @NonNull SudaActivity activity, @NonNull FragmentManager fm) {
        this.activity = activity;
        this.fm = fm;
        this.acti = acti;
        this.isSpot = activity.isSpot;

    }

    @Override
    public void bindView(@NonNull DetailBodyViewHolder holder, @NonNull List payloads) {
        super.bindView(holder, payloads);
        context = holder.view.getContext();

        // The controls row is hidden on every bind, whatever the item.
        holder.llDetailControls.setVisibility(View.GONE);

        // Hidden first so a recycled holder never shows the previous item's button while the
        // language check is pending. The keyed tag records which item owns the holder now.
        holder.ibTtsSpeak.setVisibility(View.GONE);
        holder.ibTtsSpeak.setTag(R.id.detail_body_item_id, this);
        if (acti instanceof BaseFragmentActivity) {
            if (activity.detail != null && activity.detail.trim().length() > 0) {
                ((BaseFragmentActivity) acti).identifyLanguage(activity.detail, new DefaultReadyListener<String>() {
                    @Override
                    public void onReadyObject(String object) {
                        // The holder was rebound to another item before detection finished, so
                        // this late result is dropped.
                        if (holder.ibTtsSpeak.getTag(R.id.detail_body_item_id) != DetailBodyItem.this) {
                            return;
                        }
                        // "und" marks an undetermined language
                        if (!object.equals("und") && ((BaseFragmentActivity) acti).chooseTtsLanguage(object)) {
                            holder.ibTtsSpeak.setVisibility(View.VISIBLE);
                            holder.ibTtsSpeak.setOnClickListener((v) -> {
                                // A tag of true means speech is playing, so a tap stops it. A
                                // missing or false tag starts it.
                                boolean speak = true;
                                if (v.getTag() instanceof Boolean) {
                                    speak = !(Boolean) v.getTag();
                                }
                                if (speak) {
                                    ((BaseFragmentActivity) acti).runTextToSpeech(activity.detail.trim(), new UtteranceProgressListener() {
                                        @Override
                                        public void onStart(String utteranceId) {
                                            Log.d("TTS", "TTS speak onStart");
                                            // post moves the icon and state change onto the view's
                                            // UI thread, since utterance callbacks are not
                                            // guaranteed to arrive there.
                                            v.post(() -> {
                                            holder.ibTtsSpeak.setImageResource(R.drawable.ic_tts_off);
                                            v.setTag(true);
                                            });
                                        }

                                        @Override
                                        public void onDone(String utteranceId) {
                                            Log.d("TTS", "TTS speak onDone");
                                            v.post(() -> {
                                            holder.ibTtsSpeak.setImageResource(R.drawable.ic_tts_on);
                                            v.setTag(false);
                                            });
                                        }

                                        @Override
                                        public void onError(String utteranceId) {
                                            Log.d("TTS", "TTS speak onError");
                                            v.post(() -> {
                                            holder.ibTtsSpeak.setImageResource(R.drawable.ic_tts_on);
                                            v.setTag(false);
                                            });
                                        }
                                    });
                                } else if (((BaseFragmentActivity) acti).stopTextToSpeech()) {
                                    holder.ibTtsSpeak.setImageResource(R.drawable.ic_tts_on);
                                    v.setTag(false);
                                }
                            });
                        }

                    }
                });
            }
        }

        // A null detail becomes an empty string, which takes the hidden-description branch below.
        SpannableString ss = new SpannableString(activity.detail != null ? activity.detail.trim() : "");

        if (ss.length() == 0) {
            holder.tvDetailDescription.setVisibility(View.GONE);
        }

        else {
            // Each mention covers [location, location + length) of the trimmed text. For example,
            // location 5 and length 4 span characters 5 to 8. A range past the end throws, and
            // that is caught below.
            for (Mention mention : activity.detailMentions) {
                if (mention != null) try {
                    Log.d("Mention", "start: " + mention.getLocation() + " end: " + (mention.getLocation() + mention.getLength()));
                    ss.setSpan(new SUDASpan(acti, mention), mention.getLocation(), mention.getLocation() + mention.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IndexOutOfBoundsException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    // Fall back to locating the mention text in the detail
                    try {
                        // Fallback: the span goes on the first occurrence of the trimmed mention
                        // text. If the text is absent, indexOf gives -1, setSpan throws, and the
                        // mention is left without a span.
                        int start = ss.toString().indexOf(mention.getMentionText().trim());
                        int end = start + mention.getMentionText().trim().length();
                        Log.d("Mention", "fixed start: " + start + " fixed end: " + end);
                        ss.setSpan(new SUDASpan(acti, mention), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IndexOutOfBoundsException f) {
                    }
                }
            }

            holder.tvDetailDescription.setText(ss);
            // Without LinkMovementMethod the TextView would not pass taps to the clickable mention
            // spans.
            holder.tvDetailDescription.setMovementMethod(LinkMovementMethod.getInstance());
            holder.tvDetailDescription.setVisibility(View.VISIBLE);
        }
        // Each more-info line is hidden when its text is empty. The getters must return non-null
        // strings, since isEmpty is called on them.
        String seasonality = activity.getMoreInfoSeason();
        holder.tvMoreInfoSeason.setText(seasonality);
        holder.tvMoreInfoSeason.setVisibility(seasonality.isEmpty() ? View.GONE : View.VISIBLE);

        String parking = activity.getMoreInfoParking();
        holder.tvMoreInfoParking.setText(parking);
        holder.tvMoreInfoParking.setVisibility(parking.isEmpty() ? View.GONE : View.VISIBLE);

        String family = activity.getMoreInfoFamily();
        holder.tvMoreInfoFamily.setText(family);
        holder.tvMoreInfoFamily.setVisibility(family.isEmpty() ? View.GONE : View.VISIBLE);

        String pet = activity.getMoreInfoPets();
        holder.tvMoreInfoPets.setText(pet);
        holder.tvMoreInfoPets.setVisibility(pet.isEmpty() ? View.GONE : View.VISIBLE);

        String disabled = activity.getMoreInfoDisabled();
        holder.tvMoreInfoDisabled.setText(disabled);
        holder.tvMoreInfoDisabled.setVisibility(disabled.isEmpty() ? View.GONE : View.VISIBLE);

        holder.llDetailText.setVisibility(activity.showInfoText()?View.VISIBLE:View.GONE);
        // The notice shows only when there is removed-trash text. Tapping it opens a dialog with
        // that same text.
        holder.tvTrashInfo.setVisibility(!activity.getRemovedTrashDetail().isEmpty() ? View.VISIBLE : View.GONE);
        holder.tvTrashInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(v.getContext())
                        .iconRes(R.drawable.ic_recycle)
                        .title(R.string.trash_removed_activity_title)
                        .content(activity.getRemovedTrashDetail())
                        .contentGravity(GravityEnum.START)
                        .positiveText(R.string.close_spotlight)
                        .show();
            }
        });
    }

    @Override
    public DetailBodyViewHolder getViewHolder(View view) {
        return new DetailBodyViewHolder(view);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_detail_body;
    }

    @Override
    public int getType() {
        // The same id is also the key of the speak button's ownership tag.
        return R.id.detail_body_item_id;
    }

}
