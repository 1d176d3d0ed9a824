/*
 * Shows a tab bar whose tabs are product categories loaded from a server, each tab hosting a web
 * activity for one category. onCreate prepares the TabHost and the request parameters. Each
 * onResume calls init, unless a category array has already parsed or a load is running. init posts
 * the parameters on a worker thread, parses the reply into a JSONArray and sends it to the
 * handler, or sends NET_WEAK if anything throws. On the main thread, the handler adds one tab per
 * category, or shows a short network toast.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.common.DisplayUtil;
import com.fenmetia.zhaoxiao.config.URLConfig;

import java.util.HashMap;
import java.util.Map;

import net.mellario.HttpActionRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class MyShopActivity extends ActivityGroup {
	private TabHost shoptabHost = null;
	/**
	 * Static and reassigned by every onCreate, so it always refers to the tab widget of the most
	 * recently created instance.
	 */
	public static TabWidget shoptabs = null;
	public static ActivityGroup group;
	/**
	 * Request parameters for the category post, built once in onCreate and reused by every init
	 * call.
	 */
	Map<String, String> ShopMaps = null;
	JSONArray TagArray = null;
	private HttpActionRequest actionReqeust = new HttpActionRequest();
	int screenWidth;
	int screenHeight;
	/**
	 * Matches case 10 in the handler, which shows the weak-network toast.
	 */
	protected static final int NET_WEAK = 10;
	// true while a load runs, so a resume meanwhile starts no second one
	private volatile boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myshop);
		group = this;
		shoptabHost = (TabHost) findViewById(R.id.shopTabHost);
		// Setting up with the local activity manager lets addTab take an Intent as tab content.
		shoptabHost.setup(getLocalActivityManager());
		shoptabs = shoptabHost.getTabWidget();

		ShopMaps = new HashMap<String, String>();
		ShopMaps.put("Channel", "2");
		ShopMaps.put("Parentid", "0");
		ShopMaps.put("ColorType", "2");
		ShopMaps.put("key", URLConfig.getKey());
	}

	private void init() {
		screenWidth = DisplayUtil.getScreenWidth(MyShopActivity.this);
		screenHeight = DisplayUtil.getScreenHeight(MyShopActivity.this);
		// Set on the main thread before the worker starts, so an onResume that comes in while the
		// post runs already sees it.
		loading = true;
		// Load the categories in the background and hand them to the handler
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String jsonresult = actionReqeust.post(
							URLConfig.getGetCategory_Url(), ShopMaps);
					// Set on the worker thread. If the post or the parse throws, this stays null,
					// and the next onResume starts another load.
					TagArray = new JSONArray(jsonresult);
					Map<String, Object> shopmap = new HashMap<String, Object>();
					// What 0 selects the tab-building branch of the handler.
					Message msg = handler.obtainMessage(0);
					shopmap.put("array", TagArray);
					msg.obj = shopmap;
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					Log.d("FenleiActivity", "异常");
					loading = false;
					handler.sendEmptyMessage(NET_WEAK);
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null && msg.obj != "") {
					@SuppressWarnings("unchecked")
					JSONArray array = (JSONArray) ((Map<String, Object>) msg.obj)
							.get("array");
					// Each tab gets an equal share of the screen width
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(int) (screenWidth * ((double) 1 / array
									.length())), LinearLayout.LayoutParams.MATCH_PARENT);
					if (array != null) {

						for (int i = 0; i < array.length(); i++) {
							// The empty object is replaced on the next line; optJSONObject gives
							// null for an entry that is not an object.
							JSONObject everyObject = new JSONObject();
							everyObject = array.optJSONObject(i);
							TextView item = new TextView(MyShopActivity.this);
							item.setTextColor(Color.WHITE);
							item.setTextSize(20);
							item.setGravity(Gravity.CENTER);
							item.setLayoutParams(params);
							// A JSONException from a missing Name or ID skips only that category,
							// and the loop goes on with the next one.
							try {
								String title = everyObject.getString("Name");
								item.setText(title);
								// Each tab's content is ShowBiBeiWebActivity, given the category's
								// ID and its name as the top title.
								Intent intent = new Intent(
										MyShopActivity.this,
										ShowBiBeiWebActivity.class);
								intent.putExtra("from", "jindadang");
								intent.putExtra("CategoryId",
										everyObject.getString("ID"));
								intent.putExtra("topTitle", title);
								shoptabHost.addTab(shoptabHost.newTabSpec(title)
										.setContent(intent)
										.setIndicator(item));

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					}
				}
				break;
			case 10:
				Toast.makeText(MyShopActivity.this, "亲，您的网络不给力", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Categories load only until an array has parsed once, and not while a load runs. Returning
		// to the screen after that keeps the existing tabs.
		if (TagArray == null && !loading) {
			init();
		}
		super.onResume();
	}

}
