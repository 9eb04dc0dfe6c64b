/*
 * Supplies country-grouped sticky headers for a list of downloadable tile database items.
 * getHeaderId turns each item's country code into an id so that adjacent items of one country
 * share a header. onCreateHeaderViewHolder inflates the header cell, and onBindHeaderViewHolder
 * fills it with a flag built from the code followed by the country name.
 */
package com.welnetra.sudaapp.ui.adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.models.DownloadableTileDB;
import com.welnetra.sudaapp.ui.holders.DownloadableTileDbItem;

import java.util.UUID;

public class StickyMapCountryAdapter extends StickyAdapter<DownloadableTileDbItem> {
    @Override
    public long getHeaderId(int position) {
        DownloadableTileDbItem item = getItem(position);
        String countryCode = item.getDownloadableTileDB().getCountryCode();
        // Hashing the code name-based gives the same UUID for equal codes, so identical codes
        // always map to one header id; only the top 64 bits are kept.
        return UUID.nameUUIDFromBytes(countryCode.getBytes()).getMostSignificantBits();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_downloadable_tile_header, parent, false);

        return new StickyMapCountryViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        StickyMapCountryViewHolder holder = (StickyMapCountryViewHolder) viewholder;
        DownloadableTileDbItem item = getItem(position);
        DownloadableTileDB tileDB = item.getDownloadableTileDB();
        String countryHeader = String.format("%s %s",
                localeToEmoji(tileDB.getCountryCode()),
                tileDB.getCountryName());
        Log.d("CountryHeader", countryHeader);
        holder.tvCountryName.setText(countryHeader);
    }

    private String localeToEmoji(String countryCode){
        // Shifts an uppercase letter onto the regional indicator symbols: 'U' is 0x55, and 0x55 -
        // 0x41 + 0x1F1E6 = 0x1F1FA. The code needs at least two characters, and lowercase letters
        // land outside that range.
        int firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6;
        int secondLetter = Character.codePointAt(countryCode,1) - 0x41 + 0x1F1E6;
        return new String(Character.toChars(firstLetter)) + new String(Character.toChars(secondLetter));
    }

    static class StickyMapCountryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvCountryName)
        AppCompatTextView tvCountryName;

        public StickyMapCountryViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
