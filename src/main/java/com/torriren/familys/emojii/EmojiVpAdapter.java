/*
 * Splits the emoji string array into pages when constructed and builds one GridView per page on
 * demand. A tapped cell's text goes to the listener unchanged, including the literal "del", so the
 * listener has to tell that apart from emoji itself. setupWithPagerPoint adds one dot per page and
 * keeps the selected dot in step with the ViewPager through a page-change listener.
 */
package com.torriren.familys.emojii;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.torriren.familys.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情页：R.array.emoji 的表情每页 20 个，每页最后一格是 "del"（删除键）。
 */
public class EmojiVpAdapter extends PagerAdapter {

    private static final int PAGE_SIZE = 20;
    /**
     * Seven columns fit a full page of 21 cells (20 emoji plus "del") into three rows.
     */
    private static final int COLUMNS = 7;

    private final Context mContext;
    private final List<List<String>> mPages = new ArrayList<>();
    private OnEmojiClickListener mListener;

    public EmojiVpAdapter(Context context) {
        mContext = context;
        List<String> emoji = Arrays.asList(context.getResources().getStringArray(R.array.emoji));
        // For example, 45 emoji make pages of 20, 20 and 5, which become 21, 21 and 6 cells once
        // "del" is added. An empty array makes no pages.
        for (int i = 0; i < emoji.size(); i += PAGE_SIZE) {
            // Copied into a new ArrayList because a subList of Arrays.asList cannot grow, and add
            // would throw UnsupportedOperationException.
            List<String> page = new ArrayList<>(emoji.subList(i, Math.min(emoji.size(), i + PAGE_SIZE)));
            page.add("del");
            mPages.add(page);
        }
    }

    public void setOnEmojiClickListener(OnEmojiClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the GridView itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final List<String> page = mPages.get(position);
        GridView grid = new GridView(mContext);
        grid.setNumColumns(COLUMNS);
        // ArrayAdapter with a single resource id needs that layout's root to be a TextView.
        grid.setAdapter(new ArrayAdapter<>(mContext, R.layout.emoji_grid_item, page));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // The listener is read at tap time, so it can be set after pages have been built.
                if (mListener != null) {
                    mListener.onClick(page.get(i));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 页面指示点：每页一个点，当前页的点选中
     */
    public void setupWithPagerPoint(ViewPager viewPager, final LinearLayout pointLayout) {
        // Clears earlier dots so a second call doesn't stack new ones beside them.
        pointLayout.removeAllViews();
        // Dots are 6 dp square with half that as side margins. For example, density 3.0 gives 18
        // px dots with 9 px margins.
        int size = (int) (6 * mContext.getResources().getDisplayMetrics().density);
        for (int i = 0; i < getCount(); i++) {
            View point = new View(mContext);
            point.setBackgroundResource(R.drawable.emoji_point);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.leftMargin = params.rightMargin = size / 2;
            pointLayout.addView(point, params);
        }
        // Marks the page already showing, since onPageSelected only fires on later changes.
        selectPoint(pointLayout, viewPager.getCurrentItem());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectPoint(pointLayout, position);
            }
        });
    }

    private static void selectPoint(LinearLayout pointLayout, int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            // Only the dot at position is selected, and every other dot is cleared.
            pointLayout.getChildAt(i).setSelected(i == position);
        }
    }

    public interface OnEmojiClickListener {
        void onClick(String emoji);
    }
}
