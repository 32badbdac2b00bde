/*
 * Debug screen that lists sample deep-link strings. On each tap it hands the chosen link to
 * DeepLinkRouter and posts a notification whose tap opens the same link. The row position is the
 * only tie between the list adapter and sampleUrls, so row i must show sampleUrls[i]. Each link
 * gets its own notification id and its own pending intent. Tapping several rows therefore leaves
 * several notifications, and tapping a row again replaces that row's earlier notification.
 */
package com.jaltelio.QDReader.ui.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.other.DeepLinkRouter;

public class QDDebugActionActivity extends Activity
{
    /**
     * Sample links. The first is a plain http address; the rest use the QDReader scheme, with a
     * host and path naming the target screen. Their arguments are given either as ordinary query
     * parameters or as a JSON object in a single "query" parameter. Blank lines only group
     * entries; row positions index the array by its order.
     */
    String[] sampleUrls = {
            "http://www.books.example",
            "QDReader://www.books.example/default.aspx",

            "QDReader://ShowBook/3623328",
            "QDReader://OpenBook/3623328",
            "QDReader://OpenBook/3623328/89141016",
            "QDReader://UpdateSetting/?S.Key=SettingFontSize&S.Value=36",
            "QDReader://UserCenter/Recharge",
            "QDReader://AddBookshelfGOShelf/89141016?BookName=书名&Author=作者名(加入书架,并打开书架)",
            "QDReader://Bookshelf",
            "QDReader://QDRecomBookList",
            "QDReader://Bookstore",
            "QDReader://Find",
            "QDReader://UserCenter",
            "QDReader://Sweep",
            "QDReader://login",

            "QDReader://Book/LastPage/3623328",
            "QDReader://Book/Buy/1639199?Type=0&Chaptered=32983470",
            "QDReader://Book/Comments/1639199",
            "QDReader://Book/MonthTicket/1639199",
            "QDReader://Book/RecommendTicket/1639199",
            "QDReader://Book/Reward/1639199",

            "QDReader://UserCenter/Sign",
            "QDReader://DailyReading",
            "QDReader://UserCenter/Setting",
            "QDReader://UserCenter/Task",
            "QDReader://UserCenter/Getqdmoney",
            "QDReader://Share/Book?bookID=1639199",

            "QDReader://Category",
            "QDReader://TopList",
            "QDReader://Subject/?GroupName=光棍节不孤单&Url=http://4g.if.books.example/Atom.axd/Api/VouchSpecial/Get?sid=78",
            "QDReader://BookList/?Url=http://4g.if.books.example/Atom.axd/Api/BookStore/GetGroupData?type=2&sid=0&id=59&GroupName=畅销精选",
            "QDReader://Boutiques",
            "QDReader://Free",
            "QDReader://Filter",
            "QDReader://UserCheck",

            "QDReader://RecomBookList/Detail?listId=1",
            "QDReader://RecomBookList/Comments?listId=1",
            "QDReader://MissBookWeek",

            "QDReader://Toast?text=aaaaaaaaaaaaaaaaaaaaaaaaaaaa",

            "QDReader://RecomBookList/Square",
            "QDReader://RecomBookList/Mine",
            "QDReader://RecomBookList/QDBookListLastWeekDetailActivity?listId=2",
            "QDReader://RecomBookList/QDBookListLabelActivity?listId=1",
            "QDReader://RecomBookList/BookRelativeList?bookId=1031950",
            "QDReader://RecomBookList/BookRelativeList?bookId=1031950&type=1",

            "QDReader://RecomBookList/WholeView?page=2",
            "QDReader://app/openRecomBookListBookRelativeList?query={\"bookId\":1031950}",
            "QDReader://app/openRecomBookListBookRelativeList?query={\"bookId\":1031950, \"type\":2}",
            "QDReader://app/openRecomBookListWhole?query={\"page\":2}",
            "QDReader://app/openRecomBookListWhole?query={\"page\":0, \"labels\":[{\"categoryId\":2,\"id\":1,\"name\":\"男频\",\"groupId\":1},{\"categoryId\":3,\"id\":64,\"name\":\"轻松\",\"groupId\":3},{\"categoryId\":1,\"id\":99,\"name\":\"元老\",\"groupId\":4}]}",
            "QDReader://app/openRecomBookListActivityTop?query={\"sid\":0}",
            "QDReader://app/openRecomBookListActivityDetail?query={\"id\":1}",

            "QDReader://app/openChapterCommentsPublish?query={\"bookId\":1606402, \"bookName\":\"新书120\", \"authorName\":\"xxx\", \"chapterId\":65987522, \"chapterName\":\"后置测试发布12\"}",
            "QDReader://app/openChapterCommentsShare?query={\"bookId\":1606402, \"bookName\":\"新书120\", \"authorName\":\"xxx\", \"chapterId\":65987522, \"chapterName\":\"后置测试发布12\", \"content\":\"Like it.\", \"userName\":\"刘德华\", \"userHeadImageUrl\":\"http://img.books.example/qdbimg/349573/1606402/180\"}",
            "QDReader://app/openChapterCommentsList?query={\"bookId\":1606402, \"bookName\":\"新书120\", \"authorName\":\"xxx\", \"chapterId\":65987522, \"chapterName\":\"后置测试发布12\"}",
            "QDReader://LiveShow/LiveShow?query={\"roomId\":10326}",
            "QDReader://LiveShow/LiveShow?query={\"roomId\":10323}",
            "QDReader://LiveShow/LiveShow?query={\"roomId\":10324}",
            "QDReader://LiveShow/LiveShow?query={\"roomId\":10327}",
            "QDReader://LiveShow/LiveShow?query={\"roomId\":10301}",

            "QDReader://app/openWeb?query={\"url\":\"http://www.books.example\"}",

            "QDReader://HongBaoSquare/HongBaoMine?type=2",
            "QDReader://HongBaoSquare/RichTop",
            "QDReader://HongBaoSquare/BookTop",
            "QDReader://HongBaoSquare/HongBaoResult?id=12",
            
            "QDReader://AudioBook/AudioBookSquare",
            "QDReader://AudioBook/AudioList?query={\"itemId\":90088847127412736,\"title\":\"男频\"}",
            "QDReader://AudioBook/AudioListAll",
            "QDReader://AudioBook/AudioPlay?query={\"adid\":3589908303843901,\"chapterIndex\":0}",
            
            "QDReader://app/openSpecialColumnDetail?query={\"columnId\":108}",

            "QDReader://app/finishBookArea",

            "QDReader://app/openBookCommentDetail?query={\"bookId\":1004608738,\"commentId\":1126177878}",
    };
    /**
     * Keeps this activity for the anonymous click listener, which uses it as the Context for
     * routing, the pending intent, the notification and its resources.
     */
    Activity activity;

    public QDDebugActionActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.debug_action_list);
        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new DebugActionAdapter(this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parsed link goes to the router immediately, before the notification is
                // built.
                DeepLinkRouter.handleUpdateConfig(activity, Uri.parse(sampleUrls[position]));

                // The intent carries only the link as its data, with no component or action, so
                // the system resolves which activity opens it when the notification is tapped.
                Intent i = new Intent();
                i.setData(Uri.parse(sampleUrls[position]));
                // All rows use request code 1, but pending intents are matched with
                // Intent.filterEquals, which compares the data, so different links yield different
                // pending intents. Tapping the same row again finds the existing pending intent,
                // and FLAG_UPDATE_CURRENT refreshes its extras.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 1, i,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The notification shows the link as its text, the app icon decoded from resources
                // as its large icon, and the current time as its timestamp.
                Notification n = new Notification.Builder(activity)
                        .setContentTitle("actionurn测试")
                        .setSmallIcon(R.drawable.icon_notification)
                                    .setLargeIcon(BitmapFactory.decodeResource(
                                            activity.getResources(),
                                            R.mipmap.icon))
                        .setContentText(sampleUrls[position])
                        .setContentIntent(pendingIntent)
                        .setWhen(System.currentTimeMillis())
                        .build();

                // The assignment replaces the whole flags field, leaving only auto-cancel, so the
                // notification is dismissed when tapped.
                n.flags = Notification.FLAG_AUTO_CANCEL;

                NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Activity.NOTIFICATION_SERVICE);
                // Using the row position as the id gives each sample link one notification slot.
                // Tapping row 3 twice replaces the first notification rather than adding a second.
                notificationManager.notify(position, n);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
