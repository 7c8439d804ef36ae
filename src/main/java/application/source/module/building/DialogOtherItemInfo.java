/*
 * Fluent holder for one dialog entry: name, id, page type and parent code, each set by an add
 * method that returns the same instance so calls can be chained.
 */
package application.source.module.building;

public class DialogOtherItemInfo {
    public String itemName;
    public String itemIdParam;
    public String pageType;
    public String parentCode;

    public DialogOtherItemInfo addItemName(String itemName) {
        this.itemName = itemName;
        return this;
    }

    public DialogOtherItemInfo addItemIdParam(String itemIdParam) {
        this.itemIdParam = itemIdParam;
        return this;
    }

    public DialogOtherItemInfo addPageType(String pageType) {
        this.pageType = pageType;
        return this;
    }

    public DialogOtherItemInfo addParentCode(String parentCode) {
        this.parentCode = parentCode;
        return this;
    }
}
