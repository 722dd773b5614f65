package app.links;

import org.json.JSONObject;

/** Receives the outcome of a JSON load: no network, a failed load, or the loaded document. */
public interface LiveEventCallback {
    void onNetworkUnavailable();

    void onLoadError();

    void onDataReceived(JSONObject data);
}
