// 替身：sea_monster 网络库的 ApiCallback
package com.sea_monster.network;

import com.sea_monster.exception.BaseException;

public interface ApiCallback<T> {
    void onComplete(AbstractHttpRequest<T> request, T obj);

    void onFailure(AbstractHttpRequest<T> request, BaseException e);
}
