// Stand-in for xUtils 2's HttpUtils: written from this project's callers, only the members they use.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/** 两次onLoading之间至少下载的字节数 */
	private static final int LOADING_STEP = 64 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 在后台线程下载文件, 回调在主线程
	 * @param url 下载地址
	 * @param target 保存的完整路径
	 * @param autoResume 目标文件已存在时用Range从其末尾续传, 服务器不支持时重新下载
	 * @param autoRename 下载完成后按Content-Disposition给出的文件名重命名
	 * @param callBack 回调
	 * @return 可cancel的请求
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		// Each call starts its own thread, whereas the library runs requests on a shared thread
		// pool.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final File file = download(handler, url, new File(target), autoResume, autoRename, callBack);
					if (file != null)
						post(handler, new Runnable() {
							@Override
							public void run() {
								callBack.onSuccess(new ResponseInfo<File>(file));
							}
						});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					post(handler, new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}).start();
		return handler;
	}

	/** 执行下载, 返回下载完成的文件; 被cancel时返回null */
	private File download(HttpHandler<File> handler, String url, File file, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callBack) throws Exception {
		long start = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (start > 0)
				conn.setRequestProperty("Range", "bytes=" + start + "-");
			int code = conn.getResponseCode();
			if (start > 0 && code == 416) {
				//已有部分不能续传(如已是完整文件), 重新下载
				conn.disconnect();
				conn = (HttpURLConnection) new URL(url).openConnection();
				code = conn.getResponseCode();
			}
			if (code >= 400)
				throw new HttpException(code + " " + conn.getResponseMessage());
			//服务器未按Range返回206时从头下载
			boolean append = start > 0 && code == HttpURLConnection.HTTP_PARTIAL;
			if (!append)
				start = 0;
			long length = conn.getContentLengthLong();
			long total = length < 0 ? -1 : start + length;

			File parent = file.getParentFile();
			if (parent != null)
				parent.mkdirs();
			long current = start;
			long reported = current;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					if (handler.isCancelled())
						return null;
					out.write(buf, 0, n);
					current += n;
					// Progress is throttled by bytes written (one onLoading per 64 KB), whereas
					// the library throttles onLoading by time through the callback's rate.
					if (current - reported >= LOADING_STEP) {
						reported = current;
						loading(handler, callBack, total, current);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (handler.isCancelled())
				return null;
			//最后一次进度(有未报告的字节时)
			if (current > reported)
				loading(handler, callBack, total < 0 ? current : total, current);

			if (autoRename) {
				String name = fileName(conn.getHeaderField("Content-Disposition"));
				if (name != null) {
					File renamed = new File(file.getParentFile(), name);
					if (renamed.equals(file) || file.renameTo(renamed))
						file = renamed;
				}
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/** 取Content-Disposition中filename的值, 没有时返回null */
	private static String fileName(String disposition) {
		if (disposition == null)
			return null;
		int i = disposition.indexOf("filename=");
		if (i < 0)
			return null;
		String name = disposition.substring(i + "filename=".length());
		int end = name.indexOf(';');
		if (end >= 0)
			name = name.substring(0, end);
		name = new File(name.trim().replace("\"", "")).getName();
		return name.length() == 0 ? null : name;
	}

	private void loading(HttpHandler<File> handler, final RequestCallBack<File> callBack, final long total,
			final long current) {
		post(handler, new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	/** 在主线程回调, 已cancel的请求不再回调 */
	private void post(final HttpHandler<File> handler, final Runnable callback) {
		// After cancel, queued callbacks are dropped silently; the library instead calls the
		// callback's onCancelled, which this stub's RequestCallBack does not have.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!handler.isCancelled())
					callback.run();
			}
		});
	}
}
