/*
 * Takes the file name out of a cloud storage address.
 */
package application.source.utils;

/**
 * 文件名工具
 */
public class CommFileUtils {

    /**
     * 云存储地址的文件名(带后缀), 去掉路径和?后的参数
     */
    public static String getFileNameCloudSuffix(String url) {
        // For example, a/b/c.jpg?x=1 gives c.jpg. With no slash, lastIndexOf gives -1, so the
        // whole string is kept.
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        return query == -1 ? name : name.substring(0, query);
    }
}
