/* Stand-in for the Renren SDK (a sign-in service that can't be had here): a feed to publish. */
package com.renren.api.connect.android.feed;

public class FeedPublishRequestParam {
	/**
	 * The stub drops every argument, where the SDK's class keeps them to build the feed request.
	 */
	public FeedPublishRequestParam(String name, String description, String url, String imageUrl, String caption,
			String actionName, String actionLink, String message) {
	}
}
