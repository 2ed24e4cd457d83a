/*
 * Supplies the Youku parts that BaseCombineActivity needs: a title, a default cache folder, a
 * scanner that turns that folder into CombineModel entries, and CombineFilesVideo to merge the
 * chosen tasks. The cache folder is read from the youkucachepath preference.
 */
package com.gartetor.zj.combine;

import android.widget.Button;

import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.model.CombineTaskModel;
import com.gartetor.zj.combine.service.CombineFilesVideo;
import com.gartetor.zj.combine.service.ScanYouKuVideo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 优酷视频合并
 * 
 */
public class YouKuCombineActivity extends BaseCombineActivity {

	@Override
	String setTitle() {
		return "优酷合并";
	}

	@Override
	String setCachePath() {
		// With sdpath /mnt/sdcard and no saved value, this returns /mnt/sdcard/youku/offlinedata.
		return zjprefs.getString("youkucachepath", sdpath + File.separator + "youku/offlinedata");
	}

	@Override
	List<CombineModel> scanVideo(String cachepath) throws IOException {
		return ScanYouKuVideo.run(cachepath);
	}

	@Override
	String getCachePathKey() {
		// It must match the key read in setCachePath.
		return "youkucachepath";
	}

	@Override
	void combineMethod(List<CombineTaskModel> taskList, Button confirmBtn) {
		new CombineFilesVideo(this, taskList, confirmBtn).execute();
	}

}
