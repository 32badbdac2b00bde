/*
 * Exercises password login in two rounds against a local HttpServer standing in for the login
 * endpoint, which the SDK reaches through TestHosts. The handler keeps the last form body and
 * answers according to whether it carries a validate code: without one it demands an image code
 * along with a session key, and with one it returns account keys. The test checks both the
 * callback value and the form fields sent in each round. waitFor polls a shared slot while idling
 * the main looper.
 */
package com.ixlefen.ywlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixlefen.ywlogin.api.LoginApi;
import com.ixlefen.ywlogin.api.LoginCallback;
import com.jaltelio.QDReader.TestHosts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** Password login over the login server: an image code is asked for first, then the account keys come. */
@RunWith(RobolectricTestRunner.class)
public class YwLoginSdkTest {
    private HttpServer server;
    /**
     * The server thread writes this and the test reads it after each round; it holds only the
     * latest request body.
     */
    private volatile String lastForm;

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/sdk/login", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream form = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // read returns -1 at the end of the body, which ends the loop, so the whole form
                // is gathered before it is inspected.
                for (int n; (n = in.read(buf)) > 0; ) {
                    form.write(buf, 0, n);
                }
                lastForm = form.toString("UTF-8");
                // Any form containing validatecode= succeeds with key1 and guid 99. Every other
                // form gets code -1 with needValidateCode, session key s1 and image source img.
                String answer = lastForm.contains("validatecode=")
                        ? "{\"code\":0,\"data\":{\"ywKey\":\"key1\",\"ywGuid\":99}}"
                        : "{\"code\":-1,\"message\":\"code needed\",\"data\":{\"needValidateCode\":true,"
                                + "\"sessionKey\":\"s1\",\"imgSrc\":\"img\"}}";
                byte[] body = answer.getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        YwLoginSdk.startLoginWithDefaults(RuntimeEnvironment.getApplication(), 1, 2, "src", "imei", "qimei", "1",
                "model", "ua", false);
        TestHosts.pointAt("http://localhost:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Polls for up to about five seconds, in 200 passes of 25 ms, idling the main looper each time
     * so callbacks posted there run.
     */
    private static void waitFor(Object[] slot) throws InterruptedException {
        for (int i = 0; i < 200 && slot[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(slot[0]);
    }

    @Test
    public void imageCodeThenAccountKeys() throws Exception {
        final Object[] result = new Object[1];
        // Only three methods fill the slot: a pair becomes key|val, an object is stored as is, and
        // an error becomes its code. The other methods leave the slot empty, so waitFor would
        // fail.
        LoginCallback callback = new LoginCallback() {
            public void onStringResult(String value) {
            }

            public void onStringPairResult(String key, String val) {
                result[0] = key + "|" + val;
            }

            public void onStringFlagResult(String key, String val, boolean flag) {
            }

            public void onArrayResult(JSONArray val) {
            }

            public void onObjectResult(JSONObject val) {
                result[0] = val;
            }

            public void onBooleanResult(boolean value) {
            }

            public void onErrorWithData(int errorCode, String desc, JSONObject extraInfo) {
            }

            public void onError(int errorCode, String desc) {
                result[0] = "error " + errorCode;
            }

            public void onUserInfo(String name, String id) {
            }

            public void onVerifyRequired(LoginApi api, String verifyurl, String loginuin) {
            }
        };

        YwLoginSdk.loginByPassword("reader", "secret", callback);
        waitFor(result);
        // The first round yields, as a pair, the session key and image source from the server's
        // code-needed answer.
        assertEquals("s1|img", result[0]);
        assertTrue(lastForm.contains("username=reader") && lastForm.contains("password=secret"));

        // Cleared so the second wait sees only the new result, not the first round's string.
        result[0] = null;
        YwLoginSdk.loginWithValidateCode("reader", "secret", "s1", "ab12", callback);
        waitFor(result);
        // With a code, the callback gets the whole response object, so the key is read from its
        // data field.
        assertEquals("key1", ((JSONObject) result[0]).getJSONObject("data").getString("ywKey"));
        // The session key from the first round and the typed code both go into the second form.
        assertTrue(lastForm.contains("sessionkey=s1") && lastForm.contains("validatecode=ab12"));
    }
}
