/*
 * Serializable bundle of three separate TemplateItem lists, each held as an ArrayList.
 */
package application.source.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Template implements Serializable{
	public ArrayList<TemplateItem> huiBaoList;
	public ArrayList<TemplateItem> tuCheList;
	public ArrayList<TemplateItem> miaoShuList;
}
