/*
 * Shows one table page. onCreate reads the page's indexes, its opening flag and its document
 * address from the arguments, and onCreateView starts the load. showTable then builds a SportTable
 * from the JSON, wraps its title, subtitle, HTML and byline into one page, and loads that page
 * into the WebView. The page the screen opened on counts a view in showTable; once its WebView
 * reports full progress, it runs notifyDidAppear. That method fires a "didAppear" event inside the
 * page and, when the banner is active, asks the hosting TableScreen to load the banner path. A
 * failed load only hides the progress bar.
 */
package app.story;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import at.orf.sport.R;
import at.orf.sport.SportApp;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.data.SportTable;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * One table page of TableScreen: loads the table's document from jsonURL and shows its HTML. The
 * page the screen opened on (isTickerLoad) reports itself as shown once its HTML has loaded; a
 * shown page whose banner is active has its screen load the ad for the banner's path.
 */
public class StoryFragment2 extends Fragment {
    public int categoryIndex;
    public int storyIndex;
    /**
     * -1 means no sub-site. onCreate keeps this value when the argument is absent.
     */
    public int subsiteIndex = -1;
    public boolean tickerLoad;
    public String jsonUrl;
    public SportTable story;
    public WebView webView;
    public ProgressBar progressBar;
    public SportApp app;
    public final AsyncHttpClient httpClient = new AsyncHttpClient();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments must be non-null here. An absent int argument reads as 0 and an absent flag
        // as false.
        Bundle args = getArguments();
        this.categoryIndex = args.getInt("categoryIndex");
        this.storyIndex = args.getInt("storyIndex");
        this.subsiteIndex = args.getInt("subsiteIndex", -1);
        this.tickerLoad = args.getBoolean("isTickerLoad");
        this.jsonUrl = args.getString("jsonURL");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.story, container, false);
        // The app must be running SportApp as its Application class, or this cast fails.
        this.app = (SportApp) requireActivity().getApplication();
        this.webView = view.findViewById(R.id.storyWebView);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.progressBar = view.findViewById(R.id.story_progress_bar);
        this.progressBar.setVisibility(View.VISIBLE);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // The opening page is told it is shown once its table document has loaded.
                if (progress == 100 && StoryFragment2.this.tickerLoad && StoryFragment2.this.story != null) {
                    StoryFragment2.this.tickerLoad = false;
                    notifyDidAppear();
                }
            }
        });
        this.httpClient.get(this.jsonUrl, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                showTable(response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // With either failure form, the WebView stays empty and only the spinner is
                // removed.
                StoryFragment2.this.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                StoryFragment2.this.progressBar.setVisibility(View.GONE);
            }
        });
        return view;
    }

    public void showTable(JSONObject json) {
        SportTable table = new SportTable();
        // optString gives "" for an absent key, so each of these fields is a string and never
        // null.
        table.type = json.optString("type");
        table.title = json.optString("title");
        table.subtitle = json.optString("subtitle");
        table.statCat = json.optString("statCat");
        table.href = json.optString("href");
        JSONObject content = json.optJSONObject("content");
        // Without a "content" object, both the body and the byline are empty.
        table.contentHTML = content == null ? "" : content.optString("html");
        table.bylineHTML = content == null ? "" : content.optString("byline");
        JSONObject banner = json.optJSONObject("banner");
        if (banner != null) {
            table.banner.setIsActive(banner.optBoolean("isActive"));
            table.banner.setPath(banner.optString("path"));
        }
        // Set before the page loads so that onProgressChanged finds it when progress reaches 100.
        this.story = table;
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body><h1>" + table.title
                + "</h1><h2>" + table.subtitle + "</h2>" + table.contentHTML + "<p>" + table.bylineHTML + "</p></body></html>";
        // href is the base URL, so relative links and images in the table HTML resolve against the
        // table's own address.
        this.webView.loadDataWithBaseURL(table.href, html, "text/html", "utf-8", null);
        this.progressBar.setVisibility(View.GONE);
        if (this.tickerLoad) {
            // The flag is still true here for the opening page, so only that page records a view,
            // and it does so before onProgressChanged clears the flag.
            this.app.trackView(table.statCat);
        }
    }

    /** Tells the page that it is now the one shown. */
    public void notifyDidAppear() {
        // The javascript: URL runs inside the loaded page and dispatches a non-bubbling,
        // non-cancelable "didAppear" event on window for the page's own scripts.
        this.webView.loadUrl("javascript: var ev = document.createEvent('Event'); ev.initEvent('didAppear', false, false); window.dispatchEvent(ev);");
        // The hosting activity must be a TableScreen, and the fragment must be attached, or
        // requireActivity throws.
        if (this.story.banner.isActive) {
            ((TableScreen) requireActivity()).loadWebPage(this.story.banner.path);
        }
    }
}
