/*
 * Binds EditFavoriteSportsActivity's count text, select button and list from a root view and sends
 * select-button clicks to selectAllOrNone; unbind clears all of this.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class EditFavoriteSportsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private EditFavoriteSportsActivity target;

  /**
   * Keeps the select button so unbind can remove its click listener.
   */
  private View view7f0a00c7;

  @UiThread
  public EditFavoriteSportsActivity_ViewBinding(EditFavoriteSportsActivity target) {
    // With no root given, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditFavoriteSportsActivity_ViewBinding(final EditFavoriteSportsActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.tvSportCount = Utils.findRequiredViewAsType(source, R.id.tvSportCount, "field 'tvSportCount'", TextView.class);
    View view;
    // A single lookup serves both the button field and its click handler, and a missing view makes
    // this required lookup throw.
    view = Utils.findRequiredView(source, R.id.btnSportSelect, "field 'btnSportSelect' and method 'selectAllOrNone'");
    target.btnSportSelect = Utils.castView(view, R.id.btnSportSelect, "field 'btnSportSelect'", AppCompatButton.class);
    view7f0a00c7 = view;
    // DebouncingOnClickListener drops clicks that follow in quick succession, so a fast double tap
    // runs selectAllOrNone once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectAllOrNone();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EditFavoriteSportsActivity target = this.target;
    // A second unbind throws, because target was nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSportCount = null;
    target.btnSportSelect = null;
    target.recyclerView = null;

    view7f0a00c7.setOnClickListener(null);
    view7f0a00c7 = null;

    super.unbind();
  }
}
