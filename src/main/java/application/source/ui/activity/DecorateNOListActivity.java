/*
 * Shows the list of DecorateNOBean items passed in by the caller under "decorateList". Tapping a
 * row opens PublicNumberNewsActivity with that item's nickname and uid. The search control opens
 * SearchALLActivity and names this screen's result activity.
 */
package application.source.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import application.source.base.BaseActivity;
import application.source.bean.DecorateNOBean;
import application.source.ui.adapter.DecorateNOAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import cn.fcz.jimi.R;

import java.util.List;

public class DecorateNOListActivity extends BaseActivity {


    @BindView(R.id.listView_decorate_NO)
    ListView listViewDecorateNO;
    private DecorateNOAdapter adapter;
    private List<DecorateNOBean> parserDecorateList;

    @Override
    protected int setShowContentView(Bundle savedInstanceState) {
        return R.layout.activity_decorate_no_list;
    }

    @Override
    protected void initHeadView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        initToolBar(toolbar, "装修号");
        initToolBarBack(toolbar);
        initToolbarRightView(null, null, 0, 0);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // The caller must put a Serializable list under "decorateList". If the extra is absent the
        // result is null, which is then handed to the adapter and used by the click handler.
        parserDecorateList = (List<DecorateNOBean>) intent.getSerializableExtra("decorateList");
        if (listViewDecorateNO != null) {
            adapter = new DecorateNOAdapter(mContext, parserDecorateList, 1);
            listViewDecorateNO.setAdapter(adapter);
        }
        listViewDecorateNO.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list that was given to the adapter.
                DecorateNOBean bean = parserDecorateList.get(position);
                Intent intent = new Intent(mContext, PublicNumberNewsActivity.class);
                intent.putExtra("decorate_no_key", bean.getNickname());
                intent.putExtra("String_id", bean.getUid());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void bodyMethod() {

    }

    @OnClick(R.id.decorate_no_search)
    public void onViewClicked() {
        Intent intent = new Intent(mContext,SearchALLActivity.class);
        // The result activity is passed as its Class object under "result_class".
        intent.putExtra("result_class",DecorateNOSearchResultActivity.class);
        startActivity(intent);
    }
}
