/*
 * Shows a swipeable run of slides built from the SLIDES table, with a Next button that advances
 * and a Skip button that ends the screen. The ViewPager2 gets a SlideAdapter that binds each page
 * from the SLIDES row at its index. A page-change callback relabels Next as Done on the last page.
 * Skip, Back and Next on the last page all go through finishIntro.
 */
package com.welnetra.sudaapp.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.welnetra.sudaapp.R;

/**
 * Introduction shown by WelcomeActivity (request 345) before the user logs in: a few swipeable
 * slides about exploring, recording and challenges. Skip, or Next on the last slide, finishes with
 * RESULT_OK; the caller only tracks that the intro was left.
 */
public class AppIntroActivity extends BaseFragmentActivity {

    /**
     * Title, description and picture of each slide, in order.
     */
    private static final int[][] SLIDES = {
            {R.string.tab_menu_explore, R.string.app_intro_explore_description, R.drawable.ic_search_on},
            {R.string.tab_menu_record, R.string.app_intro_record_description, R.drawable.ic_record_on},
            {R.string.challengestitlestring, R.string.app_intro_challenges_description, R.drawable.ic_reward_open},
    };

    /**
     * Kept as a field because the Next click listener reads the current page from it.
     */
    private ViewPager2 viewPager;
    /**
     * Kept as a field because updateNextButton relabels it on every page change.
     */
    private MaterialButton btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_intro);

        viewPager = findViewById(R.id.viewpager);
        btnNext = findViewById(R.id.btnIntroNext);
        MaterialButton btnSkip = findViewById(R.id.btnIntroSkip);

        viewPager.setAdapter(new SlideAdapter());
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                updateNextButton(position);
            }
        });
        // Labels the button for the starting page directly, so it is right before any page-change
        // event arrives.
        updateNextButton(viewPager.getCurrentItem());

        btnSkip.setOnClickListener(v -> finishIntro());
        btnNext.setOnClickListener(v -> {
            // With three slides, Next on page 1 gives next = 2 and moves to the last slide; on
            // page 2 it gives next = 3, which is not below 3, so the intro finishes.
            int next = viewPager.getCurrentItem() + 1;
            if (next < SLIDES.length) {
                viewPager.setCurrentItem(next);
            } else {
                finishIntro();
            }
        });
    }

    private void updateNextButton(int position) {
        // Only the last index gets the Done label; with three slides that is position 2.
        btnNext.setText(position == SLIDES.length - 1 ? R.string.app_intro_done : R.string.app_intro_next);
    }

    private void finishIntro() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Back leaves the intro the same way as Skip.
     */
    @Override
    public void onBackPressed() {
        finishIntro();
    }

    /**
     * Looks up the three views of one slide layout once, so bind only sets their content.
     */
    private static class SlideViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivImage;
        final TextView tvTitle;
        final TextView tvDescription;

        SlideViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivIntroImage);
            tvTitle = view.findViewById(R.id.tvIntroTitle);
            tvDescription = view.findViewById(R.id.tvIntroDescription);
        }

        void bind(@StringRes int title, @StringRes int description, @DrawableRes int image) {
            tvTitle.setText(title);
            tvDescription.setText(description);
            ivImage.setImageResource(image);
        }
    }

    /**
     * Static, so it holds no reference to the activity; it reads the shared SLIDES table directly
     * and shows one page per row.
     */
    private static class SlideAdapter extends RecyclerView.Adapter<SlideViewHolder> {
        @NonNull
        @Override
        public SlideViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The view is inflated with attachToRoot false because the RecyclerView inside
            // ViewPager2 attaches it itself.
            return new SlideViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app_intro_slide, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SlideViewHolder holder, int position) {
            // Columns 0, 1 and 2 of a row are the title string, the description string and the
            // drawable.
            holder.bind(SLIDES[position][0], SLIDES[position][1], SLIDES[position][2]);
        }

        @Override
        public int getItemCount() {
            return SLIDES.length;
        }
    }
}
