/*
 * Click listener for a picture view. It captures four things at creation: the adapter, a
 * big-picture string array, an ImageView and a FriendCircle item. Every click passes those four
 * and the clicked view to the adapter's _lambda$createPicInLinearLayout$3. Holding them in final
 * fields keeps each view bound to the pictures and item it was made with.
 */
package application.source.module.home.fragment;

import android.view.View;
import android.widget.ImageView;

import application.source.bean.FriendCircle;

final class NewArticleGalleryFragment$MyAdapter$$Lambda$4 implements View.OnClickListener {
    private final NewArticleGalleryFragment.MyAdapter adapter;
    /**
     * Only the reference is kept, so the adapter receives the same array object passed in,
     * including any later edits to its elements.
     */
    private final String[] bigPics;
    private final ImageView imageView;
    private final FriendCircle friendCircle;

    private NewArticleGalleryFragment$MyAdapter$$Lambda$4(NewArticleGalleryFragment.MyAdapter myAdapter, String[] bigPics, ImageView imageView, FriendCircle friendCircle) {
        this.adapter = myAdapter;
        this.bigPics = bigPics;
        this.imageView = imageView;
        this.friendCircle = friendCircle;
    }

    private static View.OnClickListener get$Lambda(NewArticleGalleryFragment.MyAdapter myAdapter, String[] bigPics, ImageView imageView, FriendCircle friendCircle) {
        return new NewArticleGalleryFragment$MyAdapter$$Lambda$4(myAdapter, bigPics, imageView, friendCircle);
    }

    public static View.OnClickListener lambdaFactory$(NewArticleGalleryFragment.MyAdapter myAdapter, String[] bigPics, ImageView imageView, FriendCircle friendCircle) {
        return new NewArticleGalleryFragment$MyAdapter$$Lambda$4(myAdapter, bigPics, imageView, friendCircle);
    }

    @Override
    public void onClick(View view) {
        this.adapter._lambda$createPicInLinearLayout$3(this.bigPics, this.imageView, this.friendCircle, view);
    }
}
