/*
 * Returning true from onError makes RxManager skip its default error handling.
 */
package application.source.http;

 public interface ISelfProcessError {
    boolean onError(Throwable throwable);
}
