/*
 * Carries two strings and a list of string maps through a Parcel, strings first and the list last,
 * and the constructor reads them back in that order.
 */
package com.fenmetia.zhaoxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class CategoryInfos implements Parcelable {

	public String imgSet;
	public String infoSet;
	public List<Map<String, String>> CategoryList = new ArrayList<Map<String, String>>();

	private CategoryInfos(Parcel in) {
		imgSet = in.readString();
		infoSet = in.readString();
		// Read through Parcel's generic value format. A null list written by writeList reads back
		// as null, which replaces the empty default list.
		CategoryList = in.readArrayList(getClass().getClassLoader());
	}

	public CategoryInfos() {
	}

	public static final Parcelable.Creator<CategoryInfos> CREATOR = new Parcelable.Creator<CategoryInfos>() {
		@Override
		public CategoryInfos createFromParcel(Parcel in) {
			return new CategoryInfos(in);
		}

		@Override
		public CategoryInfos[] newArray(int size) {
			return new CategoryInfos[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(imgSet);
		dest.writeString(infoSet);
		dest.writeList(CategoryList);
	}
}
