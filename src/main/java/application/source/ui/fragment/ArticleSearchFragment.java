/*
 * Searches articles by keyword and lists the results, opening the detail screen for a tapped row.
 * A search starts either from the searchKey argument when bodyMethod runs or from the keyboard's
 * search action on the edit field. Both paths call searchArticle, which hides the keyboard, shows
 * a progress dialog and sends a GET through the Volley-backed NetworkEngine. Results are appended
 * to dataList, which MyAdapter reads directly. The editor action clears the list before searching,
 * so each keyboard search replaces the previous results. The annotated view fields must be
 * injected before initListener uses them.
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
import application.source.bean.Article;
import application.source.http.old.INetMethod;
import application.source.http.old.NetworkEngine;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.utils.ADKSystemUtils;
import application.source.utils.CustomDialog;
import application.view.sortlist.ClearEditText;

import cn.fcz.jimi.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSearchFragment extends BaseFragment{

    final String TAG = "ArticleSearchFragment";

    @ViewInject(R.id.filter_edit)
    private ClearEditText mClearEditText;
    @ViewInject(R.id.lv_asa)
    private ListView listView;

    private MyAdapter adapter;

    /**
     * Holds the current results; MyAdapter and the item click listener both index it by row
     * position.
     */
    private List<Article> dataList = new ArrayList<>();

    @Override
    protected int setLayoutResource() {
        return R.layout.ac_search_article;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListener() {
        // The search callback calls notifyDataSetChanged on this adapter, so it must exist before
        // any search starts.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:{
                        // Blank or whitespace-only input is ignored and the previous results stay.
                        String s = v.getText().toString().trim();

                        if(!TextUtils.isEmpty(s)){
                            dataList.clear();
                            adapter.notifyDataSetChanged();
                            searchArticle(s);
                        }
                    }break;
                }
                // Returning true consumes every editor action, including actions other than
                // search.
                return true;
            }
        });
    }

    @Override
    protected void bodyMethod() {
        typefaceManager.setTextViewTypeface(mClearEditText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Article article = dataList.get(i);

                Intent intent = new Intent(getContext(), DecorateNewsDetailActivity.class);
                intent.putExtra("int_id", article.getId());
                // The description, not the title, goes into String_title here.
                intent.putExtra("String_title", article.getDescription());
                intent.putExtra("Domain_article", article);
                startActivity(intent);
            }
        });

        Bundle bundle = getArguments();
        // Without arguments no first search runs; only the keyboard action starts one.
        if (null != bundle) {
            String strSearchKey = bundle.getString("searchKey");
            mClearEditText.setText(strSearchKey);

            searchArticle(strSearchKey);
        }
    }

    /*******************************************
     *              服务器
     *******************************************/
    private void searchArticle(String search){
        ADKSystemUtils.hideKeyboard(getActivity());
        CustomDialog.showProgressDialog(getContext(), "正在搜索");
        String url = "http://api.decor-news.example/search?keyword=%s";
        try {
            // String.valueOf turns a null keyword into the text null before it is encoded. URL
            // encoding turns spaces into + and escapes non-ASCII characters, so a b becomes a+b.
            url = String.format(url, URLEncoder.encode(String.valueOf(search), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Java guarantees the UTF-8 charset, so this branch is reached only if encoding throws
            // anyway.
            url = String.format(url, search);
        }
        Log.v(TAG, "url >> " + url);
        NetworkEngine networkEngine = NetworkEngine.getInstance(getContext(), NetworkEngine.NetMethodType.Volley);
        networkEngine.getData4VolleyGet(url, null, new INetMethod.ICallback() {
            @Override
            public void onSuccess(String jsonStr) {
                Log.e(TAG, "jsonStr >>> " + jsonStr);
                // Starts at -1, so JSON that fails to parse falls into the default branch and the
                // dialog still closes.
                int errorCode = -1;
                try {
                    errorCode = new JSONObject(jsonStr).getInt("errorCode");
                }  catch (JSONException e) {
                    e.printStackTrace();
                }
                switch(errorCode){
                    case 0:{
                        // parserList is inherited and is given the data key; a null or empty list
                        // leaves the results unchanged.
                        List<Article> list = parserList(jsonStr, Article.class, "data");
                        if(list!= null && list.size() > 0){
                            // Appends rather than replaces; the editor action path clears the list
                            // before searching.
                            dataList.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }break;
                    default:{
                        Log.e(TAG, "!!!!!!..请求接口，返回异常..!!!!!!");
                    }
                }
                // Closed for every successful response, whether or not the error code is 0;
                // onError closes it too.
                CustomDialog.closeProgressDialog();
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                CustomDialog.closeProgressDialog();
            }
        });
    }
    /*******************************************
     *            Adapter ListView
     *******************************************/

    private class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;

            if(convertView==null){//缓存 管理多个子view
                holder = new ViewHolder();
                convertView = View.inflate(getContext(), R.layout.item_search_article, null);

                //xUitls 的 viewUitls.注入到 holder --》 其实就是holder.tvName = （TextView）convertView.findViewById((R.id.tv_name))
                ViewUtils.inject(holder, convertView);

                // The tag stores the holder, so recycled rows skip inflation and injection.
                convertView.setTag(holder);

                typefaceManager.setTextViewTypeface(holder.txtTitle);
                typefaceManager.setTextViewTypeface(holder.txtContent);
            }else{
                holder = (ViewHolder)convertView.getTag();

                // On a recycled row, setImageBitmap(null) removes the previous picture when the
                // view has a drawing cache. The cache is turned on only for this check and then
                // turned off again.
                holder.imgPic.setDrawingCacheEnabled(true);
                if(holder.imgPic.getDrawingCache() != null) holder.imgPic.setImageBitmap(null);
                holder.imgPic.setDrawingCacheEnabled(false);
            }

            Article article = dataList.get(position);
            String url = article.getThumb();
            // Rows without a thumb hide the image with GONE so that the text takes its space;
            // displayImage is still called with the empty url.
            if(TextUtils.isEmpty(url)){
                holder.imgPic.setVisibility(View.GONE);
            }else{
                holder.imgPic.setVisibility(View.VISIBLE);
            }
            holder.txtTitle.setText(article.getTitle());
            holder.txtContent.setText(article.getDescription());
            imageLoader.displayImage(url,holder.imgPic);

            return convertView;
        }

        class ViewHolder{
            @ViewInject(R.id.img_isa_pic)
            ImageView imgPic;
            @ViewInject(R.id.txt_isa_title)
            TextView txtTitle;
            @ViewInject(R.id.txt_isa_content)
            TextView txtContent;
        }
    }
}
