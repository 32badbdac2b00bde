/*
 * Routes qdreader scheme URIs by host to a handler and returns its integer result, with -1 when
 * the URI is rejected, the host is unknown, a handler acts on its own, or anything throws. Some
 * hosts act directly, such as settings, bookshelf and cloud config, while others only classify the
 * URI into a code for the caller. Every accepted URI is first checked for a scan source report.
 */
package com.jaltelio.QDReader.component.push;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.UserApi;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.entity.ShelfBookItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.List;

@SuppressLint("NewApi")
public class UriRouter
{
  public UriRouter()
  {
    // never runs; only keeps a reference to Predicate
    if (Boolean.FALSE)
      System.out.println(Predicate.class);
  }

  private static int handleUpdateApk(Context context, Uri uri)
  {
    List<String> segments = uri.getPathSegments();
    if (segments.size() != 2)
      return -1;
    return 1;
  }

  private static int handleUpdateBook(Context context, Uri uri)
  {
    List<String> segments = uri.getPathSegments();
    if (segments.size() != 2)
      return -1;
    return 2;
  }

  private static int handleAddBookshelf(Context context, Uri uri)
  {
    long bookId = Long.parseLong(uri.getPathSegments().get(0));
    addBookToShelf(context, bookId, uri.getQueryParameter("BookName"), uri.getQueryParameter("Author"));
    return -1;
  }

  public static boolean addBookToShelf(Context context, long bookId, String name, String author)
  {
    ShelfBookItem book = new ShelfBookItem();
    book.qdBookId = bookId;
    book.bookName = name;
    book.author = author;
    return BookShelfManager.getInstance().addBook(book, false);
  }

  private static int handleCommend(Context context, Uri uri)
  {
    String needUpload = uri.getQueryParameter("needUpload");
    // A missing needUpload parameter is null and gives 4, like any value other than true.
    if ("true".equals(needUpload))
      return 3;
    return 4;
  }

    private static int handleUpdateSetting(Context context, Uri uri){
    QDConfig config;
    String key;
    String value;
    config = QDConfig.getInstance();
    key = uri.getQueryParameter("S.Key");
    value = uri.getQueryParameter("S.Value");
    config.SetSetting(key, value);
    return -1;
  }

  private static int handleHttp(Context context, Uri uri){
    List<String> segments = uri.getPathSegments();
    String method = segments.get(0);
    // The method name in the first segment is case-sensitive: Get gives 5, or 7 with now=true;
    // Post gives 6, or 8 with now=true; anything else gives -1.
    if ("Get".equals(method)){
      String now = uri.getQueryParameter("now");
      if ("true".equals(now))
        return 7;
      return 5;
    }

    if ("Post".equals(method)){
      String now = uri.getQueryParameter("now");
      if ("true".equals(now))
        return 8;
      return 6;
    }

    return -1;
  }

    private static int handleUpdateConfig(Context context, Uri uri){
    CloudConfig.getInstance().updateFromServer(context, null);
    return -1;
  }

  public static int handleUri(Context context, Uri uri){
    int result = -1;
    if ((uri == null) || (uri.getScheme() == null)){
        return result;
    } else if (!uri.getScheme().equalsIgnoreCase("qdreader")){
        return result;
    }

    String host = uri.getHost();

    try{
      // This call is inside the try, so an opaque URI whose getQueryParameter throws is logged and
      // yields -1.
      logScanSource(context, uri);
      if ("UpdateSetting".equals(host)){
        result = handleUpdateSetting(context, uri);
      } else if ("UpdateQDApk".equals(host)){
        result = handleUpdateApk(context, uri);
      } else if ("UpdateBook".equals(host)){
        result = handleUpdateBook(context, uri);
      } else if ("AddBookshelf".equals(host)){
        result = handleAddBookshelf(context, uri);
      } else if ("Commend".equals(host)){
        result = handleCommend(context, uri);
      } else if ("Http".equals(host)){
        result = handleHttp(context, uri);
      } else if ("UpdateConfig".equals(host)) {
          result = handleUpdateConfig(context, uri);
      }
    }catch (Exception e){
        Logger.exception(e);
    }

    return result;

  }

  public static void logScanSource(Context context, Uri uri){
    String source = uri.getQueryParameter("Source");
      // Only Source=scancode triggers a report, which carries the whole URI string.
      if ("scancode".equals(source)){
          UserApi.reportScan(context, ""+uri.toString());
      }
  }
}
