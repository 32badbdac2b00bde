package com.ixlefen.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixlefen.pay.core.PayLauncher;
import com.ixlefen.pay.core.entity.PayRequest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Recharge through the pay module: the app's pay request opens the detail screen, which shows the channel's amounts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YWPayDetailActivityTest {

    @Test
    public void payRequestOpensDetailWithChannelAmounts() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/pay/info", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"code\":0,\"data\":{\"amountUnit\":\"pt\",\"channels\":[{\"channelId\":3,\"name\":\"WX\","
                        + "\"currencySymbol\":\"$\",\"amounts\":[{\"amount\":600,\"price\":\"6.00\"},"
                        + "{\"amount\":1200,\"price\":\"12.00\",\"isDefault\":true}]}]}}").getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        PaySdk.init(app, 1, 2, "imei", "channel", 0);
        PaySdk.setHost("http://localhost:" + server.getAddress().getPort() + "/");

        PayLauncher.pay(app, new PayRequest("key", "guid", 3, 2, 600, 6f));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(YWPayDetailActivity.class.getName(), started.getComponent().getClassName());

        YWPayDetailActivity detail = Robolectric.buildActivity(YWPayDetailActivity.class, started).setup().get();
        for (int i = 0; i < 200 && detail.payInfo == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals(3, detail.channelId);
        // channel row, one row per amount, pay button row
        assertEquals(4, detail.adapter.getItemCount());
    }
}
