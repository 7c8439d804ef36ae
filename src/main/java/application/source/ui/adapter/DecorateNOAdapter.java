/*
 * Feeds a ListView with one row per DecorateNOBean, filling in a nickname, an avatar, an unread
 * marker and a content/time pair whose source depends on the type given to the constructor. The
 * constructor sets up the image loader options and the typeface manager before any row is built.
 * getView reuses rows through a ViewHolder stored as the view's tag, so fonts are applied once per
 * inflated row. Type 1 shows a news title and a formatted news time, and type 2 shows a sign note.
 * Other values leave the content and time views holding whatever text the row had.
 */
package application.source.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.source.bean.DecorateNOBean;
import application.source.manager.TypefaceManager;
import application.source.utils.TimeUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fcz.jimi.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DecorateNOAdapter extends BaseAdapter{

    private TypefaceManager typefaceManager;

	private Context context;
	private List<DecorateNOBean> list;
    /**
     * Chooses what getView writes into the content and time views: 1 for the news title and time,
     * 2 for the sign note.
     */
    private int type;

	private ImageLoader imageLoader;
	private DisplayImageOptions optionsPortrait;

	/**
	 * The launcher icon is shown while loading, for an empty uri and on failure. Images are cached
	 * in memory and on disk, drawn with corners rounded by 10, and decoded as RGB_565, which uses
	 * 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private void initUIL() {
		imageLoader = ImageLoader.getInstance();

		optionsPortrait = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher).showImageOnFail(R.drawable.ic_launcher).cacheInMemory()
				.cacheOnDisc().displayer(new RoundedBitmapDisplayer(10)).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public DecorateNOAdapter(Context context, List<DecorateNOBean> list, int type) {
		super();
		this.context = context;
		this.list = list;
		this.type = type;

		initUIL();
        typefaceManager = TypefaceManager.getInstance(context);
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
		// The row position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Only a freshly inflated row gets a new holder and fonts; a recycled row already carries
        // both through its tag.
        if(convertView==null){
            convertView = View.inflate(context, R.layout.item_decorate_no_list, null);
            viewHolder = new ViewHolder(convertView);

            typefaceManager.setTextViewTypeface(viewHolder.txtIcclName);
            typefaceManager.setTextViewTypeface(viewHolder.txtIcclContent);
            typefaceManager.setTextViewTypeface(viewHolder.txtIcclTime);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

		viewHolder.txtIcclName.setText(list.get(position).getNickname());
        if(type == 2) viewHolder.txtIcclContent.setText(list.get(position).getSignNote());

		imageLoader.displayImage(list.get(position).getAvatar(), viewHolder.imgIcclPortrait, optionsPortrait);

		int no_read_num = list.get(position).getNo_read_num();
		// INVISIBLE rather than GONE keeps the marker's space, so the row layout does not shift
		// when the count drops to zero or below.
		if(no_read_num > 0){
			viewHolder.txtIcclUnreadMessage.setVisibility(View.VISIBLE);
		}else{
			viewHolder.txtIcclUnreadMessage.setVisibility(View.INVISIBLE);
		}
		
		if(type == 1){
			viewHolder.txtIcclContent.setText(list.get(position).getNews_title());
			
	        // The branch depends on the int that TimeUtil.isYeaterday returns for the news time
	        // against the current time. 0 gives HH:mm only, -1 puts the label string before HH:mm,
	        // and any other value gives MM-dd HH:mm. For example, hour 9 and minute 5 show as
	        // 09:05 when the result is 0.
	        try {
	        	int yeaterday = TimeUtil.isYeaterday(new Date(list.get(position).getNews_time()),
	            new Date(System.currentTimeMillis()));
	        	
	        	if(yeaterday == 0){
	        		 viewHolder.txtIcclTime.setText(new SimpleDateFormat("HH:mm").format(new Date(list.get(position).getNews_time())));
	        	}else if(yeaterday == -1){
	        		viewHolder.txtIcclTime.setText("昨天\t"+new SimpleDateFormat("HH:mm").format(new Date(list.get(position).getNews_time())));
	        	}else{
	        		viewHolder.txtIcclTime.setText(new SimpleDateFormat("MM-dd HH:mm").format(new Date(list.get(position).getNews_time())));
	        	}
			} catch (ParseException e) {
				e.printStackTrace();
			}
	        
		}
		
		if(type == 2){
			viewHolder.txtIcclContent.setText(list.get(position).getSignNote());
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's views. ButterKnife fills them through the generated binding, and the
	 * returned Unbinder is not kept.
	 */
	static class ViewHolder{
	    @BindView(R.id.img_iccl_portrait)
	    ImageView imgIcclPortrait;
	    @BindView(R.id.txt_iccl_unreadMessage)
	    TextView txtIcclUnreadMessage;
	    @BindView(R.id.txt_iccl_name)
	    TextView txtIcclName;
	    @BindView(R.id.txt_iccl_content)
	    TextView txtIcclContent;
	    @BindView(R.id.txt_iccl_time)
	    TextView txtIcclTime;

		ViewHolder(View view) {
            ButterKnife.bind(this, view);
		}
	}
}
