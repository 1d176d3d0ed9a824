/*
 * Parses a JSON array of comment objects into Comment entries in array order and returns them in a
 * Bundle as a CommentInfos under "CommentList". Every item needs Content, Time, Nick and
 * ProfileImage; a missing key or malformed text raises a JSONException, which is rethrown as
 * DataException.
 */
package com.fenmetia.zhaoxiao.business.convert;

import android.os.Bundle;

import com.fenmetia.zhaoxiao.model.Comment;
import com.fenmetia.zhaoxiao.model.CommentInfos;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fenmetia.RequestManage.exception.DataException;

public final class JsonToCommentList {
	private JsonToCommentList() {
	}

	public static Bundle parseResult(final String wsResponse)
			throws DataException {
		System.out.println(wsResponse);
		CommentInfos commentInfos = new CommentInfos();
		ArrayList<Comment> commentList = new ArrayList<Comment>();
		try {

			// An empty array yields an empty list, not null.
			JSONArray jsonContentArray = new JSONArray(wsResponse);

			int size = jsonContentArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonContent = jsonContentArray.getJSONObject(i);
				Comment content = new Comment();
				content.Content = jsonContent.getString("Content");
				content.Time = jsonContent.getString("Time");
				content.Nick = jsonContent.getString("Nick");
				content.ProfileImage = jsonContent.getString("ProfileImage");
				commentList.add(content);
			}
			commentInfos.commentList = commentList;
		} catch (JSONException e) {
			throw new DataException(e);
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("CommentList", commentInfos);
		return bundle;

	}
}
