/*
 * Shows a fixed list of template items with unit prices, and lets the user open a
 * template-replacement dialog or move on to a follow-up budget screen. bodyMethod fills two
 * parallel local arrays and then attaches MyAdapter, which reads those arrays by position.
 * getDataFromLocal must run before the adapter is set, because getCount dereferences templates.
 * Tapping any row starts BudgetForDialogActivity, and the replace link shows TemplateDialog.
 */
package application.source.module.function.budget.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.base.BaseActivity;
import application.source.dialog.TemplateDialog;
import application.source.utils.CheckUtil;
import application.view.MyListView;

import cn.fcz.jimi.R;

public class BudgetTemplateActivity extends BaseActivity implements View.OnClickListener{

    private MyListView listView;
    private TextView tvTitle;
    private ImageView ivBack;
    /**
     * Parallel to prices: index i of both arrays describes one row, so the two must have equal
     * length. getCount looks only at this array, so a shorter prices array would throw in getView.
     */
    private String templates[];
    private Integer prices[];

    private TextView tvReplaceTemplate;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.layout_activity_budget_template;
    }

    @Override
    protected void initHeadView() {
        tvTitle = (TextView) findViewById(R.id.tv_title_public);
        ivBack = (ImageView) findViewById(R.id.iv_back_public);

    }

    @Override
    protected void initView() {
        listView = (MyListView) findViewById(R.id.lv_activity_budget_template);
        tvReplaceTemplate = (TextView) findViewById(R.id.tv_replace_template);
    }

    @Override
    protected void bodyMethod() {
        tvTitle.setText("装修预算模板");
        ivBack.setOnClickListener(this);

        getDataFromLocal();

        MyAdapter myAdapter = new MyAdapter();
        listView.setAdapter(myAdapter);

    }

    @Override
    public void initListener() {
        // Relies on initView having already looked up tvReplaceTemplate; the back arrow's listener
        // is set in bodyMethod instead.
        tvReplaceTemplate.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is not passed on, so every row opens the same screen with
                // an empty intent.
                Intent intent = new Intent(BudgetTemplateActivity.this,BudgetForDialogActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getDataFromLocal() {

        // Twelve identical rows are hard-coded; any added entry needs a matching price at the same
        // index.
        templates = new String[]{"棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子", "棚面腻子"};
        prices = new Integer[]{155, 155, 155, 155, 155, 155, 155, 155, 155, 155, 155, 155};

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_public:
                finish();
                break;

            case R.id.tv_replace_template:
                TemplateDialog dialog = new TemplateDialog(BudgetTemplateActivity.this);
                // Gravity is set on the dialog's window before show, so the dialog appears pinned
                // to the bottom edge.
                dialog.getWindow().setGravity(Gravity.BOTTOM);
                dialog.show();
                break;

            default:
                break;
        }
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return templates.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions: row 3 has id 3.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Standard view recycling: a new row is inflated, and its two TextViews cached in a
            // ViewHolder tag, only when no recycled view is offered. Otherwise the cached holder
            // is reused, which avoids a findViewById on every bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();


                convertView = View.inflate(BudgetTemplateActivity.this, R.layout.lv_item_budget_template, null);

                viewHolder.tvTemplateItem = (TextView) convertView.findViewById(R.id.tv_template_item_name);
                viewHolder.tvUnitPrice = (TextView) convertView.findViewById(R.id.tv_unit_price_num);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

                // Text is bound on every call, for fresh and recycled rows alike, so a recycled
                // view never keeps the previous row's values.
                viewHolder.tvTemplateItem.setText(templates[position]);
                CheckUtil.setText(viewHolder.tvUnitPrice,prices[position]);



            return convertView;
        }


    }

    class ViewHolder {
        TextView tvTemplateItem;
        TextView tvUnitPrice;

    }

}
