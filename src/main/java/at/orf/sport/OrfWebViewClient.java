/*
 * Decides, for each link a page tries to open, whether the WebView loads it itself or the app
 * handles it, and hides a loading view once a page finishes. shouldOverrideUrlLoading tests the
 * URL against a fixed order of cases: headline links of the stories on screen, table links, video
 * links, mailto links, sport story links, news story links, other hosts of the checked domain, and
 * finally an external viewer. The first matching case wins. It reads shared lists (tables, table
 * URLs, videos) from the application object and the caller's headline list, and starts every
 * screen through the stored activity.
 */
package at.orf.sport;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import at.orf.sport.activities.StoryScreen;
import at.orf.sport.activities.TableScreen;
import at.orf.sport.activities.VideoPlayerBitmovin;
import at.orf.sport.activities.VideoPlayerOonMedia;
import at.orf.sport.activities.WebPreview;
import at.orf.sport.data.SportTableCategory;
import at.orf.sport.data.SportTableInfo;
import at.orf.sport.data.SportVideo;
import at.orf.sport.fragments.PackageStoryFragment;

import java.util.ArrayList;

public class OrfWebViewClient extends WebViewClient {

    private SportApp sportApp;
    private View loadingIndicator;
    private Activity activity;
    /**
     * Headline links of the stories on screen, held by reference, so later changes by the caller
     * are seen; a link's index is the story index passed to scrollToStory, and the story and
     * preview branches skip links found here.
     */
    private ArrayList<String> hrefsToCheck;
    private Fragment parentFragment;

    public OrfWebViewClient(Activity activity, View loadingIndicator, ArrayList<String> links){
        sportApp = (SportApp) activity.getApplication();
        this.loadingIndicator = loadingIndicator;
        this.activity = activity;
        this.hrefsToCheck = links;
    }

    /**
     * Must run while the fragment is attached, since getActivity() is dereferenced at once; the
     * stored activity then launches every intent.
     */
    public OrfWebViewClient(Fragment parentFragment, View loadingIndicator, ArrayList<String> links){
        sportApp = (SportApp) parentFragment.getActivity().getApplication();
        this.loadingIndicator = loadingIndicator;
        this.activity = parentFragment.getActivity();
        this.hrefsToCheck = links;
        this.parentFragment = parentFragment;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Only a PackageStoryFragment scrolls in place: for the list [a, b, c] a click on b calls
        // scrollToStory(1), and the click is consumed even when the host activity is not a
        // StoryScreen.
        if (parentFragment != null && parentFragment instanceof PackageStoryFragment) {
            //click on story headline => scroll to that story
            if (hrefsToCheck.contains(url)) {
                for (int i = 0; i < hrefsToCheck.size(); i++) {
                    if (url.equals(hrefsToCheck.get(i))) {
                        FragmentActivity act =  parentFragment.getActivity();
                        if(act instanceof StoryScreen) {
                            ((StoryScreen) act).scrollToStory(i);
                        }
                        return true;
                    }
                }
            }
        }



        // Needs both table lists loaded; storyIndex is the position in the flat URL list, while
        // the nested loop finds the category and the position inside it, the last match winning
        // and both staying 0 when no table's URL matches.
        if (sportApp.getSportTables() != null && sportApp.getTableUrls()!= null && sportApp.getTableUrls().contains(url)) {
            int storyIndex = sportApp.getTableUrls().indexOf(url);
            int categoryIndex = 0;
            int storyInCategoryIndex = 0;

            for (int i = 0; i < sportApp.getSportTables().size(); i++) {
                for (int i2 = 0; i2 < ((SportTableCategory) sportApp.getSportTables().get(i)).getTables().size(); i2++) {
                    if (((SportTableInfo) ((SportTableCategory) sportApp.getSportTables().get(i)).getTables().get(i2)).getUrl().equals(url)) {
                        categoryIndex = i;
                        storyInCategoryIndex = i2;
                    }
                }
            }
            Intent intent = new Intent(activity, TableScreen.class);
            Bundle bundle = new Bundle();
            bundle.putInt("categoryIndex", categoryIndex);
            bundle.putInt("storyIndex", storyIndex);
            bundle.putInt("storyInCategoryIndex", storyInCategoryIndex);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            return true;
        }

        //click on video link in story / team
        if (url.contains("sport.orf.at/video/#")){
            // The video id is the text after the last '#', so a URL ending in #4711 gives 4711; an
            // empty segmentId means no known video, and returning false lets the WebView load the
            // link itself.
            String segmentId = "";
            for(int i=0; i<sportApp.getSportVideos().size(); i++){
                if(((SportVideo) sportApp.getSportVideos().get(i)).getId().equals(
                        url.split("#")[url.split("#").length-1])){
                    segmentId = ((SportVideo) sportApp.getSportVideos().get(i)).getSegmentId();
                }
            }
            if(!segmentId.equals("")) {

                // The app flag picks one of two player activities; both receive the same
                // "segmentId" extra.
                if (sportApp.useBitmovinFSPlayer) {
                    Intent i = new Intent(activity, VideoPlayerBitmovin.class);
                    i.putExtra("segmentId", segmentId);
                    activity.startActivity(i);
                }
                else {
                    Intent i = new Intent(activity, VideoPlayerOonMedia.class);
                    i.putExtra("segmentId", segmentId);
                    activity.startActivity(i);
                }
                return true;
            }
            else{
                return false;
            }
        }

        if (url.startsWith("mailto:")) {
            // MailTo.parse splits the link into recipient, subject, body and cc, which the app's
            // helper turns into a mail intent.
            MailTo mt = MailTo.parse(url);
            Intent i = sportApp.createEmailIntent(mt.getTo(), mt.getSubject(), mt.getBody(), mt.getCc());
            activity.startActivity(i);
            return true;
        }

        //wenn url = sport.orf.at/stories/... => StoryScreen
        if ((url.contains("http://sport.orf.at/") || url.contains("http://www.sport.orf.at/")) && url.contains("stories") && !hrefsToCheck.contains(url)) {

            // Only plain http prefixes match here; "#/" is removed from hash-routed links, so a
            // path like /#/stories/123 becomes /stories/123.
            Intent i = new Intent(activity, StoryScreen.class);
            Bundle bundle = new Bundle();
            bundle.putString("urlToLoad", url.replace("#/", ""));
            i.putExtras(bundle);
            activity.startActivity(i);
            return true;

        }

        //wennn url = orf.at/stories => ORF News stories aufmachen
        if (url.contains("http://orf.at/stories/") || url.contains("http://www.orf.at/stories/") ||
                url.contains("http://news.orf.at/stories/") || url.contains("http://www.news.orf.at/stories/")) {
            // With version 7 or higher of the separate news app installed, the story opens there
            // through an explicit component with the "externalCallUrlToLoad" extra; otherwise this
            // app's StoryScreen loads it with the same "#/" stripping.
            if (sportApp.getInstalledNewsVersion() >= 7) {
                Intent i = new Intent();
                i.setComponent(new ComponentName("at.orf.news", "at.orf.news.activities.StoryScreen"));
                Bundle bundle = new Bundle();
                bundle.putString("externalCallUrlToLoad", url);
                i.putExtras(bundle);
                activity.startActivity(i);
            } else {
                Intent i = new Intent(activity, StoryScreen.class);
                Bundle bundle = new Bundle();
                bundle.putString("urlToLoad", url.replace("#/", ""));
                i.putExtras(bundle);
                activity.startActivity(i);
            }
            return true;
        }
        else {
            //wenn url != sport.orf.at/stories/ => interne webview
            String host = Uri.parse(url).getHost();
            // getHost() is null for relative or malformed URLs; requiring an exact match or a
            // leading dot keeps a look-alike host that merely ends in the same letters out of the
            // internal preview.
            if ((host != null && (host.equals("orf.at") || host.endsWith(".orf.at")) && !hrefsToCheck.contains(url))) {
                Intent i = new Intent(activity, WebPreview.class);
                Bundle b = new Bundle();
                b.putString("url", url);
                i.putExtras(b);
                activity.startActivity(i);
                return true;
            }
            else {
                //ansonsten externer browser
                try {
                    // Any failure, such as no app handling the scheme, is swallowed, and true is
                    // still returned, so the WebView never navigates away on its own.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    activity.startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The indicator is optional; callers may pass null.
        if (loadingIndicator != null)
            loadingIndicator.setVisibility(View.GONE);
    }
}
