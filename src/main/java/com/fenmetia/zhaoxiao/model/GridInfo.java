/*
 * Plain holder for one grid cell's display data: name, image path and URL, position, colour, a
 * loaded Bitmap and ad details. It is not Parcelable, so instances stay within one process, and
 * every setter stores its value as given, null included.
 */
package com.fenmetia.zhaoxiao.model;

import android.graphics.Bitmap;

public class GridInfo {
	private String Name;// DisplayName

	private String Imgpath;
	private String URL; // 后台封面URL
	private String Position;// 图片位置
	private String Color;// 图片背景颜色

	private String IsNext;// 是否分分类

	/**
	 * Holds a decoded Bitmap in memory, so every GridInfo kept alive also keeps its picture alive.
	 */
	private Bitmap PicBitmap;

	private String from;// 请求URL来源
	private String AdId;// 广告ID
	private String Type;// 广告类别
	private String CostType;// 广告付费方式
	/**
	 * Exposed only through getID and setID; there is no getCategoryID.
	 */
	private String CategoryID;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Returns CategoryID, so the accessor name differs from the field name.
	 */
	public String getID() {
		return CategoryID;
	}

	public void setID(String iD) {
		CategoryID = iD;
	}

	public String getPosition() {
		return Position;
	}

	public void setPosition(String position) {
		Position = position;
	}

	public String getImgpath() {
		return Imgpath;
	}

	public void setImgpath(String imgpath) {
		Imgpath = imgpath;
	}

	public String getColor() {
		return Color;
	}

	public void setColor(String color) {
		Color = color;
	}

	public String getIsNext() {
		return IsNext;
	}

	public void setIsNext(String isNext) {
		IsNext = isNext;
	}

	public Bitmap getPicBitmap() {
		return PicBitmap;
	}

	public void setPicBitmap(Bitmap picBitmap) {
		PicBitmap = picBitmap;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getAdId() {
		return AdId;
	}

	public void setAdId(String adId) {
		AdId = adId;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getCostType() {
		return CostType;
	}

	public void setCostType(String costType) {
		CostType = costType;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

}
