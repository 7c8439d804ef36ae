/*
 * List adapter for users, showing each user's avatar and nickname in the shared search row layout.
 * It reads the given list by reference; ShareSelectMemberActivity gives it a fresh list on each
 * filter pass.
 */
package application.source.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.db.bean.AppUser;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户列表的行：头像和昵称
 */
public class SearchMemberAdapter extends BaseAdapter {
    private Context context;
    private List<AppUser> list;

    public SearchMemberAdapter(Context context, List<AppUser> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A new row is made only when none is recycled. Both views are rewritten for every
            // position, so reused rows show the right user.
            convertView = View.inflate(context, R.layout.item_search_member, null);
        }
        AppUser appUser = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(appUser.getNickname());
        // Loads through the shared ImageLoader instance with its default display options.
        ImageLoader.getInstance().displayImage(appUser.getAvatar(), (ImageView) convertView.findViewById(R.id.img_portrait));
        return convertView;
    }
}
