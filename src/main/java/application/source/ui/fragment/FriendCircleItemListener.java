/*
 * Handles list events for the friend circle fragment by reading and writing its dataList, page,
 * shareDialog and root fields. A long press opens a two-entry popup whose buttons,
 * FriendCirclePopupShareListener and FriendCirclePopupStoreListener, call back into shareItem and
 * toggleStore with the pressed position. Refresh and load-more change the fragment's page counter
 * before asking it to fetch, so the fetch sees the new page.
 */
package application.source.ui.fragment;

import android.view.Gravity;
import android.view.View;

import application.source.bean.FriendCircle;
import application.source.dialog.ShareDialog;
import application.source.utils.PhotoPopupWindows;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

class FriendCircleItemListener implements RecyclerViewConfigAdapter.RecyclerViewListener {

    final FriendCircleFragment fragment;

    FriendCircleItemListener(FriendCircleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // position indexes the fragment's dataList directly and must lie within it.
        FriendCircle fc = fragment.dataList.get(position);

        String opList[];
        // Only the exact string "1" counts as collected; any other value offers the collect entry
        // instead.
        if (fc.getIsCollected().equals("1")) {
            opList = new String[]{"分享", "取消收藏"};
        } else {
            opList = new String[]{"分享", "收藏"};
        }

        PhotoPopupWindows popupWindows = new PhotoPopupWindows(fragment.getActivity(), fragment.getContext());
        // Labels, colours and listeners are parallel arrays: index 0 shares and index 1 toggles
        // collection. The same opList instance goes to the store listener so it can tell which
        // action was offered.
        popupWindows.init(opList,
                new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark},
                new View.OnClickListener[]{
                        FriendCirclePopupShareListener.create(this, popupWindows, position), FriendCirclePopupStoreListener.create(this, opList, position, popupWindows)
                });

        // The popup is anchored to the header's right-hand image, not to the pressed row.
        popupWindows.show(fragment.root.findViewById(R.id.img_head_right));
        return true;
    }

    @Override
    public void onFooterItemClick() {

    }

    /**
     * Dismisses the popup, then builds a share dialog for the row at position and keeps it in the
     * fragment's shareDialog field.
     */
    final void shareItem(PhotoPopupWindows popupWindows, int position, View view) {
        popupWindows.dismiss();
        FriendCircle item = fragment.dataList.get(position);

        // 分享
        if (item.getImgSmall().contains(";")) {
            // When imgSmall holds several ';'-separated entries only the first is used, so
            // "a.jpg;b.jpg" gives "a.jpg".
            fragment.shareDialog = new ShareDialog(fragment.getActivity(), item.getUid(), 1, item.getId(),
                    "几米家", item.getContent(), item.getImgSmall().split(";")[0], 3);
        } else {
            fragment.shareDialog = new ShareDialog(fragment.getActivity(), item.getUid(), 1, item.getId(),
                    "几米家", item.getContent(), item.getImgSmall(), 3);
        }

        fragment.shareDialog.getWindow().setGravity(Gravity.BOTTOM);
        fragment.shareDialog.show();
    }

    /**
     * Chooses collect or uncollect from the label shown in the popup rather than the item's
     * current flag, so the action matches what was offered; the popup is dismissed after the
     * fragment method is called.
     */
    final void toggleStore(String[] opList, int position, PhotoPopupWindows popupWindows, View view) {
        // 收藏
        if (opList[1].equals("收藏")) {
            fragment.storeDynamic(position);
        } else {
            fragment.unstoreDynamic(position);
        }
        popupWindows.dismiss();
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 0, and the list is replaced once the request succeeds.
        fragment.page = 0;
        fragment.getDataFromServer(true);
    }

    @Override
    public void onLoadingMore() {
        // Advances the page before fetching, so getDataFromServer(false) requests the next page.
        fragment.page += 1;
        fragment.getDataFromServer(false);
    }
}
