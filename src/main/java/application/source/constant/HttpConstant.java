/*
 * As interface fields, these ints are implicitly public, static and final.
 */
package application.source.constant;

public interface HttpConstant
{

    /** 下载文件的超时时间 */
    public final int HTTP_CONNECT_TIMEOUT = 10000;

    /** 连接超时时间 */
    public final int conn_timeout = 5000;

    public final int device_other_login = 6000;

}
