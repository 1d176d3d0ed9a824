/*
 * Holds one content item as twenty-one public strings plus a string map, and moves the strings
 * through a Parcel in a fixed order. The private constructor and writeToParcel must list the
 * fields identically, ContentID first and URL last, because Parcel strings carry no names and are
 * matched by position alone.
 */
package com.fenmetia.zhaoxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import net.mellario.database.annotation.Type;

public final class Contents implements Parcelable {

	@Type
	public String ContentID;

	@Type
	public String ProductID;

	@Type
	public String CategoryID;

	@Type
	public String Title;

	@Type
	public String Content;

	@Type
	public String ImgPath;

	@Type
	public String Width;

	@Type
	public String Height;

	@Type
	public String Size;

	@Type
	public String Type;

	@Type
	public String KeyWord;

	@Type
	public String Theme;

	@Type
	public String Time;

	@Type
	public String GoodCount;

	@Type
	public String BadCount;

	@Type
	public String SendCount;

	@Type
	public String CommentCount;

	@Type
	public String FavoriteCount;

	@Type
	public String ContentType;

	@Type
	public String CostType;

	@Type
	public String URL;

	/**
	 * Never written to or read from the Parcel. The field initializer still runs for the Parcel
	 * constructor, so an unparceled copy has an empty map, not null, whatever the sender held.
	 */
	public HashMap<String, String> ContentConfig = new HashMap<String, String>();

	/**
	 * Reads twenty-one strings in writeToParcel's order; a field written as null reads back as
	 * null.
	 */
	private Contents(Parcel in) {
		ContentID = in.readString();
		ProductID = in.readString();
		CategoryID = in.readString();
		Title = in.readString();
		Content = in.readString();
		ImgPath = in.readString();
		Width = in.readString();
		Height = in.readString();
		Size = in.readString();
		Type = in.readString();
		KeyWord = in.readString();
		Theme = in.readString();
		Time = in.readString();
		GoodCount = in.readString();
		BadCount = in.readString();
		SendCount = in.readString();
		CommentCount = in.readString();
		FavoriteCount = in.readString();
		ContentType = in.readString();
		CostType = in.readString();
		URL = in.readString();
	}

	public Contents() {
	}

	public static final Parcelable.Creator<Contents> CREATOR = new Parcelable.Creator<Contents>() {
		@Override
		public Contents createFromParcel(Parcel in) {
			return new Contents(in);
		}

		@Override
		public Contents[] newArray(int size) {
			return new Contents[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * A new field must be added here and in the Parcel constructor at the same position, otherwise
	 * every later field is read shifted by one.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ContentID);
		dest.writeString(ProductID);
		dest.writeString(CategoryID);
		dest.writeString(Title);
		dest.writeString(Content);
		dest.writeString(ImgPath);
		dest.writeString(Width);
		dest.writeString(Height);
		dest.writeString(Size);
		dest.writeString(Type);
		dest.writeString(KeyWord);
		dest.writeString(Theme);
		dest.writeString(Time);
		dest.writeString(GoodCount);
		dest.writeString(BadCount);
		dest.writeString(SendCount);
		dest.writeString(CommentCount);
		dest.writeString(FavoriteCount);
		dest.writeString(ContentType);
		dest.writeString(CostType);
		dest.writeString(URL);
	}

	/**
	 * Lists ContentConfig first, though it is the one field that a Parcel round trip drops.
	 */
	@Override
	public String toString() {
		return "Contents [ContentConfig=" + ContentConfig + ", ContentID="
				+ ContentID + ", ProductID=" + ProductID + ", CategoryID="
				+ CategoryID + ", Title=" + Title + ", Content=" + Content
				+ ", ImgPath=" + ImgPath + ", Width=" + Width + ", Height="
				+ Height + ", Size=" + Size + ", Type=" + Type + ", KeyWord="
				+ KeyWord + ", Theme=" + Theme + ", Time=" + Time
				+ ", GoodCount=" + GoodCount + ", BadCount=" + BadCount
				+ ", SendCount=" + SendCount + ", CommentCount=" + CommentCount
				+ ", FavoriteCount=" + FavoriteCount + ", ContentType="
				+ ContentType + ", CostType=" + CostType + ", URL=" + URL + "]";
	}

}
