/*
 * Keeps link navigation inside the same WebView: it loads the requested URL into that view and
 * returns true so the view does not handle it itself.
 */
package unnamed;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class UrlLoadingWebViewClient extends WebViewClient {
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        String urlString = request.getUrl().toString();
        webView.loadUrl(urlString);
        return true;
    }
}
