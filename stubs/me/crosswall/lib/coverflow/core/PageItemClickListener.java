// Stand-in for CoverFlow's PageItemClickListener: a tap on a side page of a PagerContainer.
package me.crosswall.lib.coverflow.core;

import android.view.View;

public interface PageItemClickListener {
    void onItemClick(View view, int position);
}
