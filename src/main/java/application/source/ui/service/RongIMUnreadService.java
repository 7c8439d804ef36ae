/*
 * Reads the unread message count from RongIMManager, posts it under the tag "unreadMessageCount"
 * and then stops at once. The count is read synchronously inside onStartCommand.
 */
package application.source.ui.service;

import android.content.Intent;
import android.os.IBinder;

import application.source.base.BaseService;
import application.source.manager.RongIMManager;

import org.simple.eventbus.EventBus;

/**
 * 统计未读消息数并通知首页
 */
public class RongIMUnreadService extends BaseService {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        EventBus.getDefault().post(new RongIMManager(mContext).getUnReadNumber(), "unreadMessageCount");
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
