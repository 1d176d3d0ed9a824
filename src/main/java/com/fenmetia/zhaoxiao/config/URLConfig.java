/*
 * Static accessors for values the server configuration supplies. Each getter reads one preferences
 * key through UILApplication.get, so it returns null until that key has been saved. Only
 * MainInterface_Url is fixed in code; the other endpoints come from stored configuration.
 * mainConfigState records how far loading the main configuration got and starts as UN_COMPLETE, so
 * callers can tell whether the stored values are available yet.
 */
package com.fenmetia.zhaoxiao.config;

final public class URLConfig {
	/**
	 * Progress of loading the main configuration: finished, failed, or not yet finished.
	 */
	public static enum State {
		COMPLETE, LOSE, UN_COMPLETE
	};

	/**
	 * Fixed entry point whose response presumably supplies the keys read by the getters below.
	 */
	public static final String MainInterface_Url = "http://i.app-host.example/interface/mainconfig";
	/**
	 * Mutable static shared by the whole process; any code can change it.
	 */
	public static State mainConfigState = State.UN_COMPLETE;

	public static String getNewVersion() {
		// Keys are case-sensitive and must match exactly the names used when saving.
		String temp = UILApplication.get("NewVersion");

		return temp;
	}

	public static String getDownPath() {
		String temp = UILApplication.get("DownPath");
		return temp;
	}

	/**
	 * Like every getter here, it reads storage afresh on each call, so it returns whatever was
	 * saved most recently.
	 */
	public static String getCombinationView_Url() {
		String temp = UILApplication.get("CombinationView");

		return temp ;
	}

	public static String getGetComment_Url() {
		String temp = UILApplication.get("GetComment");
		return temp ;
	}

	public static String getAddComment_Url() {
		String temp = UILApplication.get("AddComment");
		return temp ;
	}

	public static String getGetContentList_Url() {
		String temp = UILApplication.get("GetContentList");
		return temp ;
	}

	public static String getGetCategory_Url() {
		String temp = UILApplication.get("GetCategory");
		return temp ;
	}

	public static String getBibei() {
		String temp = UILApplication.get("Bibei");
		return temp ;
	}

	public static String getKey() {
		// Unlike the other keys, this one is lowercase.
		String temp = UILApplication.get("key");
		return temp ;
	}

	public static String getDataStatistical_Url() {
		String temp = UILApplication.get("DataStatistical");
		return temp ;
	}

	public static String getGetUserBehavior_Url() {
		String temp = UILApplication.get("GetUserBehavior");
		return temp ;
	}

	public static String getPushInfo() {
		String temp = UILApplication.get("PushInfo");
		return temp ;
	}

	public static String getPushType() {
		String temp = UILApplication.get("PushType");
		return temp ;
	}
	public static String getFrequency() {
		String temp = UILApplication.get("Frequency");
		return temp ;
	}
	public static String getCommentNum() {
		String temp = UILApplication.get("CommentNum");
		return temp ;
	}
	public static String getGetNewRecorder() {
		String temp = UILApplication.get("GetNewRecorder");
		return temp ;
	}
	public static String getAdsViewStatistical_Url() {
		String temp = UILApplication.get("AdsViewStatistical");
		return temp ;	
	}
	public static String getAdsClickStatistical_Url() {
		String temp = UILApplication.get("AdsClickStatistical");
		return temp ;	
	}
	public static String getAdsCPLStatistical_Url() {
		String temp = UILApplication.get("AdsCPLStatistical");
		return temp ;	
	}
	public static String getAdsDownStatistical_Url() {
		String temp = UILApplication.get("AdsDownStatistical");
		return temp ;	
	}
	public static String getAdsCPAStatistical_Url() {
		String temp = UILApplication.get("AdsCPAStatistical");
		return temp ;	
	}
	public static String getGetAdsFrequency_Url() {
		String temp = UILApplication.get("GetAdsFrequency");
		return temp ;	
	}
	public static String getLogin_Url() {
		String temp = UILApplication.get("Login");
		return temp ;	
	}
	public static String getBaseStatistical_Url() {
		String temp = UILApplication.get("BaseStatistical");
		return temp ;	
	}
	public static String getAdsStatistical_Url() {
		String temp = UILApplication.get("AdsStatistical");
		return temp ;	
	}
	
	/**
	 * Returns null, not an empty string, when the ads endpoint has not been stored.
	 */
	public static String getGetAds_Url() {
		String temp = UILApplication.get("GetAds");
		return temp ;	
	}
}
