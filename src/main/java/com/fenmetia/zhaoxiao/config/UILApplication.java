/*
 * Application subclass that sets up process-wide state at startup and offers helpers used across
 * the app. onCreate builds a three-thread pool and configures the shared image loader. It then
 * calls initContext, which opens the "fenmetia_config" preferences and fills the device ID, MAC
 * address, version and app name fields. The static save/get pair and the screen size accessors all
 * read or write that one static preferences object, so they only work once onCreate has run. Other
 * static helpers check network and SD card state and copy streams without needing an instance.
 */
package com.fenmetia.zhaoxiao.config;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.fenmetia.zhaoxiao.R;
import com.fenmetia.zhaoxiao.common.SimpleFileNameGenerator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

@SuppressLint("SdCardPath")
public class UILApplication extends Application {

	private static String Tag = UILApplication.class.getSimpleName();
	/**
	 * Fixed absolute path; initContext creates only the last directory, so its parent must already
	 * exist.
	 */
	public final File ImgDir = new File("/mnt/sdcard/DCIM/YDL_IMAGES");
	public String appVerName = "";
	public String packagename = "";
	public ExecutorService pool = null;
	public String Mac = "";
	public String IMEI = "";
	/**
	 * Volatile because the background thread in getWifiMacAddress can assign it after the method
	 * has returned.
	 */
	public volatile String MacAddress = "";
	public String appName = "";
	public static String GetComment_Url;
	public static String GetContentList_Url;
	public File cacheDir = new File("/mnt/sdcard/Android/data/com.fenmetia.zhaoxiao/cache/");
	private static SharedPreferences mSharedPreferences;

	/**
	 * Turns the map's toString form into query pairs appended with "&". For example {a=1, b=2}
	 * becomes "a=1, b=2" and then "a=1&b=2", giving url + "&a=1&b=2". An empty map returns url
	 * unchanged, and a null map throws NullPointerException at isEmpty.
	 */
	public static String createRequestUrl(String url, Map<String, String> params) {
		if (!params.isEmpty()) {
			String p = params.toString();
			if (p.length() < 2) {
				throw new InvalidParameterException();
			}
			p = p.substring(1, p.length() - 1).replaceAll(", ", "&");
			Log.d(Tag, url + "&" + p);
			url += "&" + p;
		}
		return url;
	}

	/**
	 * Returns 0 until setScreenWidth has stored a value; needs initContext to have set
	 * mSharedPreferences.
	 */
	public int getScreenWidth() {
		return mSharedPreferences.getInt("width", 0);
	}

	public void setScreenWidth(int screenWidth) {
		// commit writes synchronously, so a following getScreenWidth sees the new value.
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putInt("width", screenWidth);
		ed.commit();
	}

	public int getScreenHeight() {
		return mSharedPreferences.getInt("height", 0);
	}

	public void setScreenHeight(int screenHeight) {
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putInt("height", screenHeight);
		ed.commit();
	}

	/**
	 * True only when a running process has exactly this package's name and foreground importance;
	 * a null process list counts as not in foreground.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName) && appProcess.importance
					== ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created before anything else, since execute hands work to this pool and would throw
		// NullPointerException while it is still null.
		pool = Executors.newFixedThreadPool(3);
		initImageLoader(getApplicationContext());
		initContext();

		// Prints the SD card check result, because toString returns isSDCardAvailable as "true" or
		// "false".
		System.out.println(this.toString());
	}

	private void initContext() {
		// Must come first: the static save/get and the screen size accessors all go through this
		// preferences object.
		mSharedPreferences = this.getSharedPreferences("fenmetia_config", Context.MODE_PRIVATE);
		if (!ImgDir.exists()) {
			ImgDir.mkdir();
		}
		IMEI = getDeviceID(this);
		// getWifiMacAddress writes MacAddress itself, also later from its background thread.
		getWifiMacAddress(this);
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			appVerName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		packagename = getPackageName();
		appName = getResources().getString(R.string.app_name);
	}

	// /打开WIFI的同时 获取 MAC地址
	public String getWifiMacAddress(Context context) {
		final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (null == wifi) {
			return "null";

		}
		WifiInfo info = wifi.getConnectionInfo();
		MacAddress = info.getMacAddress();
		if (MacAddress == null && !wifi.isWifiEnabled()) {
			new Thread() {

				@Override
				public void run() {
					wifi.setWifiEnabled(true);
					for (int i = 0; i < 10; i++) {

						WifiInfo _info = wifi.getConnectionInfo();
						MacAddress = _info.getMacAddress();
						if (MacAddress != null) {
							break;
						}
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {

							e.printStackTrace();
						}
					}
					wifi.setWifiEnabled(false);
				}

			}.start();

		}

		return MacAddress;
	}

	public String getDeviceID(Context ctx) {
		TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		// Prefixing "" turns a null result into the text "null", so hashCode below never sees
		// null.
		String tmDevice = "" + tm.getDeviceId();
		String tmSerial = "" + tm.getSimSerialNumber();
		String androidId = "" + Settings.Secure.getString(ctx.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The high 64 bits come from the Android ID hash, and the low 64 bits put the device ID
		// hash above the SIM serial hash. The mask keeps sign extension out: a serial hash of -1
		// becomes 0x00000000FFFFFFFF rather than all ones, which would wipe out the device ID bits
		// in the OR.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String uniqueId = deviceUuid.toString();
		return uniqueId;
	}

	public void initImageLoader(Context context) {
		// Three loader threads at priority NORM_PRIORITY - 2 (3). LIFO order loads the most
		// recently requested images first, and each image is held in memory at only one size.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.threadPoolSize(3).denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new SimpleFileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);
	}

	public void execute(Runnable command) {
		pool.execute(command);
	}

	/**
	 * Checks only that some active network exists; the network type is not examined.
	 */
	public static boolean isWiFiActive(Context inContext) {

		ConnectivityManager connectivity = (ConnectivityManager) inContext.getApplicationContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {

			NetworkInfo aActiveInfo = connectivity.getActiveNetworkInfo();
			if (aActiveInfo != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Copies in 1024-byte chunks until end of stream. A read or write error reaches the caller.
	 * Neither stream is closed here.
	 */
	public static void copyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			// Writes only count bytes, since a read can fill just part of the buffer.
			os.write(bytes, 0, count);
		}
	}

	// 判断SD卡是否可用
	public static boolean isSDCardAvailable() {
		// Stays false if the card is not mounted, has no free space, or the size query throws.
		boolean canUse = false;
		try {
			if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				// 对于可用的空间太小也不行
				long available = UILApplication.getAvailaleSize();
				System.out.println("getAvailaleSize " + available);
				if (available > 0) {
					canUse = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return canUse;
	}

	// 获取sd卡的可用容量 单位 byte
	public static long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// Taken into a long so the product below is computed in 64 bits; for example 4096-byte
		// blocks times 1,000,000 free blocks gives 4,096,000,000, which exceeds the int range.
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	@Override
	public String toString() {
		String infoString = "" + isSDCardAvailable();

		return infoString;
	}

	// 获取sd卡的总容量 单位 byte
	public long getAllSize() {
		// 取得sdcard文件路径
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		// 获取block的SIZE
		long blockSize = stat.getBlockSize();
		// 获取BLOCK数量
		long availableBlocks = stat.getBlockCount();
		// 总Byte
		return availableBlocks * blockSize;
	}

	/**
	 * Static and synchronous through commit; calling it before onCreate fails because
	 * mSharedPreferences is still null.
	 */
	public static void save(String key, String value) {
		SharedPreferences.Editor ed = mSharedPreferences.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static String get(String key) {
		// Returns null for a key that was never saved.
		return mSharedPreferences.getString(key, null);
	}
}
