/*
 * Routes qdreader-scheme URLs to ActionPlugin objects that are created by reflection and bound to
 * a PluginHost. Plugins are kept in two places: the handlers list, in creation order, and
 * handlerCache, keyed by host; registerHandler and the registry path in handleUrl add to both.
 * handleUrl turns the URL into a method name, a callback id and JSON arguments. It then tries the
 * cached plugin, then one built from PluginRegistry, then each listed plugin in turn, caching the
 * first that accepts. The boolean it returns tells whether the URL counts as consumed.
 */
package com.jaltelio.QDReader.framework.webview;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.internal.util.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionUrlRouter {
    /**
     * 保存插件
     */
    private List<ActionPlugin> handlers = new ArrayList<ActionPlugin>();

    /**
     * 按host缓存插件
     */
    private Map<String, ActionPlugin> handlerCache = new HashMap<String, ActionPlugin>();
    
    private PluginHost host;
    
    public ActionUrlRouter(Context context) {
        // The context must be an Activity or the cast throws; the host is built with null as its
        // first argument.
        this.host = new PluginHost(null, (Activity)context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    /**
     * Plugins created by this router work in the given host (a page's web view and activity).
     */
    ActionUrlRouter(PluginHost host) {
        this.host = host;
    }

    /**
     * 登记插件
     */
    public void registerHandler(PluginConfig pluginConfig)
    {
        if (pluginConfig == null) {
            return;
        }
        // createHandler may return null, and that null is still stored in both places; handleUrl
        // then treats a null cache hit as no plugin, and the null list entry as one that declines.
        ActionPlugin handler = createHandler(pluginConfig);
        this.handlers.add(handler);
        // A duplicate key replaces the cached plugin, but the list keeps both.
        this.handlerCache.put(pluginConfig.key, handler);
    }

    /**
     * The plugins created so far (a failed creation leaves a null in the list).
     */
    List<ActionPlugin> getHandlers()
    {
        return this.handlers;
    }

    /**
     * 解析URL并交给插件执行
     */
    public boolean handleUrl(Uri uri)
    {
        String scheme = null;
        // Malformed input returns true, the same value as a handled call.
        if ((uri == null) || (uri.getScheme() == null) || (uri.getHost() == null))  {
            return true; //不符合规范
        }
        String uriString = uri.toString();
        scheme = uri.getScheme().toLowerCase();
        if (TextUtils.isEmpty(scheme)) {
            return true;//不符合规范
        }
        //正常url时
        if (scheme.startsWith("qdreader")){
            String host = uri.getHost();
            // All slashes are removed, so /user/info becomes userinfo.
            String methodName = uri.getPath().replace("/", "");
            // getPort gives -1 when the URL has no port, so callbackId is then -1.
            int callbackId = uri.getPort();
            //query在URL中传递
            String query = uri.getQueryParameter("query");
            // Only host app passes, so every handlerCache and PluginRegistry lookup below uses the
            // key app.
            if ((TextUtils.isEmpty(host)) || (!host.equals("app"))) {
                return false; //不符合规范
            }
            //传递callbackId，封装为json
            JSONObject queryData = new JSONObject();
            try {
                 queryData.put("callbackId", callbackId);
                 queryData.put("callback", "execCallback");
                if (query != null) {
                    queryData.put("query", new JSONObject(query));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //JSONObject准备传递的参数
            String params = queryData.toString();

            ActionPlugin handler = null;
            //缓存中已有该host的插件
            if (this.handlerCache.containsKey(host)){
                handler = this.handlerCache.get(host);
                Log.d("ActionUrlEngine"+"canHandleJsRequest"," 内存有懒加载的插件处理这个请求 ");
            }
            //注册表中有该host的插件，创建并缓存
            else if (PluginRegistry.plugins.containsKey(host)) {
                handler = createHandler(PluginRegistry.plugins.get(host));
                this.handlerCache.put(host, handler);
                this.handlers.add(handler);
                Log.d("ActionUrlEngine"+"canHandleJsRequest"," 内存有必要的插件处理这个请求 ");
            }
            if (handler == null) {
                //没有对应插件时遍历已登记的插件
                Log.d("ActionUrlEngine"+"canHandleJsRequest"," 暂时没有插件处理这个请求 遍历传入的插件列表");
                // The list is scanned in creation order, and the first plugin that returns true is
                // cached under the host for later calls.
                for (int index = 0; index < this.handlers.size(); index++) {
                    ActionPlugin plugin = this.handlers.get(index);
                    //执行插件中方法
                    if (invokeHandler(plugin, uriString, host, methodName, new String[] { params })){
                        Log.d("ActionUrlEngine"+"canHandleJsRequest"," 找到一个能处理这个请求 ");
                        this.handlerCache.put(host, plugin);
                        return true;
                    }
                }
            } else {
                //调用对应插件处理，能处理则返回true
                return invokeHandler(handler, uriString, host, methodName, new String[] { params });
            }
        } else {
            Log.d("ActionUrlEngine"+"ActionUrl canHandleJsRequest"," URL invalid ");
        }
        return false;
    }

    /**
     * 调用插件处理
     */
    private boolean invokeHandler(ActionPlugin plugin, String uriString, String hostName, String methodName, String[] args)
    {
        try {
            boolean handled = plugin.handleJsCall(uriString, hostName, methodName, args);
            if (handled) {
                Log.d("ActionUrlEngine"+"handleJsRequest", " 插件处理完 ");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 通过反射创建插件，失败时返回null
     */
    private ActionPlugin createHandler(PluginConfig pluginConfig)
    {
        ActionPlugin handler = null;
        try {
            // newInstance needs an accessible no-argument constructor; a failure in loading,
            // construction or initHandler yields null.
            handler = (ActionPlugin)PluginLoader.loadClass(pluginConfig.className).newInstance();
            initHandler(handler);
            return handler;
        } catch (Exception e) {
            e.printStackTrace();
            handler = null;
        }
        return handler;
    }

    /**
     * 插件初始化
     */
    private void initHandler(ActionPlugin plugin)
    {
        // The host is set before load, so load can already use it.
        plugin.setHost(this.host);
        plugin.load();
    }
}
