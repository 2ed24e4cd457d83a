// Stand-in for xUtils 2's HttpException: written from this project's callers, only the members they use.
package com.lidroid.xutils.exception;

/**
 * 请求失败: HTTP错误状态或传输异常(cause)
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The library's HttpException also carries an exception code; this stub keeps only the
	 * message.
	 */
	public HttpException(String msg) {
		super(msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
