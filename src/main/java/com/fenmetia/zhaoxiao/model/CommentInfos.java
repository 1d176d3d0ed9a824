/*
 * Wraps a list of Comment objects so that it can travel in a Parcel as one value.
 */
package com.fenmetia.zhaoxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class CommentInfos implements Parcelable {

	public ArrayList<Comment> commentList = new ArrayList<Comment>();

	private CommentInfos(Parcel in) {
		// Comment's class loader lets the reader find the elements' class while rebuilding them. A
		// null list written on the other side comes back as null.
		commentList = in.readArrayList(Comment.class.getClassLoader());
	}

	public CommentInfos() {
	}

	public static final Parcelable.Creator<CommentInfos> CREATOR = new Parcelable.Creator<CommentInfos>() {
		@Override
		public CommentInfos createFromParcel(Parcel in) {
			return new CommentInfos(in);
		}

		@Override
		public CommentInfos[] newArray(int size) {
			return new CommentInfos[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(commentList);
	}

}
