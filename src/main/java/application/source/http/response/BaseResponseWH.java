/*
 * Status-only base whose errorCode and msg fields Gson fills by name.
 */
package application.source.http.response;

public class BaseResponseWH {

  public int errorCode;
  public String msg;
}
