/*
 * Shows the category channel page by requesting category data and then rendering it in a WebView
 * loaded from a bundled HTML asset. onCreate measures the screen width and calls callCategoryWS.
 * onRequestFinished stores the strings and list from the CategoryInfos result and only then calls
 * readHtmlFormAssets, so the page loads after the data is in place. The activity is exposed to the
 * page's script as javatojs, and its getters return the width and the stored data. Links using the
 * Protocol scheme come back through shouldOverrideUrlLoading to open a category list or fire an ad
 * click.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.AdManager;
import com.fenmetia.zhaoxiao.common.ConnectionErrorDialogFragment;
import com.fenmetia.zhaoxiao.common.DataBaseActivity;
import com.fenmetia.zhaoxiao.common.DisplayUtil;
import com.fenmetia.zhaoxiao.model.CategoryInfos;
import com.fenmetia.zhaoxiao.model.Contents;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import fenmetia.RequestManage.Request;
import fenmetia.RequestManage.RequestManager;

@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class CategoryActivity extends DataBaseActivity implements RequestManager.RequestListener,ConnectionErrorDialogFragment.ConnectionErrorDialogListener{
	private static final String SAVED_STATE_IMGSET = "imgSet";
	private static final String SAVED_STATE_IDSET = "idSet";
	private WebView mWebView;
	private TextView title;
	private String mImgSet,mInfoSet;
	private View btnRef;
	private int mScreenWidth;
	// Each map is one category or ad entry from CategoryInfos; the lookups below match an id
	// against any of its values, not a single key.
	private List<Map<String, String>> mCategoryList = new ArrayList<Map<String, String>>();
	private static final String Protocol ="bytedance";
	
	private String Tag = CategoryActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		
		title = (TextView)findViewById(R.id.topTitle);
		btnRef = findViewById(R.id.top_right);
		btnRef.setVisibility(View.GONE);
		
		mWebView = (WebView) findViewById(R.id.webView);
		// This placeholder is overwritten two lines down by the display width in pixels.
		mScreenWidth = 500;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		
		callCategoryWS();
	}
	

	@Override
	protected void onResume() {
		title.setText("频道");
		findViewById(R.id.top_left).setVisibility(View.GONE);
		super.onResume();
	}

	private void readHtmlFormAssets() {

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		// Registered before loadUrl so the page's script can reach this activity's methods as soon
		// as it runs.
		mWebView.addJavascriptInterface(this, "javatojs");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				String protocol = url.substring(0, url.indexOf(':'));
				print("protocol is " + protocol);
				print("url is " + url);
				// Custom scheme links: the part after the last '=' is "<type>-<id>"
				if (protocol.equals(Protocol)) {
					// A link ending in "=category-12" yields "category-12", which splits into
					// "category" and "12"; anything that does not split into exactly two parts is
					// still consumed but ignored.
					String index = url.substring(url.lastIndexOf('=') + 1);
					print("index is " + index);
					String[] tem = index.split("-");
					print("tem length is " + tem.length);
					if(tem!=null){
						if(tem.length==2){
							print("tem[0] is " + tem[0]);
							print("tem[1] is " + tem[1]);
							if(tem[0].equals("category")){
								print("跳转");
								Intent intent = new Intent();
								intent.setClass(getApplicationContext(),ContentListActivity.class);
								intent.putExtra("CategoryId", tem[1]);
								intent.putExtra("category", true);
								String name = "";
								// The loop never breaks, so the last map holding the id supplies
								// the name; if none matches, CategoryName is sent as an empty
								// string.
								for(Map<String, String> map : mCategoryList){
									if (map.containsValue(tem[1])) {
										name = map.get("Name");
									}
								}
								intent.putExtra("CategoryName",name);
								startActivity(intent);
							} else
							if(tem[0].equals("ad")){
								print("广告");
								// Every map that contains the id fires its own ad click, built
								// from that map's CostType and URL.
								for(Map<String, String> map : mCategoryList){
									if (map.containsValue(tem[1])) {
										AdManager adm =new AdManager();
										Contents cnt = new Contents();
										cnt.CostType= map.get("CostType");
										cnt.URL= map.get("URL");
										adm.clickAdListener(CategoryActivity.this, cnt);
									}
								}
							}
						}
					}
					// Returning true stops the WebView from loading custom-scheme links itself;
					// other URLs return false and load normally.
					return true;
				}
				return false;
			}
		});
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.loadUrl("file:///android_asset/web/test.htm");
		print("loadUrl");
	}
	
	public int getWidth() {
		// The screen width is converted to dp by DisplayUtil.px2dip, then reduced by 20.
		return DisplayUtil.px2dip(this,mScreenWidth)-20;
	}
	
	public int getTotalNum() {
		return mCategoryList.size();
	}
	
	public Object getImgUrlCollection() {
		return mImgSet;
	}

	public Object getCategoryCollection() {
		return mInfoSet;
	}
	
	
	public void print (String str){
		Log.d(Tag, ""+str);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVED_STATE_IMGSET, mImgSet);
		// Only the two strings are saved; mCategoryList is not, so after a restore getTotalNum
		// returns 0 until a new result arrives.
		outState.putString(SAVED_STATE_IDSET, mInfoSet);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mImgSet = savedInstanceState.getString(SAVED_STATE_IMGSET);
		mInfoSet = savedInstanceState.getString(SAVED_STATE_IDSET);
	}
	
	
	private void callCategoryWS() {
		setProgressBarIndeterminateVisibility(true);
		Request request = PoCRequestFactory.getCategoryRequest();
		mRequestManager.execute(request, this);
		mRequestList.add(request);
	}
	
	
	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		System.out.println("onRequestFinished--");
		if (mRequestList.contains(request)) {
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
			// If the "Category" parcelable is missing, all state stays unchanged and the page is
			// never loaded.
			CategoryInfos categoryInfos = (CategoryInfos)resultData.getParcelable("Category");
			if (categoryInfos != null) {
				mInfoSet = categoryInfos.infoSet;
				mImgSet = categoryInfos.imgSet;
				mCategoryList = categoryInfos.CategoryList;
				readHtmlFormAssets();
			}
		}
	}

	
	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Reissues the category request when the connection error dialog's retry is chosen.
		callCategoryWS();
	}

	void print(final int l, final String msg) {
		// l is a Log priority such as Log.DEBUG, whereas print(String) always logs at debug.
		Log.println(l, Tag, msg);

	}

}
