/*
 * Full-screen activity that loads the url extra into a WebView with JavaScript on and supports
 * HTML5 fullscreen video. init sets the layout and settings, a WebViewClient that decides who
 * loads followed links, and a WebChromeClient that moves a custom view into the fullscreen
 * container and back. mCustomView, mContentView and mFullscreenContainer carry that fullscreen
 * state between the show and hide callbacks. Back takes two presses to leave, and onPause unloads
 * the page when the activity is finishing.
 */
package com.gartetor.lib.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.gartetor.lib.R;
import com.gartetor.lib.component.UIToast;

import java.io.File;

@SuppressLint({ "SetJavaScriptEnabled", "InlinedApi" })
public class WebViewActivity extends Activity {
    private WebView web;
    private String url;
    private View mCustomView = null;
    private FrameLayout mContentView;
    private FrameLayout mFullscreenContainer;
    // Set by the first Back press; once true it stays true, so every later Back press finishes.
    private boolean Exit = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getExtras().getString("url");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Hardware acceleration is requested only from API 14; getPhoneAndroidSDK yields 0 when
        // the version string cannot be parsed, which skips it.
        if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 开启硬件加速
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        init();
        web.loadUrl(url);
    }

    private void init() {
        setContentView(R.layout.gartetor_webview_layout);
        web = (WebView) findViewById(R.id.web);
        mFullscreenContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
        mContentView = (FrameLayout) findViewById(R.id.main_content);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File URLs may load, but from API 16 a page loaded from a file URL may not read other
        // files or other origins.
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
        settings.setLoadWithOverviewMode(true);
        initWebView();
        setFullPlayer();
    }

    private void initWebView() {
        web.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Decided by the url this activity started with, not by the link: if it contains
                // the substring checked here, the link is loaded into this view explicitly and
                // super's answer is returned; otherwise false lets the WebView load the link
                // itself.
                if (WebViewActivity.this.url.indexOf("media-host.example") != -1) {
                    view.loadUrl(url);
                    return super.shouldOverrideUrlLoading(view, url);
                } else {
                    return false;
                }
            }
        });
    }

    private void setFullPlayer() {
        web.setWebChromeClient(new WebChromeClient() {
            private int mOriginalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

            private CustomViewCallback mCustomViewCallback;

            public void onShowCustomView(View view,
                    CustomViewCallback callback) {
                // Passes the current requested orientation, so the orientation is kept while the
                // custom view shows and is remembered for onHideCustomView.
                onShowCustomView(view, getRequestedOrientation(), callback);
                super.onShowCustomView(view, callback);
            }

            public void onShowCustomView(final View view, int requestedOrientation,
            		CustomViewCallback callback) {
                // Only one custom view at a time: a second request is dismissed at once through
                // its own callback.
                if (mCustomView != null) {
                    callback.onCustomViewHidden();
                    return;
                }

                // Below API 14 the view is neither added nor recorded, so the page stays as it is.
                if (getPhoneAndroidSDK() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mFullscreenContainer.addView(view);
                    mCustomView = view;
                    mCustomViewCallback = callback;
                    mOriginalOrientation = getRequestedOrientation();
                    mContentView.setVisibility(View.INVISIBLE);
                    mFullscreenContainer.setVisibility(View.VISIBLE);
                    mFullscreenContainer.bringToFront();
                    setRequestedOrientation(requestedOrientation);
                }
            }

            public void onHideCustomView() {
                // Main content is made visible first, so even a call with no custom view restores
                // it.
                mContentView.setVisibility(View.VISIBLE);
                if (mCustomView == null) {
                    return;
                }
                mCustomView.setVisibility(View.GONE);
                mFullscreenContainer.removeView(mCustomView);
                mCustomView = null;
                mFullscreenContainer.setVisibility(View.GONE);
                // Exceptions from the callback are ignored so the orientation below is still
                // restored.
                try {
                    mCustomViewCallback.onCustomViewHidden();
                } catch (Exception e) {
                }
                setRequestedOrientation(mOriginalOrientation);
            }

        });
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!Exit) {
                Exit = true;
                UIToast.showMsg("请再按一次返回键退出", 3000);
            } else {
                finish();
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void onPause() {
        super.onPause();
        // pauseTimers is process-wide, pausing JavaScript timers in every WebView; resumeTimers in
        // onResume undoes it.
        web.pauseTimers();
        if (isFinishing()) {
            // When finishing, the page is replaced by about:blank and the WebView removed from the
            // layout, so page scripts and media stop.
            web.loadUrl("about:blank");
            setContentView(new FrameLayout(this));
        }
    }

    protected void onResume() {
        super.onResume();
        web.resumeTimers();
    }

    /**
     * 获得手机Android版本SDK
     * 
     * @return 如果发生异常返回0,否则返回SDK版本
     */
    private int getPhoneAndroidSDK() {
        int version = 0;
        try {
            // Build.VERSION.SDK holds the API level as a string; e.g. "19" parses to 19.
            version = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    // Counts deletions across all levels; cutoffMillis is an epoch-millisecond time, compared with
    // lastModified.
    public static int clearCacheFolder(File dir, long cutoffMillis) {
        int deletedFiles = 0;
        // A null dir or a non-directory yields 0. Any exception, such as listFiles returning null
        // for an unreadable directory, ends the walk and returns the count reached so far.
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    // first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, cutoffMillis);
                    }

                    // then delete the files and subdirectories in this dir
                    // only empty directories can be deleted, so subdirs have to
                    // be deleted first
                    if (child.lastModified() < cutoffMillis) {
                        // Example: a directory with two files, one modified before cutoffMillis
                        // and one after, returns 1; a delete that fails is not counted.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

}
