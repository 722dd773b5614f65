/*
 * Click listener for the article tap bar that hides the web view on the front screen, reached
 * through the setup task that installed it.
 */
package at.orf.sport.activities;

import android.view.View;

final class ExpandClickListener implements View.OnClickListener {

    private final ArticleSetupTask setupTask;

    ExpandClickListener(ArticleSetupTask setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public final void onClick(View v) {
        setupTask.loader.screen.hideWebView(true);
    }
}
