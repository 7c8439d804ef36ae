// 替身：融云 IMKit RongContext，持有应用 Context 和会话界面的主输入框
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imkit.widget.provider.TextInputProvider;

public class RongContext extends ContextWrapper {
    private static RongContext mInstance;
    private final TextInputProvider mPrimaryInputProvider = new TextInputProvider(this);

    private RongContext(Context base) {
        super(base);
    }

    static void init(Context context) {
        mInstance = new RongContext(context.getApplicationContext());
    }

    public static RongContext getInstance() {
        return mInstance;
    }

    public InputProvider getPrimaryInputProvider() {
        return mPrimaryInputProvider;
    }
}
