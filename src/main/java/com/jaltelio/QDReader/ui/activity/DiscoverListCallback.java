/*
 * Handles the discover-list HTTP response for MainGroupActivity. It parses the body as JSON and
 * stores the object, its Data array and one MenuEntry per array item in the activity's fields. It
 * then passes the entries to a new FindAdapter to update the red dots. A failed request is
 * ignored, and parse errors are logged.
 */
package com.jaltelio.QDReader.ui.activity;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.entity.MenuEntry;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.network.qd.HttpCallback;
import com.jaltelio.QDReader.framework.network.qd.QDHttpResp;
import com.jaltelio.QDReader.ui.adapter.FindAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

class DiscoverListCallback extends HttpCallback {
   final MainGroupActivity activity;

   DiscoverListCallback(MainGroupActivity activity) {
      super();
      this.activity = activity;
      // Never runs; only keeps a reference to Predicate.
      if (Boolean.FALSE) {
         System.out.println(Predicate.class);
      }
   }

   /**
    * A failed request writes nothing, so the activity keeps the responseJson, dataArray and
    * menuEntries it already had.
    */
   @Override
   public void onFailure(QDHttpResp httpResp) {
   }

   @Override
   public void onSuccess(QDHttpResp httpResp) {
      try {
         this.activity.responseJson = new JSONObject(httpResp.getData());
         // optJSONArray returns null when Data is missing or not an array. The loop's length()
         // call then throws, the catch logs it, and menuEntries is left as the new empty list.
         this.activity.dataArray = this.activity.responseJson.optJSONArray("Data");
         this.activity.menuEntries = new ArrayList<>();

         // A bad item stops the loop and skips updateRedDot. Items already parsed stay in
         // menuEntries.
         for(int i = 0; i < this.activity.dataArray.length(); ++i) {
            JSONObject itemJson = this.activity.dataArray.getJSONObject(i);
            MenuEntry entry = new MenuEntry(itemJson);
            this.activity.menuEntries.add(entry);
         }

         new FindAdapter(this.activity).updateRedDot(this.activity.menuEntries);
      } catch (Exception e) {
         Logger.exception(e);
      }

   }
}
