/*
 * Builds per-network account readers and combines their stored user ids. Each nested OauthInfo
 * class opens a private SharedPreferences file named after its OauthType constant. It returns that
 * file's USID, HEAD and NICK entries, or null when an entry is absent. createSNSOauth picks one
 * reader by type. getUsid and getUsidAll build a fresh reader for every network on each call and
 * query them in the fixed order Sina, Renren, Tencent.
 */
package com.fenmetia.zhaoxiao.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SNSOauthFactory {

	private static String TAG = SNSOauthFactory.class.getSimpleName();

	/**
	 * Returns null for any OauthType constant other than the three handled cases, so callers must
	 * check the result before use.
	 */
	public static OauthInfo createSNSOauth(OauthType oauthtype, Context context) {
		OauthInfo oauth = null;

		switch (oauthtype) {
		case RENREN:
			oauth = new RenrenOauth(context);
			break;
		case TENCENT:
			oauth = new TTOauth(context);
			break;
		case SINA:
			oauth = new SinaOauth(context);
			break;
		default:
			oauth = null;
			break;
		}
		return oauth;
	}

	/**
	 * Returns the first stored id in the order Sina, Renren, Tencent. A Renren id is ignored while
	 * a Sina id exists, and null comes back only when none of the three files holds an id.
	 */
	public static String getUsid(Context context) {
		String sina_usid = new SinaOauth(context).usid();
		String rr_usid = new RenrenOauth(context).usid();
		String tt_usid = new TTOauth(context).usid();

		if (sina_usid != null) {
			return sina_usid;
		} else if (rr_usid != null) {
			return rr_usid;
		} else if (tt_usid != null) {
			return tt_usid;
		}
		return null;
	}

	/**
	 * Joins every stored id with commas in the same network order. For example, Sina "a" and
	 * Tencent "c" with no Renren id give "a,c". With no ids the builder stays empty and null is
	 * returned.
	 */
	public static String getUsidAll(Context context) {
		StringBuilder usid = new StringBuilder();
		String sina_usid = new SinaOauth(context).usid();
		String rr_usid = new RenrenOauth(context).usid();
		String tt_usid = new TTOauth(context).usid();

		if (sina_usid != null) {
			usid.append(sina_usid).append(",");
		}
		if (rr_usid != null) {
			usid.append(rr_usid).append(",");
		}
		if (tt_usid != null) {
			usid.append(tt_usid).append(",");
		}
		String des = usid.toString();
		if (des != null && des.length() > 0) {
			// Each appended id ends with a comma, so dropping the last character removes only the
			// trailing separator.
			String usids = des.substring(0, des.length() - 1);
			Log.d(TAG, "usid all " + usids);
			return usids;
		}
		return null;
	}

	public static class TTOauth implements OauthInfo {

		Context context;
		SharedPreferences shared;

		public TTOauth(Context context) {
			Log.d(TAG, "tencent");
			this.context = context;
			// The preferences file name comes from the enum constant's name, so each network's
			// values live in their own file under the same keys.
			shared = context.getSharedPreferences(OauthType.TENCENT.name(),
					Context.MODE_PRIVATE);
		}

		@Override
		public String usid() {
			String usid = shared.getString(OauthType.USID, null);
			Log.d(TAG, "usid" + usid);
			return usid;
		}

		@Override
		public String head() {
			String head = shared.getString(OauthType.HEAD, null);
			Log.d(TAG, "head" + head);
			return head;
		}

		@Override
		public String nick() {
			String nick = shared.getString(OauthType.NICK, null);
			Log.d(TAG, "nick" + nick);
			return nick;
		}

	}

	public static class SinaOauth implements OauthInfo {

		Context context;
		SharedPreferences shared;

		public SinaOauth(Context context) {
			Log.d(TAG, "sina");
			this.context = context;
			shared = context.getSharedPreferences(OauthType.SINA.name(),
					Context.MODE_PRIVATE);
		}

		@Override
		public String usid() {
			String usid = shared.getString(OauthType.USID, null);
			return usid;
		}

		@Override
		public String head() {
			String head = shared.getString(OauthType.HEAD, null);
			return head;
		}

		@Override
		public String nick() {
			String nick = shared.getString(OauthType.NICK, null);
			return nick;
		}

	}

	public static class RenrenOauth implements OauthInfo {
		Context context;
		SharedPreferences shared;

		public RenrenOauth(Context context) {
			Log.d(TAG, "renren");
			this.context = context;
			shared = context.getSharedPreferences(OauthType.RENREN.name(),
					Context.MODE_PRIVATE);
		}

		@Override
		public String usid() {
			String usid = shared.getString(OauthType.USID, null);
			return usid;
		}

		@Override
		public String head() {
			String head = shared.getString(OauthType.HEAD, null);
			return head;
		}

		@Override
		public String nick() {
			String nick = shared.getString(OauthType.NICK, null);
			return nick;
		}

	}
}
