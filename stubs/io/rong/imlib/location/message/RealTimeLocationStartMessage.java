// 替身：融云 RealTimeLocationStartMessage（发起位置共享的消息）
package io.rong.imlib.location.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag("RC:RLStart")
public class RealTimeLocationStartMessage extends MessageContent {
}
