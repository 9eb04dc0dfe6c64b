/*
 * Looks up five views of a chart row inside the given root view and stores them on a
 * ChartStatViewHolder, then clears those references again in unbind. The constructor fills every
 * holder field at once. Each binding can be unbound only once.
 */
package com.welnetra.sudaapp.ui.holders;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class ChartStatItem$ChartStatViewHolder_ViewBinding implements Unbinder {
  private ChartStatItem.ChartStatViewHolder target;

  public ChartStatItem$ChartStatViewHolder_ViewBinding(ChartStatItem.ChartStatViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so the row layout must contain all five ids with these view classes.
    target.wbChart = Utils.findRequiredViewAsType(source, R.id.wvChart, "field 'wbChart'", WebView.class);
    target.pbChart = Utils.findRequiredViewAsType(source, R.id.pbChart, "field 'pbChart'", ProgressBar.class);
    target.tvChart = Utils.findRequiredViewAsType(source, R.id.tvChart, "field 'tvChart'", AppCompatTextView.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleStat, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    ChartStatItem.ChartStatViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing, which exposes a double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbChart = null;
    target.pbChart = null;
    target.tvChart = null;
    target.llTitle = null;
    target.tvTitle = null;
  }
}
