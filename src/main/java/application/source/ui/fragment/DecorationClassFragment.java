/*
 * Loads decoration-class entries from the server and shows them two ways: action1 entries in a
 * grid through MyGridViewAdapter, and action2 entries as views added to linearContainer2.
 * bodyMethod starts the request. On ReturnCode 1 the response fills both lists, refreshes the grid
 * and builds the action2 views. Tapping either kind of entry opens WebActivity with its URL, and
 * grid taps also add the user's token.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.DecorationClass;
import application.source.http.response.DecorationClassResponse;
import application.source.manager.UserManager;
import application.source.model.Api;
import application.source.ui.activity.WebActivity;
import application.view.MyGridView;

import cn.fcz.jimi.R;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DecorationClassFragment extends BaseFragment {

    private String TAG = "DecorationClassFragment";


    @ViewInject(R.id.myGridView)
    private MyGridView gridView;

    /**
     * Backing list for the grid; the grid's click listener also reads it by position.
     */
    private List<DecorationClass> dataListAction1 = new ArrayList<>();
    private List<DecorationClass> dataListAction2 = new ArrayList<>();
    private View root;

    @ViewInject(R.id.linear_container2)
    private LinearLayout linearContainer2;


    @Override
    protected void initView() {
        adapter = new MyGridViewAdapter();
        gridView.setAdapter(adapter);

        // Reads the entry straight from dataListAction1 by position, since the adapter's getItem
        // returns null.
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            DecorationClass item = dataListAction1.get(position);
            Intent intent = new Intent(getContext(), WebActivity.class);
            // Appends "?t=" plus the current token, so url u with token k becomes "u?t=k".
            intent.putExtra("string_url", item.url + "?t=" + UserManager.getUser(mSetting).getToken());
            startActivity(intent);
        });

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {
        getDataFromServer();
    }

    @Override
    protected int setLayoutResource() {
        return R.layout.fm_decoration_class;
    }

    private void getDataFromServer() {
        Api.getDecorationClass(new Callback<DecorationClassResponse>() {
            @Override
            public void onResponse(Call<DecorationClassResponse> call, Response<DecorationClassResponse> response) {
                DecorationClassResponse decorationClassResponse = response.body();
                // Retrofit gives a null body for non-2xx replies; that case is logged with the
                // HTTP status and otherwise ignored.
                if (decorationClassResponse == null) {
                    Log.e(TAG, "empty response, code " + response.code());
                    return;
                }
                // Only ReturnCode 1 counts as success; any other code logs ReturnMsg and leaves
                // the views unchanged.
                if (decorationClassResponse.ReturnCode == 1) {

                    // The lists are appended to, not cleared, before the grid refresh.
                    dataListAction1.addAll(decorationClassResponse.action1);
                    dataListAction2.addAll(decorationClassResponse.action2);

                    adapter.notifyDataSetChanged();
                    createAction2View(decorationClassResponse.action2);
                } else {
                    Log.e(TAG, decorationClassResponse.ReturnMsg);
                }

            }

            @Override
            public void onFailure(Call<DecorationClassResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Wraps each entry in its own layout with width 0 and weight 1, so wrappers share the
     * container's width equally when it lays them out horizontally. Four entries would get a
     * quarter each, with each item centered in its wrapper.
     */
    private void createAction2View(List<DecorationClass> action2) {
        for(int i=0; i<action2.size(); i++) {
            DecorationClass item = action2.get(i);

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            View itemView = View.inflate(getContext(), R.layout.item_decoration_class_action, null);
            ImageView imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) itemView.findViewById(R.id.txt_name);
            txtName.setText(item.text);
            // Picasso loads the icon asynchronously and sets it on the view once it arrives.
            Picasso.with(getContext()).load(item.icon).into(imgPic);

            // Unlike grid taps, these open the entry URL without the token.
            itemView.setOnClickListener(view -> {
                Intent intent = new Intent(getContext(), WebActivity.class);
                intent.putExtra("string_url", item.url);
                startActivity(intent);
            });

            linearLayout.addView(itemView);

            linearContainer2.addView(linearLayout);

        }

    }

    private MyGridViewAdapter adapter;

    /**
     * getItem and getItemId return fixed placeholders; positions map directly onto
     * dataListAction1.
     */
    private class MyGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataListAction1.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated with their two child views cached in a ViewHolder tag;
            // recycled rows reuse that tag instead of calling findViewById again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_decoration_class_action, null);
                holder.imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
                holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DecorationClass item = dataListAction1.get(position);

            holder.txtName.setText(item.text);
            // Picasso cancels any earlier load aimed at a reused ImageView, so a recycled cell
            // does not end up with the previous row's icon.
            Picasso.with(getContext()).load(item.icon).into(holder.imgPic);

            return convertView;
        }

        class ViewHolder {
            ImageView imgPic;
            TextView txtName;
        }
    }
}
