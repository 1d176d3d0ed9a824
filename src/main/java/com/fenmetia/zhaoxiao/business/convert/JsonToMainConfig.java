/*
 * Reads a JSON array of objects holding InterfaceName and Path, and passes the Path of each
 * recognised name to UILApplication.save under that same name, skipping unrecognised names.
 * Afterwards it prints every public field of URLConfig with its value. It returns null, so callers
 * get no data back; its effect lies in the save calls and the printout.
 */
package com.fenmetia.zhaoxiao.business.convert;

import android.os.Bundle;

import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenmetia.RequestManage.exception.DataException;

public final class JsonToMainConfig {
	private JsonToMainConfig() {
	}

	public static Bundle parseResult(final String wsResponse)
			throws DataException {
		try {
			JSONArray jsArray = new JSONArray(wsResponse);
			for (int i = 0; i < jsArray.length(); i++) {
				// optJSONObject returns null for an item that is not an object, and getString on
				// null then throws NullPointerException, which the catch below does not cover.
				JSONObject obj = jsArray.optJSONObject(i);
				// getString throws JSONException for a missing key; because the catch sits outside
				// the loop, the first bad item stops all later ones while earlier saves remain.
				String InterfaceName = obj.getString("InterfaceName");
				String Path = obj.getString("Path");
				// Each branch saves under exactly the name it matched; the checks are separate
				// ifs, but at most one can match a given name.
				if ("GetCategory".equals(InterfaceName)) {
					UILApplication.save("GetCategory", Path);
				}
				if ("GetContentList".equals(InterfaceName)) {
					UILApplication.save("GetContentList", Path);
				}
				if ("CombinationView".equals(InterfaceName)) {
					UILApplication.save("CombinationView", Path);
				}
				if ("DataStatistical".equals(InterfaceName)) {
					UILApplication.save("DataStatistical", Path);
				}
				if ("AddComment".equals(InterfaceName)) {
					UILApplication.save("AddComment", Path);
				}
				if ("GetComment".equals(InterfaceName)) {
					UILApplication.save("GetComment", Path);
				}
				if ("GetUserBehavior".equals(InterfaceName)) {
					UILApplication.save("GetUserBehavior", Path);
				}
				if ("GetAds".equals(InterfaceName)) {
					UILApplication.save("GetAds", Path);
				}
				if ("PushInfo".equals(InterfaceName)) {
					UILApplication.save("PushInfo", Path);
				}
				if ("AdsStatistical".equals(InterfaceName)) {
					UILApplication.save("AdsStatistical", Path);
				}
				if ("BaseStatistical".equals(InterfaceName)) {
					UILApplication.save("BaseStatistical", Path);
				}
				if ("Login".equals(InterfaceName)) {
					UILApplication.save("Login", Path);
				}
				if ("GetAdsFrequency".equals(InterfaceName)) {
					UILApplication.save("GetAdsFrequency", Path);
				}
				if ("PushType".equals(InterfaceName)) {
					UILApplication.save("PushType", Path);
				}
				if ("Frequency".equals(InterfaceName)) {
					UILApplication.save("Frequency", Path);
				}
				if ("CommentNum".equals(InterfaceName)) {
					UILApplication.save("CommentNum", Path);
				}
				if ("GetNewRecorder".equals(InterfaceName)) {
					UILApplication.save("GetNewRecorder", Path);
				}
				if ("key".equals(InterfaceName)) {
					UILApplication.save("key", Path);
				}
				if ("Bibei".equals(InterfaceName)) {
					UILApplication.save("Bibei", Path);
				}
				if ("AdsViewStatistical".equals(InterfaceName)) {
					UILApplication.save("AdsViewStatistical", Path);
				}
				if ("AdsClickStatistical".equals(InterfaceName)) {
					UILApplication.save("AdsClickStatistical", Path);
				}
				if ("AdsCPLStatistical".equals(InterfaceName)) {
					UILApplication.save("AdsCPLStatistical", Path);
				}
				if ("AdsDownStatistical".equals(InterfaceName)) {
					UILApplication.save("AdsDownStatistical", Path);
				}
				if ("AdsCPAStatistical".equals(InterfaceName)) {
					UILApplication.save("AdsCPAStatistical", Path);
				}
				if ("NewVersion".equals(InterfaceName)) {
					UILApplication.save("NewVersion", Path);
				}
				if ("DownPath".equals(InterfaceName)) {
					UILApplication.save("DownPath", Path);
				}
			}
		} catch (JSONException e) {
			// Parse errors are only logged, so a malformed response still ends with the field
			// printout and a normal null return.
			e.printStackTrace();
		}
		// getFields lists public fields, including inherited ones; each is read with a null
		// receiver, as a static field.
		Field[] fs = URLConfig.class.getFields();
		for (Field f : fs) {
			try {
				System.out.println(f.getName() + " = " + f.get(null));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} 
		return null;

	}
}
