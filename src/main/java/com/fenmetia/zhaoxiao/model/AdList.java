/*
 * Holds one ad record as ten public strings and moves it between Android components as a
 * Parcelable. The private Parcel constructor reads the fields back in the same order that
 * writeToParcel writes them.
 */
package com.fenmetia.zhaoxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdList implements Parcelable {

	public String AdID;
	public String Imgpath;
	public String Position;
	public String URL;
	public String CostType;
	public String Title;
	public String Contents;
	public String Time;
	public String Number;
	public String Size;

	/**
	 * Reads must follow writeToParcel's order exactly, AdID through Size. Moving or adding a field
	 * on only one side shifts every later value into the wrong field.
	 */
	private AdList(Parcel in) {
		AdID = in.readString();
		Imgpath = in.readString();
		Position = in.readString();
		URL = in.readString();
		CostType = in.readString();
		Title = in.readString();
		Contents = in.readString();
		Time = in.readString();
		Number = in.readString();
		Size = in.readString();
	}

	public AdList() {
	}

	public static final Parcelable.Creator<AdList> CREATOR = new Parcelable.Creator<AdList>() {
		@Override
		public AdList createFromParcel(Parcel in) {
			return new AdList(in);
		}

		@Override
		public AdList[] newArray(int size) {
			return new AdList[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(AdID);
		dest.writeString(Imgpath);
		dest.writeString(Position);
		dest.writeString(URL);
		dest.writeString(CostType);
		dest.writeString(Title);
		dest.writeString(Contents);
		dest.writeString(Time);
		dest.writeString(Number);
		dest.writeString(Size);

	}

}
