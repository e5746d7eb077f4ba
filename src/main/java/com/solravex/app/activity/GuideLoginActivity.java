/*
 * Shows a bundled HTML guide in a WebView. Link navigation stays in the view, fullscreen video is
 * supported, and file downloads are handed to the system DownloadManager.
 * ErrorHandlingWebViewClient keeps links inside the view and swaps a failed page for a blank one.
 * FullscreenChromeClient places a fullscreen view over the window and restores the window's UI
 * flags and orientation when it is dismissed. The hardware back key walks the page history before
 * leaving the screen, and bukalatar moves on to EraserActivity.
 */
package com.solravex.app.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aliendroid.twibbonmaker.R;

public class GuideLoginActivity extends AppCompatActivity {

    private class ErrorHandlingWebViewClient extends WebViewClient {
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            // On a load error the user gets a toast, and the page is replaced with about:blank so
            // the WebView's own error page is not shown.
            Toast.makeText(GuideLoginActivity.this, "please activate internet !! ", Toast.LENGTH_SHORT).show();
            webView.loadUrl("about:blank");
        }

        /**
         * Loading the URL here and returning true keeps every link inside this WebView instead of
         * an external browser.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            webView.loadUrl(url);
            return true;
        }
    }

    private class FullscreenChromeClient extends WebChromeClient {
        /**
         * These are saved in onShowCustomView and restored in onHideCustomView. A non-null
         * fullscreenView means a fullscreen view is currently on screen.
         */
        private CustomViewCallback customViewCallback;
        private View fullscreenView;
        private int previousOrientation;
        private int previousUiVisibility;

        FullscreenChromeClient() {
        }

        /**
         * Returns a poster bitmap only while a fullscreen view is attached; otherwise null leaves
         * the WebView's default.
         */
        public Bitmap getDefaultVideoPoster() {
            if (this.fullscreenView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(GuideLoginActivity.this.getApplicationContext().getResources(), R.drawable.toast_frame);
        }

        /**
         * Order matters: the view is removed and the window flags and orientation are restored
         * before the callback tells the page that fullscreen has ended.
         */
        public void onHideCustomView() {
            ((FrameLayout) GuideLoginActivity.this.getWindow().getDecorView()).removeView(this.fullscreenView);
            this.fullscreenView = null;
            GuideLoginActivity.this.getWindow().getDecorView().setSystemUiVisibility(this.previousUiVisibility);
            GuideLoginActivity.this.setRequestedOrientation(this.previousOrientation);
            this.customViewCallback.onCustomViewHidden();
            this.customViewCallback = null;
        }

        public void onShowCustomView(View view, CustomViewCallback callback) {
            // A second show request while one view is attached hides the current view instead of
            // showing the new one.
            if (this.fullscreenView != null) {
                onHideCustomView();
                return;
            }
            this.fullscreenView = view;
            this.previousUiVisibility = GuideLoginActivity.this.getWindow().getDecorView().getSystemUiVisibility();
            this.previousOrientation = GuideLoginActivity.this.getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout) GuideLoginActivity.this.getWindow().getDecorView()).addView(this.fullscreenView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The flags in effect before this call were saved above and are put back in
            // onHideCustomView.
            GuideLoginActivity.this.getWindow().getDecorView().setSystemUiVisibility(3846);
        }
    }


    /**
     * A layout onClick target; finish keeps back from returning to the guide after the eraser
     * opens.
     */
    public void bukalatar(View view) {
        Intent intent = new Intent(this, EraserActivity.class);
        startActivity(intent);
        finish();
    }

    public void bukaupload(View view) {
    }

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_guide_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_baseline_arrow_back_24));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GuideLoginActivity.this.finish();
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.setWebViewClient(new ErrorHandlingWebViewClient());
        webView.setWebChromeClient(new FullscreenChromeClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Compatibility mode lets an HTTPS page load some insecure subresources, following the
        // WebView's own rules.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // File access is on for the bundled page, but scripts from file URLs get no cross-origin
        // access.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setAllowFileAccess(true);
        // Asks parent views not to intercept touch events, so gestures reach the WebView.
        webView.requestDisallowInterceptTouchEvent(true);
        webView.setDownloadListener(new DownloadListener() {
            // The file name is guessed from the URL, content disposition and MIME type, and used
            // both as the title and as the file name in the public Downloads folder. The toast
            // confirms only that the download was queued.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setDescription("Download file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
                ((DownloadManager) GuideLoginActivity.this.getSystemService(DOWNLOAD_SERVICE)).enqueue(request);
                Toast.makeText(GuideLoginActivity.this.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
            }
        });
        // Loads the guide from the app's assets folder.
        webView.loadUrl("file:///android_asset/panduan.html");
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back is consumed only on key release and only when page history exists.
                // Otherwise false lets the activity handle back and close, e.g. on the first guide
                // page, where canGoBack is false.
                if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != KeyEvent.ACTION_UP || !webView.canGoBack()) {
                    return false;
                }
                webView.goBack();
                return true;
            }
        });
    }
}
