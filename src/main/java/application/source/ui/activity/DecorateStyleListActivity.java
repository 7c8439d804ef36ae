/*
 * Only inflates ac_decorate_style_list and sets up the shared header with the inherited back
 * listener and fixed title text; it loads no data and adds no listeners of its own.
 */
package application.source.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import application.source.base.BaseActivity;

import cn.fcz.jimi.R;

public class DecorateStyleListActivity extends BaseActivity {
	
	 
	@Override
	protected int setShowContentView(Bundle savedInstanceState) {
		return R.layout.ac_decorate_style_list;
	}

	@Override
	protected void initHeadView() {
		findViewById(R.id.img_head_back).setOnClickListener(headBackListener);
		((TextView)findViewById(R.id.txt_head_middle)).setText("装修风格");
	}

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void bodyMethod() {
		
	}
	
	

}
