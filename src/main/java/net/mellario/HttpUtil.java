/*
 * Holds the app's server endpoints and settings as shared, mutable static strings, plus one shared
 * HTTP client for calling them. Apart from MainConfig_URL, every string starts empty, and nothing
 * in this class assigns them afterwards, so isBaseInfoComplete stays false until other code fills
 * them all in. postRequest sends a UTF-8 form POST through the shared client and returns the body
 * on status 200, or a fixed failure string otherwise. sendStatisticalData is a fire-and-forget
 * wrapper that posts to DataStatistical_URL, and isNetConnect checks the device's active network
 * first.
 */
package net.mellario;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class HttpUtil {
	/**
	 * Used only by the field dump at the end of isBaseInfoComplete; the other log calls use the
	 * literal "HttpUtil" or the simple class name.
	 */
	private static final String TAG = "HTTPUTIL:";
	/**
	 * Required non-empty by isBaseInfoComplete, which checks it with its own null and empty test
	 * as the last term of the condition.
	 */
	static public String Bibei = "";
	/**
	 * The only field here with a non-empty initializer, and one that isBaseInfoComplete does not
	 * check.
	 */
	static public String MainConfig_URL = "http://i.newsportal.example/interface/mainconfig?";
	/**
	 * All of these empty defaults count as missing in isBaseInfoComplete, so a single unassigned
	 * field makes it return false.
	 */
	static public String GetCategory_URL = "";// 获取栏目列表
	static public String GetContentList_URL = "";// 获取新闻列表
	static public String CombinationView_URL = "";
	static public String DataStatistical_URL = "";
	static public String AddComment_URL = "";// 发表评论url
	static public String GetComment_URL = ""; // 获取评论列表url
	static public String GetUserBehavior_URL = "";
	static public String GetAds_URL = "";
	static public String PushInfo = "";
	static public String AdsStatistical_URL = "";
	static public String BaseStatistical_URL = "";
	static public String Login_URL = "";
	static public String GetAdsFrequency_URL = "";
	static public String PushType = "";
	static public String Frequency = "";
	static public String CommentNum = "";
	static public String GetNewRecorder = "";
	/**
	 * Sent as the "key" form parameter by sendStatisticalData, and required non-empty by
	 * isBaseInfoComplete.
	 */
	static public String key = "";
	/**
	 * NewVersion and DownPath are not part of the isBaseInfoComplete check.
	 */
	static public String NewVersion = "";
	static public String DownPath = "";

	static public String AdsViewStatistical_URL = "";

	static public String AdsClickStatistical_URL = "";
	static public String AdsCPLStatistical_URL = "";
	static public String AdsDownStatistical_URL = "";
	static public String AdsCPAStatistical_URL = "";

	static final public String ProductID = "1001";
	static final public String Type = "2";

	/**
	 * Built once during class initialization and shared by every postRequest call through its
	 * thread-safe connection manager, so any parameter set on it affects all later requests.
	 */
	static public HttpClient httpClient = createHttpClient();

	/**
	 * Returns the response body on status 200, null on a 200 with no entity, and "连接失败" on an I/O
	 * or protocol error or any other status; the map must be non-null.
	 */
	public static String postRequest(String url, Map<String, String> rawParams)
			throws Exception {
		HttpResponse response = null;
		String result = null;
		HttpPost post = new HttpPost(url);
		// 想POST地址上发送的数据
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// 遍历Map，设置请求参数
		for (String key : rawParams.keySet()) {
			// HashMap callers get the parameters in no set order; map keys are unique, so no name
			// appears twice.
			params.add(new BasicNameValuePair(key, rawParams.get(key)));
		}
		// 设置请求参数，编码格式为utf-8
		post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));

		Log.d("HttpUtil", "postUrl:" + post.getURI());
		// Reading the entity for the log is harmless because UrlEncodedFormEntity holds its bytes
		// in memory and can be read again when the request executes.
		Log.d("HttpUtil", "postEntity:" + EntityUtils.toString(post.getEntity()));
		try {
			// These are written to the shared client's parameters, so the 10000 ms connect and
			// read timeouts (10 seconds each) also hold for every other request.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			httpClient.getParams().setIntParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			response = httpClient.execute(post);
		} catch (ClientProtocolException e) {
			Log.d("HttpUtil", "ClientProtocolException");
			// Transport failures give back the same string as a bad status, so callers can't tell
			// them apart; an exception thrown before this try, such as while building the entity,
			// goes up to the caller instead.
			return "连接失败";
		} catch (IOException e) {
			Log.d("HttpUtil", "IOException");
			return "连接失败";
		}

		// Only exactly 200 counts as success: for example, a 201 or 302 drains its body and
		// returns "连接失败".
		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				result = EntityUtils.toString(entity);
				Log.d("HttpUtil", "请求成功，返回result:" + result);
			} else {
				// result stays null here, so a 200 response without a body returns null rather
				// than the failure string.
				Log.d("HttpUtil", "请求成功，返回entity:为" + entity);
			}
		} else {
			Log.d("HttpUtil", "请求出错：" + response.getStatusLine().getStatusCode());
			// reading the body to its end hands the connection back to the pool
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			result = "连接失败";
		}
		return result;
	}

	/**
	 * True only when an active network exists and reports itself available; it does not test
	 * whether any server can be reached.
	 */
	public static boolean isNetConnect(Activity acy) {
		ConnectivityManager connectivity = (ConnectivityManager) acy
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info != null && info.isAvailable()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Posts synchronously on the caller's thread and ignores postRequest's result; any exception
	 * is printed and swallowed, so the caller never learns about a failure.
	 */
	static public void sendStatisticalData(String categoryId, String contentId,
			String type, String imie) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("ContentID", contentId);
		params.put("CategoryId", categoryId);
		params.put("Type", type);
		params.put("key", HttpUtil.key);
		try {

			postRequest(HttpUtil.DataStatistical_URL, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static HttpClient createHttpClient() {
		Log.i("HttpUtil", "Create HttpClient...");

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// This charset only applies to entities that have no charset of their own; postRequest
		// passes "utf-8" explicitly, so its form bodies are UTF-8.
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		// With this on, POSTs send an Expect: 100-continue header and wait for the server to agree
		// before sending the body.
		HttpProtocolParams.setUseExpectContinue(params, true);

		// 设置 HttpClient 支持 HTTP 和 HTTPS 两种模式
		SchemeRegistry schReg = new SchemeRegistry();
		// Maps plain URLs to port 80 and https URLs to 443 when a URL names no port.
		schReg.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		schReg.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));

		// 使用线程安全的连接管理来创建 HttpClient
		ClientConnectionManager conMgr = new ThreadSafeClientConnManager(
				params, schReg);

		// The client and its pool live as long as the static field, because nothing here shuts the
		// manager down.
		return new DefaultHttpClient(conMgr, params);
	}

	/**
	 * The && chain stops at the first null or empty field, and the method returns true only if
	 * every listed field has text; MainConfig_URL, NewVersion and DownPath are not listed.
	 */
	static public boolean isBaseInfoComplete() {
		boolean st = false;
		if (!(GetCategory_URL == null || "".equals(GetCategory_URL))
				&& !(GetContentList_URL == null || "".equals(GetContentList_URL))
				&& !(CombinationView_URL == null || ""
						.equals(CombinationView_URL))
				&& !(DataStatistical_URL == null || ""
						.equals(DataStatistical_URL))
				&& !(AddComment_URL == null || "".equals(AddComment_URL))
				&& !(GetComment_URL == null || "".equals(GetComment_URL))
				&& !(GetUserBehavior_URL == null || "".equals(GetUserBehavior_URL))
				&& !(GetAds_URL == null || "".equals(GetAds_URL))

				&& !(HttpUtil.PushInfo == null || "".equals(HttpUtil.PushInfo))
				&& !(HttpUtil.AdsStatistical_URL == null || ""
						.equals(HttpUtil.AdsStatistical_URL))
				&& !(HttpUtil.BaseStatistical_URL == null || ""
						.equals(HttpUtil.BaseStatistical_URL))
				&& !(HttpUtil.Login_URL == null || "".equals(HttpUtil.Login_URL))
				&& !(HttpUtil.GetAdsFrequency_URL == null || ""
						.equals(HttpUtil.GetAdsFrequency_URL))
				&& !(HttpUtil.PushType == null || "".equals(HttpUtil.PushType))
				&& !(HttpUtil.Frequency == null || "".equals(HttpUtil.Frequency))
				&& !(HttpUtil.CommentNum == null || "".equals(HttpUtil.CommentNum))
				&& !(HttpUtil.GetNewRecorder == null || ""
						.equals(HttpUtil.GetNewRecorder))
				&& !(HttpUtil.key == null || "".equals(HttpUtil.key))

				&& !(HttpUtil.AdsViewStatistical_URL == null || ""
						.equals(HttpUtil.AdsViewStatistical_URL))
				&& !(HttpUtil.AdsClickStatistical_URL == null || ""
						.equals(HttpUtil.AdsClickStatistical_URL))
				&& !(HttpUtil.AdsCPLStatistical_URL == null || ""
						.equals(HttpUtil.AdsCPLStatistical_URL))
				&& !(HttpUtil.AdsDownStatistical_URL == null || ""
						.equals(HttpUtil.AdsDownStatistical_URL))
				&& !(HttpUtil.AdsCPAStatistical_URL == null || ""
						.equals(HttpUtil.AdsCPAStatistical_URL))
				&& HttpUtil.Bibei != null && !"".equals(HttpUtil.Bibei)) {
			st = true;
			Log.d(HttpUtil.class.getSimpleName(), "获取基本数据成功");

		} else {

			Log.d(HttpUtil.class.getSimpleName(), "获取基本数据失败");
		}
		// These dumps run on success and failure alike, so the log shows which field was still
		// empty.
		Log.d(TAG, "url:" + "GetCategory_URL:::" + GetCategory_URL);
		Log.d(TAG, "url:" + "GetAds_URL:::" + GetAds_URL);
		Log.d(TAG, "url:" + "GetContentList_URL:::" + GetContentList_URL);
		Log.d(TAG, "url:" + "CombinationView_URL:::" + CombinationView_URL);
		Log.d(TAG, "url:" + "DataStatistical_URL:::" + DataStatistical_URL);
		Log.d(TAG, "url:" + "AddComment_URL:::" + AddComment_URL);
		Log.d(TAG, "url:" + "GetComment_URL:::" + GetComment_URL);

		Log.d(TAG, "url:" + "PushInfo:::" + HttpUtil.PushInfo);
		Log.d(TAG, "url:" + "GetAdsFrequency_URL:::"
				+ HttpUtil.GetAdsFrequency_URL);
		Log.d(TAG, "url:" + "PushType:::" + HttpUtil.PushType);
		Log.d(TAG, "url:" + "Frequency:::" + HttpUtil.Frequency);

		Log.d(TAG, "url:" + "AdsStatistical_URL:::"
				+ HttpUtil.AdsStatistical_URL);
		Log.d(TAG, "url:" + "BaseStatistical_URL:::"
				+ HttpUtil.BaseStatistical_URL);

		Log.d(TAG, "url:" + "GetNewRecorder:::" + HttpUtil.GetNewRecorder);
		Log.d(TAG, "url:" + "key:::" + HttpUtil.key);

		Log.d(TAG, "url:" + "AdsViewStatistical_URL:::"
				+ HttpUtil.AdsViewStatistical_URL);
		Log.d(TAG, "url:" + "AdsClickStatistical_URL:::"
				+ HttpUtil.AdsClickStatistical_URL);
		Log.d(TAG, "url:" + "AdsCPLStatistical_URL:::"
				+ HttpUtil.AdsCPLStatistical_URL);
		Log.d(TAG, "url:" + "AdsDownStatistical_URL:::"
				+ HttpUtil.AdsDownStatistical_URL);
		Log.d(TAG, "url:" + "AdsCPAStatistical_URL:::"
				+ HttpUtil.AdsCPAStatistical_URL);

		return st;
	}

}
