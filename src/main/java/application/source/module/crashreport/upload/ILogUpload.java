/*
 * Declares sending a file to a destination string, reporting the result through a success or error
 * callback.
 */
package application.source.module.crashreport.upload;

import java.io.File;

public interface ILogUpload {
    interface OnUploadFinishedListener {
        void onSuceess();

        void onError(String msg);
    }

    void sendFile(File file, String to, ILogUpload.OnUploadFinishedListener listener);

}
