/*
 * Serializable record of an upload's state: a progress value, the current item number, a status
 * string and the list of image file paths, each reached through its getter and setter.
 */
package application.source.bean.pd;

import java.io.Serializable;
import java.util.List;

public class UpLoadProgress implements Serializable{
	private int progress;
	private int currentNumber;// 当前条数
	private String upLoadStatus;// 上传状态
	/**
	 * The list is stored and returned as the same reference, so changes made by the caller show up
	 * here.
	 */
	private List<String> filePathList;// 上传图片的地址集合

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	
	public int getCurrentNumber() {
		return currentNumber;
	}
	public void setCurrentNumber(int currentNumber) {
		this.currentNumber = currentNumber;
	}

	public String getUpLoadStatus() {
		return upLoadStatus;
	}

	public void setUpLoadStatus(String upLoadStatus) {
		this.upLoadStatus = upLoadStatus;
	}

	public List<String> getFilePathList() {
		return filePathList;
	}

	public void setFilePathList(List<String> filePathList) {
		this.filePathList = filePathList;
	}
}
