/*
 * Shows a paged list of game offers above a web view "basement" that can be slid into view.
 * loadGames fetches one page of ten items over HTTP, appends them to gameList (clearing it first
 * for page 1), records the server's total count and rebinds the WallOfferAdapter; refresh resets
 * page to 1, and load-more adds one while fewer items than the total are held. Once every item is
 * loaded, or a request fails, loadOfferAd reads an ad config from CloudConfig and, if it has an
 * action URL, enables the basement and loads that URL with a QDInfo header. onCreate runs
 * bindViews before setUpWebView and loadGames, since both use the views and the adapter it
 * creates.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.Urls;
import com.jaltelio.QDReader.component.entity.AdInfo;
import com.jaltelio.QDReader.component.entity.BagItem;
import com.jaltelio.QDReader.component.setting.CloudConfig;
import com.jaltelio.QDReader.component.stats.ParamEntry;
import com.jaltelio.QDReader.component.stats.StatsReporter;
import com.jaltelio.QDReader.core.config.AppConfig;
import com.jaltelio.QDReader.core.constant.ErrorCode;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.HttpClientBuilder;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.network.status.NetworkUtils;
import com.jaltelio.QDReader.framework.webview.BaseAuthorizeConfig;
import com.jaltelio.QDReader.framework.webview.BaseWebChromeClient;
import com.jaltelio.QDReader.framework.webview.BaseWebViewClient;
import com.jaltelio.QDReader.framework.webview.CustomWebView;
import com.jaltelio.QDReader.framework.widget.basement.OnSlideDetailsListener;
import com.jaltelio.QDReader.framework.widget.basement.ScrollBasementLayout;
import com.jaltelio.QDReader.framework.widget.materialrefreshlayout.QDRefreshLayout;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.helper.DialogHelper;
import com.jaltelio.QDReader.ui.adapter.WallOfferAdapter;
import com.jaltelio.QDReader.webview.QDAuthorizeConfig;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallOfferGameActivity
  extends BaseActivity
  implements View.OnClickListener
{
  private TextView backButton;
  private ScrollBasementLayout basementLayout;
  private WallOfferAdapter adapter;
  QDRefreshLayout refreshLayout;
  /**
   * Set from the ad config in loadOfferAd and empty until then; it is attached to the stats
   * events.
   */
  String offerUrl = "";
  /**
   * One-based number of the page to request next.
   */
  int page = 1;
  /**
   * Record count reported by the server; compared with the size of gameList to decide whether more
   * pages exist.
   */
  int totalCount = 0;
  private BaseWebChromeClient webChromeClient;
  CustomWebView webView;
  private BaseWebViewClient webViewClient;
  /**
   * Items collected across pages and handed to the adapter through setItems.
   */
  List<BagItem> gameList = new ArrayList();

  public WallOfferGameActivity()
  {
    if (Boolean.FALSE) {
      System.out.println(Predicate.class);
    }
  }
  
  private void bindViews()
  {
    this.backButton = ((TextView)findViewById(R.id.btnBack));
    this.backButton.setOnClickListener(this);
    this.basementLayout = ((ScrollBasementLayout)findViewById(R.id.sbLayout));
    this.basementLayout.setOnSlideDetailsListener(new OnSlideDetailsListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void onTargetChanged(ScrollBasementLayout.CurrentTargetIndex targetIndex)
      {
        // Logs an event, tagged with the current offer URL, each time the user moves to the lower
        // part.
        if (targetIndex == ScrollBasementLayout.CurrentTargetIndex.DOWNSTAIRS)
        {
          ParamEntry entry = new ParamEntry(20161022, WallOfferGameActivity.this.offerUrl);
          WallOfferGameActivity.this.logEvent("qd_C_lingbi_up", false, false, new ParamEntry[] { entry });
        }
      }
    });
    this.webView = ((CustomWebView)findViewById(R.id.wvBasement));
    this.refreshLayout = ((QDRefreshLayout)findViewById(R.id.recyclerGameList));
    this.refreshLayout.setLoadMoreEnable(true);
    this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void onRefresh()
      {
        WallOfferGameActivity.this.page = 1;
        WallOfferGameActivity.this.loadGames(false);
      }
    });
    this.refreshLayout.setOnLoadMoreListener(new com.jaltelio.QDReader.framework.widget.materialrefreshlayout.OnLoadMoreListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void onLoadMore()
      {
        // Fetches another page only while fewer items are held than the total; for example, with a
        // total of 25 and 20 held, page becomes 3.
        if (WallOfferGameActivity.this.gameList.size() < WallOfferGameActivity.this.totalCount)
        {
          WallOfferGameActivity.this.page += 1;
          WallOfferGameActivity.this.loadGames(true);
        }
      }
    });
    this.refreshLayout.setErrorDataViewCallBack(new com.jaltelio.QDReader.framework.widget.materialrefreshlayout.ErrorViewCallback()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      // The list's error view retries by reloading the basement web view, not by fetching the game
      // list again.
      public void onError(String message)
      {
        WallOfferGameActivity.this.webView.reload();
      }
      
      public void onVisibilityChanged(boolean visible) {}
    });
    // Created here so that setUpWebView can call setShowBasement on it; bindAdapter then finds it
    // non-null and only refreshes it.
    this.adapter = new WallOfferAdapter(this);
    this.refreshLayout.setAdapter(this.adapter);
  }
  
  /**
   * Loads the URL with an extra QDInfo header from AppConfig, leaving the header out when that
   * value is null or empty.
   */
  private void loadUrlWithInfo(WebView view, String url)
  {
    Map<String, String> headers = new HashMap<>();
    String qdInfo = AppConfig.getInstance().getQDInfo();
    if ((qdInfo != null) && (qdInfo.length() > 0)) {
      headers.put("QDInfo", qdInfo);
    }
    view.loadUrl(url, headers);
  }
  
  /**
   * When items are already shown, the message is both toasted and set on the list; when there are
   * none and the network is down, the standard message for code -10004 replaces it.
   */
  private void showError(String message)
  {
    if (this.gameList.size() > 0)
    {
      QDToast.show(this, message, Toast.LENGTH_LONG);
      this.refreshLayout.setLoadingError(message);
      return;
    }
    if (!NetworkUtils.isNetworkAvailable())
    {
      this.refreshLayout.setLoadingError(ErrorCode.getResultMessage(-10004));
      return;
    }
    this.refreshLayout.setLoadingError(message);
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.btnBack: 
      finish();
      break;
    default: 
      break;
    }
  }
  
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK)
    {
      // An id of -1, meaning none was sent, changes nothing; otherwise each item with that bagId
      // gets stage 3 and the list redraws.
      int id = data.getIntExtra("id", -1);
      if (id != -1)
      {
        for (BagItem item : this.gameList)
        {
          if (item.bagId == id) {
            item.stage = 3;
          }
        }
        if (this.adapter != null) {
          this.adapter.notifyDataSetChanged();
        }
      }
    }
  }
  
  /**
   * The first call creates and attaches the adapter; later calls pass the list again and redraw.
   */
  protected void bindAdapter()
  {
    if (this.adapter == null)
    {
      this.adapter = new WallOfferAdapter(this);
      this.adapter.setItems(this.gameList);
      this.refreshLayout.setAdapter(this.adapter);
      return;
    }
    this.adapter.setItems(this.gameList);
    this.adapter.notifyDataSetChanged();
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.walloffer_game_activity_layout);
    bindViews();
    setUpWebView();
    loadGames(false);
    logEvent("qd_P_UserCenter_free1", false);
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Stops and destroys the web view after the superclass call, then drops the reference so later
    // code sees null.
    if (this.webView != null)
    {
      this.webView.stopLoading();
      this.webView.destroy();
      this.webView = null;
    }
  }
  
  final void loadGames(boolean loadingMore)
  {
    // Load-more requests do not show the refresh spinner.
    if (!loadingMore) {
      this.refreshLayout.setRefreshing(true);
    }
    // Asks for page number page with 10 items per page.
    String url = String.valueOf(Urls.getGameTaskListUrl(this.page, 10, 515));
    new HttpClientBuilder().build().get(toString(), url, new HttpCallback()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      // A failed request still tries to load the basement ad.
      public void onFailure(QDHttpResp resp)
      {
        WallOfferGameActivity.this.showError(resp.getErrorMessage());
        WallOfferGameActivity.this.loadOfferAd();
      }
      
      public void onSuccess(QDHttpResp resp)
      {
        // The spinner is hidden first, so it is off on every success path, including error
        // replies.
        WallOfferGameActivity.this.refreshLayout.setRefreshing(false);
        JSONObject json = resp.getJson();
        if (json == null)
        {
          WallOfferGameActivity.this.showError(resp.getErrorMessage());
          return;
        }
        // Only a ReturnCode of 1 counts as success; a missing code defaults to -1 and is shown as
        // an error.
        if (json.optInt("ReturnCode", -1) != 1)
        {
          WallOfferGameActivity.this.showError(json.optString("ReturnMessage", ""));
          return;
        }
        JSONObject returnData = json.optJSONObject("ReturnData");
        JSONArray dataArray = returnData.optJSONArray("data");
        // A missing data array leaves the list, the total and the adapter untouched.
        if (dataArray != null)
        {
          if (returnData.has("page")) {
            WallOfferGameActivity.this.totalCount = returnData.optJSONObject("page").optInt("recordcount");
          }
          // Page 1 replaces the list and later pages append; for example, a refresh after two
          // pages drops the 20 old items before adding the new ones.
          if ((WallOfferGameActivity.this.page == 1) && (WallOfferGameActivity.this.gameList.size() > 0)) {
            WallOfferGameActivity.this.gameList.clear();
          }
          int count = dataArray.length();
          int i = 0;
          while (i < count)
          {
            WallOfferGameActivity.this.gameList.add(new BagItem(dataArray.optJSONObject(i)));
            i += 1;
          }
          // With a total of 25 and 10 items held, load-more stays open (false); at 25 of 25 the ad
          // is loaded and load-more is marked complete (true).
          if (WallOfferGameActivity.this.totalCount > WallOfferGameActivity.this.gameList.size())
          {
            WallOfferGameActivity.this.refreshLayout.setLoadMoreComplete(false);
          }
          else
          {
            WallOfferGameActivity.this.loadOfferAd();
            WallOfferGameActivity.this.refreshLayout.setLoadMoreComplete(true);
          }
          WallOfferGameActivity.this.bindAdapter();
        }
      }
    });
  }
  
  final void loadOfferAd()
  {
    // Returns without changes when offline, when there is no "lingbi" ad config, or when the ad
    // has no action URL; in those cases the basement stays disabled as setUpWebView left it.
    if (NetworkUtils.isNetworkAvailable())
    {
      JSONObject adConfig = CloudConfig.getInstance().getAdByPosition("lingbi");
      if (adConfig == null) {
        return;
      }
      AdInfo adInfo = new AdInfo(adConfig, 3);
      if (adInfo == null) {
        return;
      }
      this.offerUrl = adInfo.actionUrl;
      if (!TextUtils.isEmpty(this.offerUrl))
      {
        // Enables the basement in both the adapter and the layout, reports a display event with
        // the URL, then loads the page.
        this.adapter.setShowBasement(true);
        this.basementLayout.setBasementEnable(true);
        StatsReporter.track("qd_D106", false, new ParamEntry(20161022, this.offerUrl));
        loadUrlWithInfo(this.webView, this.offerUrl);
      }
    }
  }
  
  private void setUpWebView()
  {
    // The basement starts disabled; only loadOfferAd turns it on.
    this.adapter.setShowBasement(false);
    this.basementLayout.setBasementEnable(false);
    this.webChromeClient = new BaseWebChromeClient();
    this.webView.setWebChromeClient(this.webChromeClient);
    this.webViewClient = new BaseWebViewClient(null)
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      public void onPageFinished(WebView view, String url)
      {
        super.onPageFinished(view, url);
      }
      
      public void onPageStarted(WebView view, String url, Bitmap favicon)
      {
        super.onPageStarted(view, url, favicon);
      }
      
      // Shows a dialog, and either of its buttons cancels the request, so a page with a
      // certificate error is not loaded.
      public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
      {
        DialogHelper.showTwoButtonDialog(WallOfferGameActivity.this, "", "SSL证书验证失败，已停止访问。", "确定", "取消", new DialogInterface.OnClickListener()
        {
          {
            if (Boolean.FALSE) {
              System.out.println(Predicate.class);
            }
          }

          public void onClick(DialogInterface dialog, int which)
          {
            handler.cancel();
          }
        }, new DialogInterface.OnClickListener()
        {
          {
            if (Boolean.FALSE) {
              System.out.println(Predicate.class);
            }
          }

          public void onClick(DialogInterface dialog, int which)
          {
            handler.cancel();
          }
        });
      }
      
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        return super.shouldOverrideUrlLoading(view, url);
      }
    };
    this.webView.setWebViewClient(this.webViewClient);
    this.webView.setDownloadListener(new DownloadListener()
    {
      {
        if (Boolean.FALSE) {
          System.out.println(Predicate.class);
        }
      }

      // The web view does not download anything itself; the URL goes to an ACTION_VIEW intent, and
      // an exception such as no matching app is only logged.
      public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
      {
        try
        {
          Uri uri = Uri.parse(url);
          Intent intent = new Intent("android.intent.action.VIEW", uri);
          WallOfferGameActivity.this.startActivity(intent);
          return;
        }
        catch (Exception e)
        {
          Logger.exception(e);
        }
      }
    });
    this.webView.setScrollBarStyle(0);
    this.webView.requestFocusFromTouch();
    // An exception while configuring the settings is logged and skips the
    // BaseAuthorizeConfig.setClass call that follows.
    try
    {
      WebSettings settings = this.webView.getSettings();
      if (settings != null)
      {
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Adds the app's suffix to the default user agent instead of replacing it.
        settings.setUserAgentString(settings.getUserAgentString() + AppConfig.getInstance().getUserAgentSuffix());
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // On JELLY_BEAN or newer, pages loaded from file URLs are denied access to other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          settings.setAllowUniversalAccessFromFileURLs(false);
        }
      }
      BaseAuthorizeConfig.setClass(QDAuthorizeConfig.class);
      return;
    }
    catch (Exception e)
    {
      Logger.exception(e);
    }
  }
}
