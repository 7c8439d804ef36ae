/*
 * Builds a bottom-anchored action-sheet popup. The constructor inflates the layout and wires
 * dismissal, setTitle and one of the init overloads fill in a title and a column of buttons, and
 * show dims the host activity before displaying it. The dimming is shared state on the activity
 * window: show sets its alpha to 0.7 and the dismiss listener sets it back to 1. An init overload
 * has to run before the popup is shown, or the button container stays as the layout left it.
 */
package application.source.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import application.source.manager.TypefaceManager;

import cn.fcz.jimi.R;

public class PhotoPopupWindows extends PopupWindow {
	private Context mContext;
	private Activity mActivity;
	private View root;
	private TypefaceManager typefaceManager;

	public PhotoPopupWindows(Activity activity, Context context) {
		this.mContext = context;
		this.mActivity = activity;
		typefaceManager = TypefaceManager.getInstance(context);
		this.root = View.inflate(mContext, R.layout.item_popupwindows, null);

		// 设置PopupWindow的View
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// A background drawable is set so that, together with focusable and outside-touchable, the
		// back key and touches outside the content can dismiss the window.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.anim_popup_dir);
		this.setContentView(root);

		// 点击窗体空白处关闭
		this.root.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (PhotoPopupWindows.this.isShowing()) {
					PhotoPopupWindows.this.dismiss();
				}
			}
		});

		// Any dismissal, whether from a tap on the empty area, the cancel button, the back key or
		// an outside touch, ends here, so the activity's dimming is undone.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	/**
	 * 初始化popWindow界面的title
	 */
	public void setTitle(String title) {
		// The title view is made visible only here, so a popup whose setTitle is never called
		// keeps the visibility the layout gives it.
		TextView txtTitle = (TextView) this.root.findViewById(R.id.txt_ip_title);
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		typefaceManager.setTextViewTypeface(txtTitle);
	}
	
	/**
	 * 初始化popWindow界面
	 * 
	 * @param titles
	 *            内容
	 * @param onClickListeners
	 *            内容的点击事件监听
	 */
	public void init(String[] titles, int[] fontColors,
			OnClickListener[] onClickListeners) {
		LinearLayout btnContainer = (LinearLayout) root.findViewById(R.id.ll_ip_btnContainer);
		// Index i is read from titles, fontColors and onClickListeners alike, so the last two must
		// have at least titles.length entries. Buttons are appended, so calling init twice leaves
		// both sets in the container.
		for (int i = 0; i < titles.length; i++) {
			Button button = new Button(mContext);
			// Each button is 50 dp tall, converted to pixels, with a 1-pixel top margin between
			// neighbouring buttons.
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					ADKSystemUtils.dip2px(mContext, 50));
			params.topMargin = 1;
			button.setLayoutParams(params);
			button.setText(titles[i]);
			button.setBackgroundResource(R.drawable.bt_nobgd);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			if(fontColors!=null){
				// fontColors holds color resource ids; an entry of -1, or a null array, keeps the
				// button's default text color.
				if(fontColors[i]!=-1){
					button.setTextColor(mContext.getResources().getColor(fontColors[i]));
				}
			}
			typefaceManager.setTextViewTypeface(button);
			button.setOnClickListener(onClickListeners[i]);
			btnContainer.addView(button);
		}
		// The cancel button comes from the layout rather than from titles, and it only dismisses
		// the popup.
		Button btnCancel = (Button) root.findViewById(R.id.item_popupwindows_cancel);
		typefaceManager.setTextViewTypeface(btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Works the same as the int[] overload; the Integer entries are unboxed for the -1 comparison
	 * and for the resource lookup.
	 */
	public void init(String[] titles, Integer[] fontColors,
			OnClickListener[] onClickListeners) {
		LinearLayout btnContainer = (LinearLayout) root.findViewById(R.id.ll_ip_btnContainer);
		for (int i = 0; i < titles.length; i++) {
			Button button = new Button(mContext);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					ADKSystemUtils.dip2px(mContext, 50));
			params.topMargin = 1;
			button.setLayoutParams(params);
			button.setText(titles[i]);
			button.setBackgroundResource(R.drawable.bt_nobgd);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			if(fontColors!=null){
				if(fontColors[i]!=-1){
					button.setTextColor(mContext.getResources().getColor(fontColors[i]));
				}
			}
			typefaceManager.setTextViewTypeface(button);
			button.setOnClickListener(onClickListeners[i]);
			btnContainer.addView(button);
		}
		Button btnCancel = (Button) root.findViewById(R.id.item_popupwindows_cancel);
		typefaceManager.setTextViewTypeface(btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 显示popupWindow
	 * @param parent 父视图,窗口显示在底部
	 */
	public void show(View parent) {
		// The keyboard is hidden first and the activity is dimmed next, then the popup is attached
		// through parent's window at the bottom edge.
		ADKSystemUtils.hideKeyboard(mActivity);
		backgroundAlpha(0.7f);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 设置蒙层透明程度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window rather than a separate scrim: 0.7 while
		// the popup shows, 1 to restore it.
		Window window = mActivity.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		window.setAttributes(lp);
	}
}
