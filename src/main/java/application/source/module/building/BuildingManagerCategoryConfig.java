/*
 * Fluent holder for one building-management category: code, name, subtitle pairs, permission pairs
 * and dialog items, each set by an add method returning the same instance. Each instance fills its
 * own map from a single-character key to a drawable id.
 */
package application.source.module.building;

import android.util.Pair;

import cn.fcz.jimi.R;

import java.util.HashMap;
import java.util.Map;

public class BuildingManagerCategoryConfig {
    public String categoryCodeParam;
    public String categoryName;
    public Pair<String, String>[] subTitle;
    /**
     * Each pair links a code to the single-character keys it allows; every key used by
     * BuildingManagerCategoryCreator has an entry in permissionsBgColorMaps.
     */
    public Pair<String, String[]>[] permissions;

    public Map<String, Integer> permissionsBgColorMaps = new HashMap<>();

    public DialogOtherItemInfo[] dialogItem;

    {
        permissionsBgColorMaps.put("监", R.drawable.circle_decorate_zi);
        permissionsBgColorMaps.put("设", R.drawable.circle_decorate_red);
        permissionsBgColorMaps.put("业", R.drawable.circle_decorate_blue);
        permissionsBgColorMaps.put("材", R.drawable.circle_decorate_green);
        permissionsBgColorMaps.put("工", R.drawable.circle_decorate_yellow);
    }

    public BuildingManagerCategoryConfig addCategoryCodeParam(String categoryCodeParam) {
        this.categoryCodeParam = categoryCodeParam;
        return this;
    }

    public BuildingManagerCategoryConfig addCategoryName(String categoryName) {
        this.categoryName = categoryName;
        return this;
    }

    public BuildingManagerCategoryConfig addSubTitle(Pair<String, String>[] subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public BuildingManagerCategoryConfig addPermissions(Pair<String, String[]>[] permissions) {
        this.permissions = permissions;
        return this;
    }

    /**
     * Varargs: passing an array stores that same array, and a call with no arguments stores an
     * empty one.
     */
    public BuildingManagerCategoryConfig addDialogOtherItemInfo(DialogOtherItemInfo... dialogItem) {
        this.dialogItem = dialogItem;
        return this;
    }
}
