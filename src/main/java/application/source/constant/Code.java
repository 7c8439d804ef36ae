/*
 * Integer request codes shared between screens for returning from another activity, taking a
 * photo, cropping an image and picking a local photo, plus a mode enum and an Extras key.
 */
package application.source.constant;

public class Code
{
    // ***************************************
    // Activity基础之基础
    // ***************************************
    /** 调用别个【Activity】返回之后回调的的状态码识别参数 */
    public static final int   CHANGE_CODE = 601;
    /**
     * Each DecorateProgressDetaisFragment variant is its base code plus 2000, for example 601
     * becomes 2601, which keeps the two codes distinct.
     */
    public static final int   CHANGE_CODE_DecorateProgressDetaisFragment = 2601;

    /** 拍摄图像  */
    public static final int   CAMERA_REQUEST_CODE = 602;
    public static final int   CAMERA_REQUEST_CODE_DecorateProgressDetaisFragment = 2602;
    /** 剪切图片的回调码【单张】 */
    public static final int   RESULT_ZOOM_CODE    = 603;

    public static final int   RESULT_ZOOM_CODE_DecorateProgressDetaisFragment = 2603;

    /** 本地图片 */
    public static final int   LOCAL_PHOTO_CODE    = 604;

    public static final int   LOCAL_PHOTO_CODE_DecorateProgressDetaisFragment = 2604;

    
    // ***************************************
    // Mode模式
    // ***************************************
    public enum SelectPortraitMode
    {
        /**
         * The two sources a portrait can be chosen from.
         */
        camera, localFile;
    }

    // ***************************************
    // Extras
    // ***************************************
    public static class Extras
    {
        /** 上传头像 [URL] */
        public static final String PORTRAIT = "changePortrait";
    }
}
