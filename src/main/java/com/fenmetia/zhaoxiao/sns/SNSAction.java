/*
 * Sends statistics, comments and shares to a backend, Tencent Weibo and Renren. Most public
 * methods wrap one blocking request in a Runnable handed to UILApplication.execute, and report a
 * response string or the exception through a RequestListener from inside that task. One TAPI and
 * one HttpActionRequest per instance are shared by every task it submits. publishFeed is the
 * exception: it calls Renren directly and reports through Renren's own listener type.
 */
package com.fenmetia.zhaoxiao.sns;

import android.app.Activity;
import android.content.Context;

import com.fenmetia.zhaoxiao.common.FileNameShapers;
import com.fenmetia.zhaoxiao.config.UILApplication;
import com.fenmetia.zhaoxiao.config.URLConfig;
import com.fenmetia.zhaoxiao.receiver.MyBroReceiver;
import com.renren.api.connect.android.Renren;
import com.renren.api.connect.android.common.AbstractRequestListener;
import com.renren.api.connect.android.exception.RenrenException;
import com.renren.api.connect.android.feed.FeedPublishRequestParam;
import com.renren.api.connect.android.feed.FeedPublishResponseBean;
import com.renren.api.connect.android.photos.PhotoHelper;
import com.renren.api.connect.android.photos.PhotoUploadRequestParam;
import com.renren.api.connect.android.photos.PhotoUploadResponseBean;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import net.mellario.HttpActionRequest;

/**
 * 第三方分享接口
 * 
 */
public class SNSAction {

	private Context mContext;
	private UILApplication mUILApplication;
	private TAPI tapi;
	private HttpActionRequest actionRequest;

	public SNSAction(Context context) {
		tapi = new TAPI("2.a");// 腾讯微博
		actionRequest = new HttpActionRequest();
		this.mContext = context;
		// The application object must be a UILApplication; otherwise this cast throws and no
		// SNSAction is built.
		this.mUILApplication = (UILApplication) mContext.getApplicationContext();
	}

	/**
	 * 数据统计请求
	 * 
	 */
	public void postDataStatistical(final Map<String, String> params, final RequestListener listener) {
		// Both outcomes call the listener, so it must not be null. params is read when the task
		// runs, so changes made to it after this call may still be sent.
		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String res = actionRequest.post(URLConfig.getDataStatistical_Url(), params);
					listener.succeed(res);
				} catch (Exception e) {
					listener.fail(e);
				}
			}
		});
	}

	/**
	 * 添加收藏
	 * 
	 */
	public void addCollection(String ContentId, String CategoryId, RequestListener listener) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("ContentId", ContentId);
		params.put("CategoryId", CategoryId);
		// Type "4" is what separates this request from addd, which sends "7" to the same URL. This
		// one also sends no value from URLConfig.getKey().
		params.put("Type", "4");
		params.put("key", "");

		postDataStatistical(params, listener);
	}

	/**
	 * 发表评论
	 * 
	 */
	public void postComment(final Map<String, String> params, final RequestListener listener) {

		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// Same flow as postDataStatistical but to the comment URL; the caller builds
					// every parameter.
					String res = actionRequest.post(URLConfig.getAddComment_Url(), params);
					listener.succeed(res);
				} catch (Exception e) {
					listener.fail(e);
				}
			}
		});
	}

	/**
	 * 添加消息。
	 * 
	 */
	public void addd(String ContentId, String CategoryId, RequestListener listener) {

		Map<String, String> params = new HashMap<String, String>();

		params.put("ContentId", ContentId);
		params.put("CategoryId", CategoryId);
		params.put("Type", "7");
		params.put("key", URLConfig.getKey());

		postDataStatistical(params, listener);
	}

	/**
	 * 腾讯微博发图片
	 * 
	 */
	public void postTencentPic(final OAuthV2 oAuth, final String content, final String url, final RequestListener listener) {

		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {
				try {
					// The request asks for "json", and the response text goes to succeed unparsed;
					// url is passed through as given.
					String result = tapi.addPic(oAuth, "json", content, "", "0.0", "0.0", url, "0");

					listener.succeed(result);
				} catch (Exception e) {
					e.printStackTrace();
					listener.fail(e);
				}
			}
		});
	}

	/**
	 * 腾讯微博发表状态
	 * 
	 */
	public void post(final OAuthV2 oAuth, final String content, final RequestListener listener) {

		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {
				try {
					String response = tapi.add(oAuth, "json", content, "");

					listener.succeed(response);
				} catch (Exception e) {
					e.printStackTrace();
					listener.fail(e);
				}
			}
		});
	}

	/**
	 * 人人网发表分享
	 * 
	 */
	public void post(final Renren renren, final String status, final String imgUrl, final RequestListener listener) {

		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {
				// Declared outside both try blocks so that the upload step can read it and the
				// finally block can close it.
				InputStream is = null;

				try {
					URLConnection connection = new URL(imgUrl).openConnection();
					is = connection.getInputStream();

					// Over 4,000,000 bytes by the content length the server gives, the share stops
					// with a toast, and the listener gets neither succeed nor fail.
					int size = connection.getContentLength();
					System.out.println("img size is " + size);
					// getContentLength gives -1 when the server sends no length, so such a
					// download passes this check. A length of 4,500,000 stops here; 3,999,999
					// continues.
					if (size > 4000000) {
						MyBroReceiver.toast(mContext, "图片过大，无法分享！");
						is.close();
						return;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					// A failed connect ends the task here, before the upload try, so publishPhoto
					// is never called.
					listener.fail(e);
					return;
				} catch (IOException e) {
					e.printStackTrace();
					listener.fail(e);
					return;
				}

				try {
					// getByte buffers the whole download in memory first. A read error thrown
					// there is caught below and passed to fail.
					String res = renren.publishPhoto(0, getByte(is), imgUrl, status, "JSON");

					listener.succeed(res);
				} catch (Exception e) {
					listener.fail(e);
				} finally {
					try {
						// Runs whether publishPhoto succeeds or throws; a close error is only
						// printed.
						if (is != null)
							is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * Returns null for a null stream. Otherwise it reads in 100-byte chunks until read returns -1;
	 * 250 bytes take reads of 100, 100 and 50. A read error is thrown, so no partial picture is
	 * returned. The caller closes the stream.
	 */
	byte[] getByte(InputStream is) throws IOException {
		byte picture[] = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buff = new byte[100];
		int rc = 0;
		if (is != null)// 有数据则需要读数据
		{
			// A read with length 100 returns at least one byte or -1, so the loop ends only at end
			// of stream or on an exception.
			while ((rc = is.read(buff, 0, 100)) > 0) {
				out.write(buff, 0, rc);
			}
			// An empty stream yields a zero-length array rather than null.
			picture = out.toByteArray();
		}
		return picture;
	}

	/**
	 * 人人网发表分享含链接
	 * 
	 */
	public void publishFeed(Activity context, Renren renren, String name, String description, AbstractRequestListener<FeedPublishResponseBean> listener) {

		// name fills three of the eight arguments and description fills two; the other three are
		// single spaces.
		FeedPublishRequestParam feed = new FeedPublishRequestParam(name, name, description, description, " ", " ", " ", name);

		try {
			// A RenrenException is logged and handed to the listener's onFault.
			renren.publishFeed(context, feed, listener);
		} catch (RenrenException e) {
			e.printStackTrace();
			listener.onFault(e);
		}
	}

	/**
	 * 人人图片上传
	 * 
	 */
	public void uploadbin(final Renren renren, final String caption, final String imgUrl, final RequestListener listener) {

		mUILApplication.execute(new Runnable() {

			@Override
			public void run() {

				try {
					File file = null;

					// With an SD card, the file is the cached copy named by
					// FileNameShapers.getShapString(imgUrl) under cacheDir. Without one, imgUrl
					// itself is treated as a local path.
					if (UILApplication.isSDCardAvailable()) {
						String imgFileName = FileNameShapers.getShapString(imgUrl);
						String fileName = mUILApplication.cacheDir + "/" + imgFileName;
						file = new File(fileName);
					} else
						file = new File(imgUrl);

					// Existence is only printed. A missing file reaches the listener as whatever
					// uploadPhoto or the request param throws.
					System.out.println("file is exists " + file.exists());
					PhotoHelper photoHelper = new PhotoHelper(renren);
					PhotoUploadRequestParam photoRequest = new PhotoUploadRequestParam(file);

					photoRequest.setCaption(caption);

					PhotoUploadResponseBean bean = photoHelper.uploadPhoto(photoRequest);
					// The listener receives the response bean's toString text, not its fields.
					String res = bean.toString();

					listener.succeed(res);
				} catch (Throwable e) {
					// Catching Throwable lets Errors reach the listener too. They are wrapped
					// because fail accepts only Exception.
					listener.fail(e instanceof Exception ? (Exception) e : new Exception(e));
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * In every task-based method, succeed is called inside the same try. An exception it throws is
	 * therefore caught, and fail is then called as well.
	 */
	public interface RequestListener {

		void succeed(final String res);

		void fail(final Exception e);
	}
}
