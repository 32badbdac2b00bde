package com.jaltelio.QDReader.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.QDReaderActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser loads its page, and the page's qdsdk.app calls (JS bridge) drive the app. */
@RunWith(RobolectricTestRunner.class)
public class QDBrowserActivityTest {

    @Test
    public void localPageBridgeCallOpensTheBook() throws Exception {
        QDBrowserActivity browser = open("file:///android_asset/event.html");

        Intent next = shadowOf(browser).getNextStartedActivity();
        assertEquals(QDReaderActivity.class.getName(), next.getComponent().getClassName());
        // The default 0 makes a missing extra fail the check, since the expected id is 1004608738.
        assertEquals(1004608738L, next.getLongExtra("QDBookId", 0));
    }

    @Test
    public void pageOfAnUnlistedHostMayNotCallTheApp() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // The server's base url is not a listed host, so the openBook prompt that open makes
            // must start nothing.
            QDBrowserActivity browser = open(server.baseUrl() + "event/page.html");

            assertNull(shadowOf(browser).getNextStartedActivity());
        }
    }

    @Test
    public void frameOfAnUnlistedHostInALocalPageMayNotCallTheApp() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            String page = "file:///android_asset/event.html";
            // The top page is local, but the prompt's url argument names a server frame; since
            // nothing starts, the check goes by the calling url, not the loaded page.
            QDBrowserActivity browser = Robolectric.buildActivity(QDBrowserActivity.class,
                    new Intent().putExtra("Url", page)).setup().get();
            WebView web = find(browser.getWindow().getDecorView());
            assertEquals(page, shadowOf(web).getLastLoadedUrl());
            // True means the prompt was handled by the app, even though the call itself was
            // refused.
            assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, server.baseUrl() + "event/frame.html",
                    "qdreader://app/openBook?query={\"bookId\":1004608738}", "", new JsPromptResult(result -> { })));

            assertNull(shadowOf(browser).getNextStartedActivity());
        }
    }

    @Test
    public void tagButtonShowsItsNameAndOpensItsAddressAsGiven() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // The tag url is passed through Uri.encode so its own ? and = stay inside the tagUrl
            // parameter; the click must load it decoded and exactly as given, mixed case included.
            String tagUrl = server.baseUrl() + "Event/Rules.html?Id=AB";
            QDBrowserActivity browser = Robolectric.buildActivity(QDBrowserActivity.class, new Intent().putExtra("Url",
                    server.baseUrl() + "event/page.html?tagName=Rules&tagUrl=" + Uri.encode(tagUrl))).setup().get();
            TextView tag = browser.findViewById(R.id.btn_text);
            assertEquals("Rules", tag.getText().toString());

            tag.performClick();
            assertEquals(tagUrl, shadowOf(find(browser.getWindow().getDecorView())).getLastLoadedUrl());
        }
    }

    @Test
    public void pageLinkToAnotherAppIsTakenWithoutACrash() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            QDBrowserActivity browser = Robolectric.buildActivity(QDBrowserActivity.class,
                    new Intent().putExtra("Url", server.baseUrl() + "event/page.html")).setup().get();
            WebView web = find(browser.getWindow().getDecorView());

            // True means the WebView client took the tel: link itself rather than letting the
            // WebView load it; reaching the assertion shows no exception was thrown.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        }
    }

    /** Opens page in the browser, checks it was loaded, and has it make one bridge call. */
    private static QDBrowserActivity open(String page) {
        QDBrowserActivity browser = Robolectric.buildActivity(QDBrowserActivity.class,
                new Intent().putExtra("Url", page)).setup().get();
        WebView web = find(browser.getWindow().getDecorView());
        // Confirms the Url extra reached the WebView unchanged before the bridge call is made.
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebChromeClient().onJsPrompt(web, page,
                "qdreader://app/openBook?query={\"bookId\":1004608738}", "", new JsPromptResult(result -> { })));
        return browser;
    }

    /**
     * Depth-first search of the view tree: the first WebView in child order is returned, and null
     * when the tree holds none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
