/*
 * Wraps an array for WheelView, giving its length as the item count and String.valueOf of each
 * element as its text, so a null element yields the text "null".
 */
package application.view.wheel.adapters;

import android.content.Context;

/**
 * 数组数据的滚轮适配器
 */
public class ArrayWheelAdapter<T> {

    private T[] mItems;

    public ArrayWheelAdapter(Context context, T[] items) {
        mItems = items;
    }

    public int getItemsCount() {
        return mItems.length;
    }

    public CharSequence getItemText(int index) {
        return String.valueOf(mItems[index]);
    }
}
