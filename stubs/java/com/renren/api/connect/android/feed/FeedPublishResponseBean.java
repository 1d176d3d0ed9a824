/* Stand-in for the Renren SDK (a sign-in service that can't be had here). */
package com.renren.api.connect.android.feed;

public class FeedPublishResponseBean {
	private final long postId;

	public FeedPublishResponseBean(long postId) {
		this.postId = postId;
	}

	@Override
	public String toString() {
		return "post_id: " + postId;
	}
}
