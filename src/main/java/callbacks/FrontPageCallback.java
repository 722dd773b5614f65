package callbacks;

import org.json.JSONObject;

/** Receives the outcome of a site-front load: no network, the end of loading, the loaded page. */
public interface FrontPageCallback {
    void showNetworkError();

    void hideProgress();

    void onPageLoaded(JSONObject page);
}
