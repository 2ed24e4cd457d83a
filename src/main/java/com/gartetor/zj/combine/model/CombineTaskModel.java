/*
 * Pairs a CombineModel with the TextView row that shows its progress and the output path; the
 * output path alone decides whether two tasks are the same.
 */
package com.gartetor.zj.combine.model;

import android.widget.TextView;

/**
 * 合并任务:要合并的视频、显示其状态的行和输出文件
 */
public class CombineTaskModel {

	private CombineModel combineModel;

	private TextView textView;

	private String saveFile;

	public CombineTaskModel(CombineModel combineModel, TextView textView, String saveFile) {
		this.combineModel = combineModel;
		this.textView = textView;
		this.saveFile = saveFile;
	}

	public CombineModel getCombineModel() {
		return combineModel;
	}

	public TextView getTextView() {
		return textView;
	}

	public String getSaveFile() {
		return saveFile;
	}

	/**
	 * 输出文件相同即为同一任务(每次点击都会新建任务对象)
	 */
	@Override
	public boolean equals(Object o) {
		// Two tasks with the same output path but different models are equal, so contains or a
		// HashSet deduplicates by output file; saveFile must be non-null, or hashCode throws.
		return o instanceof CombineTaskModel && saveFile.equals(((CombineTaskModel) o).saveFile);
	}

	@Override
	public int hashCode() {
		return saveFile.hashCode();
	}
}
