/*
 * Serializable record of one image: its path, thumbnail path, id and a selection flag, initially
 * false.
 */
package application.source.module.photo.bean;

import java.io.Serializable;

/**
 * 图片
 */
public class ImageItem implements Serializable {
	private static final long serialVersionUID = -5910543203340677688L;
	public String imagePath;
	public String thumbnailPath;
	public String imageId;
	public boolean isSelected = false;

}
