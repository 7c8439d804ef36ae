/*
 * Adds to BaseActivity a camera file path that is kept across activity recreation, and a check for
 * duplicate photo paths.
 */
package application.source.base;

import android.os.Bundle;

import java.util.List;

public abstract class BaseAddNewDecorateProgress extends BaseActivity {

    /**
     * 照相后的本地路径；相机打开时页面可能被重建（如进程被回收），所以随页面状态保存和恢复
     */
    protected String cameraFilePath = "";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the empty string when the saved bundle lacks the key.
        cameraFilePath = savedInstanceState.getString("cameraFilePath", "");
    }

    /**
     * 判断已选照片是否存在
     */
    protected boolean isExist(List<String> photoPathList, String photoPath) {
        // Linear scan using equals; a null photoPath gives false, but a null list entry throws.
        int size = photoPathList.size();
        for (int i = 0; i < size; i++) {
            String str = photoPathList.get(i);
            if (str.equals(photoPath)) {
                return true;
            }
        }
        return false;
    }
}
