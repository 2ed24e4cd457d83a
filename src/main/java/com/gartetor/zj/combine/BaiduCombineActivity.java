/*
 * Supplies the Baidu parts that BaseCombineActivity asks for. These are the screen title, the
 * cache folder saved under a preference key, the scanner that turns that folder into CombineModel
 * entries, and the CombineFilesQvod task that merges the queued entries.
 */
package com.gartetor.zj.combine;

import android.widget.Button;

import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.model.CombineTaskModel;
import com.gartetor.zj.combine.service.CombineFilesQvod;
import com.gartetor.zj.combine.service.ScanBaiduVideo;

import java.io.IOException;
import java.util.List;

public class BaiduCombineActivity extends BaseCombineActivity {

	@Override
	void combineMethod(List<CombineTaskModel> taskList, Button confirmBtn) {
		new CombineFilesQvod(this, taskList, confirmBtn).execute();
	}

	@Override
	String setTitle() {
		return "百度视频合并";
	}

	@Override
	String setCachePath() {
		// sdpath is already read from preferences in the base initView before this is called, so
		// the default follows any custom storage root.
		return zjprefs.getString("baiducachepath", sdpath + "/baidu/video/file");
	}

	@Override
	List<CombineModel> scanVideo(String cachepath) throws IOException {
		return ScanBaiduVideo.run(cachepath);
	}

	@Override
	String getCachePathKey() {
		// It must match the key read in setCachePath, or a chosen folder is not restored.
		return "baiducachepath";
	}
}
