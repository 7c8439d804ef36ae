/*
 * Serializable pair of an id and an image link for a template.
 */
package application.source.bean;

import java.io.Serializable;

public class TemplateImage implements Serializable{
	public String id;// id
	public String image;// 图片链接
}
