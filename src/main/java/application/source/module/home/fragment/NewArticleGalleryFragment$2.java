/*
 * Handles a long press on a list row by showing a popup with two entries. The first entry opens a
 * share dialog for that row's item. The second entry stores or unstores the item. The listener
 * reads the fragment's dataList and root fields, and it writes the dialog it builds into the
 * fragment's shareDialog field.
 */
package application.source.module.home.fragment;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import application.source.bean.FriendCircle;
import application.source.dialog.ShareDialog;
import application.source.utils.PhotoPopupWindows;

import cn.fcz.jimi.R;

class NewArticleGalleryFragment$2 implements AdapterView.OnItemLongClickListener {
    final NewArticleGalleryFragment fragment;

    NewArticleGalleryFragment$2(NewArticleGalleryFragment newArticleGalleryFragment) {
        this.fragment = newArticleGalleryFragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        FriendCircle circle = this.fragment.dataList.get(position);
        String[] optionalItem;
        // An item counts as collected only when getIsCollected is exactly "1". Any other value
        // puts the store label in the second entry instead of the cancel label.
        if (circle.getIsCollected().equals("1")) {
            optionalItem = new String[]{"分享", "取消收藏"};
        } else {
            optionalItem = new String[]{"分享", "收藏"};
        }

        PhotoPopupWindows popup = new PhotoPopupWindows(this.fragment.getActivity(), this.fragment.getContext());
        String[] finalOptionalItem = optionalItem;
        popup.init(optionalItem, new int[]{R.color.app_txt_blue_dark, R.color.app_txt_blue_dark}, new View.OnClickListener[]{v -> {
            popup.dismiss();
            // The item is fetched again by position when the share entry is tapped, so it is
            // whatever dataList holds at that index then.
            FriendCircle circle1 = fragment.dataList.get(position);
            // getImgSmall may hold several image addresses joined by ';', and only the first goes
            // to the dialog. For example, "a.jpg;b.jpg" shares "a.jpg", while a value with no ';'
            // is passed whole.
            if (circle1.getImgSmall().contains(";")) {
                fragment.shareDialog = new ShareDialog(fragment.getActivity(), circle1.getUid(), 1, circle1.getId(), "几米家", circle1.getContent(), circle1.getImgSmall().split(";")[0], 3);
            } else {
                fragment.shareDialog = new ShareDialog(fragment.getActivity(), circle1.getUid(), 1, circle1.getId(), "几米家", circle1.getContent(), circle1.getImgSmall(), 3);
            }
            fragment.shareDialog.getWindow().setGravity(Gravity.BOTTOM);
            fragment.shareDialog.show();
        }, v -> {
            // The choice follows the label fixed when the popup was built. The store label calls
            // storeDynamic and the other label calls unstoreDynamic, both with the long-pressed
            // position.
            if (finalOptionalItem[1].equals("收藏")) {
                fragment.storeDynamic(position);
            } else {
                fragment.unstoreDynamic(position);
            }
            popup.dismiss();
        }});
        // The popup is anchored to the img_head_right view inside the fragment's root, not to the
        // pressed row.
        popup.show(fragment.root.findViewById(R.id.img_head_right));
        // Returning true marks the long press as consumed, so the list does not also report a
        // normal item click.
        return true;
    }
};
