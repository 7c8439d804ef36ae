/*
 * Pairs a text with a flag; the one-argument constructor leaves boo false.
 */
package application.source.bean;

public class TxtBoolean {
	public String txt;
	public boolean boo;
	
	public TxtBoolean(String txt){
		this.txt = txt;
	}
	
	public TxtBoolean(String txt, boolean boo){
		this.txt = txt;
		this.boo = boo;
	}
	
}
