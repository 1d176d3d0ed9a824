/*
 * Reads the stored login profiles of three networks from private SharedPreferences files, one per
 * OauthType name, each holding usid, head and nick keys. The factory maps an OauthType to the
 * matching reader, while the usid helpers build all three readers to pick the first stored id or
 * join them. Nothing here writes these files: values appear only after a network's login flow,
 * such as RenrenInfo, commits them, and the getters return null until then.
 */
package net.mellario.sns;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SNSOauthFactory {
	private static String TAG = SNSOauthFactory.class.getSimpleName();

	/**
	 * A null ot makes the switch throw NullPointerException, while each OauthType constant maps to
	 * its own reader.
	 */
	public static OauthInfo createSNSOauth(OauthType ot, Context c) {
		OauthInfo oi = null;
		switch (ot) {
			case SINA:
				oi = new SinaOauth(c);
				break;
			case TENCENT:
				oi = new TTOauth(c);
				break;

			case RENREN:
				oi = new RenrenOauth(c);
				break;

			default:
				break;
		}
		return oi;
	}

	/**
	 * Priority is Sina, then Renren, then Tencent, so if both Sina and Renren ids are stored, the
	 * Sina one wins, and null comes back when none is stored.
	 */
	public static String getUsid(Context c) {
		String usid;
		String usid_sina = new SinaOauth(c).usid();
		String usid_renren = new RenrenOauth(c).usid();
		String usid_tt = new TTOauth(c).usid();
		if (usid_sina != null) {
			usid = usid_sina;
		} else if (usid_renren != null) {
			usid = usid_renren;
		} else if (usid_tt != null) {
			usid = usid_tt;
		} else {
			usid = null;
		}
		return usid;
	}

	public static String getUsidAll(Context c) {

		// Each stored id is appended with a trailing comma, and that last comma is trimmed below.
		StringBuilder usid = new StringBuilder();

		String usid_sina = new SinaOauth(c).usid();
		String usid_renren = new RenrenOauth(c).usid();
		String usid_tt = new TTOauth(c).usid();

		if (usid_sina != null) {
			usid.append(usid_sina).append(",");
		}
		if (usid_renren != null)
			usid.append(usid_renren).append(",");
		if (usid_tt != null)
			usid.append(usid_tt).append(",");

		String us = usid.toString();

		// With ids "a" and "b" stored, the builder holds "a,b," and cutting the final char gives
		// "a,b"; an empty builder means no ids, so null is returned.
		if (us != null && us.length() > 0) {
			us = us.substring(0, us.length() - 1);
			Log.d(TAG, "usid all " + us);
		} else {
			us = null;
		}
		return us;
	}

	/**
	 * Opens the RENREN file once in the constructor, and each getter reads one key from it, giving
	 * null when that key is absent.
	 */
	public static class RenrenOauth implements OauthInfo {
		Context context;
		SharedPreferences shared;

		public RenrenOauth(Context c) {
			Log.d(TAG, "renren");
			this.context = c;
			this.shared = context.getSharedPreferences(
					OauthType.RENREN.name(), Context.MODE_PRIVATE);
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

	/**
	 * Same lookups as RenrenOauth, but against the file named SINA.
	 */
	public static class SinaOauth implements OauthInfo {
		Context context;
		SharedPreferences shared;

		public SinaOauth(Context c) {
			Log.d(TAG, "sina");
			this.context = c;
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

	/**
	 * Reads the TENCENT file, and unlike the other readers it also logs every value it returns.
	 */
	public static class TTOauth implements OauthInfo {
		Context context;
		SharedPreferences shared;

		public TTOauth(Context c) {
			Log.d(TAG, "tencent");
			this.context = c;
			this.shared = context.getSharedPreferences(
					OauthType.TENCENT.name(), Context.MODE_PRIVATE);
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

}
