/*
 * Carries an API error code and message as an unchecked exception, and also uses the message as
 * the exception's own message.
 */
package application.source.http;

/**
 * 接口返回的错误码和信息
 */
public class ApiException extends RuntimeException {
    public int errorCode;
    public String errorMessage;

    public ApiException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
