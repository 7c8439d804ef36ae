/*
 * List adapter for chat groups found by a search. Each row shows the group avatar, name and member
 * count, and tapping it opens AskJoinActivity with the group in the extra "ChatGroup". It reuses
 * the member search row layout and reads the given list directly, not a copy.
 */
package application.source.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.db.bean.ChatGroup;
import application.source.ui.activity.AskJoinActivity;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 搜到的群：头像、群名和人数，点一行打开申请加群界面
 */
public class SearchGroupAdapter extends BaseAdapter {
    private Context context;
    private List<ChatGroup> list;

    public SearchGroupAdapter(Context context, List<ChatGroup> list) {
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
            // A row is inflated only when no recycled one is given. Every field and the click
            // listener are set again below, so a recycled row never keeps another group's data.
            convertView = View.inflate(context, R.layout.item_search_member, null);
        }
        ChatGroup chatGroup = list.get(position);
        ((TextView) convertView.findViewById(R.id.txt_name)).setText(chatGroup.getName());
        ((TextView) convertView.findViewById(R.id.txt_count)).setText("(" + chatGroup.getUser_count() + "人)");
        ImageLoader.getInstance().displayImage(chatGroup.getGroup_avatar(), (ImageView) convertView.findViewById(R.id.img_portrait));
        // The listener captures this position's group and replaces any listener left on a recycled
        // row. putExtra needs ChatGroup to be Serializable or Parcelable.
        convertView.setOnClickListener(v -> context.startActivity(new Intent(context, AskJoinActivity.class).putExtra("ChatGroup", chatGroup)));
        return convertView;
    }
}
