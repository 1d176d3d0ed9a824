/*
 * Turns a category response into a Bundle holding a CategoryInfos under "Category". Entries from
 * CategoryList and AdList are merged into one list of string maps, each inserted at its one-based
 * position. imgSet and infoSet then join every entry's image path, and its tag-prefixed ID, with
 * underscores.
 */
package com.fenmetia.zhaoxiao.business.convert;

import android.os.Bundle;

import com.fenmetia.zhaoxiao.model.CategoryInfos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenmetia.RequestManage.exception.DataException;

public final class JsonToCategory {

	private JsonToCategory(){
		// Cannot be instantiated
	}

	public static Bundle parseResult(final String wsResponse)
			throws DataException {
		System.out.println(wsResponse);
		List<Map<String, String>> CategoryList = new ArrayList<Map<String, String>>();
		String imgSet = null;
		String idSet = null;
		int i;
		try {
			JSONObject jsObject = new JSONObject(wsResponse);
			// optJSONArray gives null for a missing array, which the loop condition treats as
			// empty.
			JSONArray jsCategoryList = jsObject.optJSONArray("CategoryList");
			for (i = 0; jsCategoryList != null && i < jsCategoryList.length(); i++) {
				JSONObject obj = jsCategoryList.getJSONObject(i);
				// Position may arrive as a number or a string; toString then parseInt accepts
				// both, but non-numeric text throws NumberFormatException, which is not caught
				// here.
				Object PositionObj = obj.get("Position");
				String posStr = PositionObj.toString();
				int pos = Integer.parseInt(posStr);
				Map<String, String> node = new HashMap<String, String>();
				node.put("Name", obj.getString("Name"));
				node.put("ID", obj.getString("ID"));
				node.put("Imgpath", obj.getString("Imgpath"));
				node.put("Position", obj.getString("Position"));
				// Insertion follows read order, so a position only holds relative to entries
				// already placed; e.g. positions 3 then 1 give [1, 3], since index 2 appends to
				// the empty list and index 0 goes in front.
				insert(CategoryList, pos - 1, node);
			}
			JSONArray jsAdList = jsObject.optJSONArray("AdList");
			for (i = 0; jsAdList != null && i < jsAdList.length(); i++) {
				JSONObject obj = jsAdList.getJSONObject(i);
				// Ads are read with the key "Postition" as spelled and go into the same list after
				// all categories.
				Object postitionObj = obj.get("Postition");
				String posStr = postitionObj.toString();
				int pos = Integer.parseInt(posStr);
				Map<String, String> node = new HashMap<String, String>();
				node.put("ADID", obj.getString("ADID"));
				node.put("Imgpath", obj.getString("Imgpath"));
				node.put("Postition", obj.getString("Postition"));
				node.put("URL", obj.getString("URL"));
				node.put("CostType", obj.getString("CostType"));
				insert(CategoryList, pos - 1, node);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new DataException(e);
		}
		StringBuilder sb = new StringBuilder();
		StringBuilder sb1 = new StringBuilder();
		for (i = 0; i < CategoryList.size(); i++) {
			sb.append(CategoryList.get(i).get("Imgpath")).append("_");
			String id = CategoryList.get(i).get("ID");
			String tag = "category-";
			// Ad entries have no "ID", so ADID with an "ad-" prefix is used, e.g. infoSet
			// "category-5_ad-7".
			if(id == null){
				id = CategoryList.get(i).get("ADID");
				tag = "ad-";
			}
			sb1.append(tag).append(id).append("_");
		}
		// Both strings stay null for an empty list; otherwise the trailing underscore is cut off.
		if (sb.length() > 0) {
			imgSet = sb.toString();
			sb.setLength(0);
			imgSet = imgSet.substring(0, imgSet.length() - 1);
			idSet = sb1.toString();
			sb1.setLength(0);
			idSet = idSet.substring(0, idSet.length() - 1);
		}
		Bundle bundle = new Bundle();
		CategoryInfos info = new CategoryInfos();
		info.imgSet = imgSet;
		info.infoSet = idSet;
		info.CategoryList = CategoryList;
		bundle.putParcelable("Category", info);
		return bundle;
	}
	static void insert(List<Map<String, String>> CategoryList, int index,
			Map<String, String> node) {
		int size = CategoryList.size();
		// An index past the end appends; a position of 0 or below gives a negative index, and add
		// throws IndexOutOfBoundsException.
		if(index <size){
			CategoryList.add(index, node);
		}else{
			CategoryList.add(node);
		}
	}
}
