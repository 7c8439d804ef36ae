/*
 * Click listener pairing the adapter with a single FriendCircle item, both captured when a static
 * factory builds it. Each click hands that stored item plus the view that received the click to
 * the adapter's _lambda$getView$1. The item is the one passed at creation, even if the row has
 * since been reused.
 */
package application.source.module.home.fragment;

import android.view.View;

import application.source.bean.FriendCircle;

final class NewArticleGalleryFragment$MyAdapter$$Lambda$2 implements View.OnClickListener {
    private final NewArticleGalleryFragment.MyAdapter adapter;
    private final FriendCircle friendCircle;

    private NewArticleGalleryFragment$MyAdapter$$Lambda$2(NewArticleGalleryFragment.MyAdapter myAdapter, FriendCircle friendCircle) {
        this.adapter = myAdapter;
        this.friendCircle = friendCircle;
    }

    private static View.OnClickListener get$Lambda(NewArticleGalleryFragment.MyAdapter myAdapter, FriendCircle friendCircle) {
        return new NewArticleGalleryFragment$MyAdapter$$Lambda$2(myAdapter, friendCircle);
    }

    public static View.OnClickListener lambdaFactory$(NewArticleGalleryFragment.MyAdapter myAdapter, FriendCircle friendCircle) {
        return new NewArticleGalleryFragment$MyAdapter$$Lambda$2(myAdapter, friendCircle);
    }

    @Override
    public void onClick(View view) {
        this.adapter._lambda$getView$1(this.friendCircle, view);
    }
}
