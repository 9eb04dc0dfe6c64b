/*
 * Attaches the follow-friends activity's search views and click handlers after the base toolbar
 * binding, and removes them in unbind. tvSearchAction calls startToSearch and ivSearchBack calls
 * stopSearch, both through debounced click listeners. The views are stored so their listeners can
 * be removed.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;
import com.welnetra.sudaapp.ui.component.softkeylistener.TrackedEditText;

public class FollowFriendsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private FollowFriendsActivity target;

  private View view7f090139;

  private View view7f09055f;

  public FollowFriendsActivity_ViewBinding(FollowFriendsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FollowFriendsActivity_ViewBinding(final FollowFriendsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The search field is only assigned as a field and gets no listener, so no view field keeps
    // it.
    target.etEditSearch = Utils.findRequiredViewAsType(source, R.id.etEditSearch, "field 'etEditSearch'", TrackedEditText.class);
    // tvSearchAction serves both as a field and as the click source for entering search mode.
    view = Utils.findRequiredView(source, R.id.tvSearchAction, "field 'tvSearchAction' and method 'startToSearch'");
    target.tvSearchAction = Utils.castView(view, R.id.tvSearchAction, "field 'tvSearchAction'", TextView.class);
    view7f09055f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startToSearch();
      }
    });
    target.rlEditSearch = Utils.findRequiredViewAsType(source, R.id.rlEditSearch, "field 'rlEditSearch'", RelativeLayout.class);
    // A click on ivSearchBack calls stopSearch, which itself leaves or enters search mode
    // depending on the current state.
    view = Utils.findRequiredView(source, R.id.ivSearchBack, "field 'ivSearchBack' and method 'stopSearch'");
    target.ivSearchBack = Utils.castView(view, R.id.ivSearchBack, "field 'ivSearchBack'", AppCompatImageButton.class);
    view7f090139 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopSearch();
      }
    });
  }

  @Override
  public void unbind() {
    FollowFriendsActivity target = this.target;
    // A second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etEditSearch = null;
    target.tvSearchAction = null;
    target.rlEditSearch = null;
    target.ivSearchBack = null;

    // Removing the click listeners stops the views from calling into the activity after unbind.
    view7f09055f.setOnClickListener(null);
    view7f09055f = null;
    view7f090139.setOnClickListener(null);
    view7f090139 = null;

    // The base toolbar bindings are cleared last.
    super.unbind();
  }
}
