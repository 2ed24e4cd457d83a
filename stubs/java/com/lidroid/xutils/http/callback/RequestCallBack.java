// Stand-in for xUtils 2's RequestCallBack: written from this project's callers, only the members they use.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * 请求回调, 均在主线程调用: onStart, 若干次onLoading, 最后onSuccess或onFailure
 */
public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/**
	 * @param total 总字节数(含续传前已有部分), 未知时为-1
	 * @param current 已完成字节数
	 * @param isUploading 是否上传
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
