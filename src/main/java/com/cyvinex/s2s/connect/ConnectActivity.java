/*
 * Handles an intent whose data URI host is exactly "sensic.net". It builds a parameter object from
 * the URI and reads the JSON state string it carries. The state entry for the URI's scheme is
 * moved from "ShouldConnect" to "Connected" or from "ShouldDisconnect" to "Disconnected", and the
 * resulting value is acted on. Finally a WebView is added to the layout and loads a URL built from
 * the parameters. The updated state is written back into the parameter object before the URL is
 * built, so the page receives the new state; for any other or missing URI only the layout is
 * shown.
 */
package com.cyvinex.s2s.connect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import at.orf.sport.R;

import d.k_2;

import e.h_2;

import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

import p1.a_2;
import p1.b_2;
import p1.c_2;

public class ConnectActivity extends h_2 {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect);
        Intent intent = getIntent();
        Uri data = intent.getData();
        boolean validData = (data != null && data.getHost() != null) ? "sensic.net".equals(data.getHost()) : false;
        if (validData) {
            ViewGroup connectView = findViewById(R.id.connectView);
            Context context = connectView.getContext();

            a_2 webViewParameters = new a_2(data);
            // we process the URI and update the state parameter
            JSONObject state;
            try {
                // A missing or malformed state string falls back to an empty JSON object, so
                // processing continues instead of failing.
                state = new JSONObject(webViewParameters.e);
            } catch (JSONException e) {
                state = new JSONObject();
            }
            String stateScheme = webViewParameters.g;
            // look up the key in the state object that belongs to the scheme
            String stateKey = k_2.c(state, stateScheme);
            if (stateKey == null) {
                Log.e("GfKlog", "Scheme " + stateScheme + " not found as key in apps state object.");
            } else {
                try {
                    // Only the two "Should" values change; any other value, for example an entry
                    // already "Connected", is left as it is. state.get throws JSONException if the
                    // key is absent, which the catch logs.
                    if (state.get(stateKey).equals("ShouldConnect")) {
                        state.put(stateKey, "Connected");
                    } else if (state.get(stateKey).equals("ShouldDisconnect")) {
                        state.put(stateKey, "Disconnected");
                    }
                } catch (JSONException e) {
                    Log.e("GfKlog", "JSONException could not find " + stateKey + " in state object." + e);
                }
            }
            // The state is serialized back even when no entry changed.
            webViewParameters.e = state.toString();

            // The scheme is read again from the same field as stateScheme; only this block checks
            // it for null.
            String scheme = webViewParameters.g;
            if (scheme == null) {
                Log.e("GfKlog","Scheme of URI is null.");
            } else {
                String key = k_2.c(state, scheme);
                if (key == null) {
                    Log.e("GfKlog","Scheme " + scheme + " not found as key in apps state object.");
                } else {
                    try {
                        // "Connected" passes the parameters and context to b_2.a, while
                        // "Disconnected" removes "suiId" from the "Settings" preferences; apply()
                        // writes that change asynchronously.
                        if (state.get(key).equals("Connected")) {
                            b_2.a(webViewParameters, context);
                        } else if (state.get(key).equals("Disconnected")) {
                            SharedPreferences.Editor editor = context.getSharedPreferences("Settings", 0).edit();
                            editor.remove("suiId");
                            editor.apply();
                            Log.d("GfKlog", "Successfully removed SUI object from App Cache");
                        }
                    } catch (JSONException e) {
                        Log.e("GfKlog", "JSONException could not find " + key + " in state object. " + e);
                    }
                }
            }

            WebView wv = new WebView(context);
            ViewGroup.LayoutParams layoutParams =
                    new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            wv.setLayoutParams(layoutParams);

            WebSettings webSettings = wv.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            connectView.addView(wv);
            wv.setWebViewClient(new c_2(context, connectView));
            String url = "";
            try {
                url = webViewParameters.c;
                // Each call appends one query parameter to the URL from the previous call,
                // starting from webViewParameters.c, so the order of these lines is the order of
                // the parameters in the final URL.
                url = a_2.a(url, "pid=" + webViewParameters.a).toString();
                url = a_2.a(url, "lastapp=" + webViewParameters.j).toString();
                url = a_2.a(url, "paneluserid=" + webViewParameters.b).toString();
                url = a_2.a(url, "webview=" + webViewParameters.c).toString();
                url = a_2.a(url, "state=" + webViewParameters.e).toString();
                url = a_2.a(url, "processstateserver=" + webViewParameters.h).toString();
                url = a_2.a(url, "processid=" + webViewParameters.i).toString();
                url = a_2.a(url, "suigenerator=" + webViewParameters.f).toString();
                url = a_2.a(url, "goto=" + webViewParameters.d).toString();
                url = a_2.a(url, "suitp=" + webViewParameters.k).toString();
            } catch (URISyntaxException e) {
                Log.e("GfKlog", "Exception while adding query parameter in getWebViewUrl()");
                // If any append fails, the whole URL is dropped and an empty string is loaded
                // rather than a partly built URL.
                url = "";
            }
            wv.loadUrl(url);

        }
    }
}
