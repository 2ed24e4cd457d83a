/*
 * Supplies the Qvod parts that BaseCombineActivity needs: a title, a default cache folder, a
 * scanner and a merge task. The cache folder comes from the preference p2pcachepath, or sdpath
 * plus /p2pcache when none is saved, and getCachePathKey names the same key.
 */
package com.gartetor.zj.combine;

import android.widget.Button;

import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.model.CombineTaskModel;
import com.gartetor.zj.combine.service.CombineFilesQvod;
import com.gartetor.zj.combine.service.ScanQvodVideo;

import java.io.IOException;
import java.util.List;

/**
 * 快播视频合并
 * 
 */
public class QvodCombineActivity extends BaseCombineActivity {

	@Override
	void combineMethod(List<CombineTaskModel> taskList, Button confirmBtn) {
		// The merge task also gets confirmBtn along with the task list.
		new CombineFilesQvod(this, taskList, confirmBtn).execute();
	}

	@Override
	String setTitle() {
		return "快播合并";
	}

	@Override
	String setCachePath() {
		return zjprefs.getString("p2pcachepath", sdpath + "/p2pcache");
	}

	@Override
	List<CombineModel> scanVideo(String cachepath) throws IOException {
		return ScanQvodVideo.run(cachepath);
	}

	@Override
	String getCachePathKey() {
		return "p2pcachepath";
	}
}
