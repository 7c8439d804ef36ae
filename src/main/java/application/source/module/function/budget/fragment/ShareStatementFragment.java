/*
 * Shows the "share for rewards" list from a CompanyHomeRes passed in at construction, reusing the
 * budget-statement layout and its view ids. onCreateView inflates it, then initView finds the
 * views and also decides whether "more" is shown. initData next picks between the empty layout and
 * the adapter, and initListener wires the click. The steps must run in this order because the
 * later ones use views that initView found. The adapter reads the shares list from the response on
 * each call, and "more" opens ShareStatementActivity.
 */
package application.source.module.function.budget.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.manager.TypefaceManager;
import application.source.module.function.budget.activity.ShareStatementActivity;
import application.source.module.function.budget.bean.CompanyHomeRes;
import application.view.MyListView;

import cn.fcz.jimi.R;

/**
 * 分享有奖
 */

@SuppressLint("ValidFragment")
public class ShareStatementFragment extends Fragment implements View.OnClickListener {

    /**
     * Response whose shares list drives both the visibility checks and the adapter; it is set
     * once, by the constructor.
     */
    private final CompanyHomeRes companyHomeRes;
    private MyListView listView;
    private String[] phones;
    private String[] names;
    private String[] seeCounts;
    private String[] prices;
    private TextView tvMore;
    private TypefaceManager typefaceManager;
    private LinearLayout mLlEmptyView;

    public ShareStatementFragment() {
        // Passes null as the response, so only the one-argument constructor supplies the shares
        // list used below.
        this(null);
    }

    public ShareStatementFragment(CompanyHomeRes companyHomeRes) {
        this.companyHomeRes = companyHomeRes;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the same layout as the budget fragment, which is why the ids looked up in
        // initView carry budget names.
        View view = inflater.inflate(R.layout.layout_fm_budget_statement, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        tvMore.setOnClickListener(this);

    }

    private void initData() {
        // A branch is chosen only for a non-null list: an empty list shows the empty layout, and a
        // non-empty one hides it and sets the adapter. A null list changes neither.
        if (companyHomeRes.getData().getShares()!=null&&companyHomeRes.getData().getShares().size() <= 0) {
            //如果集合里面的内容为空，显示为空布局
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else if(companyHomeRes.getData().getShares()!=null&&companyHomeRes.getData().getShares().size() > 0){
            mLlEmptyView.setVisibility(View.GONE);
            //如果有数据显示数据
            MyAdapter myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);

        }
    }

    private void initView(View view) {
        typefaceManager = TypefaceManager.getInstance(getActivity());
        listView = (MyListView) view.findViewById(R.id.lv_budget_statement);
        tvMore = (TextView) view.findViewById(R.id.tv_see_more);
        mLlEmptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);

        typefaceManager.setTextViewTypeface(tvMore);

        // "More" appears only from five shares up: with 4 shares, 4 < 5 hides it, and with 6 it is
        // shown. A null list leaves the inflated visibility.
        if (companyHomeRes.getData().getShares() != null && companyHomeRes.getData().getShares().size() < 5) {
            tvMore.setVisibility(View.GONE);
        } else if (companyHomeRes.getData().getShares() != null && companyHomeRes.getData().getShares().size() >= 5) {
            tvMore.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_see_more:
                //跳转页面

                Intent intent = new Intent(getActivity(), ShareStatementActivity.class);
                // Starts the full share list screen without passing extras.
                startActivity(intent);
                break;
        }

    }

    /**
     * Adapter over the shares list, read afresh through companyHomeRes on each call rather than
     * from a stored copy.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companyHomeRes.getData().getShares().size();
        }

        @Override
        public Object getItem(int position) {
            return companyHomeRes.getData().getShares().get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position is used as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // A new row is inflated from the share item layout and its text views are cached in a
            // ViewHolder set as the tag. A recycled row reuses that holder and skips the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(),R.layout.lv_item_share_statement,null);
                viewHolder.tvNames = (TextView) convertView.findViewById(R.id.tv_names_statement);
                viewHolder.tvPhones = (TextView) convertView.findViewById(R.id.tv_phones_statement);
                viewHolder.tvSeeCounts = (TextView) convertView.findViewById(R.id.tv_see_count_statement);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price_statement);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TextView[] tvArr1 = new TextView[]{viewHolder.tvNames, viewHolder.tvPhones, viewHolder.tvSeeCounts, viewHolder.tvPrice};
            // The typeface is applied on every bind, including recycled rows.
            typefaceManager.setTextViewTypeface(tvArr1);
            viewHolder.tvNames.setText(companyHomeRes.getData().getShares().get(position).getName());
            viewHolder.tvPhones.setText(companyHomeRes.getData().getShares().get(position).getMobile());
            // The look count and budget count follow fixed labels with no unit, so values 12 and 3
            // read "查看人次: 12" and "获得报价: 3".
            viewHolder.tvSeeCounts.setText("查看人次: " + companyHomeRes.getData().getShares().get(position).getLookCount());
            viewHolder.tvPrice.setText("获得报价: " + companyHomeRes.getData().getShares().get(position).getBudgetCount());

            return convertView;
        }
    }
    /**
     * Caches one share row's four text views between binds.
     */
    class ViewHolder{
        TextView tvNames;
        TextView tvPhones;
        TextView tvSeeCounts;
        TextView tvPrice;
    }
}
