/*
 * Connects the custom swipe layout's pull-to-refresh callback to one fragment. Each instance keeps
 * the fragment handed to a static factory, because the constructor is private. When the layout
 * calls onRefresh, the instance runs that fragment's _lambda$initView$0 with no arguments.
 */
package application.source.module.home.fragment;

import application.view.swiperefreshandload.SwipeRefreshLayout;

final class NewArticleGalleryFragment$$Lambda$1 implements SwipeRefreshLayout.OnRefreshListener {
    private final NewArticleGalleryFragment fragment;

    private NewArticleGalleryFragment$$Lambda$1(NewArticleGalleryFragment newArticleGalleryFragment) {
        this.fragment = newArticleGalleryFragment;
    }

    private static SwipeRefreshLayout.OnRefreshListener get$Lambda(NewArticleGalleryFragment newArticleGalleryFragment) {
        return new NewArticleGalleryFragment$$Lambda$1(newArticleGalleryFragment);
    }

    public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(NewArticleGalleryFragment newArticleGalleryFragment) {
        return new NewArticleGalleryFragment$$Lambda$1(newArticleGalleryFragment);
    }

    @Override
    public void onRefresh() {
        this.fragment._lambda$initView$0();
    }
}
