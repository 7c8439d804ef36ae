/*
 * Shows the home-page renovation budget list from a CompanyHomeRes passed in at construction.
 * onCreateView inflates the layout. initView then finds the list, the "see more" text and the
 * empty-state layout. initData decides what is visible and attaches the adapter, and initListener
 * wires the click. This order matters because initData and initListener use the views that
 * initView found. The inner adapter reads the budgets list straight from the response on every
 * call, and tapping "see more" opens BudgetStatementActivity.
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
import application.source.module.function.budget.activity.BudgetStatementActivity;
import application.source.module.function.budget.bean.CompanyHomeRes;
import application.view.MyListView;

import cn.fcz.jimi.R;

/**
 * 首页--装修预算
 */
@SuppressLint("ValidFragment")
public class BudgetStatementFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "BudgetStatementFragment";
    /**
     * Response holding the budgets list that both initData and the adapter read; it is set once,
     * by the constructor.
     */
    private final CompanyHomeRes companyHomeres;
    private MyListView listView;
    private String[] phones;
    private String[] dates;
    private Integer[] acreages;
    private String[] prices;
    private TextView tvSeeMore;
    private TypefaceManager typefaceManager;
    private LinearLayout mLlEmptyView;

    public BudgetStatementFragment() {
        // Passes null as the response, so only the one-argument constructor supplies the budgets
        // list that initData and the adapter read.
        this(null);
    }

    public BudgetStatementFragment(CompanyHomeRes companyHomeRes) {
        this.companyHomeres = companyHomeRes;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are inflated without being attached to the container; the fragment manager
        // adds the returned view itself.
        View view = inflater.inflate(R.layout.layout_fm_budget_statement, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
        tvSeeMore.setOnClickListener(this);
    }

    private void initData() {
        // A branch is chosen only when the list is non-null: an empty list shows the empty layout,
        // and a non-empty one hides it and attaches the adapter. A null list runs neither branch,
        // so both views keep the visibility the layout gave them.
        if (companyHomeres.getData().getBudgets()!=null&&companyHomeres.getData().getBudgets().size() <= 0) {
            //如果集合里面的内容为空，显示为空布局
            mLlEmptyView.setVisibility(View.VISIBLE);
        } else if(companyHomeres.getData().getBudgets()!=null&&companyHomeres.getData().getBudgets().size() > 0){
            mLlEmptyView.setVisibility(View.GONE);
            //如果有数据显示数据
            MyAdapter myAdapter = new MyAdapter();
            listView.setAdapter(myAdapter);

        }
        // "See more" is shown only from five budgets up: with 3 budgets, 3 < 5 hides it, and with
        // 5 budgets it is visible. A null list again leaves it as inflated.
        if (companyHomeres.getData().getBudgets() != null && companyHomeres.getData().getBudgets().size() < 5) {
            tvSeeMore.setVisibility(View.GONE);
        } else if (companyHomeres.getData().getBudgets() != null && companyHomeres.getData().getBudgets().size() >= 5) {
            tvSeeMore.setVisibility(View.VISIBLE);
        }
    }

    private void initView(View view) {
        typefaceManager = TypefaceManager.getInstance(getActivity());
        listView = (MyListView) view.findViewById(R.id.lv_budget_statement);
        tvSeeMore = (TextView) view.findViewById(R.id.tv_see_more);
        mLlEmptyView = (LinearLayout) view.findViewById(R.id.ll_empty_view);

        // The shared typeface is applied to the "see more" text once here, while list rows get
        // theirs in getView.
        typefaceManager.setTextViewTypeface(tvSeeMore);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_see_more:
                //跳转页面
                Intent intent = new Intent(getActivity(), BudgetStatementActivity.class);
                // Opens the full budget list screen without passing any extras.
                startActivity(intent);
                break;
        }
    }

    /**
     * Adapter over the budgets list; each method reads the list again through companyHomeres, so
     * the row count follows the list's current size.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return companyHomeres.getData().getBudgets().size();
        }

        @Override
        public Object getItem(int position) {
            return companyHomeres.getData().getBudgets().get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            // Row recycling: a new row is inflated and its four text views are cached in a
            // ViewHolder stored as the view's tag. A recycled row gets its holder back from the
            // tag and skips the lookups.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(getActivity(), R.layout.lv_item_budget_statement, null);
                viewHolder.tvPhones = (TextView) convertView.findViewById(R.id.tv_phone_number_budget);
                viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date_budget);
                viewHolder.tvAcreage = (TextView) convertView.findViewById(R.id.tv_acreage_budget);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_total_price_budget);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            TextView[] tvArr1 = {viewHolder.tvPhones, viewHolder.tvDate, viewHolder.tvAcreage, viewHolder.tvPrice};
            // The typeface is set on every bind, for new and recycled rows alike.
            typefaceManager.setTextViewTypeface(tvArr1);

            viewHolder.tvPhones.setText(companyHomeres.getData().getBudgets().get(position).getMobile());
            viewHolder.tvDate.setText(companyHomeres.getData().getBudgets().get(position).getDate());
            // Area and price are appended to fixed labels with units, so an area of 90 and a price
            // of 50000 read "总面积: 90㎡" and "总计价格: 50000元".
            viewHolder.tvAcreage.setText("总面积: " + companyHomeres.getData().getBudgets().get(position).getArea() + "㎡");
            viewHolder.tvPrice.setText("总计价格: " + companyHomeres.getData().getBudgets().get(position).getPrice() + "元");
            return convertView;
        }
    }

    /**
     * Holds one row's four text views so getView looks them up only once per inflated row.
     */
    class ViewHolder {
        TextView tvPhones;
        TextView tvDate;
        TextView tvAcreage;
        TextView tvPrice;
    }
}
