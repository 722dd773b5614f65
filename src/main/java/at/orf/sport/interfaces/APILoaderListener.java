/*
 * Callbacks that a loader reports to: an init step, results as JSON, a GridPackage or a single
 * Story, and separate callbacks for JSON and network errors.
 */
package at.orf.sport.interfaces;

import at.orf.sport.data.GridPackage;
import at.orf.sport.data.Story;

import org.json.JSONObject;

public interface APILoaderListener {
    void onLoadJSONInit();
    void onLoadJSONDone(JSONObject data);
    void onLoadGridPackageDone(GridPackage gridPackage);
    void onLoadStapledJSONDone();
    void onLoadSingleStoryDone(Story story);
    void onLoadEventJSONDone(JSONObject data);
    void onLoadSiteStapledJSONDone(JSONObject data);
    void onLoadJSONError();
    void onLoadNetworkError();

}
