/*
 * Each case stubs the audio API paths on a local AppServer. It creates AudioPlayerService by hand
 * and registers its binder, so the app's bindService connects to that instance. It then opens a
 * qdreader deep link through MainGroupActivity and builds the AudioPlayActivity that link started.
 * Playback starts only after the mobile-data dialog's tv_open is clicked. ShadowMediaPlayer is
 * given media info for each chapter address so the shadow player can prepare it. Shelf, chapter
 * list, ServiceBinder and QDConfig state live in singletons that later steps read. started()
 * consumes the queue of started activities, request() looks up logged server calls, and shows()
 * searches views for text.
 */
package com.jaltelio.QDReader.ui.activity;

import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.find;
import static com.jaltelio.QDReader.ui.fragment.BookShelfFragmentTest.shelfTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.audiobook.core.AudioPlayerService;
import com.jaltelio.QDReader.audiobook.core.ServiceBinder;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.bll.manager.ChapterListManager;
import com.jaltelio.QDReader.component.dao.AudiobookDao;
import com.jaltelio.QDReader.component.entity.ChapterInfo;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.DailyWorksService;

import example.novel.AppServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

/**
 * Audio player, opened by its deep link: it shows and keeps the server's book, plays a free chapter from the address
 * the server gives, and a locked chapter brings up the buy page, whose buy posts to the audio billing path. Kept on the
 * shelf, the book's row opens the player for the same audio book and its menu leads to its text book. With the screen
 * off, the lock screen player pauses and plays on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class AudioPlayActivityTest {

    /**
     * One path serves every chapter-address request, for free and locked chapters alike; the buy
     * step restubs it with a locked answer.
     */
    private static final String FREE = "/Atom.axd/Api/Audio/GetAudioChapter";

    /** The answer to the mobile-data question outlives a case; each case starts with the player asking. */
    @After
    public void forgetMobileDataChoice() {
        // "0" clears the saved answer, so the next case's player asks again.
        QDConfig.getInstance().SetSetting("SettingMobilePlayAudio", "0");
    }

    @Test
    public void freeChapterPlaysAndLockedOneIsBought() throws Exception {
        try (AppServer server = new AppServer()) {
            // The book's BookId 9077 differs from its Adid 77; the later shelf checks look the
            // book up by 77.
            server.put("/Atom.axd/Api/Audio/GetUnBuyAudioChapterList", "{\"Result\":0,\"Data\":{\"Adid\":77,"
                    + "\"BookId\":9077,\"AudioName\":\"Night River\",\"AnchorName\":\"Lin\",\"AllAudioChapters\":2,\"ChargeType\":3}}");
            // IsReload 1 hands the player a new list; chapter 502 is the locked one, with IsVip 1
            // and Price 30.
            server.put("/Atom.axd/Api/Audio/GetAudioChapterList", "{\"Result\":0,\"Data\":{\"IsReload\":1,\"ChapterList\":["
                    + "{\"Acid\":501,\"AudioChapterName\":\"Dawn\",\"ChapterIndex\":1},"
                    + "{\"Acid\":502,\"AudioChapterName\":\"Dusk\",\"ChapterIndex\":2,\"IsVip\":1,\"Price\":30}]}}");
            // The same string goes into the stub and into ShadowMediaPlayer, so the address the
            // player gets from the server is one the shadow player knows; its duration is 60000
            // ms, that is 60 s, with no preparation delay.
            String address = server.baseUrl() + "/cos/501.mp3";
            server.put(FREE, "{\"Result\":0,\"Data\":{\"ChapterInfo\":{\"CosUrl\":\"" + address + "\",\"Duration\":60}}}");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(60000, 0));
            TestHosts.pointAt(server.baseUrl());
            // Installs a user token before any screen is built; the test never reads its fields.
            QDUserManager.getInstance().setUserToken("12345|reader|nick|300|5|tag|x");
            // Under Robolectric, bindService reaches a service only through an explicitly
            // registered binder, so the service is created directly and its onBind result is
            // mapped to its component.
            AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(null));

            // The deep link carries adid 77 and chapterIndex 1 as JSON; MainGroupActivity only
            // routes it, and the player is then built from the intent it started.
            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qdreader://AudioBook/AudioPlay?query={\"adid\":77,\"chapterIndex\":1}"))).setup();
            Intent open = started(AudioPlayActivity.class);
            AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, open).setup().get();
            View screen = player.getWindow().getDecorView();

            // On mobile data the player asks first; the user allows it.
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
            // The player keeps the book under its Adid.
            assertTrue(TestHosts.idleUntil(() -> BookShelfManager.getInstance().findBookByBookId(77L) != null));
            // tv_open is the dialog's allow button; without it nothing plays.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
            // ServiceBinder.service is filled in once the bind completes, so the check polls until
            // the service exists and is playing.
            assertTrue(TestHosts.idleUntil(() -> ServiceBinder.service != null && ServiceBinder.service.isPlaying()));
            assertEquals(address, ServiceBinder.service.getCurrentSong().getFilePath());
            assertTrue(shows(screen, "Night River") && shows(screen, "Dawn"));
            // The player keeps the server's book name in the audiobook table under Adid 77.
            assertEquals("Night River", AudiobookDao.getAudiobook(77L).audioName);
            // The play time moves on, and the user keeps the book on the shelf.
            TextView time = player.findViewById(R.id.tvCurrent);
            // The text starts empty or at "00:00", so any other value means the play position has
            // moved.
            assertTrue(TestHosts.idleUntil(() -> time.length() > 0 && !"00:00".contentEquals(time.getText())));
            // A call takes the sound for a while: the chapter pauses, and plays on once the call is over.
            AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) service.getSystemService(
                    Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
            assertFalse(ServiceBinder.service.isPlaying());
            focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
            assertTrue(ServiceBinder.service.isPlaying());
            // Puts the book on the shelf; the shelf part at the end relies on this.
            player.findViewById(R.id.tv_add_book).performClick();

            // The chapter path now answers with a non-zero result carrying balance 500 and chapter
            // 502 at price 30; the player is expected to turn this into the buy dialog.
            server.put(FREE, "{\"Result\":-11001,\"Data\":{\"Balance\":500,\"ChapterInfo\":{\"Acid\":502,"
                    + "\"AudioChapterName\":\"Dusk\",\"ChapterIndex\":2,\"IsVip\":1,\"Price\":30}}}");
            server.put("/Atom.axd/Api/Audio/BuyVipAudioChapter", "{\"Result\":0,\"Message\":\"ok\"}");
            // Next from chapter 1 is chapter 502, the locked one.
            player.findViewById(R.id.iv_next).performClick();
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()));
            Dialog buy = ShadowDialog.getLatestDialog();
            // The buy dialog must show the 500 balance from the answer.
            assertTrue(shows(buy.getWindow().getDecorView(), "500"));
            buy.findViewById(R.id.tv_buy).performClick();
            assertTrue(TestHosts.idleUntil(() -> request(server, "/Atom.axd/Api/Audio/BuyVipAudioChapter") != null));
            String order = request(server, "/Atom.axd/Api/Audio/BuyVipAudioChapter").body;
            // The body is passed as the message so a failure prints what was actually posted.
            assertTrue(order, order.contains("adid=77") && order.contains("chapterList=502"));

            // The shelf, read back as after a restart: its row opens the player for the same audio book, and its menu
            // leads to the text book.
            BookShelfManager.getInstance().reloadBooks();
            MainGroupActivity main = Robolectric.buildActivity(MainGroupActivity.class, shelfTab()).setup().get();
            assertTrue(TestHosts.idleUntil(() -> find(main.getWindow().getDecorView(), "Night River") != null));
            View row = find(main.getWindow().getDecorView(), "Night River");
            // Climbs from the name's TextView to the row that carries the click listener.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // The row opens the player by Adid 77, not BookId 9077.
            assertEquals(77L, started(AudioPlayActivity.class).getLongExtra("AudioAdid", 0));
            row.performLongClick();
            // A long click opens the row's menu; a visible book_detail_txt is the entry leading to
            // the text book.
            assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.book_detail_txt).getVisibility());
        }
    }

    @Test
    public void bookNotOnTheShelfShowsThePlayTime() throws Exception {
        try (AppServer server = new AppServer()) {
            // The chapter list is kept from an earlier visit and the server has no newer one; the book is not on the shelf.
            ArrayList<ChapterInfo> kept = new ArrayList<>();
            kept.add(new ChapterInfo(new JSONObject("{\"Acid\":601,\"AudioChapterName\":\"Tide\",\"ChapterIndex\":1}"), true));
            // Seeds the chapter list kept for book 78, standing in for an earlier visit.
            ChapterListManager.getInstance(78L, false).addChapters(kept);
            // IsReload 0 sends no list, so the player must use the seeded chapter 601.
            server.put("/Atom.axd/Api/Audio/GetAudioChapterList", "{\"Result\":0,\"Data\":{\"IsReload\":0}}");
            String address = server.baseUrl() + "/cos/601.mp3";
            // This answer has no Duration; the shadow player is given 600000 ms, ten minutes, for
            // the address.
            server.put(FREE, "{\"Result\":0,\"Data\":{\"ChapterInfo\":{\"CosUrl\":\"" + address + "\"}}}");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(600000, 0));
            TestHosts.pointAt(server.baseUrl());
            AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(null));

            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qdreader://AudioBook/AudioPlay?query={\"adid\":78}"))).setup();
            AudioPlayActivity player = Robolectric.buildActivity(AudioPlayActivity.class, started(AudioPlayActivity.class)).setup().get();
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();

            // The chapter plays and its play time moves on. Task by task: a look at the player that failed would run
            // again at once, for ever.
            TextView time = player.findViewById(R.id.tvCurrent);
            // Runs one task at a time, at most 5000 with a 1 ms pause each, so about 5 s at worst;
            // idling the whole queue could spin for ever on a task that keeps posting itself.
            for (int i = 0; i < 5000 && (time.length() == 0 || "00:00".contentEquals(time.getText())); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Thread.sleep(1);
            }
            assertTrue(time.length() > 0 && !"00:00".contentEquals(time.getText()));
            // The book was never added, so the shelf must not hold Adid 78.
            assertNull(BookShelfManager.getInstance().findBookByBookId(78L));
        }
    }

    @Test
    public void linkToAChapterPlaysThatChapter() throws Exception {
        try (AppServer server = new AppServer()) {
            // Two chapters; the link below points at the second.
            server.put("/Atom.axd/Api/Audio/GetUnBuyAudioChapterList", "{\"Result\":0,\"Data\":{\"Adid\":80,"
                    + "\"AudioName\":\"Harbour\",\"AllAudioChapters\":2,\"ChargeType\":1}}");
            server.put("/Atom.axd/Api/Audio/GetAudioChapterList", "{\"Result\":0,\"Data\":{\"IsReload\":1,\"ChapterList\":["
                    + "{\"Acid\":801,\"AudioChapterName\":\"Quay\",\"ChapterIndex\":1},"
                    + "{\"Acid\":802,\"AudioChapterName\":\"Pier\",\"ChapterIndex\":2}]}}");
            String address = server.baseUrl() + "/cos/80.mp3";
            server.put(FREE, "{\"Result\":0,\"Data\":{\"ChapterInfo\":{\"CosUrl\":\"" + address + "\",\"Duration\":60}}}");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(60000, 0));
            TestHosts.pointAt(server.baseUrl());
            AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(null));

            // A link to the second chapter; the player keeps the book on the shelf, at its first chapter, as it loads.
            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qdreader://AudioBook/AudioPlay?query={\"adid\":80,\"chapterIndex\":2}"))).setup();
            Robolectric.buildActivity(AudioPlayActivity.class, started(AudioPlayActivity.class)).setup();
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
            // The book is on the shelf already, before the user allows playback.
            assertNotNull(BookShelfManager.getInstance().findBookByBookId(80L));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();

            // The linked chapter is the one that plays.
            assertTrue(TestHosts.idleUntil(() -> ServiceBinder.service != null && ServiceBinder.service.isPlaying()));
            // 802 is the Acid of chapterIndex 2, so the song's id shows which chapter was picked.
            assertEquals(802L, ServiceBinder.service.getCurrentSong().getId());
        }
    }

    @Test
    public void lockScreenButtonPausesAndPlaysOn() throws Exception {
        try (AppServer server = new AppServer()) {
            // No GetUnBuyAudioChapterList stub in this case; the player works from the chapter
            // list alone.
            server.put("/Atom.axd/Api/Audio/GetAudioChapterList", "{\"Result\":0,\"Data\":{\"IsReload\":1,\"ChapterList\":["
                    + "{\"Acid\":701,\"AudioChapterName\":\"Reef\",\"ChapterIndex\":1}]}}");
            String address = server.baseUrl() + "/cos/701.mp3";
            server.put(FREE, "{\"Result\":0,\"Data\":{\"ChapterInfo\":{\"CosUrl\":\"" + address + "\",\"Duration\":60}}}");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(address), new ShadowMediaPlayer.MediaInfo(60000, 0));
            TestHosts.pointAt(server.baseUrl());
            AudioPlayerService service = Robolectric.buildService(AudioPlayerService.class).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), AudioPlayerService.class), service.onBind(null));
            // Created so that the receivers it registers are in place for the screen-off
            // broadcast.
            Robolectric.buildService(DailyWorksService.class).create();

            Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("qdreader://AudioBook/AudioPlay?query={\"adid\":79}"))).setup();
            Robolectric.buildActivity(AudioPlayActivity.class, started(AudioPlayActivity.class)).setup();
            assertTrue(TestHosts.idleUntil(() -> ShadowDialog.getLatestDialog() != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_open).performClick();
            assertTrue(TestHosts.idleUntil(() -> ServiceBinder.service != null && ServiceBinder.service.isPlaying()));

            // The screen goes off while the chapter plays: the lock screen player opens, and its button pauses and
            // plays on.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            LockScreenPlayActivity lock = Robolectric.buildActivity(LockScreenPlayActivity.class,
                    started(LockScreenPlayActivity.class)).setup().get();
            // The same iv_play button toggles: the first click pauses, the second plays on.
            lock.findViewById(R.id.iv_play).performClick();
            assertFalse(ServiceBinder.service.isPlaying());
            lock.findViewById(R.id.iv_play).performClick();
            assertTrue(ServiceBinder.service.isPlaying());
        }
    }

    /**
     * Takes started intents off the queue until one names the wanted class, discarding the ones
     * before it, so a later call never sees them again; if none matches, the assertion fails with
     * the class's simple name.
     */
    private static Intent started(Class<?> type) {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        assertNotNull(type.getSimpleName() + " not started", null);
        return null;
    }

    /**
     * Returns the first logged request to the path, or null, so it can be polled until the request
     * arrives.
     */
    private static AppServer.Request request(AppServer server, String path) {
        return server.requests().stream().filter(r -> r.path.equals(path)).findFirst().orElse(null);
    }

    /**
     * Depth-first search for a TextView containing the text; matches substrings anywhere in the
     * tree.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
