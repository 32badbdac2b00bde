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
    List<String> localList = uri.getPathSegments();
    if (localList.size() != 2)
      return -1;
    return 1;
  }

  private static int handleUpdateBook(Context context, Uri uri)
  {
    List<String> localList = uri.getPathSegments();
    if (localList.size() != 2)
      return -1;
    return 2;
  }

  private static int handleAddBookshelf(Context paramContext, Uri paramUri)
  {
    long l = Long.parseLong((String)paramUri.getPathSegments().get(0));
    addBookToShelf(paramContext, l, paramUri.getQueryParameter("BookName"), paramUri.getQueryParameter("Author"));
    return -1;
  }

  public static boolean addBookToShelf(Context context, long bookId, String name, String author)
  {
    ShelfBookItem book = new ShelfBookItem();
    book.qdBookId = bookId;
    book.bookName = name;
    book.author = author;
    BookShelfManager localBookShelfManager = BookShelfManager.getInstance();
    return localBookShelfManager.addBook(book, false);
  }

  private static int handleCommend(Context paramContext, Uri paramUri)
  {
    String str = paramUri.getQueryParameter("needUpload");
    if ("true".equals(str))
      return 3;
    return 4;
  }

    private static int handleUpdateSetting(Context paramContext, Uri paramUri){
    QDConfig localQDConfig;
    String str1;
    String str2;
    localQDConfig = QDConfig.getInstance();
    str1 = paramUri.getQueryParameter("S.Key");
    str2 = paramUri.getQueryParameter("S.Value");
    localQDConfig.SetSetting(str1, str2);
    return -1;
  }

  private static int handleHttp(Context paramContext, Uri paramUri){
    List<String> localList = paramUri.getPathSegments();
    String str1 = (String)localList.get(0);
    if ("Get".equals(str1)){
      String str3 = paramUri.getQueryParameter("now");
      if ("true".equals(str3))
        return 7;
      return 5;
    }

    if ("Post".equals(str1)){
      String str2 = paramUri.getQueryParameter("now");
      if ("true".equals(str2))
        return 8;
      return 6;
    }

    return -1;
  }

    private static int handleUpdateConfig(Context paramContext, Uri paramUri){
    CloudConfig.getInstance().updateFromServer(paramContext, null);
    return -1;
  }

  public static int handleUri(Context paramContext, Uri paramUri){
    int i = -1;
    if ((paramUri == null) || (paramUri.getScheme() == null)){
        return i;
    } else if (!paramUri.getScheme().equalsIgnoreCase("qdreader")){
        return i;
    }

    String str = paramUri.getHost();

    try{
      logScanSource(paramContext, paramUri);
      if ("UpdateSetting".equals(str)){
        i = handleUpdateSetting(paramContext, paramUri);
      } else if ("UpdateQDApk".equals(str)){
        i = handleUpdateApk(paramContext, paramUri);
      } else if ("UpdateBook".equals(str)){
        i = handleUpdateBook(paramContext, paramUri);
      } else if ("AddBookshelf".equals(str)){
        i = handleAddBookshelf(paramContext, paramUri);
      } else if ("Commend".equals(str)){
        i = handleCommend(paramContext, paramUri);
      } else if ("Http".equals(str)){
        i = handleHttp(paramContext, paramUri);
      } else if ("UpdateConfig".equals(str)) {
          i = handleUpdateConfig(paramContext, paramUri);
      }
    }catch (Exception e){
        Logger.exception(e);
    }

    return i;

  }

  public static void logScanSource(Context context, Uri paramUri){
    String str = paramUri.getQueryParameter("Source");
      if ("scancode".equals(str)){
          UserApi.reportScan(context, ""+paramUri.toString());
      }
  }
}
