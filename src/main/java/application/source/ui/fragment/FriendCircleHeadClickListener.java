/*
 * Click listener for the fragment's header that sends each click, with the clicked view, to
 * FriendCircleFragment._lambda$initHead$0.
 */
package application.source.ui.fragment;

import android.view.View;

final class FriendCircleHeadClickListener implements View.OnClickListener {
    private final FriendCircleFragment fragment;

    private FriendCircleHeadClickListener(FriendCircleFragment fragment) {
        this.fragment = fragment;
    }

    public static View.OnClickListener create(FriendCircleFragment fragment) {
        return new FriendCircleHeadClickListener(fragment);
    }

    @Override
    public void onClick(View view) {
        fragment._lambda$initHead$0(view);
    }
}
