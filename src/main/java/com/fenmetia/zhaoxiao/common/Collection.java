/*
 * Saves a Contents item through DatabaseManager unless a row with the same ContentID already
 * exists, and reports the outcome in a Result.
 */
package com.fenmetia.zhaoxiao.common;

import com.fenmetia.zhaoxiao.model.Contents;

import java.util.List;

import net.mellario.database.DatabaseManager;

public class Collection {

	public class Result {
		public int resultCode;
		public String msg;

	}

	public Result collection(DatabaseManager dm, Contents content) {

		Result result = new Result();
		// If the lookup throws, res stays null and the code goes on to add the item.
		List<?> res = null;
		try {
			dm.create();
			res = dm.get(content.getClass(), "where ContentID=?", new String[] { content.ContentID });
			System.out.println(res.size());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dm.close();
		}

		// resultCode is -1 with a message for a duplicate or a failed add. It is 1 on success,
		// with msg left null.
		if (res != null && res.size() > 0) {
			result.resultCode = -1;
			result.msg = "已经收藏!";
		} else {
			try {
				dm.create();
				dm.add(content);
				result.resultCode = 1;

			} catch (Exception e) {
				e.printStackTrace();
				result.resultCode = -1;
				result.msg = "收藏失败！";
			} finally {
				dm.close();
			}
		}

		return result;

	}

}
