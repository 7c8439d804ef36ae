// 替身：sea_monster 网络库的 AbstractHttpRequest（本项目只作类型和比较用）
package com.sea_monster.network;

public abstract class AbstractHttpRequest<T> {
}
