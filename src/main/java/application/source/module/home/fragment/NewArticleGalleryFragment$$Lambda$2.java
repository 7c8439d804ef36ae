/*
 * Connects the swipe layout's load-more callback to one fragment. Each instance is built by one of
 * the two static factories and holds a single fragment reference. Every onLoad call from the
 * layout is forwarded, argument-free, to that fragment's _lambda$initView$1.
 */
package application.source.module.home.fragment;

import application.view.swiperefreshandload.SwipeRefreshLayout;

final class NewArticleGalleryFragment$$Lambda$2 implements SwipeRefreshLayout.OnLoadListener {
    private final NewArticleGalleryFragment fragment;

    private NewArticleGalleryFragment$$Lambda$2(NewArticleGalleryFragment newArticleGalleryFragment) {
        this.fragment = newArticleGalleryFragment;
    }

    private static SwipeRefreshLayout.OnLoadListener get$Lambda(NewArticleGalleryFragment newArticleGalleryFragment) {
        return new NewArticleGalleryFragment$$Lambda$2(newArticleGalleryFragment);
    }

    public static SwipeRefreshLayout.OnLoadListener lambdaFactory$(NewArticleGalleryFragment newArticleGalleryFragment) {
        return new NewArticleGalleryFragment$$Lambda$2(newArticleGalleryFragment);
    }

    @Override
    public void onLoad() {
        this.fragment._lambda$initView$1();
    }
}
