// 替身：sea_monster 网络库的 BaseException
package com.sea_monster.exception;

public class BaseException extends Exception {
}
