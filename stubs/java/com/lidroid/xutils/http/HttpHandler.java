// Stand-in for xUtils 2's HttpHandler: written from this project's callers, only the members they use.
package com.lidroid.xutils.http;

/**
 * 进行中的请求, cancel后传输停止且不再回调
 */
public class HttpHandler<T> {

	private volatile boolean cancelled;

	/**
	 * 停止请求
	 * @param mayInterruptIfRunning 仅为保持调用方式, 传输总是在下一次读取前停止
	 */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
