/*
 * Builds the mention suggestion list and its rows for the spyglass suggestions popup.
 * buildSuggestions collects the suggestions whose query token matches the current text. getView
 * renders each one as a row with the person's name and profile photo, reusing rows through a
 * tagged ViewHolder.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.linkedin.android.spyglass.suggestions.SuggestionsResult;
import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;
import com.linkedin.android.spyglass.suggestions.interfaces.SuggestionsListBuilder;
import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.Utils;
import com.welnetra.sudaapp.models.Person;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Custom builder for a suggestion popup list of registered users.
 */

public class SudaUserSuggestionBuilder implements SuggestionsListBuilder {
    @Override
    public List<Suggestible> buildSuggestions(Map<String, SuggestionsResult> map, String query) {
        final List<Suggestible> suggestions = new ArrayList<>();
        for (Map.Entry<String, SuggestionsResult> entry : map.entrySet()) {
            SuggestionsResult result = entry.getValue();
            // Results for any other token, such as an earlier keystroke, are skipped. Matching
            // ignores case, and an empty map gives an empty list.
            if (query.equalsIgnoreCase(result.getQueryToken().getTokenString())) {
                suggestions.addAll(result.getSuggestions());
            }
        }
        return suggestions;
    }

    @Override
    public View getView(Suggestible suggestible, View view, ViewGroup viewGroup,
                        Context context, LayoutInflater inflater, Resources resources) {
        ViewHolder holder;
        // A recycled row is reused only if it carries a ViewHolder tag; otherwise a fresh row is
        // inflated and tagged.
        if (view != null && view.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) view.getTag();
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.suda_suggestion_builder, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }
        // Every suggestible passed here must be a Person, or the cast throws ClassCastException.
        Person person = (Person) suggestible;
        holder.name.setText(person.getSuggestiblePrimaryText());
        Utils.setProfilePhotoWithPicasso(context, person.profilePictureURL, holder.photo);

        return view;
    }

    class ViewHolder {
        @BindView(R.id.personName)
        TextView name;
        @BindView(R.id.profilePicture)
        ImageView photo;

        /**
         * ButterKnife.bind fills name and photo through the generated binding, which needs both
         * ids in the layout.
         */
        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
