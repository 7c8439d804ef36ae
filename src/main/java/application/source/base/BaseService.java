/*
 * Abstract Service base: onCreate loads the default SharedPreferences into mSetting and keeps the
 * service itself as mContext; subclasses supply onBind.
 */
package application.source.base;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;

public abstract class BaseService extends Service
{

	protected SharedPreferences mSetting;

	protected Context mContext;
	@Override
	public abstract IBinder onBind(Intent intent);

	@Override
	public void onCreate() {
		mSetting = PreferenceManager.getDefaultSharedPreferences(this);

		mContext = this;
		super.onCreate();
	}

}
