/*
 * Searches a server for articles by keyword and lists them with title, description and an optional
 * picture. initListener sets up the adapter and triggers a search from the keyboard's search
 * action when the trimmed text is not empty. bodyMethod wires row clicks to
 * DecorateNewsDetailActivity and, when the arguments carry "searchKey", searches for it at once.
 * searchArticle sends a GET with the keyword and appends the parsed "dataList" items to the shared
 * list, closing the progress dialog on success and error. MyAdapter renders each row from dataList
 * through a recycled holder.
 */
package application.source.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.ZimeitiNews;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯搜索
 */
public class DecorateNewsSearchFragment extends BaseFragment {
    /**
     * Used only as the log tag.
     */
    final String TAG = "ArticleSearchFragment";
    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    @ViewInject(R.id.lv_asa)
    private ListView listView;

    /**
     * Read directly by MyAdapter and the click handler; changed in place, never reassigned.
     */
    private List<ZimeitiNews> dataList = new ArrayList<ZimeitiNews>();
    private MyAdapter adapter;

    @Override
    protected int setLayoutResource() {
        return R.layout.ac_search_article;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initListener() {
        // The adapter has no constructor arguments and reads dataList from the fragment, so the
        // list and the adapter cannot drift apart.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String searchKey = v.getText().toString().trim();
                        // A blank or all-space entry starts nothing; otherwise the old results are
                        // cleared, because the callback only appends.
                        if (!TextUtils.isEmpty(searchKey)) {
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            searchArticle(searchKey);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void bodyMethod() {
        typefaceManager.setTextViewTypeface(mClearEditText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ZimeitiNews mZimeitiNews = dataList.get(position);
                Intent i = new Intent(getContext(), DecorateNewsDetailActivity.class);
                i.putExtra("int_id", mZimeitiNews.getId()); // 相当于文章ID
                i.putExtra("String_title", mZimeitiNews.getTitle());
                // The whole article object travels with the intent alongside its id and title.
                i.putExtra("Domain_ZimeitiNews", mZimeitiNews);
                // With both flags true, the detail screen is given the article's view URL in
                // "string_url".
                i.putExtra("isURL", true);
                i.putExtra("isFullURL",true);
                i.putExtra("string_url",mZimeitiNews.getViewUrl());
                startActivity(i);
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            String searchKey = bundle.getString("searchKey");
            mClearEditText.setText(searchKey);
            // Uses the stored key as given, without trimming or an emptiness check.
            searchArticle(searchKey);
        }
    }

    private void searchArticle(String searchKey) {
        ADKSystemUtils.hideKeyboard(getActivity());
        CustomDialog.showProgressDialog(getContext(), "正在搜索");
        Map<String, String> params = new HashMap<String, String>();
        // Only the keyword is sent, with no user id.
        params.put("keyWord", searchKey);

        NetworkEngine instance = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
        instance.getData4VolleyGet("http://server.example/jimi.php?method=findNewsList", params, new INetMethod.ICallback() {
            @Override
            public void onSuccess(final String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                // Stays -1 when the body is not JSON or lacks "ReturnCode", which sends the reply
                // to the default branch.
                int ReturnCode = -1;
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    ReturnCode = jsonObject.getInt("ReturnCode");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                switch (ReturnCode) {
                    case 1:
                        // Parses the whole reply again and takes its "dataList" array as
                        // ZimeitiNews items.
                        List<ZimeitiNews> parserList = parserList(jsonStr, ZimeitiNews.class, "dataList");
                        // A null or empty result leaves the list unchanged.
                        if (parserList != null && parserList.size() > 0) {
                            dataList.addAll(parserList);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                        break;
                }
                // The dialog is closed after either branch, and also in onError.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }

    /**
     * The count follows dataList. getItem returns null and getItemId returns 0, so the click
     * handler reads dataList by position instead of going through the adapter.
     */
    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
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
            View view = null;
            ViewHolder holder = null;
            // With no view to recycle, it inflates a row, lets xUtils fill the annotated holder
            // fields, and stores the holder as the tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(getContext(), R.layout.item_search_article, null);

                ViewUtils.inject(holder, view);
                view.setTag(holder);

                // The typeface is set only when a row is created; recycled rows keep it.
                typefaceManager.setTextViewTypeface(holder.txtTitle);
                typefaceManager.setTextViewTypeface(holder.txtContent);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
                // On a recycled row the drawing cache is briefly enabled. When a cache exists, the
                // old bitmap is cleared so the row does not keep the previous item's picture.
                holder.imgPic.setDrawingCacheEnabled(true);
                if (holder.imgPic.getDrawingCache() != null) {
                    holder.imgPic.setImageBitmap(null);
                }
                holder.imgPic.setDrawingCacheEnabled(false);
            }
            ZimeitiNews mZimeitiNews = dataList.get(position);
            String thumb = mZimeitiNews.getImage();
            // 没有图片时隐藏图片控件
            if (TextUtils.isEmpty(thumb)) {
                // GONE also removes the picture's space from the row layout.
                holder.imgPic.setVisibility(View.GONE);
            } else {
                holder.imgPic.setVisibility(View.VISIBLE);
            }

            holder.txtTitle.setText(mZimeitiNews.getTitle());
            holder.txtContent.setText(mZimeitiNews.getDescribe());
            // The loader is still called when thumb is empty, but the picture view is hidden then.
            imageLoader.displayImage(thumb, holder.imgPic);

            return view;
        }

        /**
         * These fields are filled by ViewUtils.inject from the annotated ids when a row is first
         * inflated.
         */
        class ViewHolder {
            @ViewInject(R.id.txt_isa_content)
            TextView txtContent;
            @ViewInject(R.id.img_isa_pic)
            ImageView imgPic;
            @ViewInject(R.id.txt_isa_title)
            TextView txtTitle;
        }
    }
}
