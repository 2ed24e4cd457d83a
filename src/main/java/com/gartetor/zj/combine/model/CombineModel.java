/*
 * Mutable bean describing one video to combine: its name, segment folder, size text, total byte
 * length, segment paths in order and a type code. Of these, BaseCombineFiles reads only the
 * segment list, through CombineTaskModel. type has a setter but no getter.
 */
package com.gartetor.zj.combine.model;

import java.util.List;

/**
 * 一个可合并的视频:名称、分段所在目录、大小和按顺序排列的分段文件
 */
public class CombineModel {

	private String fileName;

	private String filePath;

	/**
	 * 整数MB加"MB",如"700MB"
	 */
	private String fileSize;

	/**
	 * 分段总字节数
	 */
	private long fileLength;

	/**
	 * Segments are combined in list order, so the list must already be in playback order when it
	 * is set.
	 */
	private List<String> segVideoList;

	/**
	 * 1快播 2百度 3优酷 4土豆 5自选
	 */
	private String type;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public List<String> getSegVideoList() {
		return segVideoList;
	}

	public void setSegVideoList(List<String> segVideoList) {
		this.segVideoList = segVideoList;
	}

	/**
	 * type can be written here but not read back.
	 */
	public void setType(String type) {
		this.type = type;
	}
}
