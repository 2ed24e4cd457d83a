/*
 * Supplies the Tudou parts that BaseCombineActivity needs: a title, a default cache folder, a
 * scanner that turns the folder into CombineModel entries, and the task that merges the chosen
 * ones. The cache folder is read from the tudoucachepath preference.
 */
package com.gartetor.zj.combine;

import android.widget.Button;

import com.gartetor.zj.combine.model.CombineModel;
import com.gartetor.zj.combine.model.CombineTaskModel;
import com.gartetor.zj.combine.service.CombineTudouVideo;
import com.gartetor.zj.combine.service.ScanTudouVideo;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 土豆视频合并
 * 
 */
public class TudouCombineActivity extends BaseCombineActivity {
	@Override
	void combineMethod(List<CombineTaskModel> taskList, Button confirmBtn) {
		new CombineTudouVideo(this, taskList, confirmBtn).execute();
	}

	@Override
	String setTitle() {
		return "土豆合并";
	}

	@Override
	String setCachePath() {
		// With sdpath /mnt/sdcard and no saved value, this returns /mnt/sdcard/tudou/offlinedata.
		return zjprefs.getString("tudoucachepath", sdpath + File.separator + "tudou/offlinedata");
	}

	@Override
	List<CombineModel> scanVideo(String cachepath) throws IOException {
		return ScanTudouVideo.run(cachepath);
	}

	@Override
	String getCachePathKey() {
		// The same key is read in setCachePath.
		return "tudoucachepath";
	}
}
