/*
 * Builds a chat or notice message from one of three sources: a database Cursor row, a server JSON
 * object plus the recipient's id, or a Parcel. The Cursor and JSON paths load the raw fields
 * first, then work out senderFrom and the book reference, then call parseBody, which fills
 * displayBody, imageUrl and attachments. parseBody may also rewrite formatType. toContentValues
 * writes back to the column names the Cursor constructor reads. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Two items are equal when their msgId
 * values match.
 */
package com.jaltelio.QDReader.component.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.bll.manager.BookShelfManager;
import com.jaltelio.QDReader.component.user.QDUserManager;
import com.jaltelio.QDReader.framework.core.log.Logger;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageItem implements Parcelable
{
    public boolean sending;
    public static final Creator<MessageItem> CREATOR = new MessageItemCreator();
    /**
     * -1 means no server id; the JSON constructor also falls back to -1 when "Id" is missing, and
     * equals compares only this field.
     */
    public long msgId = -1;
    public long typeId;
    public long senderId = -1;
    public int report;
    public int position = -1;
    public int messageType;
    public int formatType = -1;
    public JSONObject extra;
    public String title;
    public String body;
    public String pushImage;
    public String actionTitle;
    public String actionUrl;
    public String richContent;
    public String refId;
    public String refText;
    public String refUrl;
    public long expireTime;
    public long time = -1;
    public int state = -1;
    public int senderFrom = -1;
    public long toUserId;
    public long userId = -1;
    public RedPacketInfo hongBao;
    public boolean read;
    public int contentKind = -1;

    /**
     * Body text with any recognised tag removed. parseBody sets it, and it is null only when body
     * is null.
     */
    public String displayBody = null;
    public String imageUrl = null;//图片地址，在[img=http://xxx]中提取
    /**
     * Only parseAttachments fills this list. It is transient and writeToParcel skips it, so an
     * item rebuilt from a Parcel starts with the empty list from this initializer.
     */
    public transient ArrayList<MessageAttachment> attachments = new ArrayList<>();
    public String userImage;
    public String bookImage;
    public String ployMericIds;
    public android.support.v4.util.LongSparseArray<Conversation> mixedItems;

    public long id;

    public MessageItem() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Reads every column by name. SenderID is read first and FromUserId later, so FromUserId's
     * value is the one kept in senderId.
     */
    public MessageItem(Cursor cursor) {
        id = cursor.getLong(cursor.getColumnIndex("Id"));
        msgId = cursor.getLong(cursor.getColumnIndex("MsgId"));
        typeId = cursor.getLong(cursor.getColumnIndex("TypeId"));
        senderId = cursor.getLong(cursor.getColumnIndex("SenderID"));
        report = cursor.getInt(cursor.getColumnIndex("Report"));
        position = cursor.getInt(cursor.getColumnIndex("Position"));
        messageType = cursor.getInt(cursor.getColumnIndex("MessageType"));
        formatType = cursor.getInt(cursor.getColumnIndex("FormatType"));
        title = cursor.getString(cursor.getColumnIndex("Title"));
        body = cursor.getString(cursor.getColumnIndex("MsgBody"));

        pushImage = cursor.getString(cursor.getColumnIndex("PushImage"));
        actionTitle = cursor.getString(cursor.getColumnIndex("ActionTitle"));
		actionUrl = cursor.getString(cursor.getColumnIndex("ActionUrl"));
        richContent = cursor.getString(cursor.getColumnIndex("RichContent"));

        time = cursor.getLong(cursor.getColumnIndex("Time"));
        expireTime = cursor.getLong(cursor.getColumnIndex("ExpireTime"));

        userId = cursor.getLong(cursor.getColumnIndex("Userid"));
        senderId = cursor.getLong(cursor.getColumnIndex("FromUserId"));
        toUserId = cursor.getLong(cursor.getColumnIndex("ToUserId"));
        senderFrom = cursor.getInt(cursor.getColumnIndex("SenderFrom"));
        state = cursor.getInt(cursor.getColumnIndex("State"));
        refId = cursor.getString(cursor.getColumnIndex("RefId"));
        refText = cursor.getString(cursor.getColumnIndex("RefText"));
        refUrl = cursor.getString(cursor.getColumnIndex("RefUrl"));

        ployMericIds = cursor.getString(cursor.getColumnIndex("PloyMericIds"));
        // An empty or null Extra column leaves extra null. Text that is not valid JSON is logged,
        // and extra also stays null.
        try {
            String ext = cursor.getString(cursor
                    .getColumnIndex("Extra"));
            if (ext != null && !TextUtils.isEmpty(ext)) {
                extra = new JSONObject(ext);
            }
        } catch (Exception e) {
            Logger.exception(e);
        }
        // Recomputes the stored SenderFrom from the ids: 1 when the sender is the recipient
        // itself, otherwise 0. The column value read above is discarded.
        if(senderId == toUserId){
            senderFrom = 1;
        }else{
            senderFrom = 0;
        }
        // Takes the book id from the bookid query parameter of actionUrl, then looks it up on the
        // shelf to fill bookRef.
        long bookId = parseBookId(actionUrl);
        ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
        bookRef = bookInfo;
        parseBody();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * 
     * @param json 消息对象
     * @param targetUserId 收件人
     */
    public MessageItem(JSONObject json, long targetUserId) {
        // Missing numeric keys give 0 (Id gives -1). Missing string keys give the empty string
        // from optString, not null.
        msgId = json.optLong("Id", -1);
        typeId = json.optLong("TypeId");
        senderId = json.optLong("FromId");
        report = json.optInt("Report");
        position = json.optInt("Position");
        messageType = json.optInt("Type");
        formatType = json.optInt("FormatType");
        title = json.optString("Title");
        body = json.optString("Content");
        pushImage = json.optString("Image");
        actionTitle = json.optString("ActionText");
        actionUrl = json.optString("ActionUrl");
        refId = json.optString("RefId");
        refText = json.optString("RefText");
        refUrl = json.optString("RefUrl");
        richContent = json.optString("RichContent");
        time = json.optLong("CreateTime");
        expireTime = json.optLong("ExpireTime");
        try {
            if (json.optString("Extra") != null && !TextUtils.isEmpty(json.optString("Extra"))) {
                extra = new JSONObject(json.optString("Extra"));
            }
        } catch (Exception e) {
            Logger.exception(e);
        }

        // 上述字段的解析是通用的

        userId = targetUserId;
        toUserId = targetUserId;
        // State 2 is what isUnread tests for. A message the user sent (sender equals the target
        // user) gets state 4 and senderFrom 1 instead.
        state = 2;
        if(senderId == userId){
            senderFrom = 1;
            state = 4;
        }else{
            senderFrom = 0;
        }
        // This must run before parseBody. It can turn formatType 4 into 5 or 6, and parseBody
        // branches on formatType.
        parseNoticeObject(json);
        parseBody();

        // 格式类型 9999 的消息用当前用户信息填充
        if (formatType == 9999) {
            stampCurrentUser();
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * For formatType 4 with extra present, builds the red packet and sets contentKind 3. Packet
     * type 2 becomes formatType 5, type 1 becomes 6, and any other type keeps 4. bookRef comes
     * from the packet's bookId. For formatType 0, a packet is built only when extra's Type is 4
     * and it has an IsSetAdmin key; formatType is then left unchanged.
     */
    private void parseNoticeObject(JSONObject json) {
        if (formatType == 4) {// 邀请领取红包处理
            if (extra != null) {
                hongBao = new RedPacketInfo(extra);
                contentKind = 3;
                if(hongBao.type == 2) {
                    formatType = 5;
                }else if(hongBao.type == 1){
                    formatType = 6;
                }

                long bookId = hongBao.bookId;
                ShelfBookItem bookInfo = BookShelfManager.getInstance().findBookByBookId(bookId);
                bookRef = bookInfo;
            }
        }else if (formatType == 0){
            if(extra!= null) {
                int type = extra.optInt("Type", -1);
                switch (type){
                    case 4:
                        if (extra.has("IsSetAdmin")) {
                            hongBao = new RedPacketInfo(extra);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * displayBody starts as the full body. A null body returns at once, so formatType and the
     * position bit are then left as they are.
     */
    private void parseBody() {
        displayBody = body;
        if (body == null)
            return;
        if (formatType == 1 && body.startsWith("[img=http://")) {
            parseImageTag();
        }else if(formatType == 3) {
            parseAttachments();
        }
        // The bit test works on any position value. For example, position 5 (binary 101) has bit
        // 0x04 set and becomes formatType 7, while position 3 does not.
        if ((position & 0x04) == 0x04) {// 0x04图文消息
            parseImageMessageExtra();
        }
    }

    /**
     * Overwrites toUserId with the signed-in user's id and time with the current time in
     * milliseconds.
     */
    private void stampCurrentUser() {
        Logger.d("qdmessage，xg");
        toUserId = QDUserManager.getInstance().getUserId();
        time = System.currentTimeMillis();
    }

    private void parseImageTag() {
        imageUrl = body.substring(5, body.indexOf("]"));
        displayBody = body.replace("[img=" + imageUrl + "]", "");
    }

    /**
     * Takes the first bracketed text, splits it on "/" into entries and each entry on ",". Only
     * entries with exactly 4 fields become attachments. For example, "See [7,A,u1,i1/8,B,u2,i2]"
     * gives displayBody "See " and targets 7 and 8. A non-numeric first field throws; the loop
     * stops there, and attachments already added stay.
     */
    private void parseAttachments() {
        try {
            String data = extractBracketTag(body);
            if (!TextUtils.isEmpty(data)) {
                String[] attachs = data.split("/");
                // The length check matters for input such as "/": split drops trailing empty
                // strings and returns an empty array, so the tag is then left in displayBody.
                if (attachs.length != 0) {
                    displayBody = body.replace("[" + data + "]", "");
                    int len = attachs.length;
                    for (int i = 0; i < len; i++) {
                        String[] info = attachs[i].split(",");
                        if (info.length == 4) {
                            MessageAttachment attachment = new MessageAttachment(this);
                            attachment.targetId = Long.parseLong(info[0]);
                            attachment.name = info[1];
                            attachment.url = info[2];
                            attachment.imageUrl = info[3];
                            attachments.add(attachment);
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Forces formatType 7 whatever it was. It copies BookImage and UserImage from extra (empty
     * strings when absent) and resets displayBody to the full body, which undoes any tag stripping
     * done earlier in parseBody.
     */
    private void parseImageMessageExtra() {
        try {
            this.formatType = 7;
            if (extra != null) {
                bookImage = extra.optString("BookImage");
                userImage = extra.optString("UserImage");
            }
            displayBody = body;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Returns the text inside the first '[...]' pair that contains no ']', or "" when there is
     * none. Leading whitespace is allowed by the pattern but is not part of the returned text.
     */
    private String extractBracketTag(String body) {
        Pattern p = Pattern.compile("\\s*\\[([^\\]]+)\\]");
        Matcher m = p.matcher(body);
        if (m.find()) {
            return m.group(1);
        }
        return "";
    }

    // 从链接的 bookid 参数中取书籍ID，取不到时为 -1
    private long parseBookId(String url) {
        long bookId = -1L;
        if (!TextUtils.isEmpty(url)) {
            // The whole URL is lowercased, so a parameter written "BookId" still matches "bookid".
            // A non-numeric value is logged and the result stays -1.
            Uri uri = Uri.parse(url.toLowerCase());
            try {
                String queryParameter = uri.getQueryParameter("bookid");
                if (queryParameter != null) {
                    bookId = Long.parseLong(queryParameter);
                }
            } catch (Exception e) {
                Logger.exception(e);
            }
        }
        return bookId;
    }

    // 成员变量扩展区域
    public ShelfBookItem bookRef = null;

    /**
     * Reads fields in exactly the order writeToParcel writes them; any change to one must be
     * mirrored in the other. Extra is written as "" when null and read back as null. sending,
     * ployMericIds, attachments and mixedItems are not carried and keep their defaults.
     */
    protected MessageItem(Parcel in) {
        msgId = in.readLong();
        typeId = in.readLong();
        senderId = in.readLong();
        report = in.readInt();
        position = in.readInt();
        messageType = in.readInt();
        formatType = in.readInt();
        String keys =  in.readString();
        try {
            if (keys != null && !TextUtils.isEmpty(keys)) {
                extra = new JSONObject(keys);
            }
        } catch (JSONException e) {
            Logger.exception(e);
		}
        title = in.readString();
        body = in.readString();
        pushImage = in.readString();
        actionTitle = in.readString();
        actionUrl = in.readString();
        richContent = in.readString();
        refId = in.readString();
        refText = in.readString();
        refUrl = in.readString();
        expireTime = in.readLong();
        time = in.readLong();
        id = in.readLong();
        state = in.readInt();
        senderFrom = in.readInt();
        toUserId = in.readLong();
        userId = in.readLong();
        hongBao = in.readParcelable(RedPacketInfo.class.getClassLoader());
        read = in.readByte() != 0;
        contentKind = in.readInt();
        bookRef = in.readParcelable(ShelfBookItem.class.getClassLoader());
        displayBody = in.readString();
        imageUrl = in.readString();
        userImage = in.readString();
        bookImage = in.readString();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Keys match the column names the Cursor constructor reads. senderId is written to both
     * SenderID and FromUserId. Null push image, ref fields and ployMericIds become "", and a null
     * extra becomes "".
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("MsgId", msgId);
        values.put("Time", time);
        values.put("SenderID", senderId);
        values.put("FromUserId", senderId);
        values.put("ToUserId", toUserId);
        values.put("SenderFrom", senderFrom);
        values.put("Userid", userId);
        values.put("MsgBody", body);
        values.put("ActionUrl", actionUrl);
        values.put("State", state);
        values.put("Title", title);
        values.put("ActionTitle", actionTitle);
        values.put("PushImage", pushImage == null ? "" : pushImage);
        values.put("RefText", refText == null ? "" : refText);
        values.put("RefUrl",refUrl == null ? "" : refUrl);
        values.put("RefId", refId == null ? "" : refId);
       
        values.put("MessageType", messageType);
        values.put("FormatType", formatType);
        values.put("PloyMericIds", ployMericIds == null ? "" : ployMericIds);
        values.put("TypeId", typeId);
        values.put("Report", report);
        values.put("Position", position);
        values.put("RichContent", richContent);
        values.put("ExpireTime", expireTime);
        values.put("Extra", extra == null ? "" : extra.toString());
        return values;
    }

    /**
     * Only the JSON constructor sets state 2, and only for messages from another user.
     */
    public boolean isUnread() {
        return state == 2;
    }

    @Override
	public int describeContents() {
        return 0;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(msgId);
        dest.writeLong(typeId);
        dest.writeLong(senderId);
        dest.writeInt(report);
        dest.writeInt(position);
        dest.writeInt(messageType);
        dest.writeInt(formatType);
        dest.writeString(extra == null ? "" : extra.toString());
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(pushImage);
        dest.writeString(actionTitle);
        dest.writeString(actionUrl);
        dest.writeString(richContent);
        dest.writeString(refId);
        dest.writeString(refText);
        dest.writeString(refUrl);
        dest.writeLong(expireTime);
        dest.writeLong(time);
        dest.writeLong(id);
        dest.writeInt(state);
        dest.writeInt(senderFrom);
        dest.writeLong(toUserId);
        dest.writeLong(userId);
        dest.writeParcelable(hongBao,flags);
        dest.writeByte((byte) (read ? 1 : 0));
        dest.writeInt(contentKind);
        dest.writeParcelable(bookRef,flags);
        dest.writeString(displayBody);
        dest.writeString(imageUrl);
        dest.writeString(userImage);
        dest.writeString(bookImage);
    }

    /**
     * Only msgId is compared, so two items that both still have the default -1 are equal.
     */
    @Override
    public boolean equals(Object o) {
        if(o != null && o instanceof MessageItem){
            return this.msgId == ((MessageItem) o).msgId;
        }
        return false;
    }
}
