/*
 * Maps numeric room and picture-type codes to Chinese display labels. getProgressPicTypeString
 * switches on an int code, while getVRTypeName looks a string code up in getVRTypeCode and reads
 * the label at the same index of getVRTypeName, so those two arrays must stay parallel and of
 * equal length, twenty entries each.
 */
package application.source.manager;

import android.text.TextUtils;

public class ProgressManager {

  /**
   * Codes 1 to 10, 71 and 1000 have their own labels; any other value, including 0 or a negative
   * number, falls to the default label.
   */
  public static String getProgressPicTypeString(int type) {
    String s;
    switch (type) {
      case 1:
        s = "客厅";
        break;
      case 2:
        s = "餐厅";
        break;
      case 3:
        s = "厨房";
        break;
      case 4:
        s = "阳台";
        break;
      case 5:
        s = "客卫";
        break;
      case 6:
        s = "次卧";
        break;
      case 7:
        s = "儿童房";
        break;
      case 8:
        s = "主卧";
        break;
      case 9:
        s = "主卫";
        break;
      case 10:
        s = "其他";
        break;
      case 71:
        s = "验收图";
        break;

      case 1000:
        s = "平面图";
        break;
      default:
        s = "全景";
    }
    return s;
  }

  /**
   * Null or empty codes, and codes absent from getVRTypeCode, give an empty string. Example: "12"
   * sits at index 4 of the code array, so the fifth name is returned.
   */
  public static String getVRTypeName(String code) {
    if (!TextUtils.isEmpty(code)) {
      String[] list = getVRTypeCode();

      int index = -1;
      for (int i = 0; i < list.length; i++) {
        if (list[i].equals(code)) {
          index = i;
          break;
        }
      }

      if (index == -1) {
        return "";
      }

      return getVRTypeName()[index];
    }

    return "";
  }

  public static String[] getVRTypeName() {
    String[] roomsName =
            {"客厅", "餐厅", "厨房", "阳台", "卧室阳台", "主卧", "次卧", "男孩房", "女孩房", "门厅过道",
                    "儿童房", "父母房", "保姆房", "书房", "多功能房", "主卫", "次卫", "客卫", "干区",
                    "其他"};
    return roomsName;
  }

  /**
   * Codes are not in numeric order; each position pairs with the name at the same index, and a new
   * array is built on every call.
   */
  public static String[] getVRTypeCode() {
    String[] roomsCode =
            {"1", "2", "3", "4", "12", "8", "6", "13", "14", "11", "7", "15", "16", "17", "18", "9",
                    "19", "5", "20", "10"};
    return roomsCode;
  }
}
