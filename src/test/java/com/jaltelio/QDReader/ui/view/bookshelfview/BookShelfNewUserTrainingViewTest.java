package com.jaltelio.QDReader.ui.view.bookshelfview;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shows;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.ui.activity.MainGroupActivity;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** New-user free reading: the offer bar on the shelf. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfNewUserTrainingViewTest {

    @Test
    public void freeReadingUserSeesTheShelfOffer() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{\"IsFreeReadingUser\":true}}");
            server.put("/Atom.axd/Api/FreeReading/Query", "{\"Result\":0,\"Message\":\"\",\"Data\":{\"FreeReading\":{\"Id\":3,\"Status\":1}}}");
            TestHosts.pointAt(server.baseUrl());
            // The cloud configuration marks this device's user as a free-reading user.
            refreshCloudConfig();
            // Set once shelf books were picked for free reading (BookSelectionActivity).
            BookShelfNewUserTrainingView.autoShowTraining = true;

            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            View screen = main.getWindow().getDecorView();

            assertTrue(TestHosts.idleUntil(() -> shows(screen, main.getString(R.string.shujia_changdu))));
            assertTrue(shows(screen, main.getString(R.string.lingqu)));
            assertTrue(server.requests().stream().anyMatch(r -> r.path.endsWith("/FreeReading/Query")));
            // Later tests start from a plain user again.
            server.put("/Atom.axd/Api/Client/GetConf", "{\"Result\":0,\"Data\":{}}");
            refreshCloudConfig();
        }
    }

    /** Fetches the cloud configuration as the app does, off the main thread. */
    public static void refreshCloudConfig() throws InterruptedException {
        Thread config = new Thread(CloudConfig.getInstance()::refreshSync);
        config.start();
        config.join();
    }
}
