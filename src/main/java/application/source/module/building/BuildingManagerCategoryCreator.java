/*
 * Builds a BuildingManagerCategoryConfig for a category code from "1" to "5", filling name,
 * subtitles, permission codes and dialog items from hard-coded tables. build sets the code first,
 * then calls one private creator that writes directly into the config it is given. Two categories
 * generate their permission codes in loops, while the other three list them literally.
 */
package application.source.module.building;

import android.util.Pair;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class BuildingManagerCategoryCreator {

    /**
     * code must be non-null, since equals is called on it. An unknown code returns a config with
     * only categoryCodeParam set; name, subtitles, permissions and dialog items stay null.
     */
    public static BuildingManagerCategoryConfig build(String code) {
        BuildingManagerCategoryConfig buildingManagerCategoryConfig = new BuildingManagerCategoryConfig();
        buildingManagerCategoryConfig.addCategoryCodeParam(code);
        if (code.equals("1")) {
            createBeforeDecoration(buildingManagerCategoryConfig);
        } else if (code.equals("3")) {
            createMainMaterial(buildingManagerCategoryConfig);
        } else if (code.equals("2")) {
            createDesign(buildingManagerCategoryConfig);
        } else if (code.equals("4")) {
            createConstruction(buildingManagerCategoryConfig);
        } else if (code.equals("5")) {
            createAfterDecoration(buildingManagerCategoryConfig);
        }
        return buildingManagerCategoryConfig;
    }

    /**
     * 装修前
     */
    private static void createBeforeDecoration(BuildingManagerCategoryConfig buildingManagerCategoryConfig) {
        //装修前
        buildingManagerCategoryConfig.addCategoryName("装修前");
        // Only createAfterDecoration supplies subtitles; the other four categories set an empty
        // array rather than leaving the field null.
        buildingManagerCategoryConfig.addSubTitle(new Pair[0]);
        //创建权限
        Pair<String, String[]>[] pairs = new Pair[]{new Pair<>("10101", new String[]{"业", "设"}),
                new Pair<>("10201", new String[]{"业"}),
                new Pair<>("10301", new String[]{"业"}),
                new Pair<>("10401", new String[]{"业"}),
                new Pair<>("10501", new String[]{"业"})};
        buildingManagerCategoryConfig.addPermissions(pairs);
        //创建弹窗item
        DialogOtherItemInfo[] dialogOtherItemInfos = new DialogOtherItemInfo[]{
                new DialogOtherItemInfo().addParentCode("10100").addItemName("验房注意事项").addItemIdParam("1100"),
                new DialogOtherItemInfo().addParentCode("10200").addItemName("如何选择装饰公司").addItemIdParam("1101"),
                new DialogOtherItemInfo().addParentCode("10300").addItemName("如何选择设计师").addItemIdParam("1102"),
                new DialogOtherItemInfo().addParentCode("10400").addItemName("如何选择工长").addItemIdParam("1103"),
                new DialogOtherItemInfo().addParentCode("10500").addItemName("如何确定装修风格").addItemIdParam("1104"),
                new DialogOtherItemInfo().addParentCode("10500").addItemName("参考图上是什么最让你心动").addItemIdParam("1105"),
                new DialogOtherItemInfo().addParentCode("10500").addItemName("如何用好参考图").addItemIdParam("1106")

        };

        // Three items share parent code "10500", so one parent lists several entries. Item ids run
        // "1100" to "1106" here, then "1107" to "1114" in createDesign and "1115" to "1117" in
        // createAfterDecoration, so no id repeats across categories.
        buildingManagerCategoryConfig.addDialogOtherItemInfo(dialogOtherItemInfos);
    }

    /**
     * 主材
     */
    private static void createMainMaterial(BuildingManagerCategoryConfig buildingManagerCategoryConfig) {
        //主材控
        buildingManagerCategoryConfig.addCategoryName("主材控");
        buildingManagerCategoryConfig.addSubTitle(new Pair[0]);
        //创建权限
        int num = 25;
        List<Pair<String, String[]>> pairs = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            // Two codes per iteration, 50 in total, with %02d padding to two digits: i = 0 gives
            // "30101" with one key and "30102" with three, and i = 24 gives "32501" and "32502".
            pairs.add(new Pair<>(String.format("3%02d01", i + 1), new String[]{"业"}));
            pairs.add(new Pair<>(String.format("3%02d02", i + 1), new String[]{"监", "业", "工"}));
        }
        // toArray with a raw Pair array produces the generic array the config field expects; the
        // conversion is unchecked.
        Pair<String, String[]>[] permissions = pairs.toArray(new Pair[pairs.size()]);

        buildingManagerCategoryConfig.addPermissions(permissions);
        //创建弹窗item
        DialogOtherItemInfo[] dialogOtherItemInfos = new DialogOtherItemInfo[]{

        };

        // No dialog items for this category; an empty array is stored, not null.
        buildingManagerCategoryConfig.addDialogOtherItemInfo(dialogOtherItemInfos);
    }

    /**
     * 设计中
     */
    private static void createDesign(BuildingManagerCategoryConfig buildingManagerCategoryConfig) {
        //设计中
        buildingManagerCategoryConfig.addCategoryName("设计中");
        buildingManagerCategoryConfig.addSubTitle(new Pair[0]);
        //创建权限
        Pair<String, String[]>[] pairs = new Pair[]{new Pair<>("20101", new String[]{"设", "业"}),
                new Pair<>("20201", new String[]{"设", "业"}),
                new Pair<>("20301", new String[]{"设", "业"}),
                new Pair<>("20401", new String[]{"材", "设", "业"}),
                new Pair<>("20501", new String[]{"材", "设", "业"}),
                new Pair<>("20601", new String[]{"设", "业"}),
                new Pair<>("20701", new String[]{"设", "业"}),
        };
        buildingManagerCategoryConfig.addPermissions(pairs);
        //创建弹窗item
        DialogOtherItemInfo[] dialogOtherItemInfos = new DialogOtherItemInfo[]{
                new DialogOtherItemInfo().addParentCode("20100").addItemName("一篇文章教会你看CAD图").addItemIdParam("1107"),
                new DialogOtherItemInfo().addParentCode("20200").addItemName("什么是好效果图").addItemIdParam("1108"),
                new DialogOtherItemInfo().addParentCode("20300").addItemName("教你看施工图").addItemIdParam("1109"),
                new DialogOtherItemInfo().addParentCode("20300").addItemName("一套完整的家装施工图包含哪些").addItemIdParam("1110"),
                new DialogOtherItemInfo().addParentCode("20400").addItemName("橱柜小常识").addItemIdParam("1111"),
                new DialogOtherItemInfo().addParentCode("20500").addItemName("定制衣柜的一些参数").addItemIdParam("1112"),
                new DialogOtherItemInfo().addParentCode("20600").addItemName("教你看预算").addItemIdParam("1113"),
                new DialogOtherItemInfo().addParentCode("20700").addItemName("教你几招合同补充条款").addItemIdParam("1114"),
        };

        buildingManagerCategoryConfig.addDialogOtherItemInfo(dialogOtherItemInfos);
    }

    /**
     * 施工中
     */
    private static void createConstruction(BuildingManagerCategoryConfig buildingManagerCategoryConfig) {
        //施工中
        buildingManagerCategoryConfig.addCategoryName("施工中");
        buildingManagerCategoryConfig.addSubTitle(new Pair[0]);
        //创建权限
        int num = 25;
        List<Pair<String, String[]>> pairs = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            int type = (i + 1);
            // Single-digit types get a leading "0" so every code has five characters: type 3 gives
            // "40301", type 12 gives "41201". The value reaches MessageFormat as a String, so it
            // is inserted as written rather than formatted as a number.
            if (type < 10) {
                pairs.add(new Pair<>(MessageFormat.format("4{0}01", "0" + type), new String[]{"监", "设", "工"}));
            } else {
                pairs.add(new Pair<>(MessageFormat.format("4{0}01", type + ""), new String[]{"监", "设", "工"}));
            }
        }
        // 25 codes, "40101" to "42501", each with the same three keys.
        Pair<String, String[]>[] permissions = pairs.toArray(new Pair[pairs.size()]);
        buildingManagerCategoryConfig.addPermissions(permissions);
        //创建弹窗item
        DialogOtherItemInfo[] dialogOtherItemInfos = new DialogOtherItemInfo[]{

        };

        buildingManagerCategoryConfig.addDialogOtherItemInfo(dialogOtherItemInfos);
    }

    /**
     * 装修后
     */
    private static void createAfterDecoration(BuildingManagerCategoryConfig buildingManagerCategoryConfig) {
        //装修后
        buildingManagerCategoryConfig.addCategoryName("装修后");
        // Subtitles for three codes, all with the same title text.
        Pair<String, String>[] pairs1 = new Pair[]{new Pair<>("50100", "拍照帮助"),
                new Pair<>("50200", "拍照帮助"), new Pair<>("50300", "拍照帮助")};
        buildingManagerCategoryConfig.addSubTitle(pairs1);
        //创建权限
        Pair<String, String[]>[] pairs = new Pair[]{new Pair<>("50101", new String[]{"监", "设", "业"}),
                new Pair<>("50102", new String[]{"监", "设"}),
                new Pair<>("50201", new String[]{"监", "设", "工", "业"}),
                new Pair<>("50202", new String[]{"监", "设", "工", "业"}),
                new Pair<>("50203", new String[]{"监", "设", "工", "业"}),
                new Pair<>("50204", new String[]{"监", "设", "工", "业"}),
                new Pair<>("50301", new String[]{"监"}),
                new Pair<>("50302", new String[]{"业"})};

        // The permission codes share their first three digits with the subtitle codes, e.g.
        // "50101" and "50102" with "50100"; the dialog items below use parents "50500" and
        // "50600".
        buildingManagerCategoryConfig.addPermissions(pairs);
        //创建弹窗item
        DialogOtherItemInfo[] dialogOtherItemInfos = new DialogOtherItemInfo[]{
                new DialogOtherItemInfo().addParentCode("50500").addItemName("有哪些要定期更换的产品").addItemIdParam("1115"),
                new DialogOtherItemInfo().addParentCode("50500").addItemName("怎么防范类似隐患").addItemIdParam("1116"),
                new DialogOtherItemInfo().addParentCode("50600").addItemName("常见装修通病").addItemIdParam("1117"),
        };

        buildingManagerCategoryConfig.addDialogOtherItemInfo(dialogOtherItemInfos);
    }
}
