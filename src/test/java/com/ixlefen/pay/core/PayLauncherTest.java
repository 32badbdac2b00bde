/*
 * Calls the pay module's static PayLauncher methods against a local HttpServer that serves fixed
 * JSON for the pay info and the order query, with TestHosts pointing the module at it. setUp
 * initialises PaySdk with an account. The test then reads the pay info, registers a result
 * receiver and queries an order, checking both the callback and what the receiver got. Callbacks
 * arrive asynchronously, so waitFor polls a one-element slot while idling the main looper.
 */
package com.ixlefen.pay.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.ixlefen.pay.PaySdk;
import com.ixlefen.pay.core.entity.OrderResult;
import com.ixlefen.pay.core.entity.PayInfo;
import com.jaltelio.QDReader.TestHosts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The pay module against its server: the pay info is read, and a paid order reaches the app's receivers. */
@RunWith(RobolectricTestRunner.class)
public class PayLauncherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /**
     * Each path always answers 200 with the given JSON, whatever the request. The length is taken
     * from the UTF-8 bytes rather than the string, since 点 takes three bytes.
     */
    private void serve(String path, final String json) {
        server.createContext(path, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = json.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/pay/info", "{\"code\":0,\"data\":{\"amountUnit\":\"点\",\"channels\":[{\"channelId\":3,\"name\":\"WX\","
                + "\"isDefault\":true,\"amounts\":[{\"amount\":600,\"price\":\"6.00\"}]}]}}");
        serve("/pay/order/query", "{\"code\":0,\"data\":{\"status\":2,\"summary\":\"WX:600\"}}");
        server.start();
        PaySdk.init(app, 1, 2, "imei", "channel", 0);
        PaySdk.setAccount("key", "guid");
        TestHosts.pointAt("http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(Object[] slot) throws InterruptedException {
        // Up to 200 passes of 25 ms, about five seconds in all; each pass idles the main looper so
        // callbacks posted there can run.
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A slot still empty after the wait means no callback came.
        assertNotNull(slot[0]);
    }

    @Test
    public void readsPayInfoAndBroadcastsPaidOrder() throws Exception {
        final Object[] info = new Object[1];
        PayLauncher.queryPayInfo(app, "key", "guid", new QueryCallback() {
            public void onSuccess(int resultCode, PayInfo payInfo) {
                // Only result code 2 stores the info, so any other code leaves the slot empty and
                // waitFor fails. An error stores its message, which then fails the cast below.
                if (resultCode == 2) {
                    info[0] = payInfo;
                }
            }

            public void onError(int errorCode, String errorMsg) {
                info[0] = errorMsg;
            }
        });
        waitFor(info);
        PayInfo payInfo = (PayInfo) info[0];
        assertEquals(3, payInfo.getChannels().get(0).getChannelId());
        assertEquals(600L, payInfo.getChannels().get(0).getAmounts().get(0).getAmount());
        assertEquals("点", payInfo.getAmountUnit());

        PayResultReceiver receiver = new PayResultReceiver();
        // Registered before the query so that the broadcast for the paid order reaches it.
        PayLauncher.registerResultReceiver(app, receiver);
        final Object[] order = new Object[1];
        PayLauncher.queryOrder(app, "key", "guid", "o1", 3, new OrderCallback() {
            public void onOrderResult(int code, OrderResult result) {
                order[0] = result;
            }

            public void onOrderError(int errorCode, String errorMsg) {
                order[0] = errorMsg;
            }
        });
        waitFor(order);
        // One more idle, so anything still queued on the main looper is delivered before the
        // receiver is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Status 2 is what the query path serves in setUp.
        assertEquals(2, ((OrderResult) order[0]).status);
        assertEquals(0, receiver.getOrderResult().code);
        assertEquals("o1", receiver.getOrderResult().orderId);
    }
}
