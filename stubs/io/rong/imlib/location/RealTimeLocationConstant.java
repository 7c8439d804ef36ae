// 替身：融云 RealTimeLocationConstant（位置共享状态）
package io.rong.imlib.location;

public class RealTimeLocationConstant {
    public enum RealTimeLocationStatus {
        RC_REAL_TIME_LOCATION_STATUS_IDLE,
        RC_REAL_TIME_LOCATION_STATUS_INCOMING,
        RC_REAL_TIME_LOCATION_STATUS_OUTGOING,
        RC_REAL_TIME_LOCATION_STATUS_CONNECTED
    }
}
