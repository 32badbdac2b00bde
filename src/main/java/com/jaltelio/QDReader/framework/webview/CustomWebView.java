/*
 * Extends the SDK WebView so that page loads can pass through a PluginEngine. The first load of
 * any kind, through loadUrl, loadUrlDirect, loadData or loadDataWithBaseURL, is offered to
 * interceptLoad, which may rewrite the value in its params map or cancel the load. loadUrl also
 * offers every URL to handleScheme and then handleUrl before the view loads it. Static fields,
 * shared by all instances, record when a view was last created and when an http or https URL was
 * last requested. The lifecycle overrides keep paused, destroyed and attached flags, and a
 * destroyed view ignores loadUrl and loadUrlDirect.
 */
package com.jaltelio.QDReader.framework.webview;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.android.internal.util.Predicate;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

public class CustomWebView extends WebView
{
  public static final String TAG = "QDJSSDK " + CustomWebView.class.getSimpleName();
  /**
   * Shared by every instance and set by each constructor call, so it holds the latest creation
   * time in milliseconds, or -1 before any.
   */
  public static long initTime = -1L;
  public static long lastUrlTime = -1L;
  protected CustomScrollChangeListener scrollListener;
  protected PluginEngine pluginEngine;
  /**
   * Starts true and turns false only in onResume.
   */
  boolean paused = true;//是否暂停
  boolean destroyed = false;//是否销毁
  private boolean attached = false;//是否已附加到窗口
  /**
   * Cleared by the first of the four load methods whether or not a PluginEngine is set, so an
   * engine set afterwards never sees interceptLoad.
   */
  private boolean firstLoad = true;
  
  public CustomWebView(Context context)
  {
    super(context);
    initWebView();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public CustomWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWebView();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initWebView();
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  private void initWebView() {
    initTime = System.currentTimeMillis();
    //移除系统注入的JS接口
    if (Build.VERSION.SDK_INT >= 11) {
      // Removing searchBoxJavaBridge_ keeps that platform-added object out of page scripts.
      removeJavascriptInterface("searchBoxJavaBridge_");
    }
    WebSettings ws = getSettings();
    // The marker is appended to the default agent, so requests and navigator.userAgent carry it.
    ws.setUserAgentString(ws.getUserAgentString() + " QDJSSDK/1.0 ");
    Log.d(TAG, "UserAgent ; " + ws.getUserAgentString());

    //如果有X5 影响视频播放在webview中全屏模式
    if (null != getX5WebViewExtension()) {
      Bundle data = new Bundle();
      //true: 标准全屏; false: 区域全屏(窗口样式为)
      data.putBoolean("standardFullScreen", false);
      //false:非lite播放器; true:小窗播放器
      data.putBoolean("supportLiteWnd", false);
      data.putInt("DefaultVideoScreen", 1);
      getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
    }
  }
  
  /**
   * Writes the HTML of the page as loaded now to the page's console log, to compare it with what
   * the server sent.
   */
  public void getSource() {
    super.loadUrl("javascript:console.log(document.documentElement.outerHTML)");
  }

  public void setPluginEngine(PluginEngine engine) {
    this.pluginEngine = engine;
  }
  
  public void postUrl(String url, byte[] postData) {
    // No interception here: postUrl only stamps lastUrlTime and posts directly, even after
    // destroy.
    if ((!TextUtils.isEmpty(url)) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
      lastUrlTime = System.currentTimeMillis();
    }
    super.postUrl(url, postData);
  }
  
  public void loadUrl(String url)
  {
    if ((!TextUtils.isEmpty(url)) && ((url.startsWith("http://")) || (url.startsWith("https://")))) {
      lastUrlTime = System.currentTimeMillis();
    }
    if (this.destroyed) {//已销毁则不再加载
      return;
    }
    String finalUrl = url;
    //首次加载时交给插件预处理
    if (this.firstLoad) {
      this.firstLoad = false;
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("url", url);
      if (this.pluginEngine != null) {
        boolean loading = this.pluginEngine.interceptLoad(params);
        if (loading) {
          return;
        }
      }
      // With no engine, or when the engine leaves it alone, this is the original url.
      finalUrl = (String)params.get("url");
    }
    //没有插件引擎实例
    if (this.pluginEngine == null) {
      super.loadUrl(finalUrl);
      return;

    }else if ((!this.pluginEngine.handleScheme(finalUrl)) && (!this.pluginEngine.handleUrl(finalUrl))) {
      super.loadUrl(finalUrl);
    }
  }

  /**
   * Like loadUrl, but it skips handleScheme and handleUrl and does not update lastUrlTime.
   */
  public void loadUrlDirect(String url)
  {
    if (this.destroyed) {
      return;
    }
    String finalUrl = url;
    if (this.firstLoad) {
      this.firstLoad = false;
      Map<String, Object> params = new HashMap<String, Object>();
      params.put("url", url);
      if (this.pluginEngine != null)
      {
        boolean loading = this.pluginEngine.interceptLoad(params);
        if (loading) {
          return;
        }
      }
      finalUrl = (String)params.get("url");
    }
    super.loadUrl(finalUrl);
  }
  
  public void loadData(String data, String mimeType, String encoding)
  {
    String finalData = data;
    if (this.firstLoad) {
      this.firstLoad = false;
      Map<String, Object> params = new HashMap<String, Object>();
      // The page data itself goes under the url key, so interceptLoad can rewrite or cancel the
      // content; no destroyed check applies here.
      params.put("url", data);
      if (this.pluginEngine != null)
      {
        boolean loading = this.pluginEngine.interceptLoad(params);
        if (loading) {
          return;
        }
      }
      finalData = (String)params.get("url");
    }
    super.loadData(finalData, mimeType, encoding);
  }
  
  public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl)
  {
    String finalBaseUrl = baseUrl;
    if (this.firstLoad) {
      this.firstLoad = false;
      Map<String, Object> params = new HashMap<String, Object>();
      // Only baseUrl is offered for rewriting; data and historyUrl pass through unchanged.
      params.put("url", baseUrl);
      if (this.pluginEngine != null)
      {
        boolean loading = this.pluginEngine.interceptLoad(params);
        if (loading) {
          return;
        }
      }
      finalBaseUrl = (String)params.get("url");
    }
    super.loadDataWithBaseURL(finalBaseUrl, data, mimeType, encoding, historyUrl);
  }

  protected void onScrollChanged(int l, int t, int oldL, int oldT)
  {
    super.onScrollChanged(l, t, oldL, oldT);
    // The listener hears each change after the view has handled it.
    if (null != this.scrollListener) {
      this.scrollListener.onScrollChanged(l, t, oldL, oldT);
    }
  }
  
  public void setOnCustomScrollChangeListener(CustomScrollChangeListener scrollChangeListener) {
    this.scrollListener = scrollChangeListener;
  }
  
  public void onPause()
  {
    this.paused = true;
    super.onPause();
  }
  
  public void onResume()
  {
    this.paused = false;
    super.onResume();
  }
  
  public void destroy()
  {
    super.destroy();
    this.destroyed = true;
  }
  
  protected void onDetachedFromWindow()
  {
    super.onDetachedFromWindow();
    this.attached = false;
  }
  
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    this.attached = true;
  }
}
