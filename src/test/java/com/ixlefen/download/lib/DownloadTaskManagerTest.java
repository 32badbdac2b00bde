/*
 * Checks that a download resumes from a partial file already on disk and that a missing package
 * ends without completing. A local HttpServer on a free port serves the 20-byte APK array and
 * honours a Range header by sending only the tail with status 206. The download helper builds a
 * DownloadTaskManager aimed at a temporary folder, starts it against that server and blocks until
 * the listener reports an end.
 */
package com.ixlefen.download.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The offer-wall download: a package is fetched into the configured directory, resuming a partial file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTaskManagerTest {
    /**
     * Twenty bytes, so a partial file of 8 leaves 12 for the server to send.
     */
    private static final byte[] APK = "0123456789abcdefghij".getBytes();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    /**
     * The server's handler thread writes this and the test thread reads it after the download
     * ends, hence volatile. It holds the Range header of the latest request, or null when that
     * request sent none.
     */
    private volatile String range;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/game.apk", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                range = exchange.getRequestHeaders().getFirst("Range");
                // Skips the six characters of "bytes=" and reads up to the dash, so "bytes=8-"
                // gives from = 8. With no header, from is 0.
                int from = range == null ? 0 : Integer.parseInt(range.substring(6, range.indexOf('-')));
                // The declared length must match the bytes written: 20 - 8 = 12 with status 206
                // for a resume, or all 20 with status 200 otherwise.
                exchange.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
                OutputStream out = exchange.getResponseBody();
                out.write(APK, from, APK.length - from);
                out.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private boolean download(File dir, String path) throws InterruptedException {
        // A pause, a completion or a failure counts this down, so the wait ends on any of them.
        // Only completion sets the flag, so a download that ended without completing returns
        // false.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] completed = new boolean[1];
        DownloadTaskManager manager = new DownloadTaskManager();
        manager.setConfig(new DownloadConfig(dir.getPath(), "pid", 1));
        manager.init(RuntimeEnvironment.getApplication(), "QDReader/game/", "com.example.game", 1, 7, 42L,
                new DownloadListener() {
                    public void onStart(long id) {
                    }

                    public void onPause(long id) {
                        done.countDown();
                    }

                    public void onProgress(long id, int progress) {
                    }

                    public void onComplete(long id) {
                        completed[0] = true;
                        done.countDown();
                    }

                    public void onFailed(long id) {
                        done.countDown();
                    }
                });
        manager.start("game", "http://localhost:" + server.getAddress().getPort() + path, true);
        // Fails the test if no end is reported within ten seconds, rather than hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return completed[0];
    }

    @Test
    public void resumesPartialFileWithRange() throws Exception {
        File dir = folder.newFolder();
        FileOutputStream partial = new FileOutputStream(new File(dir, "game.apk"));
        partial.write(APK, 0, 8);
        partial.close();

        assertTrue(download(dir, "/game.apk"));

        // The manager asked only for the bytes after the 8 already on disk.
        assertEquals("bytes=8-", range);
        assertArrayEquals(APK, Files.readAllBytes(new File(dir, "game.apk").toPath()));
    }

    @Test
    public void missingPackageFails() throws Exception {
        // The server has no context for this path, so it answers with its default 404, and that
        // must not end in onComplete.
        assertEquals(false, download(folder.newFolder(), "/none.apk"));
    }
}
