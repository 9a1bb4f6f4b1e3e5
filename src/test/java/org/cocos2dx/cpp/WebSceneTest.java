/*
 * Checks the web page activity that WebSceneHelper.open starts: the URL and user-agent suffix it
 * loads with, its progress and error views, the page-to-app calls carried over JavaScript prompts,
 * back and close, and file uploads from the page. Each test first calls openPage, which keeps the
 * activity and its WebView. The tests then drive the WebViewClient and WebChromeClient the
 * activity installed, the way the browser would.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivilio.SchoolFantasy.WebSceneActivity;
import com.brivilio.SchoolFantasy.WebSceneHelper;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The web page, calls from the page, and uploads from the page. */
public class WebSceneTest extends GameTestBase {
    private static final String URL = "http://127.0.0.1:1/notice.html";

    /**
     * Both fields are set by openPage, which each test calls first.
     */
    private WebSceneActivity web;
    private WebView view;

    private void openPage() {
        // open answers 1, and next() gives a controller for the activity it started.
        assertEquals(1, WebSceneHelper.open("notice", URL));
        ActivityController<WebSceneActivity> controller = next(WebSceneActivity.class);
        web = controller.get();
        view = web.findViewById(web.getResources().getIdentifier("web", "id", web.getPackageName()));
    }

    private View find(String name) {
        return web.findViewById(web.getResources().getIdentifier(name, "id", web.getPackageName()));
    }

    @Test
    public void opensThePageWithThePlatformMarkAndHandlesErrorsAndNavigation() {
        openPage();
        ShadowWebView shadow = shadowOf(view);
        assertEquals(URL, shadow.getLastLoadedUrl());
        // The user agent ends with network, channel and platform marks, each preceded by a space.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" Network/Wifi Channel/official Platform/android,1"));

        shadow.getWebViewClient().onPageStarted(view, URL, null);
        assertEquals(View.VISIBLE, find("progress").getVisibility());
        // Error -2, a host lookup failure, shows the error view.
        shadow.getWebViewClient().onReceivedError(view, -2, "host lookup", URL);
        View error = find("error");
        assertEquals(View.VISIBLE, error.getVisibility());
        // the blank page that replaces the browser's error page keeps the failed url for the reload
        shadow.getWebViewClient().onPageStarted(view, "data:text/html,<html><head></head><body></body></html>", null);
        // Starting the empty data: page doesn't hide the error view.
        assertEquals(View.VISIBLE, error.getVisibility());
        shadow.pushEntryToHistory("about:blank");
        // Clicking the error view reloads the failed URL rather than the last history entry.
        assertTrue(error.performClick());
        assertEquals(URL, shadow.getLastLoadedUrl());

        shadow.setCanGoBack(true);
        web.webBack(null);
        web.onBackPressed();
        // webBack and the back key both go back while the history allows it.
        assertEquals(2, shadow.getGoBackInvocations());
        shadow.setCanGoBack(false);
        web.webBack(null);
        // With no history, webBack doesn't call goBack.
        assertEquals(2, shadow.getGoBackInvocations());
        web.webClose(null);
        assertTrue(web.isFinishing());
    }

    /**
     * Hands a prompt to the page's chrome client. When it is handled, the answer is the string the
     * JsPromptResult was confirmed with; unhandled prompts give "fell through".
     */
    private String prompt(String message, String json) {
        String[] answer = new String[1];
        // The receiver runs when the result completes and reads the string it was confirmed with.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();
        boolean handled = chrome.onJsPrompt(view, URL, message, json, result);
        return handled ? answer[0] : "fell through";
    }

    @Test
    public void pageCallsTheApp() {
        openPage();
        // Only the __callfunction__ message with a JSON value is handled, and its action picks
        // what to do: isSupport and toast answer yes, and platform answers android.
        assertEquals("yes", prompt("__callfunction__", "{\"action\":\"isSupport\"}"));
        assertEquals("android", prompt("__callfunction__", "{\"action\":\"platform\"}"));
        assertEquals("yes", prompt("__callfunction__", "{\"action\":\"toast\",\"message\":\"领取成功\"}"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        // A different message, or a value that isn't JSON, is left to the browser.
        assertEquals("fell through", prompt("name?", "{\"action\":\"platform\"}"));
        assertEquals("fell through", prompt("__callfunction__", "not json"));
    }

    @Test
    public void uploadHandsThePickedOrShotPictureToThePage() {
        openPage();
        Uri[][] received = new Uri[1][];
        ValueCallback<Uri[]> callback = uris -> received[0] = uris;
        WebChromeClient chrome = shadowOf(view).getWebChromeClient();

        // The chooser's main intent picks content, and its initial intent takes a photo.
        chrome.onShowFileChooser(view, callback, null);
        Intent chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE,
                ((Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getAction());
        Uri picked = Uri.parse("content://media/external/images/7");
        // A picked content uri is handed to the page as it is.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[] {picked}, received[0]);

        chrome.onShowFileChooser(view, callback, null);
        chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // A photo comes back as a bitmap in the data extra; it is written to a non-empty file, and
        // the page receives that file's uri.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(new File(received[0][0].getPath()).length() > 0);

        chrome.onShowFileChooser(view, callback, null);
        chooser = shadowOf(web).getNextStartedActivityForResult().intent;
        // Cancelling answers the page with null, and the activity stays open.
        shadowOf(web).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(received[0]);
        assertFalse(web.isFinishing());
    }
}
