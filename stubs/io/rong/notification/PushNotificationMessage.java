// 替身：融云 PushNotificationMessage（进程内替身不收推送）
package io.rong.notification;

public class PushNotificationMessage {
}
