/*
 * Click listener for one picture of a post. It holds the adapter, a string array, the picture's
 * ImageView and the FriendCircle fixed at creation, and on click passes all of them with the
 * clicked view to the adapter's _lambda$createPicInLinearLayout$2.
 */
package application.source.ui.fragment;

import android.view.View;
import android.widget.ImageView;

import application.source.bean.FriendCircle;

final class FriendCircleAdapterPicListener implements View.OnClickListener {
    private final FriendCircleFragment.MyAdapter adapter;

    /**
     * The array reference is stored as given, not copied, so later changes to the caller's array
     * are seen when the click fires.
     */
    private final String[] values;
    private final ImageView imageView;
    private final FriendCircle circle;

    private FriendCircleAdapterPicListener(FriendCircleFragment.MyAdapter adapter, String[] values, ImageView imageView, FriendCircle circle) {
        this.adapter = adapter;
        this.values = values;
        this.imageView = imageView;
        this.circle = circle;
    }

    public static View.OnClickListener create(FriendCircleFragment.MyAdapter adapter, String[] values, ImageView imageView, FriendCircle circle) {
        return new FriendCircleAdapterPicListener(adapter, values, imageView, circle);
    }

    @Override
    public void onClick(View view) {
        adapter._lambda$createPicInLinearLayout$2(values, imageView, circle, view);
    }
}
