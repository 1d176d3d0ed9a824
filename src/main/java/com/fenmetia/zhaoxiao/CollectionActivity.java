/*
 * Lists the items saved in the local collection database and lets the user view, comment on or
 * delete them. createContentList reads all Contents from collection.db on the application's
 * executor, then refills both the adapter and mContentsList on the UI thread. Both are filled in
 * the same order, so a row position also indexes the list handed to ImagePagerActivity. Each row
 * renders its image inside a WebView, using HTML from ContentListActivity.Image sized to
 * screenWidth. The delete icon stores its item in mContent and opens a dialog, and delete then
 * removes mContent through the shared dm and reloads the list.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.common.DisplayUtil;
import com.fenmetia.zhaoxiao.common.FileNameShapers;
import com.fenmetia.zhaoxiao.common.ImageBaseActivity;
import com.fenmetia.zhaoxiao.common.MyFragmentDialog;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.model.Contents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.mellario.EventAnnotation;
import net.mellario.database.DatabaseManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

public class CollectionActivity extends ImageBaseActivity {
	int screenWidth;
	private LayoutInflater mInflater;
	private ListView mListView;
	private ContentListAdapter mListAdapter;
	private UILApplication mUILApplication;
	private ArrayList<Contents> mContentsList = new ArrayList<Contents>();
	/**
	 * This connection is used by delete on the UI thread; it is opened with create and closed
	 * after each use.
	 */
	private DatabaseManager dm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collection_layout);
		mUILApplication = (UILApplication) getApplicationContext();
		dm = DatabaseManager.newInstance(this, "collection.db");
		mInflater = getLayoutInflater();
		mListView = (ListView) findViewById(R.id.listView1);
		View emptyView = getLayoutInflater().inflate(R.layout.no_collection,
				null);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyView.setVisibility(View.GONE);
		((ViewGroup) mListView.getParent()).addView(emptyView);
		mListView.setEmptyView(emptyView);

		mListAdapter = new ContentListAdapter(this);
		mListView.setAdapter(mListAdapter);

		// Errors are only printed, which leaves the list empty.
		try {
			createContentList();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		// The whole list is passed along with the position, so the pager can page through every
		// saved item.
		intent.putExtra("IMAGES", mContentsList);
		intent.putExtra("POSITION", position);
		intent.putExtra("isCollection", true);
		intent.putExtra("categoryName", "收藏");
		startActivity(intent);
	}

	public void click(int position) {
		startImagePagerActivity(position);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on each resume; the row image callbacks use it to size the WebViews.
		screenWidth = mUILApplication.getScreenWidth();
		((TextView) findViewById(R.id.topTitle)).setText("收藏");
		findViewById(R.id.top_left).setVisibility(View.GONE);
		// The top-right button re-reads the database, and its listener is reassigned on every
		// resume.
		findViewById(R.id.top_right).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							createContentList();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void createContentList() {
		// The database read runs off the UI thread, and only the adapter and list updates are
		// posted back through runOnUiThread.
		mUILApplication.execute(new Runnable() {
			@Override
			public void run() {
				// its own connection: delete() closes the shared dm while this reload may still read
				final DatabaseManager dm = DatabaseManager.newInstance(getApplicationContext(), "collection.db");
				List<Contents> cs;
				try {
					dm.create();
					cs = dm.get(Contents.class);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mContentsList.clear();
							mListAdapter.clear();
							// With notifications off, the adds below do not redraw one at a time;
							// ArrayAdapter turns notification back on inside notifyDataSetChanged.
							mListAdapter.setNotifyOnChange(false);
							// Rows appear in the reverse of the order dm.get returns: stored A, B,
							// C show as C, B, A.
							Collections.reverse(cs);
							for (final Contents c : cs) {
								mListAdapter.add(c);
								mContentsList.add(c);
							}
							mListAdapter.notifyDataSetChanged();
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

	private Contents mContent;

	/**
	 * Acts only when w is 0, and tag is not read; mContent must already have been set by a delete
	 * icon click.
	 */
	@EventAnnotation(type = { "java.lang.Integer", "java.lang.String" })
	public void delete(int w, String tag) {
		if (w == 0) {
			try {
				dm.create();
				// ll is the number of rows removed; 0 shows the failure toast and the list is not
				// reloaded.
				long ll = dm.remove(mContent);
				if (0 < ll) {
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
					try {
						createContentList();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else
					Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				dm.close();
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	class ContentListAdapter extends ArrayAdapter<Contents> {
		public ContentListAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a new view and ViewHolder are made only when convertView is null,
			// otherwise the holder stored in its tag is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pulldown_list_item,
						null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.populateViews(getItem(position), position);

			// The listener is reset on every bind so a recycled row opens the pager at its current
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startImagePagerActivity(position);
				}
			});

			return convertView;
		}

		class ViewHolder {

			private TextView list_item_title, text_time, text_pl, text_sc;
			private ImageView imgSc, imgPl;
			private WebView webView;

			public ViewHolder(View view) {
				list_item_title = (TextView) view
						.findViewById(R.id.list_item_title);
				text_time = (TextView) view.findViewById(R.id.text_time);
				text_pl = (TextView) view.findViewById(R.id.text_plnum);
				text_sc = (TextView) view.findViewById(R.id.text_scnum);
				imgSc = (ImageView) view.findViewById(R.id.img_sc);
				imgPl = (ImageView) view.findViewById(R.id.img_pl);
				webView = (WebView) view.findViewById(R.id.gifWebView);
			}

			public void populateViews(final Contents content, int position) {
				list_item_title.setText(content.Title);
				text_time.setText(content.Time);

				String imgPath = content.ImgPath;
				String end = imgPath.substring(
						imgPath.lastIndexOf('.') + 1
, imgPath.length());
				System.out.println(end);

				webView.getSettings().setJavaScriptEnabled(true);
				// The activity, including its public click(int), is exposed to the row's HTML as
				// javatojs.
				webView.addJavascriptInterface(CollectionActivity.this,
						"javatojs");
				// A recycled row shows its latest item; a late load of an earlier item is dropped.
				webView.setTag(content);

				imageLoader.loadImage(content.ImgPath, options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
								if (webView.getTag() != content)
									return;
								// Before the bitmap is known, the placeholder keeps the stored
								// aspect ratio; if Width or Height cannot be parsed, it falls back
								// to a 400 by 400 square.
								int srcHeight;
								int srcWidth;
								try {
									srcHeight = Integer.parseInt(content.Height);
									srcWidth = Integer.parseInt(content.Width);
								} catch (Exception e) {
									srcHeight = 400;
									srcWidth = 400;
									e.printStackTrace();
								}
								float desWidth = 0.0f + screenWidth;
								// For example, screenWidth 720 with Width 300 and Height 450 gives
								// a 720 by 1080 div.
								float desHeight = 0.0f + desWidth * srcHeight
										/ srcWidth;
								ViewGroup.LayoutParams lp = webView
										.getLayoutParams();
								lp.height = (int) desHeight;
								webView.setLayoutParams(lp);
								webView.loadDataWithBaseURL(
										null,
										new ContentListActivity.Image().setImgPosition(position)
												.setDivWidth((int) desWidth)
												.setDivHeight((int) desHeight)
												.builder().show(), "text/html",
										"UTF-8", null);

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								if (webView.getTag() != content)
									return;
								// Uses the same placeholder sizing as onLoadingStarted, so a
								// failed load still reserves space at the stored ratio.
								int srcHeight;
								int srcWidth;
								try {
									srcHeight = Integer.parseInt(content.Height);
									srcWidth = Integer.parseInt(content.Width);
								} catch (Exception e) {
									srcHeight = 400;
									srcWidth = 400;
									e.printStackTrace();
								}
								float desWidth = 0.0f + screenWidth;
								float desHeight = 0.0f + desWidth * srcHeight
										/ srcWidth;
								ViewGroup.LayoutParams lp = webView
										.getLayoutParams();
								lp.height = (int) desHeight;
								webView.setLayoutParams(lp);
								webView.loadDataWithBaseURL(
										null,
										new ContentListActivity.Image().setImgPosition(position)
												.setDivWidth((int) desWidth)
												.setDivHeight((int) desHeight)
												.builder().show(), "text/html",
										"UTF-8", null);

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (webView.getTag() != content)
									return;

								// Once loading succeeds, the real bitmap size replaces the stored
								// Width and Height.
								int srcWidth = loadedImage.getWidth();
								int srcHeight = loadedImage.getHeight();

								// Width is given in dp for the HTML, but height is computed in
								// pixels from screenWidth minus 60: screenWidth 720 and a 600 by
								// 400 bitmap give 660*400/600 = 440.
								float imgWidth = 0.0f
										+ DisplayUtil.px2dip(
												CollectionActivity.this,
												(screenWidth - 60));
								float imgHeight = 0.0f
										+ (screenWidth - 60 + 0.0f) * srcHeight
										/ srcWidth;

								System.out.println("width is " + imgWidth
										+ " height is " + imgHeight);

								// Replaces the placeholder params with RelativeLayout params that
								// are WRAP_CONTENT wide and imgHeight tall.
								webView.setLayoutParams(new RelativeLayout.LayoutParams(
										ViewGroup.LayoutParams.WRAP_CONTENT, (int) imgHeight));
								String fileName = FileNameShapers
										.getShapString(imageUri);
								ContentListActivity.Image img = new ContentListActivity.Image();
								// With an SD card, the HTML points at a file under
								// mUILApplication.cacheDir named by FileNameShapers.getShapString;
								// otherwise it uses the image URI itself.
								if (UILApplication.isSDCardAvailable()) {
									img.setImg("file://"
											+ mUILApplication.cacheDir + "/"
											+ fileName);
								} else {
									img.setImg(imageUri);
								}
								img.setImgWidth((int) imgWidth)
										.setDivWidth((int) imgWidth)
										.setDivHeight((int) imgHeight)
										.setImgPosition(position).builder();
								System.out.println(img.show());
								webView.loadDataWithBaseURL(null, img.show(),
										"text/html", "UTF-8", null);

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});

				// Both count labels are left blank in this list.
				text_pl.setText("");
				text_sc.setText("");
				// In this list imgSc shows the delete drawable.
				imgSc.setImageResource(R.drawable.del_selector);
				imgPl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Opens SNSShareActivity for this item with isPL set and the item's
						// content id, category id and image path.
						Intent intent = new Intent();
						intent.setClass(getApplicationContext(),
								SNSShareActivity.class);
						intent.putExtra("ContentId", content.ContentID);
						intent.putExtra("CategoryId", content.CategoryID);
						intent.putExtra("isPL", true);
						intent.putExtra("ImgPath", content.ImgPath);
						intent.putExtra("title", "评论");
						startActivity(intent);
					}
				});
				imgSc.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Recorded for delete(), which removes whatever mContent holds when it
						// runs; a later click on another row replaces it.
						CollectionActivity.this.mContent = content;
						MyFragmentDialog.getInstance("提示", "确定要删除该项吗？").show(
								getSupportFragmentManager(), "dialog");

					}
				});
			}
		}

	}

}
