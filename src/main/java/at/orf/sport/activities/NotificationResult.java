package at.orf.sport.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by a tap on a push notification (extras nfUrl, nfBody, nfPushId, nfTopic): opens the
 * front page, which opens the message's story, or its web page when the address is not a story.
 */
public class NotificationResult extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        String url = extras == null ? null : extras.getString("nfUrl");
        Intent front = new Intent(this, FrontScreen.class);
        front.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (url != null && !url.isEmpty()) {
            front.putExtra(url.contains("/stories/") ? "deepStory" : "deepWebview", true);
            front.putExtra("url", url);
        }
        startActivity(front);
        finish();
    }
}
