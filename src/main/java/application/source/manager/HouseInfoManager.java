/*
 * Supplies fixed option lists of Chinese labels for three choice sets: household makeup, main
 * style, and style descriptors. Each static method builds a new ArrayList on every call, so a
 * caller may add, remove or reorder entries without touching the list any other caller gets.
 */
package application.source.manager;

import application.source.bean.KeyAndValue;

import java.util.ArrayList;
import java.util.List;

public class HouseInfoManager {

  /**
   * Six household options, each a KeyAndValue made from its label alone; callers receive them in
   * insertion order.
   */
  public static List<KeyAndValue> getPeopleList() {
    List<KeyAndValue> list = new ArrayList<>();
    list.add(new KeyAndValue("单身情歌"));
    list.add(new KeyAndValue("我情你愿"));
    list.add(new KeyAndValue("有个王子"));
    list.add(new KeyAndValue("有个公主"));
    list.add(new KeyAndValue("一儿一女"));
    list.add(new KeyAndValue("来问我吧"));
    return list;
  }

  /**
   * Six main style options, built the same way and returned in insertion order.
   */
  public static List<KeyAndValue> getStyleList() {
    List<KeyAndValue> list = new ArrayList<>();
    list.add(new KeyAndValue("现代"));
    list.add(new KeyAndValue("欧式"));
    list.add(new KeyAndValue("美式"));
    list.add(new KeyAndValue("中式"));
    list.add(new KeyAndValue("地中海"));
    list.add(new KeyAndValue("东南亚"));
    return list;
  }

  /**
   * Twenty-two style descriptor labels, a longer set than getStyleList, again one single-label
   * KeyAndValue per entry.
   */
  public static List<KeyAndValue> getStylefuList() {
    List<KeyAndValue> list = new ArrayList<>();
    list.add(new KeyAndValue("时尚"));
    list.add(new KeyAndValue("艺术"));
    list.add(new KeyAndValue("雅致"));
    list.add(new KeyAndValue("稳重"));
    list.add(new KeyAndValue("大气"));
    list.add(new KeyAndValue("颜色"));
    list.add(new KeyAndValue("档次"));
    list.add(new KeyAndValue("奢华"));
    list.add(new KeyAndValue("低调"));
    list.add(new KeyAndValue("怀旧"));
    list.add(new KeyAndValue("主题"));
    list.add(new KeyAndValue("民族风"));
    list.add(new KeyAndValue("田园"));
    list.add(new KeyAndValue("小清新"));
    list.add(new KeyAndValue("酷"));
    list.add(new KeyAndValue("科技感"));
    list.add(new KeyAndValue("浪漫"));
    list.add(new KeyAndValue("简洁"));
    list.add(new KeyAndValue("工业感"));
    list.add(new KeyAndValue("传统"));
    list.add(new KeyAndValue("自然"));
    list.add(new KeyAndValue("包容"));

    return list;
  }


}
