// Stand-in for jzxiang pickerview Type: which fields the picker shows (date and time).
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
