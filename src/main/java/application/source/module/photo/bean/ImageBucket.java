/*
 * Holds a folder's name, an image count and its list of image items.
 */
package application.source.module.photo.bean;

import java.util.List;

/**
 * 相册
 */
public class ImageBucket {

	/**
	 * 图片数目
	 */
	public int count = 0;
	/**
	 * 文件夹目录
	 */
	public String bucketName;

	public List<ImageItem> imageList;
}
