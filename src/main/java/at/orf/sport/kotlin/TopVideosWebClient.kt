/*
 * Gives the top video player's WebView the same handling. Once a page finishes and
 * sportApp.didomiReady is true, Didomi is switched to German and its consent JavaScript runs in
 * fragment.playerWebview. A DidomiNotReadyException is only printed.
 */
package at.orf.sport.kotlin

import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import io.didomi.sdk.Didomi
import io.didomi.sdk.exceptions.DidomiNotReadyException

class TopVideosWebClient(private  val fragment: TopVideosFragment): WebViewClient() {

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        try {
            if (fragment.sportApp.didomiReady) {
                val didomi = Didomi.getInstance()
                didomi.updateSelectedLanguage("de")
                // Inject Didomi's consent script into the player page
                fragment.playerWebview!!.evaluateJavascript(didomi.getJavaScriptForWebView()) { }
            }
        } catch (e: DidomiNotReadyException) {
            e.printStackTrace()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            fragment.startActivity(intent)
        } catch (ex: java.lang.Exception){
        }
        // Returning true means the WebView never loads the clicked URL itself. Any failure to
        // start the viewing activity is caught and ignored.
        return true
    }
}
