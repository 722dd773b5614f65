/*
 * Click handler that switches a text block from collapsed to expanded by hiding the collapsed text
 * and showing the expanded view and text. Unlike the layout-rule variant, it leaves positioning
 * alone. Repeated clicks leave the same state.
 */
package at.orf.sport.activities;

import android.view.View;
import android.widget.TextView;

final class ToggleVisibilityListener implements View.OnClickListener {

    private final TextView collapsedText;
    private final View expandedView;
    private final TextView expandedText;

    ToggleVisibilityListener(TextView collapsedText, View expandedView, TextView expandedText) {
        this.collapsedText = collapsedText;
        this.expandedView = expandedView;
        this.expandedText = expandedText;
    }

    @Override
    public final void onClick(View v) {
        collapsedText.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);
        expandedText.setVisibility(View.VISIBLE);
    }
}
