package com.jaltelio.QDReader.framework.network.qd.request;

import static org.junit.Assert.assertEquals;

import com.jaltelio.QDReader.framework.network.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.error.RequestConfig;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Image fetch: with SSL verification off, an image that is not cached yet is still asked of the server. */
@RunWith(RobolectricTestRunner.class)
public class GetTaskTest {

    @Test
    public void uncachedImageIsFetchedWithVerificationOff() throws Exception {
        try (AppServer server = new AppServer()) {
            RequestConfig config = new RequestConfig();
            config.verifySsl = false;

            new GetTask(new HttpClientBuilder().build(), config).fetch(server.baseUrl() + "cover/11.jpg");

            assertEquals(1, server.requests().stream().filter(r -> r.path.equals("/cover/11.jpg")).count());
        }
    }
}
