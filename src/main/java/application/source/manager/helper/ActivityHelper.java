/*
 * Holds a Context and, on each request, returns that context's default SharedPreferences, or an
 * ApiService from a newly built ApiFactory.
 */
package application.source.manager.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import application.http.ApiService;
import application.source.http.ApiFactory;

public class ActivityHelper {
    private Context mContext;
    public ActivityHelper(Context mContext) {
        this.mContext=mContext;
    }
    public SharedPreferences getSharedPreferences(){
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public ApiService getApiService(){
        return new ApiFactory().getApiService();
    }
}
