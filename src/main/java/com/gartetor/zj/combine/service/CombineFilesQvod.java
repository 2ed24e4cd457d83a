/*
 * Supplies the combine step of BaseCombineFiles by appending the bytes of each segment file, in
 * list order, to one output file, with no handling of the container format.
 */
package com.gartetor.zj.combine.service;

import android.app.Activity;
import android.widget.Button;

import com.gartetor.zj.combine.model.CombineTaskModel;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 快播、百度视频合并:分段按字节顺序拼接
 */
public class CombineFilesQvod extends BaseCombineFiles {

	public CombineFilesQvod(Activity activity, List<CombineTaskModel> taskList, Button confirmBtn) {
		super(activity, taskList, confirmBtn);
	}

	@Override
	protected boolean combine(List<String> segs, String output) throws IOException {
		OutputStream out = new FileOutputStream(output);
		try {
			byte[] buf = new byte[64 * 1024];
			for (String seg : segs) {
				InputStream in = new FileInputStream(seg);
				try {
					int len;
					while ((len = in.read(buf)) != -1) {
						// Checked after every read, so a finishing activity stops the copy within
						// one 64 KiB chunk, and the finally blocks still close both streams.
						if (activity.isFinishing())
							return false;
						out.write(buf, 0, len);
					}
				} finally {
					in.close();
				}
			}
		} finally {
			out.close();
		}
		return true;
	}
}
