/*
 * Connects RongIM with the token saved for the user. It stops itself through the callback passed
 * to startConn, and START_NOT_STICKY keeps it from restarting after it is killed.
 */
package application.source.ui.service;

import android.content.Intent;
import android.os.IBinder;

import application.source.base.BaseService;
import application.source.manager.RongIMManager;
import application.source.manager.UserManager;

/**
 * 用保存的token连接融云IM，连接结束后停止服务
 */
public class RongIMService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new RongIMManager(mContext).startConn(() -> stopSelf(startId), UserManager.getRongToken(mSetting));
        return START_NOT_STICKY;
    }
}
