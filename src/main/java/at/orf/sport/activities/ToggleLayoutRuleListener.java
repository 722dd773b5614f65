/*
 * Click handler that expands a collapsed text block. It hides the collapsed text, shows the
 * expanded view and text, and re-anchors a target text view from the parent's right edge to its
 * left edge. Clicking again repeats the same state change, so it only ever expands.
 */
package at.orf.sport.activities;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ToggleLayoutRuleListener implements View.OnClickListener {

    private final TextView collapsedText;
    private final View expandedView;
    private final TextView expandedText;
    private final TextView layoutTarget;

    ToggleLayoutRuleListener(TextView collapsedText, View expandedView, TextView expandedText, TextView target) {
        this.collapsedText = collapsedText;
        this.expandedView = expandedView;
        this.expandedText = expandedText;
        this.layoutTarget = target;
    }

    @Override
    public final void onClick(View v) {
        collapsedText.setVisibility(View.GONE);
        expandedView.setVisibility(View.VISIBLE);
        expandedText.setVisibility(View.VISIBLE);

        // The cast requires the target to sit in a RelativeLayout, or it throws
        // ClassCastException. removeRule needs API 17.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutTarget.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Setting the params back makes the view request a new layout, so the rule change takes
        // effect.
        layoutTarget.setLayoutParams(params);
    }
}
