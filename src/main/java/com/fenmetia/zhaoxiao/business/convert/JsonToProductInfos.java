/*
 * Parses the JSON text of a content-list response into one ProductInfos object and returns it in a
 * Bundle under "ContentList", the same string as PoCRequestFactory.BUNDLE_EXTRA_CONTENT_LIS.
 * ContentListOperation passes it the response body. The top-level fields and every ContentList
 * entry are required, so a missing key or a wrong type becomes a DataException. The ADList section
 * has its own try block, so a problem there is only printed and the ads read before it are kept.
 */
package com.fenmetia.zhaoxiao.business.convert;

import android.os.Bundle;
import android.util.Log;

import com.fenmetia.zhaoxiao.model.AdList;
import com.fenmetia.zhaoxiao.model.Contents;
import com.fenmetia.zhaoxiao.model.ProductInfos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenmetia.RequestManage.exception.DataException;

final public class JsonToProductInfos {
	private static final String TAG = JsonToProductInfos.class.getSimpleName();
	
	/**
	 * Private constructor, so the class is used only through the static parseResult.
	 */
	private JsonToProductInfos() {
	}

	public static Bundle parseResult(String wsResponse) throws DataException {

		System.out.println(wsResponse);
		ArrayList<Contents> contentList = new ArrayList<Contents>();
		ArrayList<AdList> adList = new ArrayList<AdList>();
		ProductInfos productInfos = new ProductInfos();
		JSONObject parser = null;
		try {
			// Throws JSONException when the body is not a JSON object, which ends up rethrown
			// below as DataException.
			parser = new JSONObject(wsResponse);

			// getString turns non-string values into text, for example a number 3 into "3", so
			// every field is stored as a String.
			productInfos.IsAD = parser.getString("IsAD");

			productInfos.NewRecorder = parser.getString("NewRecorder");
			productInfos.TotalPage = parser.getString("TotalPage");
			productInfos.totalRecorder = parser.getString("totalRecorder");

			JSONArray jsonContentArray = parser.getJSONArray("ContentList");
			int size = jsonContentArray.length();
			// Each entry must have every key read below, or the whole parse fails and no Bundle is
			// returned.
			for (int i = 0; i < size; i++) {
				JSONObject jsonContent = jsonContentArray.getJSONObject(i);

				Contents content = new Contents();
				content.BadCount = jsonContent.getString("BadCount");

				content.CategoryID = jsonContent.getString("CategoryID");
				content.CommentCount = jsonContent.getString("CommentCount");
				content.Content = jsonContent.getString("Content");
				content.ContentID = jsonContent.getString("ContentID");
				content.ContentType = jsonContent.getString("ContentType");
				content.CostType = jsonContent.getString("CostType");
				content.FavoriteCount = jsonContent.getString("FavoriteCount");
				content.GoodCount = jsonContent.getString("GoodCount");
				content.Height = jsonContent.getString("Height");
				content.ImgPath = jsonContent.getString("ImgPath");
				content.KeyWord = jsonContent.getString("KeyWord");
				content.ProductID = jsonContent.getString("ProductID");
				content.SendCount = jsonContent.getString("SendCount");
				content.Size = jsonContent.getString("Size");
				content.Theme = jsonContent.getString("Theme");
				content.Time = jsonContent.getString("Time");

				content.Title = jsonContent.getString("Title");
				content.Type = jsonContent.getString("Type");
				content.URL = jsonContent.getString("URL");
				content.Width = jsonContent.getString("Width");

				contentList.add(content);
			}
			// The ads are parsed separately so that a missing or broken ADList does not discard
			// the content list.
			try {
				JSONArray jsonADArray = parser.getJSONArray("ADList");
				int adListSize = jsonADArray.length();
				for (int i = 0; i < adListSize; i++) {
					AdList ad = new AdList();
					JSONObject jsonAd = jsonADArray.getJSONObject(i);
					ad.AdID = jsonAd.getString("ADID");
					ad.Imgpath = jsonAd.getString("Imgpath");
					// The key read is "Postition", so the JSON must use that spelling for the
					// position.
					ad.Position = jsonAd.getString("Postition");
					ad.URL = jsonAd.getString("URL");
					ad.CostType = jsonAd.getString("CostType");
					ad.Title = jsonAd.getString("Title");
					ad.Contents = jsonAd.getString("Contents");
					ad.Number = jsonAd.getString("Number");
					ad.Size = jsonAd.getString("Size");

					adList.add(ad);
				}
			} catch (Exception e) {
				// Any exception in the ad block ends here, including a missing ADList. An ad that
				// fails part way is dropped, and the ads added before it stay in adList.
				System.out.println(e.getMessage());
			}

			// The lists are attached only if the content loop finished, because a JSONException
			// jumps past these lines.
			productInfos.contentList = contentList;
			productInfos.adList = adList;

		} catch (JSONException e) {
			Log.e(TAG, "JSONException", e);
			throw new DataException(e);
		}

		// The Bundle key "ContentList" must match the key readers use to get the ProductInfos
		// back.
		final String CONTENT_LIST = "ContentList";
		Bundle bundle = new Bundle();
		bundle.putParcelable(CONTENT_LIST, productInfos);

		return bundle;
	}
}
