/*
 * Carries one page of results through a Parcel: four count and flag strings, a list of Contents
 * and a list of AdList. They are written strings first, then contents, then ads.
 */
package com.fenmetia.zhaoxiao.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ProductInfos implements Parcelable {

	public String totalRecorder;

	public String NewRecorder;

	public String TotalPage;

	public String IsAD;

	public ArrayList<Contents> contentList = new ArrayList<Contents>();

	public ArrayList<AdList> adList = new ArrayList<AdList>();

	private ProductInfos(Parcel in) {

		totalRecorder = in.readString();

		NewRecorder = in.readString();

		TotalPage = in.readString();

		IsAD = in.readString();

		// Each list is read with its element class's loader so that the Parcelable items come back
		// as Contents and AdList. A null list written on the other side reads back as null.
		contentList = in.readArrayList(Contents.class.getClassLoader());

		adList = in.readArrayList(AdList.class.getClassLoader());
	}

	public ProductInfos() {
	}

	public static final Parcelable.Creator<ProductInfos> CREATOR = new Parcelable.Creator<ProductInfos>() {
		@Override
		public ProductInfos createFromParcel(Parcel in) {
			return new ProductInfos(in);
		}

		@Override
		public ProductInfos[] newArray(int size) {
			return new ProductInfos[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(totalRecorder);
		dest.writeString(NewRecorder);
		dest.writeString(TotalPage);
		dest.writeString(IsAD);
		dest.writeList(contentList);
		dest.writeList(adList);
	}
}
