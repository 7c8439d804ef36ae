/*
 * Shows an untitled upload progress dialog that outside touches do not dismiss, with its message
 * taken from the optional tips argument. The progress line is updated through setProgressTips.
 * Both text views are bound in onCreateView, so setProgressTips works only after the view has been
 * created.
 */
package application.source.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import application.source.manager.TypefaceManager;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class UploadTipsDialogFragment extends DialogFragment{
	@ViewInject(R.id.txt_dialogProgressTips)
	private TextView txtProgressTips;
	@ViewInject(R.id.txt_dialogTips)
	private TextView txtDialogTips;

	private String dialogTips;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		View view = inflater.inflate(R.layout.yus_fragment_upload_tips_dialog,container);
		ViewUtils.inject(this, view);
		Bundle bundle = getArguments();
		if(bundle != null){
			dialogTips = bundle.getString("tips");
			// A missing or empty tips string leaves the layout's own text in place.
			if(!TextUtils.isEmpty(dialogTips)){
				txtDialogTips.setText(dialogTips);
			}
		}
		TypefaceManager typefaceManager = TypefaceManager.getInstance(getContext());
		typefaceManager.setTextViewTypeface(txtDialogTips);
		typefaceManager.setTextViewTypeface(txtProgressTips);
		return view;
	}
	
	/**
	 * Puts the total in parentheses after the current value, e.g. 3 and 10 give 3(10).
	 */
	public void setProgressTips(String currentProgress, String totalNumbers){
		txtProgressTips.setText(currentProgress+"("+totalNumbers+")");
	}

	
}
