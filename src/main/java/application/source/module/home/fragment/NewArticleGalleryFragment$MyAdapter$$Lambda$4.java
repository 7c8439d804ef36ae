package application.source.module.home.fragment;

import android.view.View;
import android.widget.ImageView;

import application.source.bean.FriendCircle;

/**
 * Click listener for a picture set up in createPicInLinearLayout. It keeps the string array, image
 * view and FriendCircle it was given and hands them, with the clicked view, to
 * _lambda$createPicInLinearLayout$3.
 */
final class NewArticleGalleryFragment$MyAdapter$$Lambda$4 implements View.OnClickListener {
    private final NewArticleGalleryFragment.MyAdapter arg$1;
    private final String[] arg$2;
    private final ImageView arg$3;
    private final FriendCircle arg$4;

    private NewArticleGalleryFragment$MyAdapter$$Lambda$4(NewArticleGalleryFragment.MyAdapter myAdapter, String[] strArr, ImageView imageView, FriendCircle friendCircle) {
        this.arg$1 = myAdapter;
        // The array reference itself is stored, so later changes to its elements are seen when the
        // click fires.
        this.arg$2 = strArr;
        this.arg$3 = imageView;
        this.arg$4 = friendCircle;
    }

    private static View.OnClickListener get$Lambda(NewArticleGalleryFragment.MyAdapter myAdapter, String[] strArr, ImageView imageView, FriendCircle friendCircle) {
        return new NewArticleGalleryFragment$MyAdapter$$Lambda$4(myAdapter, strArr, imageView, friendCircle);
    }

    public static View.OnClickListener lambdaFactory$(NewArticleGalleryFragment.MyAdapter myAdapter, String[] strArr, ImageView imageView, FriendCircle friendCircle) {
        return new NewArticleGalleryFragment$MyAdapter$$Lambda$4(myAdapter, strArr, imageView, friendCircle);
    }

    @Override
    public void onClick(View view) {
        this.arg$1._lambda$createPicInLinearLayout$3(this.arg$2, this.arg$3, this.arg$4, view);
    }
}
