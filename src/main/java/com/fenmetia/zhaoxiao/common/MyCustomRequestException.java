/*
 * A custom request exception that PoCRequestService turns into a Bundle with a fixed error
 * message.
 */
package com.fenmetia.zhaoxiao.common;

import fenmetia.RequestManage.exception.CustomRequestException;

public class MyCustomRequestException extends CustomRequestException {

	private static final long serialVersionUID = -8215064867471739222L;
	
}
