/*
 * Builds the app's main tabbed screen. It finds the bottom ad views and keeps them in public
 * fields, then adds four tabs, each running its own activity inside the TabHost. It also holds the
 * ContentListActivity reference that the content list hands it through setContentListActivity.
 */
package com.fenmetia.zhaoxiao;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

/**
 * The main screen: tabs for the content list, the categories, the favourites and the shop, and
 * the ad area at the bottom that the content list fills.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	/** The ad network's banner area; shown when the feed carries no ad of the app's own. */
	public RelativeLayout adViewMogolayout;
	/** Holds AdViewForME, the app's own ad. */
	public RelativeLayout adViewMElayout;
	public ImageView AdViewForME;

	private ContentListActivity contentListActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivty_main);
		// the content list registers itself here, and fills the bottom ad area with this screen's views
		adViewMogolayout = (RelativeLayout) findViewById(R.id.AdViewMogolayout);
		adViewMElayout = (RelativeLayout) findViewById(R.id.AdViewMElayout);
		AdViewForME = (ImageView) findViewById(R.id.AdViewForME);

		// The ad views are looked up before any tab is added, because adding the first tab also
		// makes it the current one.
		TabHost tabHost = getTabHost();
		addTab(tabHost, "home", "首页", ContentListActivity.class);
		addTab(tabHost, "category", "频道", CategoryActivity.class);
		addTab(tabHost, "collection", "收藏", CollectionActivity.class);
		addTab(tabHost, "shop", "商城", MyShopActivity.class);
	}

	/**
	 * The tag names the tab and the label is its indicator text. The content is an Intent, so the
	 * TabHost starts that activity for the tab rather than showing a view from this layout.
	 */
	private void addTab(TabHost tabHost, String tag, String label, Class<?> screen) {
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(label).setContent(new Intent(this, screen)));
	}

	public void setContentListActivity(ContentListActivity contentListActivity) {
		this.contentListActivity = contentListActivity;
	}

}
