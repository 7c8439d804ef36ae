/*
 * Response whose JSON dataList array becomes a list of Notepad entries.
 */
package application.source.http.response;

import application.source.bean.Notepad;

import java.util.List;

public class NotepadListResponse extends BaseResponse {

  public List<Notepad> dataList;
}
