/*
 * Shows a list of content items, passed in through the launching intent, as swipeable pages, each
 * a WebView that renders an HTML snippet made by the nested Image builder around a picture fetched
 * by the image loader. onCreate must read the "IMAGES" list before initView and the adapter run,
 * because both read mContentsList and pagerPosition. Page changes flow through onPageSelected into
 * set, which refreshes the shared current-item fields (ImgPath, currentContentId, currentIsAd)
 * that the click handlers read. The before/after buttons and pull-to-refresh lead to a
 * content-list request built from createParams. onRequestFinished then appends to or replaces
 * mContentsList and notifies the adapter. Each page's JavaScript calls back into click through the
 * "javatojs" interface.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.anim.Progress;
import com.fenmetia.zhaoxiao.anim.TurnColorListener;
import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.AdManager;
import com.fenmetia.zhaoxiao.common.Collection;
import com.fenmetia.zhaoxiao.common.Collection.Result;
import com.fenmetia.zhaoxiao.common.DataImageBaseActivity;
import com.fenmetia.zhaoxiao.common.DisplayUtil;
import com.fenmetia.zhaoxiao.common.FileNameShapers;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.db.DbHelper;
import com.fenmetia.zhaoxiao.model.Contents;
import com.fenmetia.zhaoxiao.model.ProductInfos;
import com.fenmetia.zhaoxiao.receiver.MyBroReceiver;
import com.fenmetia.zhaoxiao.sns.SNSAction;
import com.fenmetia.zhaoxiao.sns.SNSAction.RequestListener;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.Mode;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshViewPager;

import java.util.ArrayList;
import java.util.Map;

import net.mellario.database.DatabaseManager;

import fenmetia.RequestManage.Request;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

/**
 * 展示图片
 */
@SuppressLint({ "ShowToast", "SetJavaScriptEnabled" })
public class ImagePagerActivity extends DataImageBaseActivity implements
		OnRefreshListener<ViewPager>, OnClickListener {

	private static final String Tag = ImagePagerActivity.class.getSimpleName();
	// Bundle key for the pager position; when a saved state exists its value overrides the
	// "POSITION" extra in onCreate.
	private static final String STATE_POSITION = "STATE_POSITION";
	private ViewPager mViewPager;
	private PullToRefreshViewPager mPullToRefreshViewPager;
	// Read in onRequestFinished to choose between appending and replacing; starts at
	// PULL_FROM_START, and the shown code only ever switches it to PULL_FROM_END, in byRightLoad
	// and callContentListWS.
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private String CategoryId = "";
	private String ContentId = "";
	private String currentContentId = "";
	private String currentContent="";
	private int PageIndex = 1;
	private String Width = "";
	// Page number of the data already shown, from the "old_page_index" extra (default 1); loading
	// more asks for OldPageIndex + 1 and, on success, increments it, e.g. 1 → request 2 → becomes
	// 2 → next request 3.
	private int OldPageIndex = 1;
	private ArrayList<Contents> mContentsList;
	private String firstContentId = "";// 第一条
	private String lastContentId = "";// 最后一条
	// Index into mContentsList of the page on screen; updated by onPageSelected and read by every
	// click handler.
	private int pagerPosition;
	private Intent mIntent;
	private SNSAction mSNSAction = null;
	private UILApplication mUILApplication;
	int screenWidth;
	// Set by set when the item's ContentType is "1"; when true, the comment, forward, collect and
	// source buttons do nothing and click goes to the ad handler.
	private boolean currentIsAd = false;
	/*--->标题*/
	private TextView topTitle;
	private ImageButton backBtn;
	private LinearLayout plLayout;
	private TextView plTv;
	
	private ImagePagerAdapter mImagePagerAdapter = null;
	
	// From the "isCollection" extra; when true, no more content is fetched and the comment count
	// is blanked.
	boolean isCollection;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ptr_viewpager);
		mUILApplication = (UILApplication) this.getApplicationContext();
		screenWidth = mUILApplication.getScreenWidth();
		Width = screenWidth + "";
		mSNSAction = new SNSAction(this);
		progress.pro = findViewById(R.id.pro);
		Bundle bundle = getIntent().getExtras();
		// The extra must hold an ArrayList of Contents; first and last ids are computed right
		// after so that loading more can use lastContentId.
		mContentsList = (ArrayList<Contents>) bundle.get("IMAGES");
		this.getLastAndFirstId();
		pagerPosition = bundle.getInt("POSITION", 0);
		// Must be set before initView, which reads the "categoryName" extra through mIntent.
		mIntent = getIntent();
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		this.initView();
		
		String categoryId = getIntent().getStringExtra("categoryId");
		OldPageIndex = getIntent().getIntExtra("old_page_index", 1);
		isCollection = getIntent().getBooleanExtra("isCollection", false);
		if (categoryId == null) {
			categoryId = "";
		}
		CategoryId = categoryId;
		mPullToRefreshViewPager = (PullToRefreshViewPager) findViewById(R.id.pull_refresh_viewpager);
		mPullToRefreshViewPager.setOnRefreshListener(this);
		mViewPager = mPullToRefreshViewPager.getRefreshableView();
		mImagePagerAdapter = new ImagePagerAdapter();
		mViewPager.setAdapter(mImagePagerAdapter);
		mViewPager.setOnPageChangeListener(new ImagePagerListener());
		mViewPager.setCurrentItem(pagerPosition);
		// 设置
		set(pagerPosition);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on resume because onLoadingComplete and getWidth size images from this value.
		this.screenWidth = mUILApplication.getScreenWidth();
	}

	/**
	 * 获取第一条和最后一条数据 id
	 */
	public void getLastAndFirstId() {
		// On a null or empty list the previous first/last ids are kept unchanged.
		if (mContentsList != null && mContentsList.size() > 0) {
			firstContentId = mContentsList.get(0).ContentID;
			lastContentId = mContentsList.get(mContentsList.size() - 1).ContentID;
			System.out.println("firstContentId is" + firstContentId);
			System.out.println("lastContentId is" + lastContentId);
		}
	}
	/*------------->底部导航栏<------------*/
	private ImageView plBtn;
	private ImageView scBtn;
	private ImageView zfBtn;
	private ImageView dingBtn;
	private ImageView detail_btn_before;
	private ImageView detail_btn_after;
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		/*-------------->内容操作<----------------*/
		plBtn = (ImageView) findViewById(R.id.detail_pl);
		scBtn = (ImageView) findViewById(R.id.detail_sc);
		zfBtn = (ImageView) findViewById(R.id.detail_zf);
		dingBtn = (ImageView) findViewById(R.id.detail_source);
		/*-------------->前后图片<----------------*/
		detail_btn_before = (ImageView) findViewById(R.id.detail_before);
		detail_btn_after = (ImageView) findViewById(R.id.detail_after);
		/*-------------->事件<----------------*/
		plBtn.setOnClickListener(this);
		scBtn.setOnClickListener(this);
		zfBtn.setOnClickListener(this);
		dingBtn.setOnClickListener(this);
		detail_btn_before.setOnClickListener(this);
		detail_btn_after.setOnClickListener(this);
		/*-------------->标题栏<----------------*/
		this.topTitle = (TextView) findViewById(R.id.top_title);
		topTitle.setText(mIntent.getStringExtra("categoryName"));//设置标题
		this.backBtn = (ImageButton) findViewById(R.id.top_back);
		backBtn.setOnTouchListener(TurnColorListener.TouchDark);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/*-------->评论----*/
		this.plTv = (TextView)findViewById(R.id.top_pl);
		this.plLayout = (LinearLayout) findViewById(R.id.top_pl_layout);
		plLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses pagerPosition at tap time, so the comment list opens for the page currently
				// shown.
				comment(mContentsList.get(pagerPosition));
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the pager's own current item, which onCreate restores into pagerPosition.
		outState.putInt(STATE_POSITION, mViewPager.getCurrentItem());
	}
	/**
	 * 显示指定位置内容的信息
	 * @param position 内容位置
	 */
	private void set(int position){
		Contents content = mContentsList.get(position);
		System.out.println(content.Title);
		// ImgPath is static, so this overwrites the path used by click, comment and the share
		// intents for the current page.
		ImgPath=content.ImgPath;
		currentContentId=content.ContentID;
		currentContent=content.Content;
		plTv.setText(content.CommentCount);
		System.out.println(content);
		// Ads hide the comment bar with INVISIBLE, which keeps its space in the layout.
		if("1".equals(content.ContentType)){//广告
			findViewById(R.id.top_pl_layout).setVisibility(View.INVISIBLE);
			currentIsAd=true;
		}else{
			findViewById(R.id.top_pl_layout).setVisibility(View.VISIBLE);
			currentIsAd=false;
		}
		// Collection mode clears the count after it was just set, so no comment count is shown.
		if(isCollection){
			plTv.setText("");
		}
	}
	// No earlier content is fetched: the toast is shown and the loading state is entered and left
	// at once, re-enabling the arrows.
	private void byLeftLoad(){
		MyBroReceiver.toast(this, R.string.no_contents);
		myLoading();
		myFinish();
	}
	// Arrows stay disabled until myFinish runs, either here in collection mode or from
	// onRequestFinished or a connection error.
	private void byRightLoad(){
		myLoading();
		if(isCollection){
			myFinish();
			return;
		}
		mCurrentMode = Mode.PULL_FROM_END;
		ContentId = lastContentId;
		PageIndex = OldPageIndex + 1;
		//设置新的URL
		UILApplication.GetContentList_Url = UILApplication.createRequestUrl(URLConfig.getGetContentList_Url(), createParams());
		setProgressBarIndeterminateVisibility(true);
		Request mRequest = PoCRequestFactory.getContentListRequest();
		mRequestManager.execute(mRequest, this);
		// Tracked so that onRequestFinished processes only responses to requests this activity
		// sent.
		mRequestList.add(mRequest);
	}
	
	// Shared by pull-to-refresh and error retry; a pull from the start only ends the refresh with
	// a toast, and any other mode sends a request.
	private void callContentListWS(){
		if(isCollection){
			myFinish();
		}else if(mPullToRefreshViewPager.getCurrentMode()==Mode.PULL_FROM_START){
			myFinish();
			MyBroReceiver.toast(this, R.string.no_contents);
		}else{
			if (mPullToRefreshViewPager.getCurrentMode() == Mode.PULL_FROM_END) {// 加载更多
				mCurrentMode = Mode.PULL_FROM_END;
				ContentId = lastContentId;
				PageIndex = OldPageIndex + 1;
			}
		//设置新的URL
		UILApplication.GetContentList_Url = UILApplication.createRequestUrl(URLConfig.getGetContentList_Url(), createParams());
		setProgressBarIndeterminateVisibility(true);
		Request mRequest = PoCRequestFactory.getContentListRequest();
		mRequestManager.execute(mRequest, this);
		mRequestList.add(mRequest);
		}
	}
	/**
	 * 取得请求的参数
	 * @return
	 */
	private Map<String, String> createParams() {
		// params is a shared map, cleared so keys from an earlier request are not reused; the same
		// instance is returned.
		params.clear();
		params.put("CategoryId", CategoryId);
		params.put("ContentId", ContentId);
		params.put("PageIndex", "" + PageIndex);
		params.put("Width", Width);
		params.put("OldPageIndex", "" + OldPageIndex);
		return params;
	}

	@Override
	public void onRequestFinished(Request request, Bundle resultData) {
		// Runs before the ownership check, so the loading state ends even for an unrecognised
		// request.
		myFinish();
		if (mRequestList.contains(request)) {
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);
			// A null ProductInfos falls through with nothing shown; an empty list gets the
			// no-contents toast.
			ProductInfos objects = resultData.getParcelable("ContentList");
			if (objects != null) {
				if (objects.contentList == null|| objects.contentList.size() == 0) {
					mPullToRefreshViewPager.onRefreshComplete();
					MyBroReceiver.toast(getApplicationContext(), R.string.no_contents);
				} else {
					// Appending keeps existing pages; e.g. ten items at position 9, ten more
					// arrive, the pager moves to item 10 and OldPageIndex goes up by one.
					if (mCurrentMode == Mode.PULL_FROM_END) {// 加载更多
						System.out.println("Mode is pull_from_end");
						this.mContentsList.addAll(objects.contentList);//数据加载成功后，修改内容并显示
						mImagePagerAdapter.notifyDataSetChanged();
						this.mViewPager.setCurrentItem(pagerPosition+1);
						OldPageIndex++;
					} else {
						System.out.println("Mode is pull_from_start");
						// Replaces the whole list; getCount reads the field, so the adapter sees
						// the new list after notifyDataSetChanged.
						this.mContentsList = objects.contentList;//替换为新数据
						mImagePagerAdapter.notifyDataSetChanged();
					}
					// Recomputes the ids used by the next load-more request, then refreshes the
					// header for pagerPosition.
					getLastAndFirstId();
					set(pagerPosition);
				}
			}
		}
	}

	@Override
	public void connectionErrorDialogRetry(Request request) {
		callContentListWS();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ViewPager> refreshView) {
		callContentListWS();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		// Fetched before the switch because the collect and source branches pass it to their
		// callbacks.
		Contents content=mContentsList.get(pagerPosition);
		switch (v.getId()) {
		case R.id.detail_pl:
			if(currentIsAd){
				
			}else{
				Intent intent=new Intent();
				intent.setClass(this.getApplicationContext(),SNSShareActivity.class);
				intent.putExtra("ContentId", currentContentId);
				intent.putExtra("CategoryId", CategoryId);
				intent.putExtra("Content", currentContent);
				// The comment intent carries isPL true; the forward intent below omits it.
				intent.putExtra("isPL", true);
				intent.putExtra("ImgPath", this.ImgPath);
				intent.putExtra("title", "评论");
				this.startActivity(intent);
			}
			break;
		case R.id.detail_zf:
			if(currentIsAd){
				
			}else{
				Intent intent=new Intent();
				intent.setClass(this.getApplicationContext(),SNSShareActivity.class);
				intent.putExtra("ContentId", currentContentId);
				intent.putExtra("CategoryId", CategoryId);
				intent.putExtra("Content", currentContent);
				intent.putExtra("ImgPath", this.ImgPath);
				intent.putExtra("title", "转发");
				this.startActivity(intent);
			}
			break;
		case R.id.detail_before:
			//前图
			checkPagerPosition(pagerPosition-1);
			mViewPager.setCurrentItem(pagerPosition-1);//实现向前滚动
			break;
		case R.id.detail_after:
			// From the last index n-1 the target n triggers byRightLoad; when the response
			// arrives, the append branch moves the pager to pagerPosition + 1.
			checkPagerPosition(pagerPosition+1);
			mViewPager.setCurrentItem(pagerPosition+1);//实现向后滚动
			break;
		case R.id.detail_sc:
			if(currentIsAd){
				
			}else{
				// The server call ignores its result; the local save below decides which toast
				// appears.
				mSNSAction.addCollection(content.ContentID, content.CategoryID, new RequestListener(){

					@Override
					public void succeed(String res) {
					}

					@Override
					public void fail(Exception e) {
					}
				});
				// The database work runs through the application's executor, and the toast is
				// posted back with runOnUiThread because Toast needs the UI thread.
				mUILApplication.execute(new Runnable(){
					@Override
					public void run() {
						Collection collection=new Collection();
						SQLiteDatabase db=new DbHelper(ImagePagerActivity.this).getWritableDatabase();
						// The record is written through DatabaseManager on "collection.db"; the
						// DbHelper database opened above is only closed again.
						final Result result=collection.collection(DatabaseManager.newInstance(ImagePagerActivity.this.getApplicationContext(),"collection.db"), content);
						db.close();
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								// A positive resultCode means success; otherwise the message
								// returned by Collection is shown.
								if(result.resultCode>0){
									Toast.makeText(ImagePagerActivity.this, R.string.sc_success, Toast.LENGTH_SHORT).show();
								}else{
									Toast.makeText(ImagePagerActivity.this, result.msg, Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
			}
			break;
		case R.id.detail_source:
			if(currentIsAd){
				
			}else{
				// Only success gives feedback; failures are silent.
				mSNSAction.addd(content.ContentID, content.CategoryID, new RequestListener(){
					@Override
					public void succeed(String res) {
						MyBroReceiver.toast(getApplicationContext(), R.string.d_succeed);
					}
					@Override
					public void fail(Exception e) {
					}
					
				});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 检查图片指针
	 * @param position
	 */
	private void checkPagerPosition(int position){
		// Positions inside 1 .. size-1 do nothing; only the two ends trigger a load or the
		// start-of-list notice.
		if(position>=mContentsList.size()){
			byRightLoad();//加载后续
		}else if (position<=0) {
			byLeftLoad();
		}
	}
	/*--->进度条 <----*/
	private Progress progress=new Progress();
	// The arrows are disabled while loading so repeated taps cannot send overlapping requests.
	private void myLoading() {
		progress.showPro();
		detail_btn_before.setClickable(false);
		detail_btn_after.setClickable(false);
	}
	private void myFinish() {
		progress.hidePro();
		detail_btn_before.setClickable(true);
		detail_btn_after.setClickable(true);
		// Also ends any pull-to-refresh animation, so this single call closes loading started from
		// either the arrows or a pull.
		mPullToRefreshViewPager.onRefreshComplete();
	}

	
	// Ids come from the given item, but the image path is the static ImgPath last set by set.
	private void comment(Contents content){
		Intent intent=new Intent();
		intent.setClass(this.getApplicationContext(),CommentList.class);
		intent.putExtra("CategoryId", content.CategoryID);
		intent.putExtra("ContentId", content.ContentID);
		intent.putExtra("Content", content.Content);
		intent.putExtra("ImgPath", this.ImgPath);
		intent.putExtra("isPL", true);
		intent.putExtra("title", "评论");
		this.startActivity(intent);
	}
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		super.onRequestConnectionError(request, statusCode);
		// Without this the spinner would stay on and the arrows disabled after a network failure.
		myFinish();
	}
	// Pages are built on demand as WebViews; the page object is the view itself.
	private class ImagePagerAdapter extends PagerAdapter {

		ImagePagerAdapter() {
			initView();
		}
 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
			((WebView) object).destroy();
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mContentsList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, final int position) {

			/*--->	配置webview	<---*/
			final WebView webView = new WebView(ImagePagerActivity.this);
			// JavaScript is needed because the page's onclick calls window.javatojs.click.
			webView.getSettings().setJavaScriptEnabled(true);
			//设置缓存
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webView.addJavascriptInterface(ImagePagerActivity.this, "javatojs");//暴露JAVA接口
			webView.setBackgroundColor(Color.WHITE);//设置背景颜色
			
			/*--->	更新图片	<---*/
			imageLoader.loadImage(mContentsList.get(position).ImgPath, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					//begin
					webView.loadDataWithBaseURL(null, (new Image())
					.setImgPosition(position)
					.setTitle(mContentsList.get(position).Title)
					.setImgWidth(DisplayUtil.px2dip(getApplicationContext(), 120))//设置图片长度
					.setImg("file:///android_asset/web/img/jz.png").builder().show(), "text/html","UTF-8", null);
				}
				@Override
				public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
					//failure
					webView.loadDataWithBaseURL(null, (new Image())
					.setImgPosition(position)
					.setTitle(mContentsList.get(position).Title)
					.setImgWidth(DisplayUtil.px2dip(getApplicationContext(), 120))//设置图片长度
					.setImg("file:///android_asset/web/img/jz.png").builder().show(), "text/html","UTF-8", null);
				}
				@Override
				public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					//success
					String fileName = FileNameShapers.getShapString(imageUri);
					System.out.println("file://" + mUILApplication.cacheDir + fileName);
					Image img=new Image();
					img.setTitle(mContentsList.get(position).Title);
					if (UILApplication.isSDCardAvailable()) {
						img.setImg("file://" + mUILApplication.cacheDir+ "/" + fileName);	
					} else {
						img.setImg(imageUri);	
					}
					// Width leaves a 60 px margin, e.g. screenWidth 720 gives 660 px, then
					// converted to dip.
					img.setImgWidth(DisplayUtil.px2dip(ImagePagerActivity.this, screenWidth-60))
					.setImgPosition(position).builder();
					System.out.println(img.show());
					webView.loadDataWithBaseURL(null,img.show(), "text/html","UTF-8", null);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			((ViewPager) view).addView(webView, 0);
			return webView;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Matches by identity of the WebView returned from instantiateItem.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter keeps no state across restoration.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	private static String ImgPath; 
	// Any RuntimeException, such as an index past the list, yields an empty path instead of
	// crashing the caller.
	public String getImgPath(){
		String path="";
		try {
			path=mContentsList.get(pagerPosition).ImgPath;
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		return path;
	}
	
	/**
	 * 由网页中的图片点击调用
	 * @param position 图片位置
	 */
	public void click(int position){
		if(currentIsAd){
			//点击广告
			new AdManager().clickAdListener(this, mContentsList.get(pagerPosition));
		}else{
			System.out.println("click");
			Intent intent=new Intent(this,ImageChangeActivity.class);
			intent.putExtra("imageUrl",ImgPath);
			this.startActivity(intent);
		}
	}
	
	public void print(String string){
		Log.d(Tag, string);
	}
	// Returns the width refreshed in onResume.
	public int getWidth(){
		return this.screenWidth;
	}
	private class ImagePagerListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int position) {
			System.out.println("pageSelected "+ position);
			// Stored before set so that click handlers and set see the same index.
			pagerPosition=position;
			set(position);
		}
	}
	
	// Builds one HTML page: call the setters, then builder once, then read it with show; each
	// builder call appends again, so calling it twice duplicates the markup.
	public static class Image{
		private StringBuilder sb=new StringBuilder();
		private String Title="";
		private String Img="";
		private int Width=0;
		private int Height=0;
		private int Position=0;
		public Image(){
			sb.append("");
		}
		public Image builder(){
			// Title and image path are HTML-encoded; String.valueOf turns a null title into the
			// text "null". The div width is always written, even when it is 0.
			sb.append("<html><head> </head><body>")
			.append("<p>").append(TextUtils.htmlEncode(String.valueOf(Title))).append("</p>")
			.append("<div style=\"width:").append(Width).append("px;margin:0 auto\">")
			.append("<img src='").append(TextUtils.htmlEncode(String.valueOf(Img))).append("'");
			// The width and height attributes are added only when non-zero.
			if(Width!=0){
				sb.append("width='").append(Width).append("px' ");
			}
			if(Height!=0){
				sb.append("Height='").append(Height).append("px' ");
			}
			// The position is embedded as a literal number, so a tap on the image calls click with
			// the index this page was built for.
			sb.append("onclick=\"mclick()\"/></div></body></html>")
			.append("<script type=\"text/javascript\"> \t")
			.append("function mclick(){window.javatojs.click("+Position+")}</script> ");
			return this;
		}
		
		public Image setTitle(String title){
			Title=title;
			return this;
		}
		public Image setImg(String img){
			Img=img;
			return this;
		}
		public Image setImgWidth(int width){
			Width=width;
			return this;
		}
		public Image setImgHeight(int height){
			Height=height;
			return this;
		}
		
		public Image setImgPosition(int position){
			Position=position;
			return this;
		}
		public String show(){
			return sb.toString();
		}
	}
}
