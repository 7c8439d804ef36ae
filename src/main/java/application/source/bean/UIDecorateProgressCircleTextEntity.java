/*
 * Pairs a label with an int color, both set by the only constructor.
 */
package application.source.bean;

/**
 * 小圈圈圈文字
 *
 */
public class UIDecorateProgressCircleTextEntity {
	public String text;
	public int color;
	
	public UIDecorateProgressCircleTextEntity(String text,int color){
		this.text = text;
		this.color = color;
	}
}
