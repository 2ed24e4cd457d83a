/*
 * Downloads the combine plugin archive through a DownFileDialog, with the URL read from the
 * "combine.plugin.url" property and the file saved as combine.zip in saveFolder. When the dialog
 * calls execTaskAfterFinish, the archive is unpacked into "combine" under the app's files
 * directory. The "combine" file there is then marked executable, which is the path CombinePlugin
 * runs. A failed unpack only shows a toast.
 */
package com.gartetor.zj.combine.service;

import android.app.Activity;

import com.gartetor.lib.component.UIToast;
import com.gartetor.lib.service.DownFileDialog;
import com.gartetor.lib.utils.PropertiesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 下载合并插件(设置combine.plugin.url),解压到getFilesDir()/combine/并使combine可执行
 */
public class DownCombineZip {

	public static void execute(final Activity activity, String saveFolder) {
		DownFileDialog dialog = new DownFileDialog(activity) {
			@Override
			public void execTaskAfterFinish(File file) {
				File pluginDir = new File(activity.getFilesDir(), "combine");
				try {
					unzip(file, pluginDir);
					// Writing entries with FileOutputStream keeps no permission bits, so without
					// this ProcessBuilder could not start the binary.
					new File(pluginDir, "combine").setExecutable(true);
					UIToast.showMsg("合并插件已就绪");
				} catch (IOException e) {
					UIToast.showMsg("插件解压失败,请重试");
				}
			}
		};
		dialog.setTitle("下载合并插件");
		dialog.setDownloadUrl(PropertiesUtils.getProperty("combine.plugin.url"));
		// DownFileDialog checks the file at exactly this path after the download.
		dialog.setSavePath(saveFolder + "/combine.zip");
		dialog.show();
	}

	private static void unzip(File zip, File dir) throws IOException {
		ZipFile zipFile = new ZipFile(zip);
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File target = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				// Needed when the archive lists a file without an earlier directory entry for its
				// folder.
				target.getParentFile().mkdirs();
				InputStream in = zipFile.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					byte[] buf = new byte[8192];
					int len;
					while ((len = in.read(buf)) != -1)
						out.write(buf, 0, len);
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zipFile.close();
		}
	}
}
