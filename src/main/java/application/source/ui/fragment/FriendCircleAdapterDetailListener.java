/*
 * Click listener that ties one FriendCircle to the friend circle adapter; each click passes that
 * circle and the clicked view to the adapter's _lambda$onBindViewHolderItem$1.
 */
package application.source.ui.fragment;

import android.view.View;

import application.source.bean.FriendCircle;

final class FriendCircleAdapterDetailListener implements View.OnClickListener {
    private final FriendCircleFragment.MyAdapter adapter;

    private final FriendCircle circle;

    private FriendCircleAdapterDetailListener(FriendCircleFragment.MyAdapter adapter, FriendCircle circle) {
        this.adapter = adapter;
        this.circle = circle;
    }

    /**
     * Builds a new listener on every call; nothing is cached, so each bound row gets its own
     * instance.
     */
    public static View.OnClickListener create( FriendCircleFragment.MyAdapter adapter, FriendCircle circle) {
        return new FriendCircleAdapterDetailListener(adapter, circle);
    }

    @Override
    public void onClick(View view) {
        adapter._lambda$onBindViewHolderItem$1(circle, view);
    }
}
