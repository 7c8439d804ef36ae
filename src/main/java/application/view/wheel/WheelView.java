/*
 * Adapts NumberPicker to a wheel API. setViewAdapter copies the adapter's item texts into
 * displayed values with the range 0..n-1, so the picker's value and the item index coincide.
 * getCurrentItem and setCurrentItem read and write that value.
 */
package application.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import application.view.wheel.adapters.ArrayWheelAdapter;

/**
 * 滚轮选择器, 基于系统的NumberPicker(显示3项, 不循环)
 */
public class WheelView extends NumberPicker {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the picker's children from taking focus, so its inner text field does not get
        // focus for typing.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        String[] values = new String[adapter.getItemsCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = adapter.getItemText(i).toString();
        }
        // 先清空显示值, 否则新数组比旧的最大值短时会抛异常
        setDisplayedValues(null);
        setMinValue(0);
        // Three items give the range 0 to 2.
        setMaxValue(values.length - 1);
        setDisplayedValues(values);
        setWrapSelectorWheel(false);
    }

    /**
     * NumberPicker固定显示3项, 此设置不起作用
     */
    public void setVisibleItems(int count) {
    }

    public void addChangingListener(final OnWheelChangedListener listener) {
        // Reports the WheelView itself rather than the picker argument; it replaces any earlier
        // value listener, so only the latest one is active.
        setOnValueChangedListener((picker, oldVal, newVal) -> listener.onChanged(WheelView.this, oldVal, newVal));
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
