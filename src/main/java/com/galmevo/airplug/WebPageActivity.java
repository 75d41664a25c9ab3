/*
 * Shows one web page in a WebView, taking the address and an optional title from the launching
 * Intent. onCreate sets the layout and calls initWeb. initWeb checks the address, picks a title,
 * enables JavaScript and DOM storage, and starts loading. MyWebViewClient keeps followed links
 * inside the same WebView and switches the progress bar and focus as each page starts and
 * finishes. onKeyDown reads that progress bar state to decide what the back key does.
 */
package com.galmevo.airplug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixnezo.utils.Log;
import com.ixnezo.view.AlertToast;

@SuppressLint("SetJavaScriptEnabled")
public class WebPageActivity extends BaseActivity {
    private WebView webview;
    /**
     * Intent extra key whose value is the page address; the title comes from the separate extra
     * named title.
     */
    public static final String WEB_URL_KEY = "com.galmevo.activity.WebPageActivity";
    private ProgressBar webProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        initWeb();
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        // initWeb and the client callbacks use these two fields without null checks, so they must
        // be assigned before initWeb runs.
        webview = (WebView) findViewById(R.id.web_page);
        webProgressBar = (ProgressBar) findViewById(R.id.web_progressBar);
    }

    public void initWeb() {

        Intent intent = getIntent();
        String urlTitle = intent.getStringExtra("title");
        String url = intent.getStringExtra(WEB_URL_KEY);
        // A null or empty address closes the activity after the toast, and the return keeps the
        // WebView setup below from running.
        if (url == null || url.equals("")) {
            AlertToast.showAlert(this, getString(R.string.error_url));
            finish();
            return;
        }

        // This title is only a placeholder: onReceivedTitle replaces it with the page's own title
        // when one arrives, and it ignores a null or empty title.
        if (urlTitle != null && !urlTitle.isEmpty()) {
            setTitle(urlTitle);
        } else {
            setTitle(getString(R.string.app_name));
        }

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (title != null && !title.equals("")) {
                    setTitle(title);
                }
            }
        };

        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebChromeClient(wvcc);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webview.loadUrl(url);

        webview.setWebViewClient(new MyWebViewClient());
        webview.requestFocusFromTouch();
    }

    private void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    public class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pairs with onPageStarted: focus is turned off and the bar is shown while a page
            // loads, and both are undone here.
            webview.setFocusable(true);
            webProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            webProgressBar.setVisibility(View.VISIBLE);
            webview.setFocusable(false);
            Log.Activity.d("start url is " + url);
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the progress bar shows, back only hides the bar and consumes the key. Once the bar
        // is gone, back steps through the WebView history. The default handling runs only when
        // there is no history left.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (webProgressBar.getVisibility() == View.VISIBLE)) {
            webProgressBar.setVisibility(View.GONE);
            return true;
        } else if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);

    }

}
