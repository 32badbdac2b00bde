/*
 * Starts screens for a user's personal page, an author's book list or a book's detail view. Each
 * method builds an explicit Intent, attaches the id under a fixed extra key and calls
 * startActivity on the given Context. Only openBook adds a task flag, so the other three need an
 * Activity context to launch without error.
 */
package com.jaltelio.QDReader.helper;

import android.content.Context;
import android.content.Intent;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.ui.activity.AuthorWritedBooksActivity;
import com.jaltelio.QDReader.ui.activity.QDPersonalMainPageActivity;
import com.jaltelio.QDReader.ui.activity.ShowBookActivity;
import com.jaltelio.QDReader.component.entity.BookListItem;

public class BookNavigator {
    public BookNavigator() {
        // Never runs; only keeps a reference to Predicate.
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public static void openPersonalPage(Context context, long userId) {
        Intent intent = new Intent(context, QDPersonalMainPageActivity.class);
        intent.putExtra("UserId", userId);
        context.startActivity(intent);
    }
    
    public static void openAuthorBooks(Context context, long authorId) {
        Intent intent = new Intent(context, AuthorWritedBooksActivity.class);
        intent.putExtra("AuthorId", authorId);
        context.startActivity(intent);
    }
    
    /**
     * Opens the same screen as openAuthorBooks, and also passes the author's name under a second
     * extra key.
     */
    public static void openAuthorBooksWithName(Context context, long authorId, String name) {
        Intent intent = new Intent(context, AuthorWritedBooksActivity.class);
        intent.putExtra("AuthorName", name);
        intent.putExtra("AuthorId", authorId);
        context.startActivity(intent);
    }

    /** Opens the detail screen of a book. */
    public static void openBook(Context context, long bookId) {
        Intent intent = new Intent(context, ShowBookActivity.class);
        // The id is wrapped in a BookListItem object rather than passed as a bare long.
        intent.putExtra("ShowBookDetailItem", new BookListItem(bookId));
        // A non-Activity Context, such as an Application or Service, has no task to launch into,
        // so Android requires FLAG_ACTIVITY_NEW_TASK there. An Activity context keeps the new
        // screen in its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
