/*
 * Opens the url passed in the intent in a WebView with a title bar, back and refresh buttons and a
 * loading bar. Links ending in "apk" are downloaded and installed with a progress notification,
 * and other links load in place. The download path matches ShowBiBeiWebActivity:
 * notifiAndDownload, then downThingLoadApk on a new thread, getThingFileFromServer, installApk and
 * deleteOnceInstalled. Static notification, view, manager and handler fields are shared by these
 * static methods and the handler. deleteOnceInstalled is also called from ShowBiBeiWebActivity.
 */
package com.fenmetia.zhaoxiao;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmetia.zhaoxiao.common.BaseActivity;
import com.fenmetia.zhaoxiao.config.UILApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint( { "SetJavaScriptEnabled", "ResourceAsColor", "HandlerLeak" })
public class ShowWebActivity extends BaseActivity {

	// This and the next three fields come from the "URL", "toptitle", "from" and "AdsID" extras in
	// onCreate, and each is null when its extra is missing.
	private String Add_url = "";
	private String toptitle = "";
	private String from = "";
	private String AdsID = "";
	LinearLayout webloading;

	private static final String TAG = ShowWebActivity.class.getSimpleName();

	// ShowBiBeiWebActivity uses the same id, so both activities post, update and cancel one
	// notification slot.
	private static final int THINGNOTIFICATION_ID = 1234;
	// Last progress percentage shown; the download thread writes it and the handler reads it when
	// redrawing.
	static int download_precent = 0;


	private WebView webView;
	private ImageView refreshBtn;
	private ImageView backBtn;
	private TextView webTitle;

	private static Notification notification;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_showweb);

		addIntent = getIntent();
		Add_url = addIntent.getStringExtra("URL");
		from = addIntent.getStringExtra("from");
		toptitle = addIntent.getStringExtra("toptitle");
		AdsID = addIntent.getStringExtra("AdsID");

		System.out.println("@@" + Add_url);
		System.out.println("@@" + from);
		System.out.println("@@" + toptitle);
		System.out.println("@@" + AdsID);

		init();
	}

	Intent addIntent;

	private static NotificationManager NM = null;
	private static RemoteViews downloadviews;
	private static MyHandler mHandler;

	private void init() {
		// Created on the main thread's looper because init runs from onCreate, so messages from
		// the download thread are handled where toasts and notifications can be updated.
		mHandler = new MyHandler(Looper.myLooper());
		webTitle = (TextView) findViewById(R.id.topTitle);
		webTitle.setText("有点儿乐");
		// The fixed title stays unless toptitle is non-null and non-empty.
		if (toptitle != null) {
			if (!"".equals(toptitle)) {
				webTitle.setText(toptitle);
			}
		}
		backBtn = (ImageView) findViewById(R.id.top_left);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshBtn = (ImageView) findViewById(R.id.top_right);
		refreshBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});

		webView = (WebView) findViewById(R.id.adddetail_web);

		webView.setDownloadListener(new MyWebViewDownLoadListener());

		webloading = (LinearLayout) findViewById(R.id.webloading);

		webView.setWebChromeClient(new WebChromeClient() {

		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {

				Log.d(TAG, "WebView读取的完整的url：" + url);


				// The last three characters decide the type; returning false for anything but
				// "apk" lets the WebView load the link itself.
				String urlType = url.substring(url.length() - 3, url.length());

				Log.d(TAG, "WebView获取的url的类型：" + urlType);

				if (!"apk".equals(urlType)) {
					return false;
				} else {
					// A null AdsID becomes an empty string.
					if (AdsID == null || "".equals(AdsID)) {
						AdsID = "";
					}

					System.out.println("@download");

					boolean checkSDCardExist = UILApplication
							.isSDCardAvailable();
					// Only a warning; notifiAndDownload checks the mounted state itself and
					// downloads nothing if storage is missing.
					if (!checkSDCardExist) {
						Toast.makeText(getApplicationContext(),
								"未发现sd卡，无法下载应用...", Toast.LENGTH_SHORT).show();
					}


					notifiAndDownload(ShowWebActivity.this, url);

					return true;

				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The loading bar shown in onPageStarted is hidden again here, so it covers one
				// page load.
				webloading.setVisibility(View.GONE);

				webView.canGoForward();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
				webloading.setVisibility(View.VISIBLE);

			}



		});
		webSettings.setAllowFileAccess(true);

		Log.d(TAG, "WebView读取的url:" + Add_url);

		webView.loadUrl(Add_url);
	}

	@SuppressLint("ShowToast")
	public static void notifiAndDownload(Context context, String fileurl) {

		// Tests the mounted state directly, the same test getThingFileFromServer makes before
		// writing.
		boolean checkSDCardExist = Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);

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
			Message message = mHandler.obtainMessage(3, 0);
			// Message 3 writes the current progress (0 here) into the notification and posts it
			// again.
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

	// Runs the download on a new thread. Any exception, including one from a null file, posts
	// message 0 with a failure text for a toast and message 4 to remove the notification.
	protected static void downThingLoadApk(final Context ctx, final String URL,
			final String filename) {

		new Thread() {
			public void run() {
				try {
					File file = getThingFileFromServer(URL, filename);
					sleep(3000);
					installApk(file, ctx);
					deleteOnceInstalled(ctx, file);

				} catch (Exception e) {
					e.printStackTrace();
					mHandler.obtainMessage(0, "下载失败").sendToTarget();
					mHandler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	/**
	 * The installer reads the file until the package is added; it is deleted then.
	 */
	static void deleteOnceInstalled(Context ctx, final File file) {
		// The system sends package-added broadcasts with a "package" data scheme, so the filter
		// needs that scheme to match them.
		IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		added.addDataScheme("package");
		// Registering on the application context keeps the receiver alive after the calling
		// activity finishes.
		final Context app = ctx.getApplicationContext();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver unregisters itself on its first broadcast, so it runs at most once
				// and is not left registered.
				app.unregisterReceiver(this);
				if (file.exists()) {
					file.delete();
				}
			}
		}, added);
	}

	// Returns null when external storage is not mounted. Otherwise it streams the url into the
	// "sytle" folder under the storage root under the given name, replacing any existing file, and
	// reports progress through mHandler.
	protected static File getThingFileFromServer(String path, String filename)
			throws Exception {


		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			String SaveDirectoryWithout = Environment
					.getExternalStorageDirectory() + "/sytle/";

			File tmpFile = new File(SaveDirectoryWithout);
			if (!tmpFile.exists()) {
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
				int precent = (int) ((double) total / (double) filelength * 100);
				// With a five-point step, if download_precent is 10, then 14% sends nothing, while
				// 15% sends a message and stores 15.
				if ((precent - download_precent) >= 5) {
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

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onResume() {

		// Only "push" hides the back button; a null "from" fails the equals checks and keeps it
		// visible. The title is white in both cases.
		if (!"".equals(from) && "push".equals(from)) {

			backBtn.setVisibility(View.GONE);
			webTitle.setTextColor(Color.WHITE);

		} else {

			backBtn.setVisibility(View.VISIBLE);
			webTitle.setTextColor(Color.WHITE);

		}


		super.onResume();
	}

	// Opens the package installer for the file through a file URI and removes the progress
	// notification straight after starting it, without waiting for the install.
	protected static void installApk(File file, Context context) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		NM.cancel(THINGNOTIFICATION_ID);
	}

	// Code 0 shows msg.obj as a toast, 2 resets progress and removes the notification, 3 redraws
	// the text from the static download_precent (msg.obj is not read) and posts the notification
	// again, and 4 removes it.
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
					Toast.makeText(ShowWebActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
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

	// Downloads the WebView starts itself are passed as an ACTION_VIEW intent to whatever activity
	// handles the url.
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
