/*
 * Binds the spinner with id spFilter to the activity's spFilter field and forwards each item
 * selection to onTypeSelected, then undoes both in unbind before the toolbar bindings are
 * released.
 */
package com.welnetra.sudaapp.activities;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import butterknife.internal.Utils;

import com.welnetra.sudaapp.R;

public class GuidedSearcherResultsActivity_ViewBinding extends BaseToolbarActivity_ViewBinding {
    private GuidedSearcherResultsActivity target;

    private View spFilterView;
    /**
     * Uses the window's decor view as the root, so spFilter must be present in the activity's
     * inflated layout.
     */
    public GuidedSearcherResultsActivity_ViewBinding(GuidedSearcherResultsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public GuidedSearcherResultsActivity_ViewBinding(final GuidedSearcherResultsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.spFilter, "field 'spFilter' and method 'onTypeSelected'");
        target.spFilter = Utils.castView(view, R.id.spFilter, "field 'spFilter'", AppCompatSpinner.class);
        // The view is kept so that unbind can detach the listener after the activity field is
        // nulled.
        spFilterView = view;
        ((AdapterView<?>)view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position is forwarded; the row view and id are dropped.
                target.onTypeSelected(p2);
            }

            @Override
            public void onNothingSelected(AdapterView<?> p0) {

            }
        });
    }

    @Override
    public void unbind() {
        GuidedSearcherResultsActivity target = this.target;
        // A second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.spFilter = null;

        ((AdapterView<?>)spFilterView).setOnItemSelectedListener(null);
        spFilterView = null;

        // Runs last so that the base class can release the toolbar bindings after this subclass's
        // own bindings.
        super.unbind();
    }
}
