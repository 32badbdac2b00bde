/*
 * Robolectric tests that open the discussion room and the column screens through the app's own
 * deep links, sent to MainGroupActivity, with a local AppServer serving each screen's JSON. The
 * linked helper fires a link, drains started intents until the wanted screen's intent and builds
 * that screen. From there, tests follow clicks by building each next activity from the intent the
 * previous one started. Texts are looked up with QDSearchActivityTest.find on a window's decor
 * view. Tests that set a user token reset it to empty in finally, so later tests start with an
 * empty token.
 */
package com.jaltelio.QDReader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;

import com.jaltelio.QDReader.TestHosts;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.service.MsgService;

import example.novel.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Discussion room and special columns (SCOPE §10), opened by the app's links, show the server's messages and columns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class DiscussAndColumnScreensTest {

    @Test
    public void discussionRoomShowsMessagesAndItsEmojiPanel() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Book/Get", "{\"Result\":0,\"Data\":{\"BookId\":1001,\"BookName\":\"Sea Wind\"}}");
            // Two messages: a Type 0 text from Cody and a Type 1 red packet titled by
            // HongBaoTitle. The sender's name and both texts must show.
            server.put("/Atom.axd/Api/HongBaoChat/GetList", "{\"Result\":0,\"Data\":["
                    + "{\"Id\":1,\"Type\":0,\"IsSelf\":0,\"UserName\":\"Cody\",\"Message\":\"Hello all\",\"TimeSpan\":1},"
                    + "{\"Id\":2,\"Type\":1,\"IsSelf\":0,\"UserName\":\"Ann\",\"HongBaoTitle\":\"Lucky day\",\"HongBaoId\":5,\"TimeSpan\":2}]}");
            TestHosts.pointAt(server.baseUrl());
            // The system binds the room to the app's message service.
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                    new ComponentName(RuntimeEnvironment.getApplication(), MsgService.class),
                    Robolectric.buildService(MsgService.class).create().get().onBind(null));
            // The link's bookID of 1001 matches the BookId served by Book/Get.
            Activity room = linked("QDReader://DiscussArea?bookID=1001&bookName=Sea", DiscussAreaActivity.class);
            View root = room.getWindow().getDecorView();
            // Each text gets its own wait, and the text is used as the assertion message so a
            // failure names what was missing.
            for (String shown : new String[] {"Hello all", "Cody", "Lucky day"}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(root, shown) != null));
            }

            // The emoji button brings up the emoji panel under the input.
            room.findViewById(R.id.ivEmoji).performClick();
            // Checked straight after the click, with no idling, so the panel must become visible
            // synchronously.
            assertEquals(View.VISIBLE, room.findViewById(R.id.emojiView).getVisibility());
        }
    }

    @Test
    public void columnSquareRowOpensTheColumnDetail() throws Exception {
        try (AppServer server = new AppServer()) {
            // The square lists a single column, id 31, which the detail reply repeats.
            server.put("/Atom.axd/Api/Column/GetColumnSquare", "{\"Result\":0,\"Data\":{\"columns\":[{\"columnId\":31,"
                    + "\"title\":\"On quiet books\",\"description\":\"Why slow reads last\",\"authorName\":\"Iris\"}]}}");
            // The detail's content is itself a JSON string of typed blocks, escaped once for Java
            // and once inside the outer JSON. Its Type 1 block text must render on the detail
            // screen.
            server.put("/Atom.axd/Api/Column/GetColumnDetail", "{\"Result\":0,\"Data\":{\"columnId\":31,"
                    + "\"title\":\"On quiet books\",\"authorName\":\"Iris\",\"content\":\"[{\\\"Type\\\":1,\\\"Text\\\":\\\"Slow is kind.\\\"}]\"}}");
            TestHosts.pointAt(server.baseUrl());
            Activity square = linked("QDReader://app/openSpecialColumnSquare?query={}", SpecialColumnSquareActivity.class);
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(square.getWindow().getDecorView(), "On quiet books") != null));

            View row = QDSearchActivityTest.find(square.getWindow().getDecorView(), "On quiet books");
            // The found view is the text itself, which usually has no click handler. Climbing
            // parents reaches the row that handles the tap.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            Intent next = shadowOf(square).getNextStartedActivity();
            // The column id travels as a long extra. The default of 0 means a missing extra fails
            // this check.
            assertEquals(31L, next.getLongExtra("columnId", 0));
            View detail = Robolectric.buildActivity(SpecialColumnDetailActivity.class, next).setup().get().getWindow().getDecorView();
            for (String shown : new String[] {"On quiet books", "Iris", "Slow is kind."}) {
                assertTrue(shown, TestHosts.idleUntil(() -> QDSearchActivityTest.find(detail, shown) != null));
            }
        }
    }

    @Test
    public void columnCommentShowsTheDeviceItWasSentFrom() throws Exception {
        try (AppServer server = new AppServer()) {
            server.put("/Atom.axd/Api/Column/GetColumnSquare", "{\"Result\":0,\"Data\":{\"columns\":[{\"columnId\":31,"
                    + "\"title\":\"On quiet books\",\"authorName\":\"Iris\"}]}}");
            server.put("/Atom.axd/Api/Column/GetColumnDetail", "{\"Result\":0,\"Data\":{\"columnId\":31,"
                    + "\"title\":\"On quiet books\",\"authorName\":\"Iris\",\"commentCount\":1}}");
            // One comment with deviceType 1. The comments screen must show the from_android string
            // for it.
            server.put("/Atom.axd/Api/ColumnComment/GetCommentList", "{\"Result\":0,\"Data\":{\"commentCount\":1,"
                    + "\"columnCommentList\":[{\"commentId\":9,\"userId\":5,\"nickName\":\"Ann\",\"deviceType\":1,"
                    + "\"content\":\"Well said\",\"createTime\":1700000000000}]}}");
            TestHosts.pointAt(server.baseUrl());
            // The token is set before any screen is built, so every screen in the flow sees it.
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            Activity square = linked("QDReader://app/openSpecialColumnSquare?query={}", SpecialColumnSquareActivity.class);
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(square.getWindow().getDecorView(), "On quiet books") != null));
            View row = QDSearchActivityTest.find(square.getWindow().getDecorView(), "On quiet books");
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // The detail is built from whatever intent the row click started next, without
            // checking its class.
            Activity detail = Robolectric.buildActivity(SpecialColumnDetailActivity.class, shadowOf(square).getNextStartedActivity()).setup().get();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(detail.getWindow().getDecorView(), "Iris") != null));

            // The user taps reply: the comments show who wrote each one and from which device.
            detail.findViewById(R.id.llReply).performClick();
            // Tapping llReply on the detail starts the comments screen, built here from that
            // intent.
            Activity comments = Robolectric.buildActivity(SpecialColumnCommentsActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(comments.getWindow().getDecorView(), "Well said") != null));
            // The device line is looked up by the localized from_android string, so the check
            // holds in any resource locale.
            assertNotNull(QDSearchActivityTest.find(comments.getWindow().getDecorView(), comments.getString(R.string.from_android)));
        } finally {
            // finally runs on failure too, so a failed test still leaves the token empty.
            QDUserManager.getInstance().setUserToken("");
        }
    }

    @Test
    public void unboldingAColumnsBoldTextClearsEveryBoldPartOfTheSelection() throws Exception {
        try (AppServer server = new AppServer()) {
            // isSelfCreate 1 marks the column as the user's own, and its single text block nests
            // one <b> inside another.
            server.put("/Atom.axd/Api/Column/GetColumnDetail", "{\"Result\":0,\"Data\":{\"columnId\":31,\"isSelfCreate\":1,"
                    + "\"title\":\"On quiet books\",\"authorName\":\"Iris\","
                    + "\"content\":\"[{\\\"Type\\\":1,\\\"Text\\\":\\\"<b>Read <b>slowly</b> today</b>\\\"}]\"}}");
            TestHosts.pointAt(server.baseUrl());
            QDUserManager.getInstance().setUserToken("123|reader|x|0|0|t|k");
            Activity detail = linked("QDReader://app/openSpecialColumnDetail?query={\"columnId\":31}", SpecialColumnDetailActivity.class);
            assertTrue(TestHosts.idleUntil(() -> QDSearchActivityTest.find(detail.getWindow().getDecorView(), "Iris") != null));

            // The author opens the column for editing from the top menu.
            detail.findViewById(R.id.mTopMoreBtn).performClick();
            // The top menu opens as a popup window. The edit entry is found in its content view by
            // the bianji_zhuanlan string, then climbed to its clickable parent.
            View edit = QDSearchActivityTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                    detail.getString(R.string.bianji_zhuanlan));
            while (!edit.hasOnClickListeners()) {
                edit = (View) edit.getParent();
            }
            edit.performClick();
            Activity editor = Robolectric.buildActivity(SpecialColumnEditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
            EditText content = (EditText) editor.findViewById(R.id.retContent);
            // The editor shows the text without tags: "Read slowly today", 17 characters, with
            // bold kept as spans.
            assertEquals("Read slowly today", content.getText().toString());

            // The author selects "slowly today", inside the bold line, and taps bold to take the bold off it.
            content.requestFocus();
            // Offsets 5 to 17 select "slowly today"; offsets 0 to 4 hold "Read ", which stays
            // outside the selection.
            content.setSelection(5, content.length());
            editor.findViewById(R.id.ibBold).performClick();
            // Every bold span still touching the selection may reach no further than offset 5. A
            // nested span left over "slowly" or "today" fails, and its end is named in the
            // message.
            for (StyleSpan bold : content.getText().getSpans(5, content.length(), StyleSpan.class)) {
                assertTrue("bold up to " + content.getText().getSpanEnd(bold), content.getText().getSpanEnd(bold) <= 5);
            }
        } finally {
            QDUserManager.getInstance().setUserToken("");
        }
    }

    /** Fires link at the main screen as the system does and builds the screen of type it starts. */
    private static Activity linked(String link, Class<? extends Activity> type) {
        // An ACTION_VIEW intent carrying the link, as the system would deliver it to the main
        // screen.
        Robolectric.buildActivity(MainGroupActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        Intent next;
        do {
            // Started intents are read from the application's shadow rather than an activity's, so
            // starts made from any context are seen. The loop stops on a match or on null.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && !type.getName().equals(next.getComponent().getClassName()));
        // Fails with the expected screen's name when the link started no such screen.
        assertNotNull(type.getSimpleName() + " not started", next);
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
