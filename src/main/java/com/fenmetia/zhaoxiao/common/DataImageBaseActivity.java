/*
 * Adds the shared image loader, its display options and a per-screen parameter map to the data
 * screen base.
 */
package com.fenmetia.zhaoxiao.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * A data screen that also shows images; params is the map the screens' createParams() fill.
 */
public abstract class DataImageBaseActivity extends DataBaseActivity {

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * These are the same options ImageBaseActivity builds, so both kinds of screen show the same
	 * stub, empty and error images.
	 */
	protected DisplayImageOptions options = ImageBaseActivity.defaultOptions();

	protected Map<String, String> params = new HashMap<String, String>();
}
