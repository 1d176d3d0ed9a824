/*
 * Shows a category page in a WebView and intercepts every link the page opens. A link with one
 * particular custom scheme only has its ids logged, a link ending in "apk" is downloaded and
 * installed with a progress notification, and any other link opens in ShowWebActivity. The
 * download path is notifiAndDownload, then downThingLoadApk on a new thread, which calls
 * getThingFileFromServer, installApk and ShowWebActivity.deleteOnceInstalled. Static fields hold
 * the notification, its views, the manager and the handler, so the static methods and the handler
 * share them. init must have created mHandler before a download starts, because the thread reports
 * progress and failure only by posting to it.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.common.BaseActivity;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class ShowBiBeiWebActivity extends BaseActivity {
	private static final String TAG = "ShowBiBeiWebActivity.this";
	/**
	 * Set from the "CategoryId" extra in onCreate and used as the page name in onResume; it
	 * becomes null if the extra is absent.
	 */
	private String CategoryID = "";
	/**
	 * ShowWebActivity uses the same id, so a download started from either activity posts, updates
	 * and cancels the same notification slot.
	 */
	private static final int THINGNOTIFICATION_ID = 1234;
	/**
	 * Last progress percentage shown; the download thread writes it and the handler reads it when
	 * it redraws the notification text.
	 */
	static int download_precent = 0;
	private WebView mWebView;
	Intent addIntent;

	private static Notification notification;

	private static NotificationManager NM = null;
	private static RemoteViews downloadviews;
	/**
	 * Static so the static download methods can post to it; every init call replaces it.
	 */
	private static MyHandler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bibeiweb);
		addIntent = getIntent();
		CategoryID = addIntent.getStringExtra("CategoryId");

		init();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume");
		super.onResume();
		
			Log.d(TAG, URLConfig.getBibei()+CategoryID+".htm");
			// Runs on every resume, so the page reloads each time the activity comes back to the
			// foreground, not only after onCreate; the address is the base plus "/" plus
			// CategoryID plus ".htm".
			mWebView.loadUrl(URLConfig.getBibei()+"/"+CategoryID+".htm");
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		mWebView = (WebView) findViewById(R.id.showShopWeb);
		
		// Bound to the looper of the calling thread; init runs from onCreate on the main thread,
		// so messages posted by the download thread are handled where toasts and notification
		// updates can be made.
		mHandler = new MyHandler(Looper.myLooper());

		mWebView.setDownloadListener(new MyWebViewDownLoadListener());

		mWebView.setWebChromeClient(new WebChromeClient() {

		});

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		// Every path of shouldOverrideUrlLoading returns true, so the WebView never follows a link
		// itself.
		mWebView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				
					
					String allURL = url;
					Log.d(TAG, "WebView读取的完整的url："+allURL);
					
					// The scheme is taken as the text before the first "://".
					if("bytedance".equals(allURL.split("://")[0])){
						
						Log.d(TAG, "WebView已拦截页面跳转");
						
						// Takes the third '&' segment, the text after its first '=', and splits
						// that on '_'; for example "x&y&k=12_34" yields the ids "12" and "34".
						// With fewer than three segments or no value after '=' this throws
						// ArrayIndexOutOfBoundsException.
						String[] getItemId = allURL.split("&")[2].split("=")[1].split("_");
						
						for(int i=0;i<getItemId.length;i++){
							String id = getItemId[i];
							Log.d(TAG, "广告ID为："+id);
						}
						
						return true;
						
					}else{
						
						// the link carries the target url and the ad id separated by '&'
						String[] urlAndIdForUse = allURL.split("&");
	
						String urlForUse = urlAndIdForUse[0];
						
						String idForUse = urlAndIdForUse.length > 1 ? urlAndIdForUse[1] : "";
						
						Log.d(TAG, "点击下载的广告url为："+urlForUse+"///点击下载的广告id为："+idForUse);
	
						// Compares the last three characters exactly, so "APK" does not match, and
						// a url shorter than three characters throws
						// StringIndexOutOfBoundsException.
						if("apk".equals(urlForUse.substring(urlForUse.length()-3,
								urlForUse.length()))) {
		
							Log.d(TAG, "WebView获取的url的类型：APK");
	
							Log.d(TAG, "点击下载的广告id为："+idForUse);
	
							boolean checkSDCardExist = UILApplication.isSDCardAvailable();
							// This toast only warns; notifiAndDownload checks the card again and,
							// when it is missing, shows its own toast and downloads nothing.
							if (!checkSDCardExist) {
								Toast.makeText(getApplicationContext(), "未发现sd卡，无法下载应用...",
										Toast.LENGTH_SHORT).show();
							}
	
							notifiAndDownload(ShowBiBeiWebActivity.this, urlForUse);
	
							return true;
	
						} else {
	
							Log.d(TAG, "WebView获取的url的类型：非APK");
							// The extras match what ShowWebActivity reads in onCreate; since
							// "from" is not "push", that screen keeps its back button visible.
							Intent intent = new Intent(
									ShowBiBeiWebActivity.this,
									ShowWebActivity.class);
							intent.putExtra("URL", urlForUse);
							intent.putExtra("from", "jindadang");
							intent.putExtra("toptitle", "");
							intent.putExtra("AdsID", idForUse);
							startActivity(intent);
							return true;
						}
						
					}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mWebView.canGoForward();
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
			}
			
		});
		
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
	}


	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Any menu item closes the activity.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		finish();
		return false;
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		return true;
	}

	@SuppressLint("ShowToast")
	public static void notifiAndDownload(Context context, String fileurl) {

		boolean checkSDCardExist = UILApplication.isSDCardAvailable();

		if (checkSDCardExist) {

			notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.tickerText = "应用正在下载...";
			notification.when = System.currentTimeMillis();
			notification.defaults = Notification.DEFAULT_LIGHTS;

			downloadviews = new RemoteViews(context.getPackageName(),
					R.layout.bibei_download);
			downloadviews.setTextViewText(R.id.downloadTitle, "程序正在下载……");
			notification.contentView = downloadviews;
			Intent intent = new Intent();
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
					intent, 0);
			notification.contentIntent = contentIntent;

			NM = ((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE));
			NM.notify(THINGNOTIFICATION_ID, notification);

			download_precent = 0;
			// Message 3 makes the handler write the current progress (0 here) into the
			// notification and post it again.
			Message message = mHandler.obtainMessage(3, 0);
			mHandler.sendMessage(message);

			// the file name is the part after the last '/'
			String FileNamefromURL = "";
			int n = fileurl.length();
			for (int i = 0; i < fileurl.length(); i++) {
				if (fileurl.substring(i, i + 1).equals("/")) {

					FileNamefromURL = fileurl.substring(i + 1, n).trim();

				}
			}
			downThingLoadApk(context, fileurl, FileNamefromURL);

		} else {

			Toast.makeText(context, "未检测到SD卡", Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * The whole chain runs on a new thread. Any exception, including one from a null file, posts
	 * message 0 with a failure text to show as a toast and message 4 to remove the notification.
	 */
	protected static void downThingLoadApk(final Context ctx, final String URL,
			final String filename) {

		new Thread() {
			public void run() {
				try {
					File file = getThingFileFromServer(URL, filename);
					// Order is download, a three-second pause, the installer, then a receiver that
					// deletes the file once a package is added.
					sleep(3000);
					installApk(file, ctx);
					ShowWebActivity.deleteOnceInstalled(ctx, file);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(0, "下载失败").sendToTarget();
					mHandler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	/**
	 * Returns null when external storage is not mounted. Otherwise it streams the url into the
	 * "sytle" folder under the storage root under the given name, replacing any file of that name,
	 * and reports progress through mHandler.
	 */
	protected static File getThingFileFromServer(String path, String filename)
			throws Exception {


		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String SaveDirectoryWithout = Environment
					.getExternalStorageDirectory() + "/sytle/";

			File tmpFile = new File(SaveDirectoryWithout);
			if (!tmpFile.exists()) {
				// mkdir creates only this last folder level.
				tmpFile.mkdir();
			}
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(5000);
			// getContentLength is -1 when the server sends no length.
			int filelength = conn.getContentLength();
			InputStream is = conn.getInputStream();

			File file = new File(SaveDirectoryWithout, filename);
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;

			while ((len = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// For example 51,200 of 102,400 bytes gives 50.
				int precent = (int) ((double) total / (double) filelength * 100);
				// Uses a one-point step (ShowWebActivity uses five), so there are at most about a
				// hundred progress messages per download.
				if ((precent - download_precent) >= 1) {
					download_precent = precent;
					Message message = mHandler.obtainMessage(3, precent);
					mHandler.sendMessage(message);
				}
			}
			fos.close();
			bis.close();
			is.close();
			return file;

		}
		return null;

	}

	/**
	 * Opens the package installer for the file through a file URI and removes the progress
	 * notification straight after starting it, without waiting for the install.
	 */
	protected static void installApk(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		NM.cancel(THINGNOTIFICATION_ID);
	}

	/**
	 * Runs on the looper given in init. Code 0 shows msg.obj as a toast, 2 resets progress and
	 * removes the notification, 3 redraws the text from the static download_precent (msg.obj is
	 * not read) and posts the notification again, and 4 removes it.
	 */
	class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg != null) {
				switch (msg.what) {
				case 0:
					Toast.makeText(ShowBiBeiWebActivity.this,
							msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;

				case 2:
					download_precent = 0;
					downloadviews.setTextViewText(R.id.downloadProcess, "已下载"
							+ download_precent + "%");
					notification.contentView = downloadviews;
					NM.cancel(THINGNOTIFICATION_ID);
					break;
				case 3:
					downloadviews.setTextViewText(R.id.downloadProcess, "已下载"
							+ download_precent + "%");
					notification.contentView = downloadviews;
					NM.notify(THINGNOTIFICATION_ID, notification);
					break;
				case 4:
					NM.cancel(THINGNOTIFICATION_ID);
					break;
				}
			}
		}
	}

	/**
	 * Downloads the WebView starts itself are passed as an ACTION_VIEW intent to whatever activity
	 * handles the url.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
