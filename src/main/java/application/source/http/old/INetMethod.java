/*
 * Callback pair for a request: onSuccess receives the result as a string, onError receives the
 * exception.
 */
package application.source.http.old;

public interface INetMethod {

    /**
     * 请求回调
     */
    interface ICallback {
        void onSuccess(String jsonStr);

        void onError(Exception e);
    }
}
