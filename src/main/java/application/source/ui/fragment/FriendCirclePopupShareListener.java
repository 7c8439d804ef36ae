/*
 * Click listener for the share entry of a post's long-press popup. It keeps the
 * FriendCircleItemListener, the popup and the row position fixed at creation, and on click calls
 * shareItem, which dismisses the popup and opens the share dialog for that row.
 */
package application.source.ui.fragment;

import android.view.View;

import application.source.utils.PhotoPopupWindows;

final class FriendCirclePopupShareListener implements View.OnClickListener {
    private final FriendCircleItemListener listener;

    private final PhotoPopupWindows popupWindows;
    private final int position;

    private FriendCirclePopupShareListener(FriendCircleItemListener listener, PhotoPopupWindows popupWindows, int position) {
        this.listener = listener;
        this.popupWindows = popupWindows;
        this.position = position;
    }

    public static View.OnClickListener create(FriendCircleItemListener listener, PhotoPopupWindows popupWindows, int position) {
        return new FriendCirclePopupShareListener(listener, popupWindows, position);
    }

    @Override
    public void onClick(View view) {
        listener.shareItem(popupWindows, position, view);
    }
}
