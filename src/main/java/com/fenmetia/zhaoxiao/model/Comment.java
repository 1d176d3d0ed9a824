/*
 * Holds one comment's text, time, nickname and profile image so that it can be passed between
 * components in a Parcel.
 */
package com.fenmetia.zhaoxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One comment on a content item.
 */
public final class Comment implements Parcelable {
	public String Content;
	public String Time;
	public String Nick;
	public String ProfileImage;

	public Comment() {
	}

	private Comment(Parcel in) {
		// The fields are read in exactly the order writeToParcel writes them. Changing one order
		// without the other shifts every field.
		Content = in.readString();
		Time = in.readString();
		Nick = in.readString();
		ProfileImage = in.readString();
	}

	public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel in) {
			return new Comment(in);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so unset fields come back as null rather than failing.
		dest.writeString(Content);
		dest.writeString(Time);
		dest.writeString(Nick);
		dest.writeString(ProfileImage);
	}
}
