package application.source.base;

import java.util.List;

public abstract class BaseAddNewDecorateProgress extends BaseActivity {

    /**
     * 判断已选照片是否存在
     */
    protected boolean isExist(List<String> photoPathList, String photoPath) {
        // A null list or null element throws; a null photoPath never matches.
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
