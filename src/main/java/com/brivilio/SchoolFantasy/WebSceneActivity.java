/*
 * Hosts a full-screen WebView that loads the url and user agent passed in its starting Intent. A
 * progress bar is animated by two ValueAnimators, and an error view is shown when loading fails.
 * The WebViewClient calls progressStart when a page starts and progressEnd when it finishes, and
 * records the last real page in mCurrentUrl for reloadPage and onPause. Page script calls native
 * code through a prompt whose message is a marker string and whose default value is a JSON
 * command. A file input opens an image chooser with a camera option, and onActivityResult turns
 * the pick or capture into a Uri that dealUploadMessage hands to whichever callback is pending.
 */
package com.brivilio.SchoolFantasy;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSceneActivity extends Activity {
    public static final String TAG = "WEB_ACTIVITY";

    private WebView mWebView;
    private ProgressBar mProgress;
    private View mErrorView;

    private ValueAnimator mWaitAnimator;
    private ValueAnimator mEndAnimator;

    private String mOpenUrl;
    private String mName;

    /**
     * Immersive-sticky flags that hide the status and navigation bars and lay content out as if
     * neither were there; hideNavBar and its listener both apply this set.
     */
    private final int mFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Last page URL seen by onPageStarted, leaving out the blank page used on error; it holds the
     * empty literal until the first real page starts.
     */
    public String mCurrentUrl = "";

    /**
     * Cancels any running animator first so two never write to the bar at once. Cancelling
     * mEndAnimator fires its cancel and end listeners, which hide the bar, so visibility is set
     * again after the cancels. The bar then climbs from 0 to 90 over 2000 ms and stops there,
     * leaving the last 10 to progressEnd.
     */
    public void progressStart() {
        if (mEndAnimator != null && mEndAnimator.isRunning()) {
            mEndAnimator.cancel();
        }
        if (mWaitAnimator != null && mWaitAnimator.isRunning()) {
            mWaitAnimator.cancel();
        }
        mProgress.setVisibility(View.VISIBLE);
        mWaitAnimator = ValueAnimator.ofInt(0, 90);
        mWaitAnimator.setDuration(2000);
        mWaitAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mProgress.setProgress(value);
            }
        });
        mWaitAnimator.start();
    }

    /**
     * Starts from wherever the bar is now. A page that finishes 1000 ms into the 2000 ms climb
     * sits near 45, so the bar runs from 45 to 100 in 400 ms. The bar is hidden on both end and
     * cancel, so a progressStart that cuts this short hides it before showing it again.
     */
    public void progressEnd() {
        if (mEndAnimator != null && mEndAnimator.isRunning()) {
            mEndAnimator.cancel();
        }
        if (mWaitAnimator != null && mWaitAnimator.isRunning()) {
            mWaitAnimator.cancel();
        }
        mEndAnimator = ValueAnimator.ofInt(mProgress.getProgress(), 100);
        mEndAnimator.setDuration(400);
        mEndAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                mProgress.setProgress(value);
            }
        });
        mEndAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                mProgress.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mEndAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout and ids are looked up by name through getIdentifier, so the app package must hold
        // a layout activity_web with views named web, progress and error.
        setContentView(getResources().getIdentifier("activity_web", "layout", getPackageName()));

        mWebView = (WebView) this.findViewById(getResources().getIdentifier("web", "id", getPackageName()));

        mName = getIntent().getStringExtra("name");

        mOpenUrl = getIntent().getStringExtra("url");

        WebSettings webset = mWebView.getSettings();
        webset.setJavaScriptEnabled(true);
        webset.setAppCacheEnabled(true);
        webset.setDatabaseEnabled(true);
        webset.setDomStorageEnabled(true);
        // WebSceneHelper.open fills this extra with the full user agent plus a platform tag.
        webset.setUserAgentString(getIntent().getStringExtra("user_agent"));
        String cachePath = this.getApplicationContext().getDir("cache", MODE_PRIVATE).getPath();
        webset.setAppCachePath(cachePath);

        mProgress = (ProgressBar) this.findViewById(getResources().getIdentifier("progress", "id", getPackageName()));
        mErrorView = this.findViewById(getResources().getIdentifier("error", "id", getPackageName()));
        mErrorView.setVisibility(View.INVISIBLE);

        mWebView.loadUrl(mOpenUrl);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                hideNavBar();
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressStart();

                // The blank page that onReceivedError loads is skipped here. mCurrentUrl therefore
                // keeps the failed URL, so reloadPage retries that page, and the error view stays
                // up while the blank page loads.
                if (!url.equals("data:text/html,<html><head></head><body></body></html>")) {
                    mErrorView.setVisibility(View.INVISIBLE);
                    mCurrentUrl = url;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs for the blank error page, which brings the bar to 100 and hides it.
                progressEnd();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Swaps the failed content for an empty page and shows the native error view over
                // it; that empty load passes through onPageStarted, which leaves the error view
                // alone.
                view.loadData("<html><head></head><body></body></html>", "text/html", "utf8");
                mErrorView.setVisibility(View.VISIBLE);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Page script calls prompt with this marker as message and JSON such as
                // {"action":"toast","message":"Hi"} as default value; whatever is passed to
                // confirm becomes prompt's return value in script. isSupport answers yes, platform
                // answers android, and toast shows the message and answers yes. Any other action
                // cancels the prompt, so script gets null.
                if (message.equals("__callfunction__")) {
                    try {
                        JSONObject json = new JSONObject(defaultValue);
                        if (json != null) {
                            String ret = "";
                            String action = json.getString("action");
                            if (action.equals("isSupport")) {
                                ret = "yes";
                            } else if (action.equals("platform")) {

                                ret = "android";
                            } else if (action.equals("toast")) {
                                Toast.makeText(getApplicationContext(), json.getString("message"), Toast.LENGTH_LONG).show();
                                ret = "yes";
                            } else {
                                result.cancel();
                                return true;
                            }
                            result.confirm(ret);

                            return true;
                        }
                    } catch (JSONException e) {

                    }
                }

                // Other messages fall through to the default prompt handling. So do marker calls
                // whose default value is not valid JSON or lacks the keys read above.
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mValueCallback = filePathCallback;
                WebSceneActivity.this.openFileChooser();
                return true;
            }

            // Single-Uri form of the file request, used by older WebView versions; the two
            // overloads below ignore accept type and capture and forward here.
            public void openFileChooser(ValueCallback uploadMsg) {
                mUploadMessage = uploadMsg;
                WebSceneActivity.this.openFileChooser();
            }


            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

        });

        this.hideNavBar();
    }

    /**
     * Each request sets one of these, depending on which chooser entry WebView used;
     * dealUploadMessage clears it after answering.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mValueCallback;
    private static final int CHOOSE_IMAGE = 1;

    /**
     * Answers the pending callback once and then clears it. A null Uri reaches the array callback
     * as null rather than as an array holding null, which WebView treats as a cancelled pick. If
     * no callback is pending, nothing happens.
     */
    public void dealUploadMessage(Uri data) {
        if (null != mUploadMessage) {
            mUploadMessage.onReceiveValue(data);
            mUploadMessage = null;
        } else if (null != mValueCallback) {
            Uri[] uris = {data};
            if (null != uris[0]) {
                mValueCallback.onReceiveValue(uris);
            } else {
                mValueCallback.onReceiveValue(null);
            }
            mValueCallback = null;
        }
    }

    /**
     * Offers image pickers from ACTION_GET_CONTENT with camera capture added as an extra choice.
     * If launching throws, the pending callback gets null at once so the page's file input is not
     * left waiting. A successful launch is answered in onActivityResult under CHOOSE_IMAGE.
     */
    public boolean openFileChooser() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");

            Intent chooserIntent = Intent.createChooser(i, "");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});

            startActivityForResult(chooserIntent, CHOOSE_IMAGE);
        } catch (Exception e) {
            dealUploadMessage(null);
        }
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == CHOOSE_IMAGE) {
            Uri uri = null;
            try {
                // A picker returns a content Uri in data; a cancelled or failed result gives null.
                uri = (resultCode != RESULT_OK) ? null : data.getData();

                // camera results carry the bitmap in the extras instead of a uri
                if (uri == null && resultCode == RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {

                        // The file in the cache folder is named by the current time in milliseconds,
                        // so repeated captures do not overwrite each other.
                        String spath = getExternalCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + "w.jpg";
                        // The camera's data extra holds a small bitmap, which is written here as
                        // JPEG at quality 100.
                        Bitmap photo = (Bitmap) bundle.get("data");

                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(spath, false));
                        try {
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                            bos.flush();
                        } finally {
                            bos.close();
                        }

                        uri = Uri.fromFile(new File(spath));
                    }
                }
            } catch (Exception e) {
                // Any failure, such as no external cache dir or a write error, answers the
                // callback with null.
                uri = null;

            }
            // Runs for every CHOOSE_IMAGE result, including a cancel, so a cancelled pick still
            // releases the pending callback.
            dealUploadMessage(uri);
        }
    }

    public void webClose(View v) {
        finish();
    }

    public void webBack(View v) {
        if (mWebView != null) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            }
        }
    }

    /**
     * Loads mCurrentUrl rather than calling reload. After an error this leaves the blank page and
     * retries the failed URL.
     */
    public void reloadPage(View v) {
        if (mWebView != null) {
            mWebView.loadUrl(mCurrentUrl);
        }
    }


    @Override
    public void onBackPressed() {
        // Back steps through WebView history first and leaves the activity only from the first
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics pause and page end pair with the resume and page start in onResume under the
        // same page name.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("feedback");

        // Until a real page has started, mCurrentUrl is still the initial empty literal, so the
        // url extra keeps the value it was launched with.
        if (mCurrentUrl != "") {
            getIntent().putExtra("url", mCurrentUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideNavBar();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("feedback");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags whenever focus changes, such as on return from the image chooser.
        hideNavBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        hideNavBar();
    }

    private void hideNavBar() {
        // The immersive flag set needs KitKat or later; on older versions the bars are left as
        // they are.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final View v = getWindow().getDecorView();
            v.setSystemUiVisibility(mFlags);
            v.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // When the fullscreen bit is cleared because the bars reappear, the full set
                    // is applied again so they hide once more.
                    if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        v.setSystemUiVisibility(mFlags);
                    }
                }
            });
        }
    }
}
