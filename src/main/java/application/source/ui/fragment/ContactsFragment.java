/*
 * Gives BaseFragment only the fm_contacts layout; its view, listener and body hooks do nothing.
 */
package application.source.ui.fragment;

import application.source.base.BaseFragment;

import cn.fcz.jimi.R;

public class ContactsFragment extends BaseFragment{

	@Override
	protected int setLayoutResource() {
		return R.layout.fm_contacts;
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
