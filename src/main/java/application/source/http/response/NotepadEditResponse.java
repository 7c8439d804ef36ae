/*
 * Response returning one Notepad object, read from JSON key notepad.
 */
package application.source.http.response;

import application.source.bean.Notepad;

public class NotepadEditResponse  extends BaseResponse{

  public Notepad notepad;

}
