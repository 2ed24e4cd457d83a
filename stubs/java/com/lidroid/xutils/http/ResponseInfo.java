// Stand-in for xUtils 2's ResponseInfo: written from this project's callers, only the members they use.
package com.lidroid.xutils.http;

/**
 * 请求结果
 */
public class ResponseInfo<T> {

	/** 结果(下载时为下载完成的文件) */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
