/*
 * Binds the image, name and favorite check box of a SportFavoriteViewHolder in one pass and nulls
 * them on unbind. The lookups run in the order listed, so the first missing or mistyped id stops
 * binding with an exception.
 */
package com.welnetra.sudaapp.ui.view_holders;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class SportFavoriteViewHolder_ViewBinding implements Unbinder {
  private SportFavoriteViewHolder target;

  public SportFavoriteViewHolder_ViewBinding(SportFavoriteViewHolder target, View source) {
    this.target = target;

    target.ivSport = Utils.findRequiredViewAsType(source, R.id.sport_picture, "field 'ivSport'", AppCompatImageView.class);
    target.tvNameSport = Utils.findRequiredViewAsType(source, R.id.sport_name, "field 'tvNameSport'", TextView.class);
    target.favoriteCheckBox = Utils.findRequiredViewAsType(source, R.id.sport_is_favorite, "field 'favoriteCheckBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    SportFavoriteViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw rather than run again.
    this.target = null;

    target.ivSport = null;
    target.tvNameSport = null;
    target.favoriteCheckBox = null;
  }
}
