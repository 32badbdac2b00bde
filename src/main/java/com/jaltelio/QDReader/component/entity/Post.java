/*
 * A review or post record built from JSON or from a Parcel. The JSON constructor reads each key
 * only when present and lets later alias keys overwrite earlier ones. It also swaps in the
 * signed-in user's stored head image for that user's own posts. writeToParcel and the Parcel
 * constructor share one field order, ending with coAuthorId, and CREATOR uses the latter.
 */
package com.jaltelio.QDReader.component.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.jaltelio.QDReader.component.user.QDUserManager;

import org.json.JSONObject;

public class Post implements Parcelable {
	public String userName;
	public String body;
	public String subject;
	public String type;
	public String userId;
	public int voteAgainst;
	public String headIcon;
	/**
	 * extra, isTop and isEssence are not set by the JSON constructor. Here they change only
	 * through the Parcel or direct assignment.
	 */
	public String extra;
	public long postTime;
	public int postCount;
	public String viewCount;
	public int voteYes;
	public String from;
	public long id;
	public boolean isTop = false;
	public boolean isEssence = false;
	public String rankName;
	public int postId;

	public Post() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	/**
	 * The order mirrors writeToParcel exactly, including the two boolean bytes and coAuthorId
	 * last.
	 */
	protected Post(Parcel in) {
        userName = in.readString();
        body = in.readString();
        subject = in.readString();
        type = in.readString();
        userId = in.readString();
        voteAgainst = in.readInt();
        headIcon = in.readString();
        extra = in.readString();
        postTime = in.readLong();
        postCount = in.readInt();
        viewCount = in.readString();
        voteYes = in.readInt();
        from = in.readString();
        id = in.readLong();
        isTop = in.readByte() != 0;
        isEssence = in.readByte() != 0;
        rankName = in.readString();
        postId = in.readInt();
        coAuthorId = in.readLong();
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

	/**
	 * Absent keys leave fields at their defaults. Alias keys read later override earlier ones:
	 * ReviewId over Id, PostContent over Body, NickName over UserName, CreateTime over PostDate.
	 * For example, {"Id":5,"ReviewId":9} gives id 9.
	 */
	public Post(JSONObject json) {
		if(json.has("UserName")){
			this.userName = json.optString("UserName");
		}
		if(json.has("UserId")){
			this.userId = json.optString("UserId");
		}
		if(json.has("Id")){
			this.id = json.optLong("Id");
		}
		if(json.has("ViewCount")){
			this.viewCount = json.optString("ViewCount");
		}
		if(json.has("PostCount")){
			this.postCount = json.optInt("PostCount");
		}
		if(json.has("Subject")){
			this.subject = json.optString("Subject");
		}
		if(json.has("PostDate")){
			this.postTime = json.optLong("PostDate");
		}
		if(json.has("Body")){
			this.body = json.optString("Body");
		}
		if(json.has("Type")){
			this.type = json.optString("Type");
		}
		if(json.has("VoteYes")){
			this.voteYes = json.optInt("VoteYes");
		}
		if(json.has("VoteAgainst")){
			this.voteAgainst = json.optInt("VoteAgainst");
		}
		if(json.has("UserHeadIcon")){
			String headIconUrl = json.optString("UserHeadIcon");
            //自己的书评，头像为本地存储的头像
			String localHeadImage;
			// userId is read here, so without an earlier UserId it never matches. The
			// signed-in user's id is turned into a string by concatenation for the comparison.
			if((""+ QDUserManager.getInstance().getUserId()).equals(userId)&&!TextUtils.isEmpty(localHeadImage = QDUserManager.getInstance().getHeadImageUrl())){
				headIconUrl=localHeadImage;
			}
			// headIcon is set only when UserHeadIcon exists, even if the value comes from the
			// local image.
			headIcon = headIconUrl;
		}
		if(json.has("From")){
			this.from = json.optString("From");
		}

		if(json.has("RankName")){
			this.rankName = json.optString("RankName");
		}
		if(json.has("ReviewId")){
			this.id = json.optLong("ReviewId");
		}
		if(json.has("PostContent")){
			this.body = json.optString("PostContent");
		}
		if(json.has("NickName")){
			this.userName = json.optString("NickName");
		}
		if(json.has("CreateTime")){
			this.postTime = json.optLong("CreateTime");
		}
		if(json.has("PostId")){
			this.postId = json.optInt("PostId");
		}
		// Read unconditionally, so a missing key leaves coAuthorId at 0.
		this.coAuthorId = json.optLong("corAuthorId");
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

    /**
     * Although declared after the constructors, this field is filled by both of them and is
     * written last to the parcel.
     */
    public long coAuthorId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(body);
        dest.writeString(subject);
        dest.writeString(type);
        dest.writeString(userId);
        dest.writeInt(voteAgainst);
        dest.writeString(headIcon);
        dest.writeString(extra);
        dest.writeLong(postTime);
        dest.writeInt(postCount);
        dest.writeString(viewCount);
        dest.writeInt(voteYes);
        dest.writeString(from);
        dest.writeLong(id);
        dest.writeByte((byte) (isTop ? 1 : 0));
        dest.writeByte((byte) (isEssence ? 1 : 0));
        dest.writeString(rankName);
        dest.writeInt(postId);
        dest.writeLong(coAuthorId);
    }

	public static final Creator<Post> CREATOR = new Creator<Post>() {
		{
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		@Override
		public Post createFromParcel(Parcel in) {
			return new Post(in);
		}

		@Override
		public Post[] newArray(int size) {
			return new Post[size];
		}
	};
}
