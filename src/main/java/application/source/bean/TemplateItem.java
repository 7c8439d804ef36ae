package application.source.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 日报 or 描述 模版内容
 */
public class TemplateItem implements Serializable{
	public String id;
	public String type;//模版类型
	public String content;// 日报 or 描述
	/**
	 * TemplateImage is Serializable, which this list needs for TemplateItem to serialize.
	 */
	public List<TemplateImage> images;
}
