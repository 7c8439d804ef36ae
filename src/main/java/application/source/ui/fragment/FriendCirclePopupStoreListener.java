/*
 * Click listener for the collect or uncollect entry of the long-press popup. It captures the
 * popup's label array, the row position and the popup itself, and on click passes them to
 * FriendCircleItemListener.toggleStore, which reads the second label to choose the action and then
 * dismisses the popup.
 */
package application.source.ui.fragment;

import android.view.View;

import application.source.utils.PhotoPopupWindows;

final class FriendCirclePopupStoreListener implements View.OnClickListener {
    private final FriendCircleItemListener listener;

    private final String[] options;
    private final int position;
    private final PhotoPopupWindows popupWindows;

    private FriendCirclePopupStoreListener(FriendCircleItemListener listener, String[] options, int position, PhotoPopupWindows popupWindows) {
        this.listener = listener;
        this.options = options;
        this.position = position;
        this.popupWindows = popupWindows;
    }

    public static View.OnClickListener create(FriendCircleItemListener listener, String[] options, int position, PhotoPopupWindows popupWindows) {
        return new FriendCirclePopupStoreListener(listener, options, position, popupWindows);
    }

    @Override
    public void onClick(View view) {
        listener.toggleStore(options, position, popupWindows, view);
    }
}
