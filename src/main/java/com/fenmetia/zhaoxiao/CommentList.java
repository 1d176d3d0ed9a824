/*
 * Shows the paged comment list for one content item, where pulling down reloads page 1 and pulling
 * up fetches the next page. Each fetch builds the comment URL from CategoryId, ContentId and
 * PageIndex into the static UILApplication.GetComment_Url, sends a request through the base
 * activity's request manager and records it in mRequestList. onRequestFinished accepts only
 * recorded requests and either replaces or appends rows, depending on mCurrentMode, which the
 * fetch set beforehand. Rows are drawn by an inner ArrayAdapter and ViewHolder that load each
 * commenter's avatar asynchronously.
 */
package com.fenmetia.zhaoxiao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenmetia.zhaoxiao.business.request.PoCRequestFactory;
import com.fenmetia.zhaoxiao.common.DataImageBaseActivity;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.model.Comment;
import com.fenmetia.zhaoxiao.model.CommentInfos;
import com.fenmetia.zhaoxiao.receiver.MyBroReceiver;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.OnLastItemVisibleListener;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshBase.OnRefreshListener;
import com.fenmetia.zhaoxiao.view.PullToRefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import fenmetia.RequestManage.Request;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

public class CommentList extends DataImageBaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Holds the same items as mComments; onRequestFinished clears and fills both together.
	 */
	private CommentListArrayAdapter<Comment> mArrayAdapter;
	private LayoutInflater mInflater;
	private Intent myIntent;
	/**
	 * Mode of the latest fetch. onRequestFinished reads it to choose between replacing and
	 * appending, so it must be set before each request is sent.
	 */
	private PullToRefreshBase.Mode mCurrentMode;

	private ArrayList<Comment> mComments = new ArrayList<Comment>();
	/**
	 * PageIndex holds the last page asked for as a decimal string, and an up-pull parses it and
	 * adds one. ContentId and CategoryId come from the launching intent and are null if that extra
	 * is missing.
	 */
	private String ContentId = "", CategoryId = "", PageIndex = "";

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		initView();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		mPullRefreshListView.setScrollingWhileRefreshingEnabled(true);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); // 允许上拉和下拉两种刷新模式

		// Both pull directions call the same fetch, and callCommnetListWS reads the list's current
		// mode to tell them apart.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				callCommnetListWS();
			}
		});

		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

		ListView mListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(mListView);
		// Pauses avatar loading while the user drags the list but not during a fling, as set by
		// the two flags.
		mListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
		mArrayAdapter = new CommentListArrayAdapter<Comment>();
		mListView.setAdapter(mArrayAdapter);

		// 设置空的默认的ListView 显示效果
		View vv = getLayoutInflater().inflate(R.layout.no_comment, null);
		// Starts hidden; setEmptyView shows it only while the adapter has no rows. It is added to
		// the list's parent because an empty view must be in the layout to appear.
		vv.setVisibility(View.GONE);
		vv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		((ViewGroup) mListView.getParent()).addView(vv);

		mListView.setEmptyView(vv);

		myIntent = getIntent();
		ContentId = myIntent.getStringExtra("ContentId");
		CategoryId = myIntent.getStringExtra("CategoryId");
		// getView inflates rows with mInflater. It is set here before the first request is sent,
		// so rows built when results arrive find it ready.
		mInflater = getLayoutInflater();
		// The initial load goes through the same mode check as a pull.
		callCommnetListWS();
	}

	private void initView() {
		((TextView) findViewById(R.id.topTitle)).setText("评论列表");

		findViewById(R.id.top_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.top_right).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The top-right button always reloads page 1, whatever the list's pull mode.
				refreshContentListWS();
			}
		});

		findViewById(R.id.sendPl).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses this activity's own intent, with its ContentId and CategoryId extras, and
				// retargets it to the share screen; later calls to getIntent() return it with that
				// new target.
				getIntent().setClass(getApplicationContext(), SNSShareActivity.class);
				startActivity(getIntent());
			}
		});

	}

	/**
	 * Follows the same request path as callCommnetListWS, but shows a toast first and ignores the
	 * list's pull mode.
	 */
	private void refreshContentListWS() {

		MyBroReceiver.toast(this, R.string.refreshing);

		// Asks for page "1", which replaces the list as a pull from the start does.
		mCurrentMode = PullToRefreshBase.Mode.PULL_FROM_START;
		PageIndex = "1";
		UILApplication.GetComment_Url = UILApplication.createRequestUrl(URLConfig.getGetComment_Url(),
				createParams());
		setProgressBarIndeterminateVisibility(true);
		final Request request = PoCRequestFactory.getCommentListRequest();
		mRequestManager.execute(request, this);
		mRequestList.add(request);
	}

	/**
	 * 分页加载
	 */
	private void callCommnetListWS() {
		System.out.println(mPullRefreshListView.getCurrentMode());
		// Pulling from the start gives page "1" and replaces the list. Pulling from the end asks for
		// the page after the last one asked for and appends. In any other mode, PageIndex and
		// mCurrentMode keep their previous values.
		if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
			mCurrentMode = PullToRefreshBase.Mode.PULL_FROM_START;
			PageIndex = "1";
		} else if (mPullRefreshListView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
			System.out.println("PULL_FROM_END");
			mCurrentMode = PullToRefreshBase.Mode.PULL_FROM_END;
			// For example, "1" becomes "2", and the next up-pull asks for "3".
			PageIndex = String.valueOf(Integer.parseInt(PageIndex) + 1);
		}

		// The comment URL is stored in the shared static field before the request is created, and
		// each fetch overwrites it.
		UILApplication.GetComment_Url = UILApplication.createRequestUrl(URLConfig.getGetComment_Url(),
				createParams());
		setProgressBarIndeterminateVisibility(true);
		final Request request = PoCRequestFactory.getCommentListRequest();
		mRequestManager.execute(request, this);
		// Recorded so that onRequestFinished can recognise the response; it ignores any request
		// that is not in this list.
		mRequestList.add(request);
	}

	/**
	 * Refills the base activity's shared params map in place and returns that same map, so each
	 * call drops the previous entries.
	 */
	private Map<String, String> createParams() {

		params.clear();
		params.put("CategoryId", CategoryId);
		params.put("ContentId", ContentId);
		params.put("PageIndex", PageIndex);
		params.put("key", URLConfig.getKey());
		System.out.println("params is " + params);
		return params;
	}

	@Override
	public void onRequestFinished(final Request request, final Bundle result) {

		if (mRequestList.contains(request)) {
			setProgressBarIndeterminateVisibility(false);
			mRequestList.remove(request);

			CommentInfos commentInfos = (CommentInfos) result.getParcelable("CommentList");
			if (commentInfos != null) {
				List<Comment> commentList = commentInfos.commentList;
				// Any mode other than PULL_FROM_END, including the refresh button's
				// PULL_FROM_START, starts the list afresh.
				if (mCurrentMode != PullToRefreshBase.Mode.PULL_FROM_END) {
					mArrayAdapter.clear();
					mComments.clear();
				}

				// Suspends a notification per add. notifyDataSetChanged below notifies once and
				// turns automatic notification back on.
				mArrayAdapter.setNotifyOnChange(false);
				// 只加一次数据源，防止多次不必要的刷新;
				for (Iterator<Comment> iterator = commentList.iterator(); iterator.hasNext();) {
					Comment news = iterator.next();
					mArrayAdapter.add(news);
					mComments.add(news);
				}

				mArrayAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}
		}
	}

	/**
	 * 把错误提示返回的dialog去掉
	 */
	@Override
	public void connectionErrorDialogRetry(final Request request) {

	}

	/*************************** 试图加载数据 ****************************/

	class CommentListArrayAdapter<T> extends ArrayAdapter<T> {

		public CommentListArrayAdapter() {
			// The layout and text-view ids are 0 because getView inflates rows itself and never
			// uses them.
			super(CommentList.this, 0, 0);
		}

		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {
			ViewHolder vh;
			View holder = convertView;
			// A new row is inflated once and keeps its ViewHolder in its tag. A recycled row
			// reuses that holder, so findViewById runs only for new rows.
			if (holder == null) {
				holder = mInflater.inflate(R.layout.comment_list_item_layout, null);
				vh = new ViewHolder(holder);
				holder.setTag(vh);
			} else {
				vh = (ViewHolder) holder.getTag();
			}

			final T item = getItem(position);
			vh.populateViews(item);

			return holder;
		}

	}

	class ViewHolder {

		TextView time, name, content;
		ImageView img;

		public ViewHolder(final View v) {
			time = (TextView) v.findViewById(R.id.pl_tx_Time);
			name = (TextView) v.findViewById(R.id.pl_tx_name);
			img = (ImageView) v.findViewById(R.id.pl_img_face);
			content = (TextView) v.findViewById(R.id.pl_tx_Content);

		}

		/**
		 * Fills the text views, then starts an avatar load whose callbacks set the image view
		 * directly: a loading placeholder on start, a default face on failure and the bitmap on
		 * success.
		 */
		public <T> void populateViews(final T item) {
			Comment comment = (Comment) item;
			time.setText(comment.Time);
			name.setText(comment.Nick);
			content.setText(comment.Content);
			final String imgUrl = comment.ProfileImage;
			// A recycled row shows its latest comment; a late load of an earlier one is dropped.
			img.setTag(comment);

			imageLoader.loadImage(imgUrl, options, new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					if (img.getTag() != comment)
						return;
					img.setImageResource(R.drawable.jz);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					if (img.getTag() != comment)
						return;
					img.setImageResource(R.drawable.boy);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if (img.getTag() != comment)
						return;
					img.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {

				}
			});

		}
	}

}
