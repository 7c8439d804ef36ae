/*
 * Builds a two-column grid entirely in code and fills it with 25 square tiles, all showing the
 * same drawable, with no data behind them. The adapter reads the screen width once when it is
 * created and sizes each new tile to half that width minus 2 dp.
 */
package cn.fennovel.application.activity.fm;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.fennovel.application.R;
import cn.fennovel.application.base.BaseFragment;
import cn.fennovel.application.ui.MyGridView;

// 作品收藏
@Deprecated
public class UserStoreUpFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        MyGridView myGridView = new MyGridView(getContext());
        // Keeps child views from taking focus ahead of the grid.
        myGridView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        myGridView.setNumColumns(2); // 两列
        myGridView.setHorizontalSpacing(3); //水平间距
        myGridView.setVerticalSpacing(3);   // 垂直间距

        MyAdapter adapter = new MyAdapter();
        myGridView.setAdapter(adapter);
        return myGridView;
    }

    private class MyAdapter extends BaseAdapter {
        /**
         * Width of the default display in pixels, read once in the constructor and not updated
         * later.
         */
        private int screenWidth;

        public MyAdapter() {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            screenWidth = dm.widthPixels;
        }

        @Override
        public int getCount() {
            // Fixed tile count; getItem and getItemId return constants because no data backs the
            // tiles.
            return 25;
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
            ImageView imageView = null;
            if (convertView == null) {
                imageView = new ImageView(getActivity());
                // For a 1080 px screen at density 3, dip2px gives (int)(2·3+0.5)=6, so each tile
                // is 540−6=534 px square.
                int width = screenWidth / 2 - dip2px(getActivity(), 2);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
                imageView.setLayoutParams(params);

                // 设置缩放效果 center_crop
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                imageView.setImageResource(R.drawable.test_study_a);
            } else {
                // A recycled view is returned unchanged, because every tile has the same size and
                // image.
                imageView = (ImageView) convertView;
            }
            return imageView;
        }

        private int dip2px(Context ctx, float dip) {
            final float scale = ctx.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel for positive values; for
            // example, 2 dp at density 1.5 gives 3.5, which truncates to 3.
            return (int) (dip * scale + 0.5f);
        }
    }
}
