/*
 * Models one entry in a message list: a sender, the current user, the unread count, toolbar
 * actions and the latest message. It can be built from a database row, from JSON or from a Parcel,
 * and toContentValues writes the row form back. The toolbar definition is kept twice: as the raw
 * JSON string in toolBars and as parsed ToolBarItem objects in toolBarItems. Both constructors
 * that see toolbar JSON fill the two together.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.dao.MessageRecordDao;
import com.jaltelio.QDReader.component.msg.MsgConfig;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Conversation implements Parcelable {
    // --消息列表各个字段 [begin]--
    public long userId = -1;           // 用户ID
    public long senderId = -1;         // 发信人ID
    public long msgId;
    public int unreadCount = 0;
    public String senderName;
    public String imageUrl;
    public int canReply;
    public int messageType;
    public String toolBars;
    public boolean isChecked;
    // --消息列表各个字段 [end]--

    public MessageItem lastMessage;
    /**
     * Starts empty and is only appended to by parseToolBars, so parsing twice on one instance
     * would duplicate entries.
     */
    public ArrayList<ToolBarItem> toolBarItems = new ArrayList<>();

    // 消息message类型
    public int msgIndex = -1;

    public Conversation() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 从cursor初始化conversation对象
     */
    public Conversation(Cursor cursor) {
        // init conversation
        senderId = cursor.getLong(cursor.getColumnIndex("SenderID"));
        // senderId and userId must be read before the next call. That call gets the unread count
        // through MessageRecordDao rather than from the stored UnReadCount column that
        // toContentValues writes.
        userId = cursor.getLong(cursor.getColumnIndex("Userid"));
        unreadCount = MessageRecordDao.countUnreadFrom(senderId, userId);
        senderName = cursor.getString(cursor.getColumnIndex("Name"));
        imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
        canReply = cursor.getInt(cursor.getColumnIndex("CanReply"));
        messageType = cursor.getInt(cursor.getColumnIndex("MessageType"));
        toolBars = cursor.getString(cursor.getColumnIndex("ToolBars"));
        // Malformed stored toolbar JSON is logged and leaves toolBarItems empty, while the raw
        // string is kept.
        if (toolBars != null) {
            try {
                parseToolBars(new JSONArray(toolBars));
            } catch (JSONException e) {
                Logger.exception(e);
            }
        }
        // init last message
        msgId = cursor.getLong(cursor.getColumnIndex("MsgId"));
        // A MsgId of 0 means no last message: lastMessage stays null and msgIndex stays -1.
        if (msgId != 0) {
            // 从数据库读取每个发信人的最近一条信息
            lastMessage = MessageRecordDao.findFirstFrom(senderId, userId);
            if (lastMessage != null)
                msgIndex = MsgConfig.getInstance().getUiInfoValue(lastMessage.typeId);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public Conversation(JSONObject jsonObject) {
        // This JSON holds neither userId nor msgId, so userId keeps -1 and msgId keeps 0; a
        // missing MessageType gives -1 rather than 0.
        senderId = jsonObject.optLong("FromId");
        messageType = jsonObject.optInt("MessageType", -1);
        imageUrl = jsonObject.optString("Image");
        senderName    = jsonObject.optString("Name");
        canReply    = jsonObject.optInt("CanReply");
        JSONArray jsonArrayToolBar = jsonObject.optJSONArray("ToolBars");
        if (jsonArrayToolBar != null) {
            // The raw array text is kept so toContentValues can store it and the cursor
            // constructor can rebuild the same items from it.
            toolBars = jsonArrayToolBar.toString();
            parseToolBars(jsonArrayToolBar);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    private void parseToolBars(JSONArray jsonArrayToolBars) {
        if (jsonArrayToolBars == null) return;
        try {
            int len = jsonArrayToolBars.length();

            // getJSONObject throws on a non-object element, and the catch then ends the whole
            // loop. Items already added are kept, while the current one and all after it are
            // dropped. For example, with three tool bars whose second has a bad child, only the
            // first is kept.
            for (int i = 0; i < len; i++) {
                JSONObject tool = jsonArrayToolBars.getJSONObject(i);

                if (tool != null) {
                    ToolBarItem item = new ToolBarItem();
                    item.url = tool.optString("ActionUrl");
                    item.title = tool.optString("Name");
                    item.toolBarType = tool.optInt("ToolBarType");
                    JSONArray sonBarList = tool.optJSONArray("ChildBars");
                    if (sonBarList != null) {
                        int slen = sonBarList.length();
                        for (int j = 0; j < slen; j++) {
                            JSONObject sonTool = sonBarList.getJSONObject(j);
                            Attachment sonItem = new Attachment();
                            sonItem.title = sonTool.optString("Name");
                            sonItem.url = sonTool.optString("ActionUrl");
                            sonItem.kind = sonTool.optInt("ToolBarType");
                            item.childBars.add(sonItem);
                        }
                    }
                    toolBarItems.add(item);
                }
            }
        } catch (JSONException e) {
            Logger.exception(e);
        }
    }

    /**
     * 转换为ContentValues
     */
    public ContentValues toContentValues() {
        // Keys match the columns the cursor constructor reads, except UnReadCount, which is
        // written here but recomputed on load. toolBarItems, lastMessage and isChecked are not
        // stored.
        ContentValues values = new ContentValues();
        values.put("Userid", userId);
        values.put("SenderID", senderId);
        values.put("Name", senderName);
        values.put("ImageUrl", imageUrl);
        values.put("UnReadCount", unreadCount);
        values.put("CanReply", canReply);
        values.put("ToolBars", toolBars);
        values.put("MsgId", msgId);
        values.put("MessageType", messageType);
        return values;
    }

    protected Conversation(Parcel in) {
        userId = in.readLong();
        senderId = in.readLong();
        msgId = in.readLong();
        senderName = in.readString();
        imageUrl = in.readString();
        canReply = in.readInt();
        messageType = in.readInt();
        toolBars = in.readString();
        unreadCount = in.readInt();
        toolBarItems = new ArrayList<>();
        in.readList(toolBarItems, ToolBarItem.class.getClassLoader());
        isChecked = in.readByte() != 0;
        lastMessage = in.readParcelable(MessageItem.class.getClassLoader());
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order must match the Parcel constructor above exactly; a change here needs the
        // same change there.
        dest.writeLong(userId);
        dest.writeLong(senderId);
        dest.writeLong(msgId);
        dest.writeString(senderName);
        dest.writeString(imageUrl);
        dest.writeInt(canReply);
        dest.writeInt(messageType);
        dest.writeString(toolBars);
        dest.writeInt(unreadCount);
        dest.writeList(toolBarItems);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        // writeParcelable writes a null marker when there is no last message, so readParcelable
        // gives null again.
        dest.writeParcelable(lastMessage, flags);
    }

    public static final Creator<Conversation> CREATOR = new Creator<Conversation>() {
        @Override
        public Conversation createFromParcel(Parcel in) {
            return new Conversation(in);
        }

        @Override
        public Conversation[] newArray(int size) {
            return new Conversation[size];
        }
    };
}
