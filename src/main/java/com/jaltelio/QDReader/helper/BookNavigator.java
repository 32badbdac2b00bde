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
    
    public static void openAuthorBooksWithName(Context context, long authorId, String name) {
        Intent intent = new Intent(context, AuthorWritedBooksActivity.class);
        intent.putExtra("AuthorName", name);
        intent.putExtra("AuthorId", authorId);
        context.startActivity(intent);
    }

    // Call forms the screens use. A user id (also a co-author's) opens the personal page; an
    // author id opens the author's books.
    public static void openUserPage(Context context, long userId) { openPersonalPage(context, userId); }
    public static void openUserHome(Context context, long userId) { openPersonalPage(context, userId); }
    public static void openUserProfile(Context context, long userId) { openPersonalPage(context, userId); }
    public static void showUserPage(Context context, long userId) { openPersonalPage(context, userId); }
    public static void openAuthorPage(Context context, long coAuthorId) { openPersonalPage(context, coAuthorId); }
    public static void openAuthorHome(Context context, long coAuthorId) { openPersonalPage(context, coAuthorId); }
    public static void showAuthorPage(Context context, long coAuthorId) { openPersonalPage(context, coAuthorId); }
    public static void openCoAuthor(Context context, long coAuthorId) { openPersonalPage(context, coAuthorId); }
    public static void openCorAuthorById(Context context, long coAuthorId) { openPersonalPage(context, coAuthorId); }
    public static void openAuthor(Context context, long authorId) { openAuthorBooks(context, authorId); }
    public static void openAuthorById(Context context, long authorId) { openAuthorBooks(context, authorId); }
    public static void openAuthorPage(Context context, int authorId) { openAuthorBooks(context, authorId); }
    public static void openAuthor(Context context, long authorId, String name) { openAuthorBooksWithName(context, authorId, name); }
    /** From an author search row: the id is the author's, the subtitle the author's name. */
    public static void openBookDetail(Context context, long authorId, String name) { openAuthorBooksWithName(context, authorId, name); }

    /** Opens the detail screen of a book. */
    public static void openBook(Context context, long bookId) {
        Intent intent = new Intent(context, ShowBookActivity.class);
        intent.putExtra("ShowBookDetailItem", new BookListItem(bookId));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
