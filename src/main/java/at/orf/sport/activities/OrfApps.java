/*
 * Shows a vertical list of apps from a JSON document, requested asynchronously from the app's
 * orfAppsUrl with a MultiResponseHandler bound to this screen. populateFromJson turns a parsed
 * document into one inflated row per entry, showing its title and description. A tap on a row
 * starts a view intent for that entry's url.
 */
package at.orf.sport.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.handlers.MultiResponseHandler;

import at.orf.sport.R;
import at.orf.sport.SportApp;

import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/** The maker's other apps, listed from the apps document; a tap opens the app's store page. */
public class OrfApps extends BaseActivity {
    public SportApp app;
    public LinearLayout appList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.app = (SportApp) getApplication();
        setContentView(R.layout.activity_orf_apps);
        this.appList = findViewById(R.id.orf_apps_list);
        new AsyncHttpClient().get(this.app.orfAppsUrl, new MultiResponseHandler(0, this));
    }

    /** Lists the apps of the document: its "array" (a served array) or its "apps". */
    public void populateFromJson(JSONObject json) {
        // When the key "array" exists it wins even if its value is not an array. A null result
        // leaves the list empty.
        JSONArray apps = json.has("array") ? json.optJSONArray("array") : json.optJSONArray("apps");
        // Clearing first means a second call replaces the rows rather than appending duplicates.
        this.appList.removeAllViews();
        for (int i = 0; apps != null && i < apps.length(); i++) {
            final JSONObject entry = apps.optJSONObject(i);
            // The row is not attached here; addView at the end of the loop adds it.
            View row = getLayoutInflater().inflate(R.layout.item_orf_app, this.appList, false);
            ((TextView) row.findViewById(R.id.orf_app_title)).setText(entry.optString("title"));
            ((TextView) row.findViewById(R.id.orf_app_description)).setText(entry.optString("description"));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entry.optString("url"))));
                }
            });
            this.appList.addView(row);
        }
    }
}
