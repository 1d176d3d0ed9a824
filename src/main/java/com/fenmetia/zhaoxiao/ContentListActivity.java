/*
 * Shows a pull-to-refresh list of content items, either the main feed, which is cached in a local
 * contents.db, or one category picked through intent extras. onCreate binds the views and calls
 * checkMainConfig, which fetches from the server, loads the cached rows on a worker thread, or
 * opens AccessMasterConfiguration. A refresh (pull from start or the top-right button) or a
 * load-more (pull from end) sets ContentId, PageIndex and OldPageIndex, builds the request URL and
 * runs a content-list request. onRequestFinished then replaces or appends rows, rewrites the cache
 * for the main feed, and records the first and last IDs that the next pull sends. Each row draws
 * its image as HTML from the Image builder inside a WebView, whose javatojs bridge calls
 * click(position) back on this activity.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.anim.Progress;
import com.fenmetia.zhaoxiao.anim.TagView;
import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.AdManager;
import com.fenmetia.zhaoxiao.common.Collection;
import com.fenmetia.zhaoxiao.common.DataImageBaseActivity;
import com.fenmetia.zhaoxiao.common.DisplayUtil;
import com.fenmetia.zhaoxiao.common.FileNameShapers;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.db.DbHelper;
import com.fenmetia.zhaoxiao.model.AdList;
import com.fenmetia.zhaoxiao.model.Contents;
import com.fenmetia.zhaoxiao.model.ProductInfos;
import com.fenmetia.zhaoxiao.receiver.MyBroReceiver;
import com.fenmetia.zhaoxiao.sns.SNSAction;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.Mode;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.mellario.database.DatabaseManager;

import fenmetia.RequestManage.Request;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

/**
 * 内容、目录列表页
 */

@SuppressLint("SetJavaScriptEnabled")
public final class ContentListActivity extends DataImageBaseActivity {

	/**
	 * Bundle key under which onSaveInstanceState stores the adapter's items and
	 * onRestoreInstanceState reads them back.
	 */
	private final static String SAVED_STATE_CONTENT_LIST = "savedStateContentList";
	/**
	 * Read from UILApplication in onCreate and again in onResume; every row height is scaled from
	 * this width.
	 */
	int screenWidth; // 手机屏幕宽度
	/**
	 * Holds the same items in the same order as mListAdapter; click and startImagePagerActivity
	 * index it by row position, and getLastAndFirstId reads its two ends, so every place that
	 * fills the adapter fills this list too.
	 */
	private ArrayList<Contents> mContentsList = new ArrayList<Contents>();
	/**
	 * Replaced only by a non-empty ad list from a response, so the last non-empty list stays in
	 * use when later responses carry none.
	 */
	private ArrayList<AdList> mADList = new ArrayList<AdList>();

	private PullToRefreshListView mPullRefreshListView;

	private ContentListAdapter mListAdapter;
	private LayoutInflater mInflater;
	private Progress pro = new Progress();
	private TagView tagView = new TagView();
	private TextView topTitle;
	private Intent intent;
	// 是来自于分类界面还是主内容界面
	private boolean isCatagory;
	/**
	 * Taken from each handled response; addADForBottom shows the own-ad banner only when it is
	 * "1".
	 */
	private String IsAD;
	private String CategoryId = "";// 主内容标志是 ""
	/**
	 * Sent as the ContentId parameter: the first row's ID on a refresh, the last row's ID on a
	 * load-more.
	 */
	private String ContentId = "";
	/**
	 * Page number sent with the next request; reset to 1 on refresh and set to OldPageIndex + 1 on
	 * load-more.
	 */
	private int PageIndex = 1;
	private DatabaseManager dm;

	private String Width = "";
	ListView mListView;
	private UILApplication mUILApplication;
	/**
	 * Count of pages loaded so far; it rises only when a load-more response carries a list. After
	 * two such responses it is 3, so the next pull from the end sends PageIndex 4.
	 */
	private int OldPageIndex = 1;
	/**
	 * Both IDs stay empty until getLastAndFirstId sees a non-empty list, so the very first request
	 * sends an empty ContentId.
	 */
	private String firstContentId = "";
	private String lastContentId = "";
	/**
	 * Mode of the request in flight; onRequestFinished reads this instead of the pull view, whose
	 * mode may have changed by the time the answer comes back.
	 */
	private Mode mCurrentMode = Mode.PULL_FROM_START;// 默认为下拉刷新

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this line
		// must stay above it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mUILApplication = (UILApplication) getApplicationContext();
		screenWidth = mUILApplication.getScreenWidth();
		// String form of the screen width, sent as the Width request parameter.
		Width = screenWidth + "";
		setContentView(R.layout.activity_ptr_list);

		// Must run first: it sets isCatagory, which the next check reads, and creates
		// mListAdapter, which the loading methods fill.
		bindViews();
		dm = DatabaseManager.newInstance(this, "contents.db");
		mInflater = getLayoutInflater();
		// For the main feed the parent activity must be a MainActivity, or this cast throws;
		// addADForBottom relies on the same parent.
		if (!isCatagory) {
			((MainActivity) getParent()).setContentListActivity(this);
		}

		checkMainConfig();
	}

	/**
	 * 检查配置文件的状态
	 */
	public boolean checkMainConfig() {

		// Debug output only.
		System.out.println("wifi is " + UILApplication.isWiFiActive(this));
		System.out.println(URLConfig.mainConfigState.name());
		// Three outcomes: configuration COMPLETE with WiFi fetches from the server and returns
		// true; no WiFi loads the cache and shows a toast; WiFi with an incomplete configuration
		// opens the configuration screen. Only the first returns true.
		if (URLConfig.mainConfigState == URLConfig.State.COMPLETE && UILApplication.isWiFiActive(this)) {
			pro.showPro();
			callContentListWS();
			return true;
		}
		if (!UILApplication.isWiFiActive(this)) {
			// createContentList only schedules work, so this catch sees only errors raised while
			// scheduling; its fallback callContentListWS, with no WiFi, just shows a toast and
			// ends the refresh.
			try {
				createContentList(dm); // 加载本地数据
			} catch (Exception e) {
				e.printStackTrace();

				callContentListWS();
			}
			MyBroReceiver.toast(getApplicationContext(), "请检查您的网络");

		} else {
			startAccessMasterConfigActivity();
		}
		return false;

	}

	/**
	 * 启动AccessMasterConfigActivity
	 */
	public void startAccessMasterConfigActivity() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), AccessMasterConfiguration.class);
		startActivity(intent);

	}

	/**
	 * 初始化内容列表，数据来自于本地缓存
	 */
	public void createContentList() {
		// Public entry point to reload the list from the local cache.
		createContentList(dm);
	}

	/**
	 * 从数据库中加载数据
	 * 
	 * @param dm
	 */
	private void createContentList(final DatabaseManager dm) {

		// Category lists are never written to the cache, so there is nothing to load and the
		// current rows stay.
		if (isCatagory) {
			return;
		}
		System.out.println("from db --");
		// The database read runs off the UI thread; the adapter is changed only inside
		// runOnUiThread, as ArrayAdapter changes must happen on the UI thread.
		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Opened here and closed in the finally block, both on the worker; the UI
					// runnable only uses the list already read.
					dm.create();
					final List<Contents> cs = dm.get(Contents.class); // 加载本地存储的数据

					// 主线程更新
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							mContentsList.clear();
							mListAdapter.clear();
							// Turning off notify-on-change avoids a redraw per add; the single
							// notifyDataSetChanged after the loop redraws once and turns
							// auto-notify back on.
							mListAdapter.setNotifyOnChange(false);
							for (Contents c : cs) {
								mListAdapter.add(c);
								mContentsList.add(c);
							}
							mListAdapter.notifyDataSetChanged();
							// Lets a pull after a cache load send the cached first and last IDs.
							getLastAndFirstId();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					new RuntimeException(e.getMessage(), e);

				} finally {
					dm.close();
				}

			}

		});
	}

	/**
	 * SAVED_STATE_CONTENT_LIST存储当前的列表
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies from the adapter; mContentsList holds the same items, so either source gives the
		// same list.
		ArrayList<Contents> contentsList = new ArrayList<Contents>();
		final int n = mListAdapter.getCount();
		for (int i = 0; i < n; ++i) {
			contentsList.add(mListAdapter.getItem(i));
		}

		outState.putParcelableArrayList(SAVED_STATE_CONTENT_LIST, contentsList);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ArrayList<Contents> contentItemList = savedInstanceState
				.getParcelableArrayList(SAVED_STATE_CONTENT_LIST);
		// Both lists are replaced by the saved copy and the adapter is notified once after the
		// loop.
		mListAdapter.clear();
		mContentsList.clear();
		mListAdapter.setNotifyOnChange(false);
		final int length = contentItemList.size();
		for (int i = 0; i < length; i++) {
			mListAdapter.add(contentItemList.get(i));
			mContentsList.add(contentItemList.get(i));
		}
		mListAdapter.notifyDataSetChanged();
	}

	private void bindViews() {
		intent = getIntent();
		pro.pro = findViewById(R.id.pro);
		tagView.create(findViewById(R.id.tag));
		ImageView detail_btn_right = (ImageView) findViewById(R.id.top_right);
		final ImageView detail_btn_left = (ImageView) findViewById(R.id.top_left);
		topTitle = (TextView) findViewById(R.id.topTitle);
		// 分类标识，为false时代表主内容
		isCatagory = intent.getBooleanExtra("category", false);
		// Category screen: the title comes from the CategoryName extra, a blank title when it is
		// absent, and the left button closes the screen.
		if (isCatagory) {
			String cgId = intent.getStringExtra("CategoryId");
			if (cgId != null && !cgId.equals(""))
				CategoryId = cgId;
			String cgName = intent.getStringExtra("CategoryName");
			if (cgName != null)
				topTitle.setText(cgName);
			else
				topTitle.setText(" ");
			detail_btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			// Main feed: the left button is hidden and its click does nothing.
			topTitle.setText(R.string.app_name);
			detail_btn_left.setImageResource(R.drawable.down);
			detail_btn_left.setVisibility(View.INVISIBLE);

			detail_btn_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

		}

		// Forces a refresh to page 1, the same reset a pull from the start makes, without reading
		// the pull view's mode.
		detail_btn_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				refreshContentListWS();

			}
		});

		// 下拉刷新
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		// BOTH lets a pull from the top refresh and a pull from the bottom load the next page;
		// callContentListWS tells the two apart through getCurrentMode.
		mPullRefreshListView.setMode(Mode.BOTH);

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Shows the current date and time as the last-updated text before the
						// request starts.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						callContentListWS();
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
					}
				});

		mListView = mPullRefreshListView.getRefreshableView();

		registerForContextMenu(mListView);

		// Universal Image Loader's listener pauses image loading while the list scrolls but not
		// during a fling.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader,
				true, false));
		System.out.println("new ContentListAdapter");
		// Created here, before onCreate's loading calls, which all add to this adapter.
		mListAdapter = new ContentListAdapter(this);
		mListView.setAdapter(mListAdapter);

		// setEmptyView only toggles visibility, so the empty view is first added to the list's
		// parent to be part of the layout.
		View emptyView = getLayoutInflater()
				.inflate(R.layout.no_contents, null);
		emptyView.setVisibility(View.GONE);
		emptyView.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

	}

	/**
	 * Hands the pager the current rows, the pages loaded, the tapped position, the visible title
	 * and the category ID.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra(Extra.IMAGES, mContentsList);
		intent.putExtra(Extra.OLD_PAGEINDEX, OldPageIndex);
		intent.putExtra(Extra.IMAGE_POSITION, position);
		intent.putExtra(Extra.CATEGORY_NAME, topTitle.getText());

		intent.putExtra(Extra.CATEGORY_ID, CategoryId);
		startActivity(intent);
	}

	/**
	 * Called with the row position from the row's HTML through the javatojs bridge; a CategoryID
	 * of "0" sends the item to AdManager instead of the pager.
	 */
	public void click(int position) {
		// CategoryID为"0"的条目是广告
		if ("0".equals(mContentsList.get(position).CategoryID)) {
			new AdManager().clickAdListener(this, mContentsList.get(position));
		} else {
			startImagePagerActivity(position);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-read so rows built after resuming use the current width.
		screenWidth = mUILApplication.getScreenWidth();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}

	/**
	 * 通过设置ContentId为第一行的ContentId,并且OldPageIndex=PageIndex=1 达到刷新的目的
	 */
	private void refreshContentListWS() {
		// checkRefreshAccess is also true without WiFi, so this path opens the configuration
		// screen rather than showing a network toast.
		if (checkRefreshAccess()) {
			startAccessMasterConfigActivity();
			return;
		}

		mCurrentMode = Mode.PULL_FROM_START;
		MyBroReceiver.toast(this, R.string.refreshing);
		ContentId = firstContentId;
		PageIndex = 1;
		OldPageIndex = 1;

		// The URL is built from createParams and stored in a static field of UILApplication before
		// the request is created and run.
		UILApplication.GetContentList_Url = UILApplication.createRequestUrl(
				URLConfig.getGetContentList_Url(), createParams());

		setProgressBarIndeterminateVisibility(true);
		Request request = PoCRequestFactory.getContentListRequest();
		mRequestManager.execute(request, this);
		// Only requests in mRequestList are handled by onRequestFinished; a request not added here
		// has its result ignored.
		mRequestList.add(request);

	}

	/**
	 * 主配置文件状态为LOSE或UN_COMPLETE，或者没有WiFi时，不能请求.
	 */
	public boolean checkRefreshAccess() {
		// True means a request must not be sent.
		return URLConfig.mainConfigState == URLConfig.State.LOSE
				|| URLConfig.mainConfigState == URLConfig.State.UN_COMPLETE
				|| !UILApplication.isWiFiActive(this);

	}

	/**
	 * 获取目录或者内容列表
	 */
	private void callContentListWS() {
		// WiFi is checked first so a missing network gets a toast rather than the configuration
		// screen; both early returns end the pull animation.
		if (!UILApplication.isWiFiActive(this)) {
			MyBroReceiver.toast(this, "请检查网络是否连接");
			mPullRefreshListView.onRefreshComplete();
			return;
		} else if (checkRefreshAccess()) {
			startAccessMasterConfigActivity();
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		System.out.println(mPullRefreshListView.getCurrentMode());
		// Example: with OldPageIndex 2 and last row ID X, a pull from the end sends ContentId X,
		// PageIndex 3, OldPageIndex 2; OldPageIndex becomes 3 only when the response arrives. In
		// any other mode the previous values are sent again.
		if (mPullRefreshListView.getCurrentMode() == Mode.PULL_FROM_START) {
			mCurrentMode = Mode.PULL_FROM_START;
			ContentId = firstContentId;
			PageIndex = 1;
			OldPageIndex = 1;
		} else if (mPullRefreshListView.getCurrentMode() == Mode.PULL_FROM_END) {
			System.out.println("PULL_FROM_END");
			mCurrentMode = Mode.PULL_FROM_END;
			ContentId = lastContentId;
			PageIndex = OldPageIndex + 1;
		}

		UILApplication.GetContentList_Url = UILApplication.createRequestUrl(
				URLConfig.getGetContentList_Url(), createParams());

		setProgressBarIndeterminateVisibility(true);
		Request request = PoCRequestFactory.getContentListRequest();
		mRequestManager.execute(request, this);
		mRequestList.add(request);

	}

	/**
	 * Clears and refills a map that is not a local, and returns that same map, so each call
	 * overwrites what the previous call put there; numbers are sent as decimal strings.
	 */
	private Map<String, String> createParams() {
		params.clear();
		params.put("CategoryId", CategoryId);
		params.put("ContentId", ContentId);
		params.put("PageIndex", PageIndex + "");
		params.put("Width", Width);
		params.put("OldPageIndex", OldPageIndex + "");

		return params;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		pro.hidePro();
		// Only content-list requests sent from here are handled. A handled request leaves
		// mRequestList, so a second callback for it is ignored. hidePro runs for every request
		// first.
		if ((request.getRequestType() != PoCRequestFactory.REQUEST_TYPE_GET_CONTENT_LIST)
				|| !mRequestList.contains(request)) {
			return;
		}
		// Removing the request here is what makes a second callback for it fail the contains check
		// above.
		setProgressBarIndeterminateVisibility(false);
		mRequestList.remove(request);

		try {
			// 显示更新状态或者新增状态
			ProductInfos productInfos = resultData
					.getParcelable("ContentList");
			// Returning here, inside the try, skips the notify and onRefreshComplete at the end of
			// the method.
			if (productInfos == null) {
				return;
			}
			ArrayList<Contents> contentList = productInfos.contentList;
			IsAD = productInfos.IsAD;
			final ArrayList<AdList> adList = productInfos.adList;
			if (adList != null && adList.size() > 0) {
				mADList = adList;
			}
			// Runs for every handled response, before any row changes.
			addADForBottom();

			// Load-more keeps the current rows and appends the new page; for the main feed the new
			// rows are also appended to the cache.
			if (mCurrentMode == Mode.PULL_FROM_END) {// 加载更多
				if (contentList != null) {
					tagView.showTagText("为您加载了" + contentList.size()
							+ "条记录,总数为" + productInfos.totalRecorder + "条");
					// Counts the page as loaded only when the response carried a list.
					OldPageIndex++;

					if (!isCatagory) {
						dm.create();
						dm.addAll(contentList);
						dm.close();
					}

				}

			} else {// 刷新数据
				// Refresh clears both lists even when the response has no list; for the main feed
				// the cache table is dropped and rewritten with just this page.
				mListAdapter.clear();
				mContentsList.clear();

				if (contentList != null) {
					tagView.showTagText("为您更新了" + productInfos.NewRecorder
							+ "条记录,总数为" + productInfos.totalRecorder + "条");
					if (!isCatagory) {
						dm.create();
						dm.dropTable(Contents.class);
						dm.addAll(contentList);
						dm.close();
					}

				}

			}
			mListAdapter.setNotifyOnChange(false);
			// A null contentList makes this loop throw; the catch below then leaves the lists as
			// they are and the notify and pull reset still run.
			for (Contents content : contentList) {
				mListAdapter.add(content);

				mContentsList.add(content);
			}
			// Updates the IDs the next refresh and load-more will send.
			getLastAndFirstId();

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Outside the try so it runs after an exception too; it also turns the adapter's
		// auto-notify back on.
		mListAdapter.notifyDataSetChanged();
		mPullRefreshListView.onRefreshComplete();

	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		// Retries by recomputing the parameters from the pull view's current mode instead of
		// resending the failed request.
		callContentListWS();
	}

	/**
	 * 获取第一、最后的内容ID
	 */
	public void getLastAndFirstId() {
		// An empty list keeps the old IDs, so the next pull sends the last known ends.
		if (mContentsList != null && mContentsList.size() > 0) {
			firstContentId = mContentsList.get(0).ContentID;
			lastContentId = mContentsList.get(mContentsList.size() - 1).ContentID;
			System.out.println("firstContentId is" + firstContentId);
			System.out.println("lastContentId is" + lastContentId);
		}
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		// Hides the progress view and ends the pull animation before and after the base class
		// handles the error.
		pro.hidePro();
		super.onRequestConnectionError(request, statusCode);
		mPullRefreshListView.onRefreshComplete();
	}

	class ContentListAdapter extends ArrayAdapter<Contents> {

		public ContentListAdapter(Context context) {
			// Resource 0 is never used, because getView builds every row itself.
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// convertView is ignored, so each call inflates a fresh row with its own WebView,
			// ViewHolder and click listeners.
			view = mInflater.inflate(R.layout.pulldown_list_item, null);
			ViewHolder viewHolder = new ViewHolder(view);
			viewHolder.populateViews(getItem(position), position);
			return view;
		}

		class ViewHolder {
			private TextView list_item_title;
			private TextView text_time;
			private TextView text_pl;
			private TextView text_sc;
			private RelativeLayout layoutControl;

			private ImageView imgSc;
			private ImageView imgPl;
			private WebView webView;

			/** 构造函数，对子视图初始化，然后可以调用填充数据 **/
			public ViewHolder(View view) {
				list_item_title = (TextView) view
						.findViewById(R.id.list_item_title);
				text_time = (TextView) view.findViewById(R.id.text_time);
				text_pl = (TextView) view.findViewById(R.id.text_plnum);
				text_sc = (TextView) view.findViewById(R.id.text_scnum);

				imgSc = (ImageView) view.findViewById(R.id.img_sc);
				imgPl = (ImageView) view.findViewById(R.id.img_pl);
				webView = (WebView) view.findViewById(R.id.gifWebView);
				layoutControl = (RelativeLayout) view
						.findViewById(R.id.layout_control);
			}

			public void setLayoutControlVis(boolean b) {
				if (b)
					layoutControl.setVisibility(View.VISIBLE);
				else
					layoutControl.setVisibility(View.GONE);
			}

			/** 填充数据，图片异步加载后显示在WebView中 **/
			public void populateViews(final Contents content, final int position) {
				// ContentType "1" hides the comment and favourite controls; any other value shows
				// them.
				if ("1".equals(content.ContentType)) {
					setLayoutControlVis(false);
				} else {
					setLayoutControlVis(true);
				}
				list_item_title.setText(content.Title);
				text_time.setText(content.Time);
				// JavaScript is enabled so the div's onclick can run mclick, which calls
				// window.javatojs.click.
				webView.getSettings().setJavaScriptEnabled(true);

				webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置缓冲模式
				// Exposes this activity to the page as javatojs, which is how a tap reaches
				// click(position).
				webView.addJavascriptInterface(ContentListActivity.this,
						"javatojs");// bind A Object,in order to call java in
									// js

				imageLoader.loadImage(content.ImgPath, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {

								int imgHeight;
								int imgWidth;
								try {
									// Sizes a placeholder from the item's declared size; if either
									// value does not parse, 400 by 400 keeps the box square.
									imgHeight = Integer.parseInt(content.Height);
									imgWidth = Integer.parseInt(content.Width);

								} catch (Exception e) {
									imgHeight = 400;
									imgWidth = 400;
									e.printStackTrace();
								}

								float width = screenWidth + 0f;
								// Example: screen 720, Height "300", Width "600" gives a
								// 360-pixel-high box filling the screen width.
								float height = width * imgHeight / imgWidth;

								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView
										.getLayoutParams();
								lp.height = (int) height;
								webView.setLayoutParams(lp);

								Image image = new Image();
								// The placeholder HTML has no image source set, only the grey
								// clickable box sized to the row.
								String data = image.setImgPosition(position)
										.setDivWidth((int) width)
										.setDivHeight((int) height).builder()
										.show();
								System.out.println(data);
								webView.loadDataWithBaseURL(null, data,
										"text/html", "UTF-8", null);

							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								// Same sizing as on start, so a failed load keeps its tappable
								// placeholder box.
								int imgHeight;
								int imgWidth;
								try {
									imgHeight = Integer.parseInt(content.Height);
									imgWidth = Integer.parseInt(content.Width);

								} catch (Exception e) {
									imgHeight = 400;
									imgWidth = 400;
									e.printStackTrace();
								}

								float width = screenWidth + 0f;
								float height = width * imgHeight / imgWidth;

								RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView
										.getLayoutParams();
								lp.height = (int) height;
								webView.setLayoutParams(lp);

								webView.loadDataWithBaseURL(null, new Image()
										.setImgPosition(position)
										.setDivWidth((int) width)
										.setDivHeight((int) height).builder()
										.show(), "text/html", "UTF-8", null);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

								// The final height keeps the bitmap's aspect ratio over
								// screenWidth - 60 pixels. Example: screen 720, bitmap 400x300
								// gives 660 * 300 / 400 = 495 pixels.
								int bitmapWidth = loadedImage.getWidth();
								int bitmapHeight = loadedImage.getHeight();

								// The width handed to the HTML is converted from pixels to dip by
								// DisplayUtil.px2dip.
								float width = DisplayUtil
										.px2dip(ContentListActivity.this,
												screenWidth - 60) + 0f;
								float height = (screenWidth - 60 + 0f)
										* bitmapHeight / bitmapWidth;

								System.out.println("width is " + width
										+ " height is " + height);

								webView.setLayoutParams(new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.WRAP_CONTENT, (int) height));

								String url = FileNameShapers.getShapString(imageUri);
								Image img = new Image();
								// With an SD card the image is read from a file under cacheDir,
								// named by FileNameShapers from the URI; otherwise from the
								// original URI.
								if (UILApplication.isSDCardAvailable()) {
									img.setImg("file://" + mUILApplication.cacheDir
											+ "/" + url);
								} else {
									img.setImg(imageUri);
								}

								// builder must be called once, after all setters: it appends to
								// the buffer, so each call would add another full page.
								img.setImgWidth((int) width)
										.setDivWidth((int) width)
										.setDivHeight((int) height)
										.setImgPosition(position).builder();

								System.out.println(img.show());
								webView.loadDataWithBaseURL(null, img.show(),
										"text/html", "UTF-8", null);

							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {

							}

						});
				text_pl.setText(content.CommentCount);
				text_sc.setText(content.FavoriteCount);
				// Opens SNSShareActivity in comment mode, passing the item's IDs, text and image
				// path.
				imgPl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								SNSShareActivity.class);
						intent.putExtra("ContentId", content.ContentID);
						intent.putExtra("CategoryId", content.CategoryID);
						intent.putExtra("Content", content.Content);
						intent.putExtra("isPL", true);
						intent.putExtra("ImgPath", content.ImgPath);
						intent.putExtra("title", "评论");
						startActivity(intent);
					}
				});
				// Sends the favourite to the server through SNSAction, whose callbacks do nothing,
				// and separately stores it locally on a worker thread.
				imgSc.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new SNSAction(ContentListActivity.this).addCollection(content.ContentID,
								content.CategoryID, new SNSAction.RequestListener() {

									@Override
									public void succeed(String res) {

									}

									@Override
									public void fail(Exception e) {

									}

								});
						mUILApplication.execute(new Runnable() {

							@Override
							public void run() {
								Collection collection = new Collection();
								SQLiteDatabase db = new DbHelper(ContentListActivity.this)
										.getWritableDatabase();
								// Stores the item through Collection using collection.db; the
								// result code decides which toast the UI thread shows.
								final Collection.Result result = collection.collection(DatabaseManager
										.newInstance(getApplicationContext(), "collection.db"), content);
								db.close();
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// On success the shown count goes up by one, e.g. "12"
										// becomes "13"; a count that does not parse is left as it
										// was.
										if (result.resultCode > 0) {
											Toast.makeText(ContentListActivity.this, R.string.sc_success, Toast.LENGTH_SHORT)
													.show();
											try {
												int count = Integer
														.parseInt(content.FavoriteCount);
												content.FavoriteCount = (++count) + "";
												mListAdapter.notifyDataSetChanged();
											} catch (Exception e) {

											}
										} else {
											Toast.makeText(ContentListActivity.this, result.msg, Toast.LENGTH_SHORT)
													.show();
										}

									}
								});
							}
						});

					}
				});
			}

		}
	}

	/**
	 * Only the main feed on WiFi changes MainActivity's ad areas. IsAD "1" with a first ad whose
	 * AdID is not the string "null" shows the own-ad banner; IsAD "1" without one changes nothing;
	 * any other IsAD shows the other ad area.
	 */
	private void addADForBottom() {
		System.out.println("addADForBottom~~");

		if (!isCatagory) {
			MainActivity mainActivity = (MainActivity) getParent();
			if (UILApplication.isWiFiActive(this)) {
				if ("1".equals(IsAD)) {
					if (mADList.size() > 0
							&& !mADList.get(0).AdID.equals("null")) {
						System.out.println("有自主广告~~");
						final AdList adList = mADList.get(0);
						String url = adList.Imgpath;
						mainActivity.adViewMogolayout.setVisibility(View.GONE);
						mainActivity.adViewMElayout.setVisibility(View.VISIBLE);
						imageLoader
								.displayImage(url, mainActivity.AdViewForME, options,
										new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(String imageUri,
													View view) {

											}

											@Override
											public void onLoadingFailed(String imageUri,
													View view, FailReason failReason) {

											}

											@Override
											public void onLoadingComplete(String imageUri,
													View view, Bitmap loadedImage) {

												/**
												 * 按照屏幕宽度等比例缩放图片.
												 */
												int bitmapWidth = loadedImage
														.getWidth();
												int bitmapHeight = loadedImage
														.getHeight();

												// Scales the banner to the screen width. Example:
												// screen 720, bitmap 640x100 gives 112.5, truncated
												// to 112 pixels high.
												float width = screenWidth + 0f;
												float height = width
														* bitmapHeight
														/ bitmapWidth;

												ImageView imageView = (ImageView) view;
												imageView
														.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
																(int) width,
																(int) height));
												imageView.setImageBitmap(loadedImage);
											}

											@Override
											public void onLoadingCancelled(String imageUri,
													View view) {

											}
										});

						// A tap on the banner hands the shown ad to AdManager.
						mainActivity.AdViewForME
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										AdManager adManager = new AdManager();
										adManager.clickAdListener(
												ContentListActivity.this, adList);
									}
								});
					} else {
						System.out.println("没有广告~~");
					}
				} else {
					mainActivity.adViewMogolayout.setVisibility(View.VISIBLE);
					mainActivity.adViewMElayout.setVisibility(View.GONE);
				}

			}
		}

	}

	/**
	 * Keys for the extras startImagePagerActivity writes for ImagePagerActivity.
	 */
	public static class Extra {
		public static final String CATEGORY_ID = "categoryId";
		public static final String CATEGORY_NAME = "categoryName";
		public static final String IMAGES = "IMAGES";
		public static final String IMAGE_POSITION = "POSITION";
		public static final String IMAGE_URL = "imageUrl";
		public static final String OLD_PAGEINDEX = "old_page_index";
	}

	/**
	 * 生成在WebView中显示图片的HTML，点击时回调click(position)
	 */
	public static class Image {
		/**
		 * Collects the HTML; builder appends a full page to it, so setters must be called before
		 * builder.
		 */
		private StringBuilder sb = new StringBuilder();
		private String Title = "";
		private String Img = "";
		private int divWidth = 0;
		private int divHeight = 0;
		private int Width = 0;
		private int Height = 0;
		private int Position = 0;

		public Image() {
			sb.append("");
		}

		/**
		 * Builds a grey div sized divWidth by divHeight whose onclick runs mclick, which calls
		 * javatojs.click with Position. The image path is HTML-escaped, so quotes in it cannot end
		 * the src attribute. A Height attribute is written only when setImgHeight gave a non-zero
		 * value. The script follows the closing html tag.
		 */
		public Image builder() {
			sb.append("<html><head> </head><body>").append("<p>").append(Title).append("</p>")
					.append("<div onclick=\"mclick()\" style=\"width:").append(divWidth).append("px;")
					.append("height:").append(divHeight)
					.append("px;margin:0 auto; background-color:#eeeeee;text-align:center;\">")
					.append("<img src='").append(TextUtils.htmlEncode(Img)).append("'");
			// 未设置图片宽度时使用默认宽度
			if (Width <= 0) {
				sb.append("width='").append(50).append("px' ");
			} else {
				sb.append("width='").append(Width).append("px' ");
			}
			if (Height != 0) {
				sb.append("Height='").append(Height).append("px' ");
			}
			sb.append("/></div></body></html>").append("<script type=\"text/javascript\"> \t")
					.append("function mclick(){window.javatojs.click(" + Position + ")}</script> ");
			return this;
		}

		public Image setTitle(String title) {
			Title = title;
			return this;
		}

		public Image setDivWidth(int w) {
			divWidth = w;
			return this;
		}

		public Image setDivHeight(int w) {
			divHeight = w;
			return this;
		}

		public Image setImg(String img) {
			Img = img;
			return this;
		}

		public Image setImgWidth(int width) {
			Width = width;
			return this;
		}

		public Image setImgHeight(int height) {
			Height = height;
			return this;
		}

		public Image setImgPosition(int position) {
			Position = position;
			return this;
		}

		/**
		 * Returns whatever builder appended; before builder it returns an empty string.
		 */
		public String show() {
			return sb.toString();
		}
	}

}
