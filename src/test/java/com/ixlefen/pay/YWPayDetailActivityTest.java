/*
 * Drives the pay module through Robolectric against a local AppServer whose paths hold canned
 * JSON, with TestHosts pointing the app at it. Robolectric does not chain screens, so the helpers
 * next and started take each intent an activity started, check its target class, build that
 * activity and destroy earlier screens that have finished. The shared screens list carries those
 * controllers between calls. The tests follow a recharge from the main screen to the result
 * screen, check that the browser's JavaScript bridge is removed when the page leaves the pay
 * server, and check that a closed pay screen can be collected.
 */
package com.ixlefen.pay;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.core.entity.PayRequest;
import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Recharge through the pay module: the profile's recharge button opens it, the user picks a channel and pays on
 * the channel's page, and the order the server then reports unpaid is shown as failed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class YWPayDetailActivityTest {

    @Test
    public void profileRechargeReachesPayModuleAndItsUnpaidResult() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            server.put("/Atom.axd/Api/User/Get", "{\"Result\":0,\"Data\":{\"UserId\":12345,\"NickName\":\"nick\","
                    + "\"Balance\":\"0\"}}");
            // Two channels, neither marked isDefault, so the detail screen starts the channel
            // picker instead of showing its pay button.
            server.put("/pay/info", "{\"code\":0,\"data\":{\"channels\":[{\"channelId\":1,\"payType\":1,\"name\":\"Ali\","
                    + "\"amounts\":[{\"amount\":600,\"price\":\"6.00\"}]},{\"channelId\":2,\"payType\":2,\"name\":\"WX\","
                    + "\"amounts\":[{\"amount\":600,\"price\":\"6.00\"}]}]}}");
            // The pay URL points back at the test server, so the browser intent can be compared
            // with it below.
            server.put("/pay/order", "{\"code\":0,\"data\":{\"orderId\":\"o1\",\"payUrl\":\"" + server.baseUrl() + "page\"}}");
            // The order query reports status 3, which the result screen is expected to show as a
            // failure.
            server.put("/pay/order/query", "{\"code\":0,\"data\":{\"status\":3,\"message\":\"unpaid\"}}");
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            final MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class).setup().get();
            main.findViewById(com.jaltelio.QDReader.cps.R.id.button4_layout).performClick();
            // The recharge text appears only after the tab's content has loaded, so the test idles
            // until it is shown before clicking it.
            assertTrue(TestHosts.idleUntil(() -> main.findViewById(com.jaltelio.QDReader.cps.R.id.mChargeTextView) != null
                    && main.findViewById(com.jaltelio.QDReader.cps.R.id.mChargeTextView).isShown()));
            main.findViewById(com.jaltelio.QDReader.cps.R.id.mChargeTextView).performClick();

            // No channel given and none marked default: the pay module asks for one.
            YWPayDetailActivity detail = next(main, YWPayDetailActivity.class);
            final YWPayChannelsActivity channels = next(detail, YWPayChannelsActivity.class);
            assertTrue(TestHosts.idleUntil(() -> channels.findViewById(R.id.layoutChannelsItem) != null));
            channels.findViewById(R.id.layoutChannelsItem).performClick();

            final YWPayDetailActivity pay = next(channels, YWPayDetailActivity.class);
            // The first channel item was clicked, and its channelId in the served info is 1.
            assertEquals(1, pay.channelId);
            pay.findViewById(R.id.btnPay).performClick();
            Intent page = started(pay);
            assertEquals(YWPayBrowserActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(server.baseUrl() + "page", page.getStringExtra("Url"));

            // The pay page calls JSAction.paid() when it is done; its result goes back to the detail screen.
            YWPayBrowserActivity browser = Robolectric.buildActivity(YWPayBrowserActivity.class, page).setup().get();
            ((JsActionBridge) shadowOf((WebView) browser.findViewById(R.id.webView)).getJavascriptInterface("JSAction")).paid();
            // Runs the work the bridge posted to the main looper, which is where the browser
            // finishes itself.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(browser.isFinishing());
            // Robolectric does not pass results between separately built activities, so the
            // browser's result code is handed to the detail screen by hand as its activity result.
            shadowOf(pay).receiveResult(page, shadowOf(browser).getResultCode(), null);

            YWPayResultActivity result = next(pay, YWPayResultActivity.class);
            assertEquals(View.VISIBLE, result.findViewById(R.id.layoutFail).getVisibility());
            assertEquals(View.GONE, result.findViewById(R.id.layoutSuccess).getVisibility());
            // The user is told the payment failed, not that it succeeded.
            assertTrue(shows(result.findViewById(R.id.layoutFail), "支付失败"));
            assertFalse(shows(result.getWindow().getDecorView(), "支付成功"));
        }
    }

    @Test
    public void payPageBridgeIsNotGivenToAnotherSite() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            Intent page = new Intent(RuntimeEnvironment.getApplication(), YWPayBrowserActivity.class)
                    .putExtra("Url", server.baseUrl() + "page");
            WebView webView = Robolectric.buildActivity(YWPayBrowserActivity.class, page).setup().get()
                    .findViewById(R.id.webView);
            // The bridge is present while the page is on the pay server's host.
            assertNotNull(shadowOf(webView).getJavascriptInterface("JSAction"));
            // The pay page links to a site that is not the pay server.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://help.example/pay");
            // After a navigation to another host the interface is gone, so that page cannot call
            // paid().
            assertNull(shadowOf(webView).getJavascriptInterface("JSAction"));
        }
    }

    @Test
    public void closedPayScreenIsNotKeptByItsAnsweredRequest() throws Exception {
        try (AppServer server = new AppServer()) {
            TestHosts.pointAt(server.baseUrl());
            // One channel marked default, so the detail screen skips the channel picker and shows
            // its pay button directly.
            server.put("/pay/info", "{\"code\":0,\"data\":{\"channels\":[{\"channelId\":1,\"payType\":1,\"name\":\"Ali\","
                    + "\"isDefault\":true,\"amounts\":[{\"amount\":600,\"price\":\"6.00\"}]}]}}");
            WeakReference<Activity> closed = openAndClosePayScreen();
            // Garbage collection can only be requested, so the request is retried up to 20 times
            // with 50 ms pauses (about one second), stopping once the screen is collected.
            for (int i = 0; i < 20 && closed.get() != null; i++) {
                System.gc();
                Thread.sleep(50);
            }
            // Once its pay info has come and the user has left, nothing holds the screen.
            assertNull(closed.get());
        }
    }

    /**
     * The strong reference to the activity lives only in this method's frame, so once it returns
     * the test holds nothing but the weak reference.
     */
    private WeakReference<Activity> openAndClosePayScreen() throws Exception {
        PayLauncher.pay(RuntimeEnvironment.getApplication(), new PayRequest("key", "guid", 1, 1, 600, 6f));
        // PayLauncher.pay starts the detail screen from the application context, so the intent is
        // taken from there and built as its own activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<YWPayDetailActivity> controller = Robolectric.buildActivity(YWPayDetailActivity.class, intent).setup();
        final YWPayDetailActivity pay = controller.get();
        assertTrue(TestHosts.idleUntil(() -> pay.findViewById(R.id.btnPay) != null && pay.findViewById(R.id.btnPay).isShown()));
        pay.findViewById(R.id.btnBack).performClick();
        assertTrue(pay.isFinishing());
        // Finishing does not move a Robolectric activity through its lifecycle, so the controller
        // takes it to destroyed as a device would.
        controller.pause().stop().destroy();
        // Lets the list's delayed refresh end, as it does on a device.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return new WeakReference<Activity>(pay);
    }

    /**
     * Controllers built by next, kept so that started can destroy those that have since finished.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** The next screen from, once it has been started; screens that finished are destroyed, as Android does. */
    private Intent started(final Activity from) throws Exception {
        // Waits until the screen has started another one, since many screens do so only after a
        // request or a timer.
        assertTrue(TestHosts.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null));
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // Removes the intent from the queue, so the next call sees only later starts.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Builds the screen from started as Android would, after checking its class. */
    private <T extends Activity> T next(Activity from, Class<T> screen) throws Exception {
        Intent intent = started(from);
        // Fails with both class names when the app went to a different screen than expected.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }
}
