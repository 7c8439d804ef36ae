/*
 * Declares local writing of crash reports and tagged log lines, with an IEncryption supplied
 * through setEncodeType.
 */
package application.source.module.crashreport.save;

import application.source.module.crashreport.encryption.IEncryption;

/**
 * 写入本地
 */

public interface ISave {
    void setEncodeType(IEncryption encryption);
    void writeCrash(Thread thread, Throwable throwable, String head, String end);
    void writeLog(String tag, String msg);
}
