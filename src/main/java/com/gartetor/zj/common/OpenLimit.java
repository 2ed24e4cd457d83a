/*
 * Limits combine operations with two remaining-use counters, each starting at 5: one kept in the
 * shared preferences under "count" and one kept as plain decimal text in a file under the SD path.
 * checkAllowCombine reads both counters, and while neither is negative it decrements both and
 * writes them back. Otherwise it shows a one-button notice and refuses.
 */
package com.gartetor.zj.common;

import android.app.Activity;
import android.view.View;

import com.gartetor.lib.component.ISharedPrefs;
import com.gartetor.lib.component.UIAlertDialog;
import com.gartetor.lib.service.DeviceInfo;
import com.gartetor.lib.utils.IOUtils;

import java.io.File;
import java.io.IOException;

public class OpenLimit {
	
	/**
	 * 检测是否还有剩余的合并次数，有则扣减一次，否则弹出提示
	 * 
	 * @return 是否允许合并
	 */
	public static boolean checkAllowCombine(Activity acitiity, ISharedPrefs appPrefs) {
		int count = appPrefs.getInt("count", 5);
		int extendCount = getExtendPrefs();
		// Both counters must be non-negative, so from 5 the call passes at 5, 4, 3, 2, 1 and 0 and
		// writes -1 after the last pass; the seventh call is refused.
		if(count >= 0 &&  extendCount>= 0) {
			appPrefs.putInt("count", --count);
			setExtendPrefs(--extendCount);
			return true;
		} else {
			String msg = "合并次数已达上限\n请在设置中检测新版本并升级后继续使用!";
			final UIAlertDialog dialog = new UIAlertDialog(acitiity);
			dialog.setOneBtnDialog(true);
			dialog.setPositiveOnClick("我知道了", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			dialog.setTtileMsg("操作提示", msg);
			dialog.show();
			return false;
		}
	}
	
	/**
	 * 额外的存储，用SD卡上的文本文件保存剩余次数
	 * 
	 * @return int
	 */
	public static int getExtendPrefs() {
		int value = 5;
		File file = new File(DeviceInfo.getSdPath() + 
				"/Android/SYSTEM_SAVE_INI.dat");
		try {
			String txt = IOUtils.read(file.getAbsolutePath(), "utf-8");
			if(txt != null && !"".equals(txt)) {
				try {
					// Newlines are stripped and the text is trimmed before parsing; text that does
					// not parse leaves the default 5.
					value = Integer.parseInt(txt.replace("\n", "").trim());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} catch (IOException e) {
			// A missing or unreadable file also yields 5, just like an empty one.
			value = 5;
		}
		return value;
	}
	
	/**
	 * 设置额外的首选项值
	 */
	public static  void setExtendPrefs(int value) {
		File file = new File(DeviceInfo.getSdPath() + 
				"/Android/SYSTEM_SAVE_INI.dat");
		try {
			// A failed write is only logged, so the caller still goes ahead.
			IOUtils.write(file.getAbsolutePath(), value+"", "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
