// Stand-in for xUtils 2's HttpException: written from this project's callers, only the members they use.
package com.lidroid.xutils.exception;

/**
 * 请求失败: HTTP错误状态(code)或传输异常(cause)
 */
public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(int exceptionCode, String msg) {
		super(msg);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable cause) {
		super(cause);
	}

	/** HTTP状态码, 传输异常时为0 */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
