/*
 * Backs the special-column editor view: it loads the column configuration, converts article
 * content between a JSON segment array and markup text with <book> tags, and publishes new or
 * edited columns. Config loading first hands the view the cached config, then replaces and
 * re-caches it from the server. parseContentSegments and buildContentText are rough inverses: one
 * turns editor text into Type 1 plain and Type 2 book segments, the other turns such segments back
 * into text. Every view callback is skipped when getView() returns null, so responses that arrive
 * after the view is gone are dropped.
 */
package com.jaltelio.QDReader.ui.fragment;

import android.content.Context;
import android.text.Html;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.api.CommunityApi;
import com.jaltelio.QDReader.core.config.QDConfig;
import com.jaltelio.QDReader.core.format.GzipUtil;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.core.util.StringUtil;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.framework.widget.richtext.book.BookInfo;
import com.jaltelio.QDReader.ui.presenter.BasePresenter;
import com.jaltelio.QDReader.ui.view2.ISpecialColumnPresenter;
import com.jaltelio.QDReader.ui.view2.SpecialColumnEditView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialColumnPresenter extends BasePresenter<SpecialColumnEditView> implements ISpecialColumnPresenter{
    /**
     * Passed to every CommunityApi call this presenter makes.
     */
    private Context context;
    public SpecialColumnPresenter(Context context, SpecialColumnEditView editView) {
        attachView(editView);
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void loadColumnConfig() {
        // The view can get applyColumnConfig twice: first with the cached config, which may be
        // null, then with the server Data on success.
        CommunityApi.loadColumnConfig(context, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onStart() {
                // Show the cached config before the request completes
                JSONObject dataObject = null;
                // Cached copy written by onSuccess; invalid JSON is logged and the view gets null,
                // as when nothing is cached.
                String config = QDConfig.getInstance().GetSetting("SpecialColumnConfig", null);
                if(!StringUtil.isEmpty(config)) {
                    try {
                        dataObject = new JSONObject(config);
                    } catch (Exception e) {
                        Logger.exception(e);
                    }
                }
                if(getView() != null){
                    getView().applyColumnConfig(dataObject);
                }
            }

            @Override
            public void onSuccess(QDHttpResp result) {
                try {
                    // Only a response whose Result is 0 and which carries a Data object updates
                    // the cache and the view. A missing or non-zero Result (defaulting to -1)
                    // leaves the cached config in place.
                    if (result != null
                            && result.getJson() != null
                            && result.getJson().optInt("Result", -1) == 0) {
                        // Data is stored as its JSON string, the form onStart parses back on the
                        // next load.
                        JSONObject dataObject = result.getJson().optJSONObject("Data");

                        if (dataObject != null) {
                            QDConfig.getInstance().SetSetting("SpecialColumnConfig", dataObject.toString());
                            if(getView() != null){
                                getView().applyColumnConfig(dataObject);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            // On failure the view keeps whatever onStart gave it.
            @Override
            public void onFailure(QDHttpResp error) {

            }

        });
    }

    // Rebuilds text from a segment array, wrapping book segments in <book> tags
    @Override
    public String buildContentText(String text) {
        // Expects non-null text: either a JSON array of segments, or the same with a "gzip_"
        // prefix whose remainder is decompressed first.
        StringBuffer sb = new StringBuffer();
        try {
            if(text.startsWith("gzip_")){
                text = GzipUtil.decompress(text.substring("gzip_".length()));
            }
            if(!StringUtil.isEmpty(text)) {
                // Text that is not a valid JSON array throws here and yields an empty string.
                JSONArray jsonArray = new JSONArray(text);
                int count = jsonArray.length();
                for(int i=0;i<count;i++) {
                    JSONObject obj = jsonArray.optJSONObject(i);
                    if(obj != null){
                        // For example [{"Type":1,"Text":"Hi "},{"Type":2,"Text":"B"}] yields "Hi
                        // <book>B</book>"; segments of any other type, and book segments with
                        // empty text, are dropped.
                        if(obj.optInt("Type") == 1) {
                            sb.append(obj.optString("Text"));
                        }else if(obj.optInt("Type") == 2){
                            String name = obj.optString("Text");
                            if(!StringUtil.isEmpty(name)){
                                sb.append("<book>");
                                sb.append(name);
                                sb.append("</book>");
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    // Splits text into plain (Type 1) and <book> (Type 2) segments and collects the book ids
    @Override
    public Object[] parseContentSegments(String text) {
        // Returns a two-element array: index 0 is the JSONArray of segments and index 1 the
        // List<Long> of book ids; both are empty when text is null or empty.
        JSONArray json = new JSONArray();
        List<Long> bookIds = new ArrayList<>();
        if(!StringUtil.isEmpty(text)) {
            try {
                int start = 0;
                // Each match is the lazily taken plain text before the next <book ...> tag (group
                // 1), the tag body (group 2), and an empty group 3 that sits right after </book>.
                // end(count) therefore gives where the next plain run starts.
                Pattern pattern = Pattern.compile("([\\s\\S]*?)<book[^>]*?>([\\s\\S]*?)</book>()");

                int len = text.length();
                Matcher matcher = pattern.matcher(text);
                while (matcher.find()) {
                    int count = matcher.groupCount();
                    // groupCount() is 3 for this pattern, so this check always passes.
                    if (count >= 2) {
                        String plainText = matcher.group(1);
                        if (!StringUtil.isEmpty(plainText)) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Type", 1);
                            jsonObject.put("Text", plainText);
                            json.put(jsonObject);
                        }
                        String bookText = matcher.group(2);
                        if (!StringUtil.isEmpty(bookText)) {
                            // HTML entities in the tag body are decoded before the text is stored
                            // and handed to BookInfo.fromJson; only a non-null result adds its
                            // bookId.
                            bookText = Html.fromHtml(bookText).toString();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("Type", 2);
                            jsonObject.put("Text", bookText);
                            json.put(jsonObject);
                            BookInfo book = BookInfo.fromJson(bookText);
                            if (book != null) {
                                bookIds.add(book.bookId);
                            }
                        }
                        start = matcher.end(count);
                    }
                }

                // Text after the last </book>, or the whole text when there is no book tag,
                // becomes a final Type 1 segment. For example "Hi <book>B</book> end" gives Type 1
                // "Hi ", Type 2 "B" and Type 1 " end".
                if (len > start) {
                    String plainText = text.substring(start, len);
                    if (!StringUtil.isEmpty(plainText)) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("Type", 1);
                        jsonObject.put("Text", plainText);
                        json.put(jsonObject);
                    }
                }
            } catch (Exception e) {
                // An exception keeps the segments and ids gathered so far, and they are still
                // returned.
                Logger.exception(e);
            }
        }
        return  new Object[]{json, bookIds};
    }

    @Override
    public void createColumn(String title, String content, final List<Long> bookIds, int originalFlag) {
        CommunityApi.createColumn(context, title, content, bookIds, originalFlag, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp result) {
                try {
                    if (result != null
                            && result.getJson() != null) {
                        // A Result of 0 is success; any other value, including the -1 default for
                        // a missing field, passes the server Message to the view.
                        if(result.getJson().optInt("Result", -1) == 0){
                            if (getView() != null){
                                getView().onPublishSuccess();
                            }
                        }else{
                            if (getView() != null){
                                getView().showPublishError(result, result.getJson().optString("Message"));
                            }
                        }
                    }else{
                        // A response without JSON is reported with a null message, the same as a
                        // transport failure in onFailure.
                        if (getView() != null){
                            getView().showPublishError(result, null);
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            @Override
            public void onFailure(QDHttpResp error) {
                if (getView() != null){
                    getView().showPublishError(error, null);
                }
            }
        });
    }

    @Override
    public void updateColumn(long columnId, String title, String content, final List<Long> bookIds, int originalFlag) {
        // Handles the response the same way as createColumn, but the request targets the existing
        // columnId.
        CommunityApi.updateColumn(context, columnId, title, content, bookIds, originalFlag, new HttpCallback() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Predicate.class);
                }
            }

            @Override
            public void onSuccess(QDHttpResp result) {
                try {
                    if (result != null
                            && result.getJson() != null) {
                        if(result.getJson().optInt("Result", -1) == 0){
                            if (getView() != null){
                                getView().onPublishSuccess();
                            }
                        }else{
                            if (getView() != null){
                                getView().showPublishError(result, result.getJson().optString("Message"));
                            }
                        }
                    }else{
                        if (getView() != null){
                            getView().showPublishError(result, null);
                        }
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            }

            @Override
            public void onFailure(QDHttpResp error) {
                if (getView() != null){
                    getView().showPublishError(error, null);
                }
            }
        });
    }
}
