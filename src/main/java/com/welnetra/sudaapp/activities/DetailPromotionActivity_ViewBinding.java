/*
 * Binds DetailPromotionActivity through ButterKnife. After the BaseToolbarActivity_ViewBinding
 * constructor runs, promotion_detail_action_button gets a debounced click listener that passes the
 * clicked view to actionButtonOnClick. unbind drops the target and the listener before the
 * superclass unbind runs, and throws if the bindings were already cleared.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class DetailPromotionActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
  private DetailPromotionActivity target;

  private View view2131362887;

  public DetailPromotionActivity_ViewBinding(DetailPromotionActivity target) {
    // With no explicit root, the button is looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DetailPromotionActivity_ViewBinding(final DetailPromotionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.promotion_detail_action_button, "method 'actionButtonOnClick'");
    view2131362887 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes the clicked view on, matching actionButtonOnClick's View parameter.
        target.actionButtonOnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view2131362887.setOnClickListener(null);
    view2131362887 = null;

    super.unbind();
  }
}
