/*
 * Holds display options for a gallery pager: which title layout to use, date and share types, and
 * whether store, share, save and wrap-around paging apply. The constructor stores the given type,
 * dateType and shareType, turns save on, and derives titleType, store and share from the type.
 */
package application.source.ui.activity;

public class ViewPagerGalleryConfig {
    /**
     * Starts at 1 but is always overwritten by the constructor.
     */
    private int viewPagerGalleryType = 1;
    /**
     * Set by the constructor only for types 1 to 4; any other type leaves it at 0.
     */
    private int titleType;
    /**
     * Stored as given and not interpreted in this class.
     */
    private int dateType;
    /** 分享的类型 */
    private int shareType;
    /** 是否显示收藏 */
    private boolean store;
    /**
     * True only for types 3 and 4 unless changed later through setShare.
     */
    private boolean share;
    /** 是否开启左右循环 */
    private boolean circle;
    /** 是否显示保存 */
    private boolean save;

    public ViewPagerGalleryConfig(int type, int dateType, int shareType) {
        setViewPagerGalleryType(type);
        setShareType(shareType);
        setDateType(dateType);
        // Save is on for every type and can be turned off afterwards.
        setSave(true);

        // 根据类型决定标题类型以及是否显示收藏、分享
        switch (type) {
            // Types 1 and 3 use title type 1, and types 2 and 4 use title type 2. Only 3 and 4
            // enable store and share, and the default branch leaves both false.
            case 1:
                setTitleType(1);
                setStore(false);
                setShare(false);
                break;
            case 2:
                setTitleType(2);
                setStore(false);
                setShare(false);
                break;
            case 3:
                setTitleType(1);
                setStore(true);
                setShare(true);
                break;
            case 4:
                setTitleType(2);
                setStore(true);
                setShare(true);
                break;
            default:
                break;
        }
    }

    /**
     * 获取 收藏属性
     */
    public boolean isStore() {
        return store;
    }

    /**
     * 设置收藏属性
     * @param store true：显示收藏    false：不显示收藏
     */
    public void setStore(boolean store) {
        this.store = store;
    }

    /**
     * 获取 分享属性
     */
    public boolean isShare() {
        return share;
    }

    /**
     * 设置分享属性
     * @param share true：显示分享    false：不显示分享
     */
    public void setShare(boolean share) {
        this.share = share;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    /**
     * 获取 左右循环属性
     */
    public boolean isCircle() {
        return circle;
    }

    /**
     * 设置左右循环属性
     * @param circle true：开启左右循环    false：关闭左右循环（默认）
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    /**
     * 获取保存属性
     * @return true：显示保存   false：不显示保存
     */
    public boolean isSave() {
        return save;
    }

    /**
     * 设置保存属性
     * @param save true：显示保存   false：不显示保存
     */
    public void setSave(boolean save) {
        this.save = save;
    }

    public int getViewPagerGalleryType() {
        return viewPagerGalleryType;
    }

    public void setViewPagerGalleryType(int viewPagerGalleryType) {
        this.viewPagerGalleryType = viewPagerGalleryType;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }
}
