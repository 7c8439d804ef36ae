/*
 * Shows a pull-to-refresh, paged list of articles for the category id in the fragment arguments,
 * and opens a detail screen when an item is tapped. initView wires the swipe layout, the recycler
 * view and the shared dataList into a RecyclerViewConfig and hands it to the adapter. bodyMethod
 * then reads the category, starts the refresh indicator and requests page 1. Both refresh and
 * load-more call getDataFromServer. Its callback changes dataList, the footer state and pageIndex,
 * which together decide which page is requested next.
 */
package application.source.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.source.base.BaseFragment;
import application.source.bean.Article;
import application.source.http.ApiFactory;
import application.source.http.response.ArticleListResponse;
import application.source.manager.SwipeRefreshLayoutManager;
import application.source.model.Api;
import application.source.ui.activity.DecorateNewsDetailActivity;
import application.source.utils.ToastUtil;
import application.view.recycleview.RecyclerViewConfig;
import application.view.recycleview.RecyclerViewConfigAdapter;

import cn.fcz.jimi.R;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleListFragment extends BaseFragment{

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private MyListAdapter adapter;

	/**
	 * The config and the adapter share this list by reference, so it is changed in place and
	 * followed by notifyDataSetChanged rather than replaced.
	 */
	private List<Article> dataList = new ArrayList<>();
	
	//*****private var*****
	private int pageIndex = 1;
	private int categoryId;    //列表id
	
	@Override
	protected int setLayoutResource() {
		return R.layout.fm_gallery_list;
	}

	@Override
	protected void initView() {
		swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
		recyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler);

		RecyclerViewConfig config = new RecyclerViewConfig(getContext());
		config.addLayoutManager(new LinearLayoutManager(getContext()))
				.addSwipeRefreshLayout(swipeRefreshLayout)
				.addRecyclerView(recyclerView)
				.addDataList(dataList)
				.isShowDivider(false)
				.isShowFooterMore(true)
				.addRecyclerViewListener(new RecyclerViewConfigAdapter.RecyclerViewListener() {
					@Override
					public void onItemClick(View view, int position) {
						// Uses the same position-to-dataList mapping as onBindViewHolderItem.
						Article article = dataList.get(position);
						Intent intent = new Intent(getActivity(), DecorateNewsDetailActivity.class);
                        // The detail screen receives the whole article, plus its id and its title
                        // under separate keys.
                        intent.putExtra("Domain_article", article);
						intent.putExtra("int_id", article.getId());
						intent.putExtra("String_title", article.getTitle());
						startActivity(intent);
					}

					@Override
					public boolean onItemLongClick(View view, int position) {
						return false;
					}

					@Override
					public void onFooterItemClick() {}

					@Override
					public void onRefresh() {
						// Sets the footer back to START before reloading, because an earlier empty
						// page leaves it at NO_MORE.
						adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.START);
						getDataFromServer(true);
					}

					@Override
					public void onLoadingMore() {
						getDataFromServer(false);
					}
				});
		adapter = new MyListAdapter(getContext());
		adapter.setConfig(config);
		adapter.showList();
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void bodyMethod() {
		initParams();

		// Shows the spinner for the first load; each response and failure path in
		// getDataFromServer turns it off.
		SwipeRefreshLayoutManager.refresh(getContext(), swipeRefreshLayout);
        getDataFromServer(true);
	}

	/**
	 * 初始化參數
	 */
	private void initParams() {
		// getArguments must not be null; getInt returns 0 when int_id is absent.
		categoryId = getArguments().getInt("int_id");
	}
	
	/*******************************************
	 *              服务器
	 *******************************************/
	/**
	 * 获取 Article 列表数据
	 * @param isRefresh  是否是刷新数据
	 */
	public void getDataFromServer(final boolean isRefresh){
		Map<String, String> map = ApiFactory.getHttpParamMap();
		// A refresh always asks for page 1, and load-more asks for pageIndex, which each
		// successful response sets to the requested page plus one. For example, a successful
		// refresh sets pageIndex to 2, so the next load-more requests page 2 and on success moves
		// it to 3. Error responses and failures leave it unchanged, so the same page is requested
		// again.
		final int page = isRefresh ? 1 : pageIndex;
		map.put("page", String.valueOf(page));
		
		Api.getArticleList(categoryId, map, new Callback<ArticleListResponse>() {
			@Override
			public void onResponse(Call<ArticleListResponse> call, Response<ArticleListResponse> response) {
				ArticleListResponse articleListResponse = response.body();
				// Retrofit gives a null body for non-2xx statuses. This path only stops the
				// spinner and leaves the list and pageIndex as they are.
				if(articleListResponse == null){
					swipeRefreshLayout.setRefreshing(false);
					return;
				}
				
				if(articleListResponse.errorCodeWH == 0){
					// The list is cleared only after a refresh succeeds, so the old items stay
					// visible when a refresh fails.
					if(isRefresh) dataList.clear();

					if(articleListResponse.data != null)dataList.addAll(articleListResponse.data);
					
					// A page with null or no items switches the footer to NO_MORE.
					if(articleListResponse.data == null || articleListResponse.data.size() == 0) adapter.changeFooterStatus(RecyclerViewConfigAdapter.FooterViewStatus.NO_MORE);

					adapter.notifyDataSetChanged();
					
					pageIndex = page + 1;
				}else{
                    // The server's error message is shown as a toast; dataList and pageIndex are
                    // not touched.
                    ToastUtil.showShort(getContext(), articleListResponse.errorMessageWH);
				}
				
				swipeRefreshLayout.setRefreshing(false);
			}
			
			@Override
			public void onFailure(Call<ArticleListResponse> call, Throwable t) {
				t.printStackTrace();
				swipeRefreshLayout.setRefreshing(false);
			}
		});
	}


    /*******************************************
	 *            Adapter RecyclerView
	 *******************************************/
	private class MyListAdapter extends RecyclerViewConfigAdapter{

		MyListAdapter(Context context) {
			super(context);
		}

		@Override
		public int getVisibleItemType(int position) {
			// Only the first row uses VIEW_ITEM2 and the top layout; the rest use VIEW_ITEM. Both
			// layouts are bound by one ViewHolder, so both must contain the img_idnl and txt_idnl ids.
			if(position == 0){
				return VIEW_ITEM2;
			}else{
				return VIEW_ITEM;
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolderItem(ViewGroup parent, int viewType) {
			View view = null;
			if(viewType == VIEW_ITEM2){
				view = mLayoutInflater.inflate(R.layout.item_decorate_news_list_top, parent, false);
			}else{
				view = mLayoutInflater.inflate(R.layout.item_decorate_news_list, parent, false);
			}

			return new ViewHolder(view);
		}

		@Override
		public RecyclerView.ViewHolder onBindViewHolderItem(RecyclerView.ViewHolder baseHolder, int position) {
			ViewHolder holder = (ViewHolder) baseHolder;

			final Article article = dataList.get(position);

			// typefaceManager is inherited from BaseFragment. The font is set on every bind, so
			// recycled holders get it too.
			typefaceManager.setTextViewTypeface(holder.txtTitle);
			typefaceManager.setTextViewTypeface(holder.txtContent);

			// Title and description are parsed as HTML, so inline markup shows as styled text
			// instead of raw tags.
			Spanned spanned = Html.fromHtml(article.getTitle());
			holder.txtTitle.setText(spanned);
			spanned = Html.fromHtml(article.getDescription());
			holder.txtContent.setText(spanned);
			// The thumb string is handed to the Fresco view as a Uri, and the view loads the image
			// itself.
			holder.imgPic.setImageURI(Uri.parse(article.getThumb()));

			return holder;
		}

		class ViewHolder extends RecyclerView.ViewHolder {
			SimpleDraweeView imgPic;
			TextView txtTitle, txtContent;

			ViewHolder(View itemView) {
				super(itemView);

				imgPic = (SimpleDraweeView)itemView.findViewById(R.id.img_idnl_pic);
				txtTitle = (TextView)itemView.findViewById(R.id.txt_idnl_title);
				txtContent = (TextView)itemView.findViewById(R.id.txt_idnl_content);
			}
		}
	}
}
