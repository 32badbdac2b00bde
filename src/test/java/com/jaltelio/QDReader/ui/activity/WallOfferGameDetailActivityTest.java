/*
 * Two Robolectric tests of WallOfferGameDetailActivity, each opened for game id 31. Each test
 * serves a cloud config whose Urls block holds the game-server address patterns, loads it on a
 * worker thread, copies it into Urls, routes the app's service binding to a real
 * WallOfferGameDownLoadService, and then watches the download button's text. The first test serves
 * a refused detail and checks that the retry button asks for the detail again without starting a
 * task. The second serves a full detail, takes the screen away and brings it back, and checks that
 * the detail was requested twice while the pictures were laid out once.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.WallOfferGameDownLoadService;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A game of the offer wall, opened from its row: its detail comes from the game server named in the cloud config. */
@RunWith(RobolectricTestRunner.class)
public class WallOfferGameDetailActivityTest {

    /**
     * Path of the detail endpoint, shared by the stub, the request count and both tests.
     */
    private static final String DETAIL = "/api/task/taskdetail.php";

    @Test
    public void retryAfterARefusedDetailAsksAgain() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Urls\":{"
                    + "\"Gametaskdetail\":\"" + server.baseUrl() + "api/task/taskdetail.php?ibagid=%1$d\","
                    + "\"Gamedotask\":\"" + server.baseUrl() + "api/task/dotask.php?ibagid=%1$d&itype=%2$d&itaskid=%3$s\"}}}}");
            // A ReturnCode of 0 with only a message and no data; the test expects the button to
            // end on the R.string.chongshi text.
            server.put(DETAIL, "{\"ReturnCode\":0,\"ReturnMessage\":\"busy\"}");
            TestHosts.pointAt(server.baseUrl());
            // refreshSync runs on its own thread and is joined, so the config is fully loaded
            // before Urls.loadCloudUrls reads it.
            Thread config = new Thread(CloudConfig.getInstance()::refreshSync);
            config.start();
            config.join();
            Urls.loadCloudUrls();

            WallOfferGameDownLoadService downloads = Robolectric.buildService(WallOfferGameDownLoadService.class).create().get();
            // Any bindService call to this component now receives the created service's binder, so
            // the activity talks to a real download service.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                    RuntimeEnvironment.getApplication(), WallOfferGameDownLoadService.class), downloads.onBind(null));

            Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), WallOfferGameDetailActivity.class)
                    .putExtra("id", 31);
            WallOfferGameDetailActivity activity = Robolectric.buildActivity(WallOfferGameDetailActivity.class, intent).setup().get();
            TextView button = activity.findViewById(R.id.mBtnDownload1);
            assertTrue(TestHosts.idleUntil(() -> activity.getString(R.string.chongshi).contentEquals(button.getText())));

            // The user taps retry: the detail is asked for again, and no task is started.
            long asked = detailRequests(server);
            button.performClick();
            assertTrue(TestHosts.idleUntil(() -> detailRequests(server) > asked));
            // A dotask pattern is configured, so its absence from the request log means the retry
            // did not start a task.
            assertTrue(server.requests().stream().noneMatch(r -> r.path.equals("/api/task/dotask.php")));
        }
    }

    @Test
    public void openingAGameAsksOnceAndShowsEachPictureOnce() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"Net\":{\"Urls\":{"
                    + "\"Gametaskdetail\":\"" + server.baseUrl() + "api/task/taskdetail.php?ibagid=%1$d\"}}}}");
            server.put(DETAIL, "{\"ReturnCode\":1,\"ReturnData\":{\"bstage\":0,\"sbagname\":\"Star Farm\","
                    + "\"sintroduction\":\"Grow stars\",\"spictures\":[\"" + server.baseUrl() + "pic/1.png\",\""
                    + server.baseUrl() + "pic/2.png\"],\"task\":[{\"desc\":\"Reach level 3\",\"iprizetype\":2,"
                    + "\"signprize\":{\"wood\":50}}]}}");
            TestHosts.pointAt(server.baseUrl());
            Thread config = new Thread(CloudConfig.getInstance()::refreshSync);
            config.start();
            config.join();
            Urls.loadCloudUrls();

            WallOfferGameDownLoadService downloads = Robolectric.buildService(WallOfferGameDownLoadService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(
                    RuntimeEnvironment.getApplication(), WallOfferGameDownLoadService.class), downloads.onBind(null));
            Intent intent = new Intent().setClass(RuntimeEnvironment.getApplication(), WallOfferGameDetailActivity.class)
                    .putExtra("id", 31);
            ActivityController<WallOfferGameDetailActivity> screen = Robolectric.buildActivity(WallOfferGameDetailActivity.class, intent).setup();
            TextView button = screen.get().findViewById(R.id.mBtnDownload1);
            assertTrue(TestHosts.idleUntil(() -> screen.get().getString(R.string.jinruyouxi).contentEquals(button.getText())));

            // The user leaves the screen and comes back to it: the detail is asked for once more.
            screen.pause().stop().restart().start().resume();
            assertTrue(TestHosts.idleUntil(() -> screen.get().getString(R.string.jinruyouxi).contentEquals(button.getText())));
            // One request on opening plus one on returning gives 2.
            assertEquals(2, detailRequests(server));
            // Two pictures were served and two children are expected; a second fetch that added
            // the pictures again would leave more.
            assertEquals(2, ((LinearLayout) screen.get().findViewById(R.id.scroll_layout)).getChildCount());
        }
    }

    private static long detailRequests(AppServer server) {
        return server.requests().stream().filter(r -> r.path.equals(DETAIL)).count();
    }
}
