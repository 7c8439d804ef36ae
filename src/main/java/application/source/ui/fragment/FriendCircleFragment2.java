/*
 * Lists one user's posts in a RecyclerView with pull-to-refresh and paged loading, and lets the
 * viewer like, comment, reply, delete their own comments and posts, and open pictures, links and
 * profiles. Every server callback that succeeds edits the shared dataList in place and then calls
 * notifyDataSetChanged, so dataList is the one state that MyAdapter renders. The comment bar works
 * in two steps: showInputView stores the reply target as tags on editInput, and sendCommentClick
 * later reads those tags back, so the first must run before the second. EventBus subscribers react
 * to keyboard show and hide, to a finished post upload and to collect toggles made elsewhere.
 * Posts on the "bottom" tag tell the host to show (true) or hide (false) its bottom bar.
 */
package application.source.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.FriendCircle;
import application.source.bean.FriendCircleComment;
import application.source.bean.FriendCirclePraise;
import application.source.db.bean.AppUser;
import application.source.dialog.ShareDialog;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.manager.UserManager;
import application.source.ui.activity.UpLoadActivity;
import application.source.ui.activity.VRWebActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;
import application.source.utils.ADKDisplayUtil;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.source.utils.LogUtil;
import application.source.utils.MD5Tools;
import application.source.utils.TimeUtil;
import application.source.utils.ToastUtil;
import application.view.hx.helper.SmileUtils;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.UMShareAPI;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.xiaopan.android.widget.LinearLineWrapLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Two user ids are in play: userID is the profile owner whose feed is loaded, passed to the
 * constructor and kept across recreation, while uid and UserManager.getUserID(mSetting) are the
 * logged-in viewer used for likes, comments and deletes.
 */
@SuppressLint("ResourceAsColor")
public class FriendCircleFragment2 extends BaseFragment implements OnClickListener
{
	/**
	 * Log tag shared by the fragment, its adapter and its listeners.
	 */
	private final static String TAG = "DecorationCircle";

	private static final int RECEIVER_SUCCESS = 1;
	/**
	 * Bound through RecyclerViewConfig in initView; it gets listViewScrollListener only after
	 * showInputView has run once.
	 */
	@ViewInject(R.id.lv_fdc_listView)
	private RecyclerView listView;

	@ViewInject(R.id.swipe_container)
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * Bottom comment bar; showInputView and moveInputView show it, and keyBoardHide or a list drag
	 * hides it.
	 */
	@ViewInject(R.id.rl_fdc_inputView)
	private RelativeLayout relativeInputView;
	/**
	 * Carries the reply context as view tags: the default tag is the target user id (0 means a
	 * comment on the post itself), tag_second is the post id and tag_third a nickname.
	 */
	@ViewInject(R.id.edit_pi_input)
	private EditText editInput;
	private MyAdapter adapter;
	/**
	 * Adapter position of the last row whose comment button was tapped.
	 */
	private int listViewClickIndex;
	private int pressSend;

	private List<String> sendFilesList;

	/**
	 * Holds the last user object parsed by getUserInfoFromServer or by the placeholder-building
	 * getDataFromServer overload.
	 */
	private AppUser appUser;

	List<String> fileList = new ArrayList<String>();

	/**
	 * Zero-based page index sent as "Page"; refresh resets it to 0 and load-more increments it
	 * before asking the server.
	 */
	private int page = 0;
	/**
	 * Backing list handed to RecyclerViewConfig and read by MyAdapter by position, so every change
	 * here needs an adapter notify before it shows.
	 */
	private List<FriendCircle> dataList = new ArrayList<FriendCircle>();

	private String uploadStatus;

	@Override
	protected int setLayoutResource() {
		return R.layout.fm_decoration_circle2;
	}

	private ShareDialog shareDialog;

	private View root;

	/**
	 * Ids of posts the viewer has expanded with "show all"; the pre-draw logic in
	 * onBindViewHolderItem checks it so that a recycled row restores the expanded state.
	 */
	List<Long> contentList = new ArrayList<Long>();

	/**
	 * Logged-in viewer's id as a string, loaded in initView; a row shows its delete button only
	 * when this equals the post owner's uid, and delete sends it.
	 */
	private String uid = "";

	/**
	 * Builds the list wiring and installs the adapter; the refresh and load-more callbacks drive
	 * the two modes of getDataFromServer(boolean).
	 */
	@Override
	protected void initView() {
		root = mRootView;
		uid = UserManager.getUserID(mSetting);

		typefaceManager.setTextViewTypeface(editInput);
		Button btnSend = (Button) root.findViewById(R.id.btn_pi_send);
		typefaceManager.setTextViewTypeface(btnSend);

		// The config is handed the same dataList object this fragment edits, which is what lets a
		// notify on the adapter reflect changes made here.
		RecyclerViewConfig config = new RecyclerViewConfig(getContext());
		config.addLayoutManager(new LinearLayoutManager(getContext()))
				.addSwipeRefreshLayout(mSwipeLayout).addRecyclerView(listView).addDataList(dataList)
				.isShowDivider(false).isShowFooterMore(true)
				.addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
					@Override
					public void onItemClick(View arg1, int arg2) {

					}

					@Override
					public boolean onItemLongClick(View arg1, int arg2) {
						return true;
					}

					@Override
					public void onFooterItemClick() {
					}

					@Override
					public void onRefresh() {
						// A refresh always restarts at page 0; the true flag makes the success
						// callback replace the list instead of appending to it.
						page = 0;

						Log.e("json结果", "onRefresh() ： " + page);
						getDataFromServer(true);
					}

					@Override
					public void onLoadingMore() {
						// The page counter moves forward before the request goes out, so the
						// request for the next page is sent with the already-incremented value.
						page++;
						Log.e("json结果", "onLoadingMore() ： " + page);
						getDataFromServer(false);

					}
				});

		// The adapter receives the finished config before showList is called.
		adapter = new MyAdapter(getContext());
		adapter.setConfig(config);
		adapter.showList();

	}

	@Override
	protected void initListener() {

	}

	/**
	 * First load: shows the refresh spinner, empties the list and requests page 0 as a refresh.
	 */
	@Override
	protected void bodyMethod() {
		SwipeRefreshLayoutManager.refresh(getContext(), mSwipeLayout);

		page = 0;
		dataList.clear();
		Log.e("json结果", "bodyMethod() ： " + page);
		getDataFromServer(true);
	}
	/**
	 * Marks the post at position as collected on the server; position must be a valid index into
	 * dataList when this is called. Only code 1 flips the model's isCollected to "1", and the
	 * finally block closes the progress dialog even when parsing throws.
	 */
	private void storeDynamic(int position){
		CustomDialog.showProgressDialog(getContext(),"正在收藏中...");
		final FriendCircle friendCircle = dataList.get(position);
		Map<String,String> params = new HashMap<>();
		params.put("uid",""+ UserManager.getUserID(mSetting));
		params.put("dynamicId",""+friendCircle.getId());
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=collectDynamic", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					int jsonCode = parserJsonCode(jsonStr);
					switch (jsonCode){
						case 1:
							parserJsonField(jsonStr,"collectId");
							friendCircle.setIsCollected("1");
							ToastUtil.showShort(getContext(),"收藏成功");
							break;
						default:
							ToastUtil.showShort(getContext(),"收藏失败");
							break;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					CustomDialog.closeProgressDialog();
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}
	/**
	 * Cancels the collect state of the post at position; on code 1 it sets isCollected back to
	 * "0", otherwise it shows a failure toast, and no progress dialog is used.
	 */
	private void unstoreDynamic(int position){
		final FriendCircle friendCircle = dataList.get(position);
		Map<String,String> params = new HashMap<>();
		params.put("uid",""+ UserManager.getUserID(mSetting));
		params.put("dynamicId",""+friendCircle.getId());
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=cancelCollectDynamic", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				try {
					int jsonCode = parserJsonCode(jsonStr);
					switch (jsonCode){
						case 1:
							friendCircle.setIsCollected("0");
							ToastUtil.showShort(getContext(),"取消收藏成功");
							break;
						default:
							ToastUtil.showShort(getContext(),"取消收藏失败");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * EventBus subscriber where pair.first is a post id and pair.second the new collect state;
	 * every matching entry in dataList is updated, but the adapter is not notified, so rows show
	 * the change the next time they bind.
	 */
	@Subscriber(tag = "friendCircleStoreUp")
	private void onStoreUp(Pair<Long,Boolean> pair){
		final Long id = pair.first;
		for(int i=0;i<dataList.size();i++){
			FriendCircle friendCircle = dataList.get(i);
			if (friendCircle.getId()==id){
				if(pair.second){
					friendCircle.setIsCollected("1");
				}else {
					friendCircle.setIsCollected("0");
				}
			}
		}
	}
	/**
	 * Loads one page of the profile owner's posts. On code 1 a refresh clears dataList first, each
	 * post's commentList and praiseList JSON strings are turned into lists, and the posts are
	 * appended. An empty page switches the footer to NO_MORE. The spinner stops in finally and in
	 * onError, so a failed request leaves the old items on screen.
	 */
	private void getDataFromServer(final boolean isRefresh) {
		Map<String, String> params = new HashMap<>();
		// The uid sent here is userID, the profile owner, not the logged-in viewer.
		params.put("uid", "" + userID);
		params.put("Page", "" + page);
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=getUserDynamicList", params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				Log.e("json", "json结果 ： " + jsonStr);
				try {
					int jsonCode = parserJsonCode(jsonStr);
					switch (jsonCode) {
						case 1:
							// The list is cleared only inside the success branch, so a failed
							// refresh never blanks the feed.
							if (isRefresh) {
								dataList.clear();
							}
							List<FriendCircle> parserList = parserList(jsonStr, FriendCircle.class);
							if (parserList != null && parserList.size() > 0) {
								for (FriendCircle fc : parserList) {
									String commentList = fc.getCommentList();
									// "[]" is treated as empty and nothing is parsed, which leaves
									// the post's comment list unset; the adapter treats a null
									// list as having no comments.
									if (!commentList.equals("[]")) {// 评论列表
										List<FriendCircleComment> parseCommentArray = JSON.parseArray(commentList,
												FriendCircleComment.class);
										fc.setListComment(parseCommentArray);
									}
									String praiseList = fc.getPraiseList();
									// Same handling for likes: only a non-empty praise array is
									// parsed into setListPraise.
									if (!praiseList.equals("[]")) {// 赞列表
										List<FriendCirclePraise> parsePraiseArray = JSON.parseArray(praiseList,
												FriendCirclePraise.class);
										fc.setListPraise(parsePraiseArray);
									}
								}
								// New posts are appended after all parsing is done, in server
								// order.
								for (FriendCircle fc : parserList) {
									dataList.add(fc);
								}
								adapter.notifyDataSetChanged();
							} else {
								// Both branches set NO_MORE; only load-more shows the "no more"
								// toast, so an empty first page is silent.
								if (!isRefresh) {
									ToastUtil.showShort(getActivity(), "已无更多内容");
									adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
									adapter.notifyDataSetChanged();
								} else {
									adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);
									adapter.notifyDataSetChanged();
								}
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					mSwipeLayout.setRefreshing(false);
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				mSwipeLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * EventBus subscriber for a finished upload. If the top item has tag "1", the local
	 * placeholder built by getDataFromServer(List, String) is already shown, so only a redraw
	 * happens. Otherwise the post from the event is inserted at index 0, which keeps the same post
	 * from appearing twice.
	 */
	@Subscriber(tag = "onSendFriendCircleSuccess")
	private void onSendFriendCircleSuccess(final FriendCircle friendCircle) {
		if (!dataList.isEmpty() && "1".equals(dataList.get(0).getTag())){
			LogUtil.v(TAG,"getTag======1");
			adapter.notifyDataSetChanged();
		}else {
			LogUtil.v(TAG,"getTag != 1");
			dataList.add(0,friendCircle);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 当软键盘隐藏的时候
	 *
	 * @param keyboardHeight
	 */
	@Subscriber(tag = "keyBoardHide")
	private void keyBoardHide(int keyboardHeight) {
		// Hides the comment bar and posts true on "bottom" so the host shows its bottom bar again.
		Log.e("keyBoard", "接收到了通知，隐藏键盘keyBoardHide");
		relativeInputView.setVisibility(View.GONE);
		// 显示主页面底部控件
		EventBus.getDefault().post(true, "bottom");
	}

	/**
	 * 当软键盘显示的时候
	 *
	 * @param keyboardHeight
	 */
	@Subscriber(tag = "keyBoardShow")
	private void keyBoardShow(int keyboardHeight) {
		// Keyboard shown: the input bar is displayed and focused through moveInputView.
		Log.e("keyBoard", "接收到了通知，键盘显示了，移动布局");
		moveInputView(keyboardHeight);
	}

	private void moveInputView(int keyboardHeight) {
		// 隐藏主页面底部控件
		EventBus.getDefault().post(false, "bottom");
		relativeInputView.setVisibility(View.VISIBLE);
		// 只计算并记录移动距离，输入框本身不做位移
		float dimension = getResources().getDimension(R.dimen.app_home_tab_height);
		// For example, a keyboardHeight of 800 px and a tab height of 50 px give move = 800 - 100
		// = 700.
		float move = keyboardHeight - dimension * 2;

		Log.e(TAG, "键盘高度 keyboardHeight >> " + keyboardHeight);
		Log.e(TAG, "底部高度 dimension >> " + dimension);
		Log.e(TAG, "移动的距离 move >> " + move);
		Log.e(TAG, "评论目标id >> " + editInput.getTag());

		editInput.requestFocus();
	}

	/**
	 * 发送评论
	 */
	@OnClick(R.id.btn_pi_send)
	public void sendCommentClick(View v) {

		// Content is trimmed, so input made only of whitespace sends nothing.
		String content = editInput.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {

		} else {
			// These casts expect the three tags that showInputView stores; before that call
			// getTag() returns null and unboxing it throws a NullPointerException.
			long targetId = (long) editInput.getTag();
			long dynamicID = (long) editInput.getTag(R.id.tag_second);
			String targetUserNickname = (String) editInput.getTag(R.id.tag_third);
			Log.v(TAG, " 获得的targetId = " + targetId);
			if (targetId == 0) {
				targetId = 0;
			}
			Log.v(TAG, " 传入的参数targetId = " + targetId);
			sendComment2Server(content, targetId, dynamicID, targetUserNickname);
		}

	}

	/**
	 * 发送评论
	 *
	 * @param content
	 * @param targetUserId 如果目标id = 0，表示对动态的评论
	 */
	private void sendComment2Server(final String content, final long targetUserId, final long dynamicID,
			String targetUserNickname) {
		// Hides the keyboard, shows a progress dialog and posts the comment. On code 1 it builds a
		// local FriendCircleComment with the returned commentId and the current user as sender,
		// appends it to the matching post and resets the bar. Code 0 shows a failure toast, and
		// the dialog closes in finally or onError.
		ADKSystemUtils.hideKeyboard(getActivity());
		CustomDialog.showProgressDialog(getContext(), "评论发送中..");
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("dynamicId", "" + dynamicID);
		params.put("targetId", "" + targetUserId);
		params.put("content", content);
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=comment", params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				try {
					int jsonCode = parserJsonCode(jsonStr);
					switch (jsonCode) {
						case 0:
							ToastUtil.showShort(getActivity(), "评论失败");
							break;
						case 1:
							long commentId = parserJsonID(jsonStr, "commentId");
							FriendCircleComment fcc = new FriendCircleComment();
							fcc.setCommentId(commentId);
							fcc.setContent(content);
							fcc.setUidSend(Long.parseLong(UserManager.getUserID(mSetting)));
							fcc.setNicknameSend(UserManager.getUserNickname(mSetting));
							fcc.setUidTarget(targetUserId);
							// The target nickname is taken from the hint by dropping the
							// two-character "回复" prefix: "回复Tom" becomes "Tom". A plain "评论" hint
							// yields "", which getSmiledText then renders as a comment on the
							// post.
							String hint = editInput.getHint().toString();
							String tarName = hint.substring(2, hint.length());
							fcc.setNicknameTarget(tarName);
							FriendCircle friendCircle = null;
							for (FriendCircle fc : dataList) {
								if (fc.getId() == dynamicID) {
									friendCircle = fc;
									break;
								}
							}
							if (friendCircle != null) {
								List<FriendCircleComment> listComment = friendCircle.getListComment();
								// A post with no comments yet gets a new list, which is set back
								// on the post so that later lookups find it.
								if (listComment == null) {
									listComment = new ArrayList<FriendCircleComment>();
								}
								listComment.add(fcc);
								friendCircle.setListComment(listComment);
								adapter.notifyDataSetChanged();
							}

							editInput.setText("");
							editInput.setHint("评论");
							ToastUtil.showShort(getActivity(), "评论成功");
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					CustomDialog.closeProgressDialog();
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * 删除评论
	 *
	 * @param commentId
	 * @param dynamicID
	 */
	private void deleteComment(final long commentId, final long dynamicID) {
		CustomDialog.showProgressDialog(getContext(), "正在删除");
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("commentId", "" + commentId);
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=deleteComment", params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				try {
					int jsonCode = parserJsonCode(jsonStr);
					switch (jsonCode) {
						case 1:
							int deleteCircleIndex = -1;
							int deleteCommentIndex = -1;
							int len = dataList.size();
							outer: for (int i = 0; i < len; i++) {
								FriendCircle friendCircle = dataList.get(i);
								if (friendCircle.getId() == dynamicID) {
									List<FriendCircleComment> listComment = friendCircle.getListComment();
									if (listComment != null) {
										int len2 = listComment.size();
										for (int j = 0; j < len2; j++) {
											FriendCircleComment friendCircleComment = listComment.get(j);
											if (friendCircleComment.getCommentId() == commentId) {
												deleteCircleIndex = i;
												deleteCommentIndex = j;
												break outer;
											}
										}
									}
								}
							}
							if (deleteCommentIndex != -1) {
								dataList.get(deleteCircleIndex).getListComment().remove(deleteCommentIndex);
								adapter.notifyDataSetChanged();
							}
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					CustomDialog.closeProgressDialog();
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * 向服务器发送，点赞或取消点赞请求
	 *
	 * @param url
	 * @param dynamicID
	 * @param isNice，true为点赞，false为取消点赞
	 */
	private void nice2Server(String url, final long dynamicID, final boolean isNice) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("dynamicId", "" + dynamicID);
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost(url, params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				try {
					int jsonCode = parserJsonCode(jsonStr);
					switch (jsonCode) {
						case 1:
							if (isNice) {
								FriendCirclePraise praise = new FriendCirclePraise();
								praise.setNickname(UserManager.getUserNickname(mSetting));
								praise.setUid(Long.parseLong(UserManager.getUserID(mSetting)));
								for (FriendCircle friendCircle : dataList) {
									long id = friendCircle.getId();
									if (id == dynamicID) {
										List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
										// A post with no likes yet gets a new list, which is set
										// back on the post.
										if (listPraise == null) {
											listPraise = new ArrayList<FriendCirclePraise>();
										}
										listPraise.add(praise);
										friendCircle.setListPraise(listPraise);
										break;
									}
								}
							} else {

								int len = dataList.size();
								for (int i = 0; i < len; i++) {
									FriendCircle friendCircle = dataList.get(i);
									long id = friendCircle.getId();
									if (id == dynamicID) {
										int del = -1;
										// Only reached with isNice false, which the rlNice handler
										// sends only after finding the viewer in this same list,
										// so the list is present at that point.
										List<FriendCirclePraise> listPraise = friendCircle.getListPraise();
										int len2 = listPraise.size();
										long userID = Long.parseLong(UserManager.getUserID(mSetting));
										outer: for (int j = 0; j < len2; j++) {
											FriendCirclePraise fcp = listPraise.get(j);
											if (userID == fcp.getUid()) {
												del = j;
												break outer;
											}
										}
										if (del != -1) {
											listPraise.remove(del);
										}
										break;
									}
								}
							}
							adapter.notifyDataSetChanged();
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
			}
		});
	}

	/**
	 * Span over the message part of a comment line: it forwards clicks to the given listener and
	 * draws in the default text colour with no underline.
	 */
	class MsgClickable extends ClickableSpan {

		private final View.OnClickListener mListener;

		public MsgClickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);

			ds.setUnderlineText(false); // 去掉下划线

			ds.setColor(getResources().getColor(R.color.app_txt_default));
		}
	}

	/**
	 * Span over a nickname: it forwards clicks to the given listener and draws in dark blue with
	 * no underline.
	 */
	class Clickable extends ClickableSpan {

		private final View.OnClickListener mListener;

		public Clickable(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);

			ds.setUnderlineText(false); // 去掉下划线

			ds.setColor(getResources().getColor(R.color.app_txt_blue_dark));
		}
	}

	/**
	 * One shared factory creates every comment Spannable.
	 */
	private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

	private static final Map<Pattern, Integer> emoticons = new HashMap<Pattern, Integer>();
	/**
	 * Zero-based index of the ninth picture cell, which becomes the "+N" overlay when a post has
	 * more than nine pictures.
	 */
	private static final int MAX_DISPLAY_PIC = 8;

	/**
	 * 获取评论内容
	 *
	 * @param context
	 * @param fcc
	 * @param tag
	 * @param dynamicID
	 * @return
	 */
	public Spannable getSmiledText(final Context context, final FriendCircleComment fcc, Object tag,
			final long dynamicID) {
		// Two layouts are built. For a comment on a post, "A: text" gets a nickname span over A
		// and a message span over the rest. For a reply, "A回复B: text" gets coloured, clickable
		// spans over A and B and a message span after B. Emoticons are turned into ImageSpans
		// before the click spans are added.
		String nicknameTarget = fcc.getNicknameTarget();
		Spannable spannable;
		if (TextUtils.isEmpty(nicknameTarget)) {
			// 对动态评论
			String contentStr = String.format("%s: %s", fcc.getNicknameSend(), fcc.getContent());
			// 将textview中的内容转换成可编辑的spanned对象
			spannable = spannableFactory.newSpannable(contentStr);
			// 处理字符串中的表情
			addSmiles(context, spannable);
			// For a sender "Li" and content "hi", the text is "Li: hi" (6 chars); this span covers
			// 0–2 and the message span below covers 2–6, including the ": ".
			spannable.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUserInfoFromServer(fcc.getUidSend());
				}
			}), 0, fcc.getNicknameSend().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new MsgClickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The comment is read from the TextView's tag, which createCommentInLayout
					// sets to the same comment. The viewer's own comment offers a delete menu; any
					// other opens the comment bar with the sender as the reply target and
					// "回复<sender>" as the hint.
					FriendCircleComment clicked = (FriendCircleComment) v.getTag();
					long uidSend = clicked.getUidSend();
					if (Long.parseLong(UserManager.getUserID(mSetting)) == uidSend) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {// 删除评论
								deleteComment(fcc.getCommentId(), dynamicID);

								dialog.dismiss();
							}
						});
						AlertDialog alertDialog = builder.create();
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					} else {
						editInput.setHint(String.format("回复%s", clicked.getNicknameSend()));
						Log.v(TAG, "textview中存的评论对象id : " + clicked.getUidSend());
						adapter.showInputView(clicked.getUidSend(), dynamicID, clicked.getNicknameTarget());
					}
				}

			}), fcc.getNicknameSend().length(), contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// 对评论进行回复, 构造文本
			String contentStr = String.format("%s回复%s: %s", fcc.getNicknameSend(), fcc.getNicknameTarget(),
					fcc.getContent());
			// 将textview中的内容转换成可编辑的spanned对象
			spannable = spannableFactory.newSpannable(contentStr);

			addSmiles(context, spannable);
			// 对前面的“我”设置颜色
			spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_txt_blue_dark)), 0,
					fcc.getNicknameSend().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 对前面的“我”设置点击事件
			spannable.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUserInfoFromServer(fcc.getUidSend());
				}
			}), 0, fcc.getNicknameSend().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The +2 skips the two characters of "回复". For "Li回复Wu: hi", start = 4 and end = 6,
			// and the message span runs from 6 to 10.
			int start = fcc.getNicknameSend().length() + 2;
			int end = start + fcc.getNicknameTarget().length();
			// 对后面的“你”设置颜色
			spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.app_txt_blue_dark)), start,
					end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// 对后面的“你”设置点击事件
			spannable.setSpan(new Clickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getUserInfoFromServer(fcc.getUidTarget());
				}
			}), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannable.setSpan(new MsgClickable(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FriendCircleComment clicked = (FriendCircleComment) v.getTag();

					long uidSend = clicked.getUidSend();
					if (Long.parseLong(UserManager.getUserID(mSetting)) == uidSend) {
						final AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setItems(new String[] { "删除" }, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {// 删除评论
								deleteComment(fcc.getCommentId(), dynamicID);

								dialog.dismiss();
							}

						});
						AlertDialog alertDialog = builder.create();
						alertDialog.setCanceledOnTouchOutside(true);
						alertDialog.show();
					} else {
						editInput.setHint(String.format("回复%s", clicked.getNicknameSend()));
						Log.v(TAG, "textview中存的评论对象id : " + clicked.getUidSend());
						adapter.showInputView(clicked.getUidSend(), dynamicID, clicked.getNicknameTarget());
					}

				}

			}), end, contentStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannable;
	}

	/**
	 * Binds each dataList entry into an item_friend_circle row and builds the praise, comment and
	 * picture areas in code on every bind.
	 */
	class MyAdapter extends RecyclerViewConfigAdapter {

		public MyAdapter(Context context) {
			super(context);

			// Cells are sized from the screen width: at 1080 px, baseImgViewWidth = 1080 / 5 + 10
			// = 226 px.
			DisplayMetrics dm = ADKDisplayUtil.getDisplayMetrics(getActivity().getApplicationContext());
			widthPixels = dm.widthPixels;
			baseImgViewWidth = (widthPixels / 5) + 10;
		}

		/**
		 * Opens the comment bar for a reply. It hides the host's bottom bar, focuses the input,
		 * stores the reply context tags that sendCommentClick reads, and shows the keyboard.
		 */
		public void showInputView(long uidSend, long dynamicID, String targetUserNickname) {
			int[] location = new int[2];
			relativeInputView.getLocationInWindow(location);
			Log.e(TAG, "输入框  >>> getLocationInWindow >> " + location[0] + ", " + location[1]);
			relativeInputView.getLocationOnScreen(location);
			Log.e(TAG, "输入框  >>> getLocationOnScreen >> " + location[0] + ", " + location[1]);
			relativeInputView.setVisibility(View.VISIBLE);

			// 隐藏主页面底部控件
			EventBus.getDefault().post(false, "bottom");

			editInput.requestFocus();

			editInput.setTag(uidSend);
			editInput.setTag(R.id.tag_second, dynamicID);
			editInput.setTag(R.id.tag_third, targetUserNickname);
			Log.v(TAG, "editInput.setTag(uidSend);取出 >> " + editInput.getTag());

			// The scroll listener is attached one second later, so scrolling within that second
			// does not hide the bar; removing before adding keeps at most one registration.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.removeOnScrollListener(listViewScrollListener);
					listView.addOnScrollListener(listViewScrollListener);
				}
			}, 1000);

			// 显示键盘
			ADKSystemUtils.showKeyboard(FriendCircleFragment2.this.getContext());
		}

		private List<String> fileList;
		/**
		 * Screen width in pixels, read once in the constructor.
		 */
		int widthPixels;
		/**
		 * Side length of a grid cell and half the width base used for a single picture.
		 */
		int baseImgViewWidth;

		@Override
		public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(FriendCircleFragment2.this.getContext()).inflate(R.layout.item_friend_circle, parent, false);
			return new ViewHolder(view);
		}

		/**
		 * position is captured by the click handlers below, so they act on the index the row had
		 * when it was bound.
		 */
		@Override
		public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder holder1, final int position) {
			final ViewHolder holder = (ViewHolder)holder1;
			final FriendCircle friendCircle = dataList.get(position);

			holder.txtUsername.setText(friendCircle.getNickname());
			imageLoader.displayImage(friendCircle.getAvatar(), holder.imgPortrait, optionsPortrait);
			// Tapping the avatar opens the profile screen that UserManager picks from the post
			// owner's user type.
			holder.imgPortrait.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(friendCircle.getUser_type());
					Intent intent = new Intent(getActivity(), jumpUserInfoClass);
					intent.putExtra("String_id", ""+friendCircle.getUid());
					intent.putExtra("String_title", friendCircle.getNickname());
					startActivity(intent);
				}
			});

			// The link row shows only for a non-empty url other than "0"; the url is also shown as
			// the row's hint text.
			if(!TextUtils.isEmpty(friendCircle.getLink_url()) && ! "0".equals(friendCircle.getLink_url())){
				holder.txtVRLink.setVisibility(View.VISIBLE);
				holder.txtVRLink.setHint(friendCircle.getLink_url());
				holder.txtVRLink.setOnClickListener(v->{
					Intent intent = new Intent(FriendCircleFragment2.this.getContext(),VRWebActivity.class);
					intent.putExtra("string_url",friendCircle.getLink_url());
					startActivity(intent);
				});
			}else {
				holder.txtVRLink.setVisibility(View.GONE);
			}

			holder.txtContent.setText(friendCircle.getContent());
			// The tag records which text this holder was given, so the deferred pre-draw check
			// acts only while the holder still shows this post's content.
			holder.txtContent.setTag(friendCircle.getContent());
			// The line count is known only after layout, so the collapse decision runs in a
			// one-shot pre-draw listener.
			holder.txtContent.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							// The listener removes itself at once, so each bind runs it one time
							// only.
							holder.txtContent.getViewTreeObserver().removeOnPreDrawListener(this);
							final int lineCount = holder.txtContent.getLineCount();
							LogUtil.v(TAG,"lineCount----------------"+lineCount+"id-------"+friendCircle.getId());
							// Text longer than MAX_LINE_COUNT is first collapsed to 5 lines with
							// "show all"; the blocks below may then expand it again from
							// contentList.
							if (lineCount > MAX_LINE_COUNT && holder.txtContent.getTag().equals(friendCircle.getContent())) {
								holder.txtContent.setLines(MAX_LINE_COUNT);
								holder.tvShowAll.setVisibility(View.VISIBLE);
								holder.tvHideAll.setVisibility(View.GONE);
								holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.txtContent.setLines(lineCount);
										holder.tvShowAll.setVisibility(View.GONE);
										holder.tvHideAll.setVisibility(View.VISIBLE);
										contentList.add(friendCircle.getId());
									}
								});
								holder.tvHideAll.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.txtContent.setLines(MAX_LINE_COUNT);
										holder.tvShowAll.setVisibility(View.VISIBLE);
										holder.tvHideAll.setVisibility(View.GONE);
										contentList.remove(friendCircle.getId());
									}
								});

							}
							// For an 8-line post whose id is in contentList, the matching pass
							// sets 8 lines and shows "hide all". If the id is absent, the
							// collapsed state from above stays in place.
							if (contentList.size() > 0&&lineCount > MAX_LINE_COUNT && holder.txtContent.getTag().equals(friendCircle.getContent())) {
								LogUtil.v(TAG, "contentList.size>0------------");
								for (int i = 0; i < contentList.size(); i++) {
									if (lineCount > MAX_LINE_COUNT && contentList.get(i).equals(friendCircle.getId())) {
										holder.txtContent.setLines(lineCount);
										holder.tvShowAll.setVisibility(View.GONE);
										holder.tvHideAll.setVisibility(View.VISIBLE);
										holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												holder.txtContent.setLines(lineCount);
												holder.tvShowAll.setVisibility(View.GONE);
												holder.tvHideAll.setVisibility(View.VISIBLE);
												contentList.add(friendCircle.getId());
											}
										});
										holder.tvHideAll.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												holder.txtContent.setLines(MAX_LINE_COUNT);
												holder.tvShowAll.setVisibility(View.VISIBLE);
												holder.tvHideAll.setVisibility(View.GONE);
												contentList.remove(friendCircle.getId());
											}
										});
									}
								}
							}else if(lineCount > MAX_LINE_COUNT && holder.txtContent.getTag().equals(friendCircle.getContent())){
								holder.txtContent.setLines(MAX_LINE_COUNT);
								holder.tvShowAll.setVisibility(View.VISIBLE);
								holder.tvHideAll.setVisibility(View.GONE);
								holder.tvShowAll.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.txtContent.setLines(lineCount);
										holder.tvShowAll.setVisibility(View.GONE);
										holder.tvHideAll.setVisibility(View.VISIBLE);
										contentList.add(friendCircle.getId());
									}
								});
								holder.tvHideAll.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										holder.txtContent.setLines(MAX_LINE_COUNT);
										holder.tvShowAll.setVisibility(View.VISIBLE);
										holder.tvHideAll.setVisibility(View.GONE);
										contentList.remove(friendCircle.getId());
									}
								});
							}else{
								// Short text: the full line count is shown and both toggles are
								// hidden.
								holder.txtContent.setLines(lineCount);
								holder.tvShowAll.setVisibility(View.GONE);
								holder.tvHideAll.setVisibility(View.GONE);
							}

							// Returning true lets the pending draw go ahead.
							return true;
						}
					});
			// An effectTime of 1 marks the local placeholder post and is shown as "1秒前". Any other
			// value is treated as seconds and multiplied by 1000, so 120 becomes 120000 ms before
			// it is passed to friendlyTime.
			if (friendCircle.getEffectTime() == 1) {
				holder.txtTime.setText("1秒前");
			} else {
				long effectTime = friendCircle.getEffectTime();
				long timeMillis = effectTime * 1000;
				try {
					String friendlyTime = TimeUtil.friendlyTime(timeMillis);
					LogUtil.v(TAG,"friendlyTime----"+friendlyTime);
					holder.txtTime.setText(friendlyTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			// Set when the viewer appears among the likers; it picks the colour and icon of the
			// like button.
			boolean myIsNice = false;
			// 点赞
			List<FriendCirclePraise> listPraise = friendCircle.getListPraise();

			if (listPraise != null && listPraise.size() > 0) {

				// The like row is rebuilt from scratch: a heart icon, then one TextView per liker
				// with a trailing comma on all but the last, so ["A","B"] gives " A," and " B".
				holder.linearPraiseContainer.removeAllViews();
				ImageView imageView = new ImageView(getActivity());
				int iconSize = ADKSystemUtils.dip2px(getActivity(), 12);
				LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(iconSize, iconSize);
				imgParams.rightMargin = 5;
				imageView.setLayoutParams(imgParams);
				imageView.setBackgroundResource(R.drawable.fc_nice_select);

				holder.linearPraiseContainer.addView(imageView);

				long myUserID = Long.parseLong(UserManager.getUserID(mSetting));
				for (int i = 0; i < listPraise.size(); i++) {
					final FriendCirclePraise friendCirclePraise = listPraise.get(i);
					TextView textView = new TextView(getActivity());
					typefaceManager.setTextViewTypeface(textView);
					if (i == listPraise.size() - 1) {
						textView.setText(" " + friendCirclePraise.getNickname());
					} else {
						textView.setText(" " + friendCirclePraise.getNickname() + ",");
					}
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
					holder.linearPraiseContainer.addView(textView);

					if (myUserID == friendCirclePraise.getUid()) {
						myIsNice = true;
					}
					textView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							LogUtil.v(TAG,"点击了textView------------"+friendCirclePraise.getNickname());
							getUserInfoFromServer(friendCirclePraise.getUid());
						}
					});
				}
				if (myIsNice) {
					holder.txt01.setTextColor(getResources().getColor(R.color.app_green));
					holder.imgNice.setBackgroundResource(R.drawable.fc_nice_select);
					Log.e(TAG, "myIsNice == true");
				} else {
					holder.txt01.setTextColor(getResources().getColor(R.color.app_txt_black_dark));
					holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
					Log.e(TAG, "myIsNice == false");
				}

				holder.linearPraiseContainer.setVisibility(View.VISIBLE);
			} else {
				// With no likes, the like button is reset to its normal colour and icon so that a
				// recycled row keeps no earlier state.
				holder.linearPraiseContainer.setVisibility(View.GONE);
				holder.txt01.setTextColor(ContextCompat.getColor(FriendCircleFragment2.this.getContext(), R.color.app_txt_black_dark));
				holder.imgNice.setBackgroundResource(R.drawable.fc_nice_nor);
			}
			// 评论
			List<FriendCircleComment> listComment = friendCircle.getListComment();
			if (listComment != null) {
				Log.v(TAG, "getView() >>>  " + listComment.size());
			}
			// Always called, even with a null list, because it clears the container first.
			createCommentInLayout(listComment, holder.linearTalksContainer, friendCircle.getId());

			// The comment button targets the post itself: target id 0, hint "评论" and a null
			// nickname.
			holder.rlTalk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listViewClickIndex = position; // 评论选中
					editInput.setHint("评论");
					showInputView(0, friendCircle.getId(), null);

				}
			});

			// Likes only or comments only each hide the divider and the other container; when both
			// are present all three are shown.
			if ((listPraise != null && listPraise.size() != 0) || (listComment != null && listComment.size() != 0)) {
				holder.llZanAndTalkView.setVisibility(View.VISIBLE);
				if (listPraise != null && listPraise.size() > 0 && (listComment == null || listComment.size() == 0)) {
					holder.viewZanAndTalkDivider.setVisibility(View.GONE);
					holder.linearPraiseContainer.setVisibility(View.VISIBLE);
					holder.linearTalksContainer.setVisibility(View.GONE);
				} else if (listComment != null && listComment.size() > 0
						&& (listPraise == null || listPraise.size() == 0)) {
					holder.viewZanAndTalkDivider.setVisibility(View.GONE);
					holder.linearPraiseContainer.setVisibility(View.GONE);
					holder.linearTalksContainer.setVisibility(View.VISIBLE);
				} else {
					holder.viewZanAndTalkDivider.setVisibility(View.VISIBLE);
					holder.linearPraiseContainer.setVisibility(View.VISIBLE);
					holder.linearTalksContainer.setVisibility(View.VISIBLE);
				}
			} else {
				holder.llZanAndTalkView.setVisibility(View.GONE);
			}

			// 显示图片
			String imgSmall = friendCircle.getImgSmall();
			String imgBig = friendCircle.getImgBig();
			// An empty imgSmall clears the picture area. Otherwise small and big urls are split on
			// ";" in parallel, and Java's split drops a trailing empty part, so "a;b;" gives two
			// entries.
			if (imgSmall.equals("")) {
				holder.picContainer.removeAllViews();
			} else {
				String[] split = imgSmall.split(";");
				String[] split2 = imgBig.split(";");
				createPicInLinearLayout(holder.picContainer, split, split2, friendCircle);
			}

			// The choice between like and unlike is made at tap time, from whether the viewer's id
			// is in the current praise list.
			holder.rlNice.setOnClickListener(v -> {
				// 赞
				boolean isNice = false;
				List<FriendCirclePraise> listPraise1 = friendCircle.getListPraise();
				if (listPraise1 != null && listPraise1.size() > 0) {
					outer: {
						long userID = Long.parseLong(UserManager.getUserID(mSetting));
						for (FriendCirclePraise fcp : listPraise1) {
							if (fcp.getUid() == userID) {
								isNice = true;
								break outer;
							}
						}
					}
				}

				if (isNice) {
					Log.v(TAG, "取消赞");
					nice2Server("http://appserver.example/api.php?method=cancelPraise", friendCircle.getId(), false);
				} else {
					Log.v(TAG, "点赞");
					nice2Server("http://appserver.example/api.php?method=praise", friendCircle.getId(), true);
				}
			});
			Log.e("friend","uid==="+uid);
			Log.e("friend","friendCircle.getUid()==="+friendCircle.getUid());
			// The viewer's id string is compared with the owner's uid turned to a string, so only
			// the viewer's own posts show delete.
			if (uid.equals(""+friendCircle.getUid())){
				holder.txtDelete.setVisibility(View.VISIBLE);
			}else{
				holder.txtDelete.setVisibility(View.GONE);
			}
			holder.txtDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showNormalDialog(position);
				}
			});
			return holder;
		}

		@Override
		public int getVisibleItemType(int position) {
			// Every data row uses the same view type.
			return VIEW_ITEM;
		}

		/**
		 * Rebuilds the comment container: one 12sp TextView per comment, tagged with that comment
		 * so the message span can read it back. LinkMovementMethod is what makes the
		 * ClickableSpans respond to taps.
		 */
		private void createCommentInLayout(final List<FriendCircleComment> listComment, final LinearLayout parent,
				final long dynamicID) {
			parent.removeAllViews();
			if (listComment == null || listComment.size() == 0) {
				return;
			}
			for (final FriendCircleComment fcc : listComment) {

				LinearLayout linearLayout = new LinearLayout(getActivity());
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(allParams);

				TextView txtComment = new TextView(getActivity());
				typefaceManager.setTextViewTypeface(txtComment);
				txtComment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				txtComment.setTag(fcc);
				String name2 = fcc.getNicknameTarget();
				Spannable smiledText = getSmiledText(getActivity(), fcc, txtComment.getTag(), dynamicID);
				txtComment.setText(smiledText);
				txtComment.setMovementMethod(LinkMovementMethod.getInstance());
				parent.addView(txtComment);
			}

		}

		/**
		 * Lays out a post's pictures: one picture gets a sized cell, more than one get a 3-column
		 * grid of square cells with at most 3 rows. Each cell's tag is its picture index, which
		 * the tap handler passes to the gallery.
		 */
		private void createPicInLinearLayout(LinearLayout picContainer, String[] pics, String[] bigPics,
				final FriendCircle friendCircle) {
			picContainer.removeAllViews();
			if (pics.length == 1) {
				LinearLayout linearLayout = new LinearLayout(getActivity());
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(allParams);
				final int imgW = baseImgViewWidth;
				final ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ScaleType.CENTER_CROP);
				imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
				imageView.setTag(0);
				linearLayout.addView(imageView);
				picContainer.addView(linearLayout);
				float bitmapWidth = friendCircle.getImage_w();
				float bitmapHeight = friendCircle.getImage_h();
				// When the server gives dimensions, the size is set at once; otherwise it is set
				// after the bitmap loads. A wide picture gets widthPixels/2 by widthPixels/3
				// (540×360 at 1080 px) and any other gets 360×540.
				if(bitmapWidth!=0){
					int imgViewWidth = imgW*2;
					float f = (bitmapHeight * imgViewWidth) / bitmapWidth;
					float w;
					float h;
					// 判断图片的宽高比
					if (bitmapWidth > bitmapHeight) { // 宽图
						w = widthPixels/2;
						h = widthPixels/3;
					} else {
						w = widthPixels/3;
						h = widthPixels/2;
					}
					LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int)w,(int) h);
					imageView.setLayoutParams(imgParams);
					imageLoader.displayImage(pics[0], imageView, optionsGray);
				}else {
					imageLoader.displayImage(pics[0], imageView, optionsGray, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							int bitmapWidth = loadedImage.getWidth();
							int bitmapHeight = loadedImage.getHeight();
							float imgViewWidth = imgW*2;
							float f = (bitmapHeight * imgViewWidth) / bitmapWidth;
							float w;
							float h;
							// 判断图片的宽高比
							if (bitmapWidth > bitmapHeight) { // 宽图
								w = widthPixels/2;
								h = widthPixels/3;
							} else {
								w = widthPixels/3;
								h = widthPixels/2;
							}
							ImageView imageView = (ImageView) view;
							LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams((int)w,(int) h);
							imageView.setLayoutParams(imgParams);
							imageView.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
					});
				}


				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The gallery receives all big urls joined with commas, including a
						// trailing comma, and the tapped index.
						StringBuffer sb = new StringBuffer();
						for (int j = 0; j < bigPics.length; j++) {
							sb.append(bigPics[j]).append(",");
						}
						Integer tag = (Integer) imageView.getTag();
						Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
						intent.putExtra("Domain_FriendCircle", friendCircle);
						intent.putExtra("String_images", sb.toString());
						intent.putExtra("int_index", tag);
						intent.putExtra("int_viewPagerGalleryType", 3);
						intent.putExtra("int_dateType", 2);
						intent.putExtra("int_shareType", 2);
						startActivity(intent);
					}
				});
			} else {
				int picNumber = pics.length;
				int row = 0;
				// rows = ceil(n / 3), capped at 3: 5 pictures give 2 rows, and 12 pictures give 3
				// rows.
				if (picNumber <= 9) {
					row = (picNumber / 3) + (picNumber % 3 > 0 ? 1 : 0);
				} else if (picNumber > 9) {
					row = 3;
				}
				for (int i = 0; i < row; i++) {
					LinearLayout linearLayout = new LinearLayout(getActivity());
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					LinearLayout.LayoutParams allParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					linearLayout.setLayoutParams(allParams);
					int column = 0;// 每行的列
					// Each row has 3 columns unless fewer pictures remain; with 5 pictures the
					// second row gets 5 - 3 = 2.
					if (pics.length - i * 3 > 3) {
						column = 3;
					} else {
						column = pics.length - (i * 3);
					}
					for (int j = 0; j < column; j++) {
						final ImageView imageView = new ImageView(getActivity());
						LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(baseImgViewWidth,
								baseImgViewWidth);
						imgParams.setMargins(3, 6, 3, 0);
						imageView.setLayoutParams(imgParams);
						imageView.setBackgroundColor(Color.parseColor("#EEEEEE"));
						imageView.setScaleType(ScaleType.CENTER_CROP);
						imageView.setTag(i * 3 + j);
						imageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								StringBuffer sb = new StringBuffer();
								for (int k = 0; k < bigPics.length; k++) {
									sb.append(bigPics[k]).append(",");
								}
								Integer tag = (Integer) imageView.getTag();
								Intent intent = new Intent(getActivity(), ViewPagerGalleryActivity.class);
								intent.putExtra("Domain_FriendCircle", friendCircle);
								intent.putExtra("String_images", sb.toString());
								intent.putExtra("int_index", tag);
								intent.putExtra("int_viewPagerGalleryType", 3);
								intent.putExtra("int_dateType", 2);
								intent.putExtra("int_shareType", 2);
								startActivity(intent);
							}
						});
						imageLoader.displayImage(pics[i * 3 + j], imageView, optionsGray);
						// The ninth cell (index 8) is dimmed and overlaid with "+N" only when
						// there are more than 9 pictures; N = n - 9, so 12 pictures show "+3".
						if ((i * 3 + j) == MAX_DISPLAY_PIC && pics.length > MAX_DISPLAY_PIC + 1) {
							RelativeLayout relativeLayout = new RelativeLayout(getActivity());
							relativeLayout.setBackgroundColor(Color.BLACK);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(baseImgViewWidth,
									baseImgViewWidth);
							params.setMargins(3, 6, 3, 0);
							RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
							TextView textView = new TextView(getActivity());
							int disNum = pics.length - MAX_DISPLAY_PIC - 1;
							textView.setText("+" + disNum);
							textView.setTextSize(24);
							textView.setTextColor(getResources().getColor(R.color.app_txt_white));
							imageView.setAlpha(0.5f);
							relativeLayout.addView(imageView);
							relativeLayout.addView(textView, layoutParams);
							linearLayout.addView(relativeLayout, params);
						} else {
							linearLayout.addView(imageView);
						}

					}
					picContainer.addView(linearLayout);
				}
			}

		}

		/**
		 * Looks up every row view once and applies the app typeface to its text views.
		 */
		class ViewHolder extends RecyclerView.ViewHolder{
			View viewZanAndTalkDivider;// 分割赞和评论之间的View
			ImageView imgNice;
			ImageView imgPortrait;
			TextView txtUsername;
			TextView txtContent;
			TextView txtVRLink;
			TextView txtTime;
			TextView txtDelete;
			LinearLayout picContainer;
			LinearLayout linearTalksContainer;
			LinearLineWrapLayout linearPraiseContainer;
			LinearLayout llZanAndTalkView; // 赞和评论整体的布局
			RelativeLayout rlTalk;
			RelativeLayout rlNice;
			TextView tvShowAll;
			TextView tvHideAll;
			TextView txt01;
			TextView txt02;

			public ViewHolder(View itemView) {
				super(itemView);
				viewZanAndTalkDivider = itemView.findViewById(R.id.view_ifc_zanAndTalkDivider);// 分割竖线
				imgNice = (ImageView)itemView.findViewById(R.id.img_ifc_nice);
				imgPortrait = (ImageView) itemView.findViewById(R.id.img_ifc_portrait);
				txtUsername = (TextView) itemView.findViewById(R.id.txt_ifc_username);
				txtContent = (TextView) itemView.findViewById(R.id.txt_ifc_content);
				txtTime = (TextView) itemView.findViewById(R.id.txt_ifc_time);
				txtDelete = (TextView) itemView.findViewById(R.id.txt_ifc_delete);
				txtVRLink= (TextView) itemView.findViewById(R.id.txt_vrLink);
				picContainer = (LinearLayout) itemView.findViewById(R.id.ll_ifc_gridView);
				linearTalksContainer = (LinearLayout) itemView.findViewById(R.id.ll_ifc_talksContainer); // 存放评论的容器
				linearPraiseContainer = (LinearLineWrapLayout) itemView.findViewById(R.id.ll_ifc_praiseContainer); // 赞
				llZanAndTalkView = (LinearLayout) itemView.findViewById(R.id.linear_ifc_zanAndTalkView);
				rlTalk = (RelativeLayout) itemView.findViewById(R.id.rl_ifc_talk);
				rlNice = (RelativeLayout) itemView.findViewById(R.id.rl_ifc_nice);
				tvShowAll = (TextView)itemView.findViewById(R.id.tv_show_all);
				tvHideAll =(TextView)itemView.findViewById(R.id.tv_hide_all);
				txt01 = (TextView) itemView.findViewById(R.id.txt_ifc_01);
				txt02 = (TextView) itemView.findViewById(R.id.txt_ifc_02);
				typefaceManager.setTextViewTypeface(tvShowAll);
				typefaceManager.setTextViewTypeface(tvHideAll);
				typefaceManager.setTextViewTypeface(txt01);
				typefaceManager.setTextViewTypeface(txt02);
				typefaceManager.setTextViewTypeface(txtContent);
				typefaceManager.setTextViewTypeface(txtTime);
				typefaceManager.setTextViewTypeface(txtDelete);
				typefaceManager.setTextViewTypeface(txtUsername);
				typefaceManager.setTextViewTypeface(txtVRLink);
			}
		}
	}

	/**
	 * Every scroll state asks the host to show its bottom bar; dragging also hides the comment bar
	 * and the keyboard.
	 */
	private RecyclerView.OnScrollListener listViewScrollListener = new RecyclerView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(RecyclerView view, int scrollState) {
			switch (scrollState) {
				// 静止状态
				case RecyclerView.SCROLL_STATE_IDLE:
					EventBus.getDefault().post(true, "bottom");
					break;
				// 手指拖动
				case RecyclerView.SCROLL_STATE_DRAGGING:
					EventBus.getDefault().post(true, "bottom");
					relativeInputView.setVisibility(View.GONE);
					// 隐藏键盘
					ADKSystemUtils.hideKeyboard(getActivity());
					break;
				// 惯性滑动
				case RecyclerView.SCROLL_STATE_SETTLING:
					EventBus.getDefault().post(true, "bottom");
					break;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

		}
	};

	/**
	 * Number of lines a long post shows while collapsed.
	 */
	private static final int MAX_LINE_COUNT = 5; // 显示最大行数

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded to the share SDK so it can finish share flows started
		// from this screen.
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Looks up the user with the given id through the logged-in viewer's account. On code 1 it
	 * parses "user", keeps it in appUser and opens the profile screen chosen by that user's type;
	 * any other code is only logged.
	 */
	private void getUserInfoFromServer(long uid) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("friendId",String.valueOf(uid));
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=getFriendInfo",params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
					case 1:
						// 获取成功
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							String userStr = jsonObject.getString("user");
							appUser = JSON.parseObject(userStr, AppUser.class);
							LogUtil.v(TAG,"type------"+appUser.getType());
							Class<?> jumpUserInfoClass = UserManager.jumpUserInfo(appUser.getType());
							Intent intent = new Intent(getActivity(), jumpUserInfoClass);
							intent.putExtra("String_title", appUser.getNickname());
							intent.putExtra("String_id", "" + appUser.getUid());
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						Log.e(TAG, "!!!!!!..请求接口，返回异常..Constant.NetURL.get_userinfo");
						break;
				}

			}

			@Override
			public void onError(Exception e) {
				Log.e(TAG, "请求接口onError..Constant.NetURL.get_userinfo");
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}

	/**
	 * For each emoticon pattern and each match, ImageSpans lying fully inside the match are
	 * removed and replaced by a new ImageSpan. A span that reaches outside the match makes that
	 * match be skipped. The return value tells whether any span was set.
	 */
	public static boolean addSmiles(Context context, Spannable spannable) {
		boolean hasChanges = false;
		for (Map.Entry<Pattern, Integer> entry : SmileUtils.emoticons.entrySet()) {
			Matcher matcher = entry.getKey().matcher(spannable);
			while (matcher.find()) {
				boolean set = true;
				for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
					if (spannable.getSpanStart(span) >= matcher.start()
							&& spannable.getSpanEnd(span) <= matcher.end()) {
						spannable.removeSpan(span);
					} else {
						set = false;
						break;
					}
				if (set) {
					hasChanges = true;
					spannable.setSpan(new ImageSpan(context, entry.getValue()), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return hasChanges;
	}

	/**
	 * Profile owner whose posts are listed; it is null after the no-arg constructor until onCreate
	 * restores it from saved state.
	 */
	private String userID ;
	/**
	 * Used when the fragment is re-created by the system, in which case userID comes from the
	 * saved Bundle.
	 */
	public FriendCircleFragment2(){}
	/**
	 * Sets whose feed getDataFromServer(boolean) requests.
	 */
	@SuppressLint("ValidFragment")
	public FriendCircleFragment2(String userID) {
		this.userID = userID;
	}

	@Override
	public void onClick(View v) {
		// Only the upload-progress button is handled; it opens UpLoadActivity.
		switch (v.getId()) {
			case R.id.button_upload_progress:
				Intent intent = new Intent(getActivity(), UpLoadActivity.class);
				startActivity(intent);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved value is used only when the constructor did not already supply one.
		if (userID == null && savedInstanceState != null) {
			userID = savedInstanceState.getString("userID");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves userID so that re-creation through the no-arg constructor still knows whose feed
		// to load.
		outState.putString("userID", userID);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Shows a just-sent post at once, before the server has it. It fetches the viewer's own
	 * profile with a timestamp and sign, then inserts a local FriendCircle at the top with
	 * effectTime 1 and tag "1", the two markers that the time display and
	 * onSendFriendCircleSuccess check.
	 */
	private void getDataFromServer(final List<String> realSendFileList, final String sendContent) {
		String subTimeStamp = MD5Tools.getSubTimeStamp(System.currentTimeMillis());
		String sign = MD5Tools.getSign(subTimeStamp);
		Map<String, String> params = new HashMap<>();
		params.put("uid", "" + UserManager.getUserID(mSetting));
		params.put("timestamp", subTimeStamp);
		params.put("apisign", sign);
		NetworkEngine instance = NetworkEngine.getInstance(getActivity(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyPost("http://appserver.example/api.php?method=getUserInfo",params, new INetMethod.ICallback() {
			@Override
			public void onSuccess(String jsonStr) {
				int returnCode = getReturnCode(jsonStr);
				switch (returnCode) {
					case 1:
						// 获取成功
						String userStr;
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							StringBuilder sb = new StringBuilder();
							userStr = jsonObject.getString("user");
							appUser = JSON.parseObject(userStr, AppUser.class);

							FriendCircle friendCircle = new FriendCircle();

							for (int i = 0; i < realSendFileList.size(); i++) {
								sb.append("file://" + realSendFileList.get(i)).append(";");
							}

							String realSendFile = sb.toString();
							friendCircle.setImgSmall(realSendFile);
							friendCircle.setImgBig(realSendFile);

							friendCircle.setContent(sendContent);
							friendCircle.setEffectTime(1);
							friendCircle.setAvatar(appUser.getAvatar());
							friendCircle.setNickname(appUser.getNickname());
							friendCircle.setTag("1");

							// Skips the insert when the fragment is no longer attached to an
							// activity.
							if (getActivity() != null && friendCircle != null) {
								LogUtil.v(TAG, "----立即展示-------");
								dataList.add(0, friendCircle);
								adapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						Log.e(TAG, "----请求接口，返回异常----");
						break;
				}
				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});
	}
	/**
	 * Asks for confirmation and calls delete only from the positive button.
	 */
	private void showNormalDialog(final int position){
		final AlertDialog.Builder normalDialog = new AlertDialog.Builder(getActivity());
		normalDialog.setTitle("删除提示");
		normalDialog.setMessage("定要删除吗?");
		normalDialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						delete(position);
					}
				});
		normalDialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// 显示
		normalDialog.show();
	}
	/**
	 * Deletes the post at position with a GET request. The post object is captured before the
	 * request and removed by identity, so a list that changes while the request runs still loses
	 * the right item.
	 */
	private void delete(final int position){
		CustomDialog.showProgressDialog(getContext(), "正在删除");
		Map<String, String> params = new HashMap<>();
		final FriendCircle target = dataList.get(position);
		params.put("dynamicId", ""+target.getId());
		params.put("uid", uid);
		NetworkEngine instance = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
		instance.getData4VolleyGet("http://appserver.example/api.php?method=delDynamic", params, new INetMethod.ICallback() {

			@Override
			public void onSuccess(String jsonStr) {
				Log.e(TAG, "jsonStr >>> " + jsonStr);
				// Stays -1 when the body is not JSON or has no ReturnCode, which falls into the
				// failure branch.
				int ReturnCode = -1;
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					ReturnCode = jsonObject.getInt("ReturnCode");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				switch (ReturnCode) {
					case 1:
						ToastUtil.showShort(getContext(),"删除成功");
						dataList.remove(target);
						adapter.notifyDataSetChanged();

						break;
					default:
						ToastUtil.showShort(getContext(),"删除失败");
						Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
						break;
				}
				CustomDialog.closeProgressDialog();
			}

			@Override
			public void onError(Exception e) {
				e.printStackTrace();
				CustomDialog.closeProgressDialog();
			}
		});

	}
}
