/*
 * Fetches an upload token through Api and stores it together with the time it was saved, so other
 * code can tell how old the token is. It stops itself with its start id once the call ends either
 * way. START_NOT_STICKY keeps it from being restarted if it is killed.
 */
package application.source.ui.service;

import android.content.Intent;
import android.os.IBinder;

import application.source.base.BaseService;
import application.source.http.response.QiniuResponse;
import application.source.manager.SpManager;
import application.source.model.Api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取七牛上传token并保存
 */
public class QiniuTokenService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Api.getQiniuToken(new Callback<QiniuResponse>() {
            @Override
            public void onResponse(Call<QiniuResponse> call, Response<QiniuResponse> response) {
                QiniuResponse body = response.body();
                // Only ReturnCode 1 counts as success; on any other result the old token and time
                // stay. The saved time is the device clock in milliseconds when the reply arrived.
                if (body != null && body.ReturnCode == 1) {
                    SpManager.saveQiniuToken(mSetting, body.token);
                    SpManager.saveQiniuTokenTime(mSetting, System.currentTimeMillis());
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<QiniuResponse> call, Throwable t) {
                t.printStackTrace();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
