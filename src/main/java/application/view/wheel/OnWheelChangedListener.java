/*
 * Receives the wheel and its previous and new selected indexes when the selection changes.
 */
package application.view.wheel;

/**
 * 滚轮选中项变化的回调
 */
public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
