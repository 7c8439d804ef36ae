/*
 * Shows a titled horizontal strip of picture cards with a "see all" text. The two-argument
 * constructor inflates the layout, sets the typefaces and wires the see-all click. setPicture
 * stores the texts and a Picture, then installs a fresh adapter on the StudyLinearLayout. Tapping
 * see-all opens TabGalleryActivity with the picture's type lists and name. Tapping a card opens
 * ViewPagerGalleryActivity for that card's group id. MyHorAdapter makes each card half the screen
 * width, less its margins.
 */
package application.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import application.source.bean.Picture;
import application.source.bean.PictureInner;
import application.source.manager.ImageManager;
import application.source.manager.TypefaceManager;
import application.source.ui.activity.TabGalleryActivity;
import application.source.ui.activity.ViewPagerGalleryActivity;

import cn.fcz.jimi.R;

import java.io.Serializable;
import java.util.List;

public class UiStudy extends LinearLayout {

    /**
     * Assigned only in the two-argument constructor. The adapter and both click handlers use it to
     * inflate views and start activities.
     */
    private Context context;

    private TextView txtTitle, txtSeeAll;
    private Picture picture;
    private String title;
    private String rightString;

    private StudyLinearLayout picContainer;
    private TypefaceManager typefaceManager;

    public UiStudy(Context context) {
        super(context);
    }

    public UiStudy(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public UiStudy(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = View.inflate(context, R.layout.ui_fm_study, this);

        txtTitle = (TextView) view.findViewById(R.id.txt_ufs_title);
        txtSeeAll = (TextView) view.findViewById(R.id.txt_ufs_seeAll);
        picContainer = (StudyLinearLayout) view.findViewById(R.id.ll_picContainer);

        typefaceManager = TypefaceManager.getInstance(context);
        typefaceManager.setTextViewTypeface(txtTitle);
        typefaceManager.setTextViewTypeface(txtSeeAll);

        // Nothing happens until setPicture has supplied a Picture. typeLists is cast to
        // Serializable for the intent extra, so the list held there at runtime must implement it.
        txtSeeAll.setOnClickListener(v -> {
            if (picture != null) {
                Intent intent = new Intent(context, TabGalleryActivity.class);
                intent.putExtra("List_domain", (Serializable) picture.typeLists);
                intent.putExtra("String_title", picture.name);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Every call replaces the whole adapter, so the previous cards are rebuilt from the new
     * picture.
     */
    public void setPicture(String title, String rightString, Picture picture) {
        this.title = title;
        this.picture = picture;
        this.rightString = rightString;
        fillUi();
    }

    private void fillUi() {
        txtTitle.setText(title);
        txtSeeAll.setText(rightString);

        // picture must be non-null here, because picLists is read without a check.
        MyHorAdapter myHorAdapter = new MyHorAdapter(picture.picLists);
        picContainer.setAdapter(myHorAdapter);
    }

    class MyHorAdapter extends BaseAdapter {

        private List<PictureInner> list;
        private int screenWidth;
        private ImageManager imageManager;

        public MyHorAdapter(List<PictureInner> urls) {
            this.list = urls;

            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // The screen width is read once when the adapter is built and used for every card.
            screenWidth = dm.widthPixels;
            imageManager = new ImageManager(getContext());
        }

        @Override
        public int getCount() {
            return list.size();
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
            // A new item view is inflated for each position, because convertView is not reused.
            View view = View.inflate(context, R.layout.item_pic_picdes, null);
            ImageView imgPic = (ImageView) view.findViewById(R.id.img_ipp_pic);
            TextView txtPicDes = (TextView) view.findViewById(R.id.txt_ipp_picdes);

            // The strip allows three 6 px gaps in total: 6 on each outer edge and 3 + 3 between
            // cards. For a 1080 px screen, the width is (1080 - 18) / 2 = 531 px square.
            int width = (screenWidth - 3 * 6) / 2;
            LinearLayout.LayoutParams lp_pic = new LinearLayout.LayoutParams(width, width);
            // Position 0 is tested first, so a single-item list gets first-card margins of 6 left
            // and 3 right.
            if (position == 0) {
                lp_pic.setMargins(6, 0, 3, 0);
            } else if (position == getCount() - 1) {
                lp_pic.setMargins(3, 0, 6, 0);
            } else {
                lp_pic.setMargins(3, 0, 3, 0);
            }
            imgPic.setLayoutParams(lp_pic);
            imgPic.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The caption is kept 15 px narrower than its picture.
            txtPicDes.setWidth(width - 15);
            typefaceManager.setTextViewTypeface(txtPicDes);
            final PictureInner inner = list.get(position);
            imageManager.showImage(ImageManager.ImageResource.WEB, imgPic, inner.getCover_img());
            txtPicDes.setText(inner.getTitle());

            // Each card's handler captures its own PictureInner, so a tap opens the gallery for
            // that card's group id along with fixed type values.
            imgPic.setOnClickListener(v -> {
                Intent intent = new Intent(context, ViewPagerGalleryActivity.class);
                intent.putExtra("int_id", inner.getGroup_id());
                intent.putExtra("int_viewPagerGalleryType", 3);
                intent.putExtra("int_dateType", 3);
                intent.putExtra("int_shareType", 1);
                context.startActivity(intent);
            });
            return view;
        }
    }

}
