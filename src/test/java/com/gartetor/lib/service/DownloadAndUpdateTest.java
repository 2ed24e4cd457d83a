/*
 * Runs AppUpdate and DownFileDialog against local HTTP servers and waits, with timeouts, for the
 * dialog, toast or file each one should produce. The update test covers a newer version on the
 * server, an installed version equal to the server's, and a port that nothing listens on. The
 * download test serves a fixed random body in two halves held apart by a latch, so the progress
 * text can be seen before the download completes. It then checks a path with no handler and a file
 * name supplied by the server. Any server the test started is stopped afterwards.
 */
package com.gartetor.lib.service;

import static com.gartetor.TestSupport.dialogView;
import static com.gartetor.TestSupport.findText;
import static com.gartetor.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.gartetor.TestSupport;
import com.gartetor.lib.context.GartetorApp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadAndUpdateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Activity activity;
	/**
	 * Only set by the download test, and tearDown stops it with no delay.
	 */
	private HttpServer server;

	@Before
	public void setUp() {
		activity = TestSupport.appActivity();
	}

	@After
	public void tearDown() {
		if (server != null)
			server.stop(0);
	}

	/**
	 * True once the most recent toast's view contains the text, and the null check covers the time
	 * before any toast has been shown.
	 */
	private static boolean toastShows(String text) {
		return ShadowToast.getLatestToast() != null && findText(ShadowToast.getLatestToast().getView(), text) != null;
	}

	@Test
	public void updateCheckOffersNewerVersionOnly() throws Exception {
		// The first check expects a dialog naming version 1.1 as new, based on what
		// TestSupport.startServer serves.
		TestSupport.startServer();
		new AppUpdate(activity, GartetorApp.AppFolder.getPath(), true).execute();
		waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null
				&& findText(dialogView(), "检测到新版本:1.1") != null, 10000);

		// installed versionCode 2 = server's: no dialog, "latest" toast
		ShadowDialog.reset();
		// With earlier dialogs reset, the later null check proves this run opened none. Installing
		// the package info through the shadow makes AppUpdate see versionCode 2.
		PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
		info.versionCode = 2;
		shadowOf(activity.getPackageManager()).installPackage(info);
		new AppUpdate(activity, GartetorApp.AppFolder.getPath(), true).execute();
		waitUntil("latest toast", () -> toastShows("已为最新版本"), 10000);
		assertNull(ShadowDialog.getLatestDialog());

		// unreachable server: toast, no crash
		int port;
		// Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
		// so the request fails to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		AppUpdate failing = new AppUpdate(activity, GartetorApp.AppFolder.getPath(), true);
		// serverInfoUrl is private, so reflection redirects only this instance to the dead port.
		Field url = AppUpdate.class.getDeclaredField("serverInfoUrl");
		url.setAccessible(true);
		url.set(failing, "http://127.0.0.1:" + port + "/update.json");
		failing.execute();
		waitUntil("failure toast", () -> toastShows("获取更新信息失败!"), 10000);
	}

	@Test
	public void downloadShowsProgressThenHandsOverFile() throws Exception {
		// Seed 1 makes the 200 KiB body the same on every run, and assertArrayEquals later proves
		// the whole file arrived intact.
		final byte[] body = new byte[200 * 1024];
		new Random(1).nextBytes(body);
		final CountDownLatch rest = new CountDownLatch(1);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler declares the full length up front, writes and flushes the first 100 KiB,
		// then blocks on rest for up to 10 s before writing the remainder. This keeps the dialog
		// mid-download while the progress text is checked.
		server.createContext("/f.bin", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body, 0, 100 * 1024);
				out.flush();
				rest.await(10, TimeUnit.SECONDS);
				out.write(body, 100 * 1024, body.length - 100 * 1024);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();

		final File[] got = new File[1];
		// The one-element array lets the anonymous class hand the file out, since a captured local
		// must be effectively final.
		DownFileDialog dialog = new DownFileDialog(activity) {
			@Override
			public void execTaskAfterFinish(File file) {
				got[0] = file;
			}
		};
		dialog.setTtile("插件下载");
		dialog.setDownloadUrl(base + "/f.bin");
		dialog.setSavePath(new File(tmp.getRoot(), "f.bin").getPath());
		dialog.show();
		// The progress text has to appear before the latch releases the second half.
		waitUntil("progress text", () -> dialog.getShowInfoView().getText().toString().startsWith("文件已下载:"), 10000);
		rest.countDown();
		waitUntil("finished download", () -> got[0] != null, 10000);
		assertArrayEquals(body, Files.readAllBytes(got[0].toPath()));

		// No handler serves /missing.bin, so the dialog shows its failure text and must never call
		// execTaskAfterFinish.
		DownFileDialog missing = new DownFileDialog(activity) {
			@Override
			public void execTaskAfterFinish(File file) {
				throw new AssertionError("no file expected");
			}
		};
		missing.setDownloadUrl(base + "/missing.bin");
		missing.setSavePath(new File(tmp.getRoot(), "missing.bin").getPath());
		missing.show();
		waitUntil("failure text", () -> "下载失败,请重试".equals(missing.getShowInfoView().getText().toString()), 10000);

		// a file name from the server renames the download, and the renamed file is handed over
		server.createContext("/named", exchange -> {
			exchange.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"named.bin\"");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		// Cleared so that the wait below ends only on this download's file.
		got[0] = null;
		DownFileDialog named = new DownFileDialog(activity) {
			@Override
			public void execTaskAfterFinish(File file) {
				got[0] = file;
			}
		};
		named.setDownloadUrl(base + "/named");
		named.setSavePath(new File(tmp.getRoot(), "named.tmp").getPath());
		named.show();
		waitUntil("renamed download", () -> got[0] != null, 10000);
		// The file is handed over under the header's name rather than the named.tmp save path.
		assertEquals("named.bin", got[0].getName());
		assertArrayEquals(body, Files.readAllBytes(got[0].toPath()));
	}
}
