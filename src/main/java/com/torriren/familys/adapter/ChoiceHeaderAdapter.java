/*
 * Supplies title strings to a list widget as items that are each a quarter of the screen wide, so
 * four fit across. setData swaps in the list and asks the widget to redraw. getView either
 * inflates a new item or reuses a recycled one, keeping its holder in the view tag. It then sets
 * both the image and the title to the quarter width and shows the title. The image view is resized
 * here but given no picture.
 */
package com.torriren.familys.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.utils.ScreenUtils;

import java.util.List;

public class ChoiceHeaderAdapter extends BaseAdapter {
    private ChoiceHeaderViewHolder viewHolder;
    private List<String> homeList;

    /**
     * Keeps the caller's list reference itself, not a copy, so later edits to that list only show
     * after another notifyDataSetChanged.
     */
    public void setData(List<String> list) {
        this.homeList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as zero items, so the widget does not call getView before setData has
        // supplied a list.
        return homeList != null ? homeList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return homeList != null ? homeList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled view already carries the holder made when it was inflated, so findViewById
        // runs once per inflated item rather than once per bind.
        if (view == null) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.choice_header_item, viewGroup, false);
            viewHolder = new ChoiceHeaderViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ChoiceHeaderViewHolder) view.getTag();
        }
        //显示4个
        int screenwidth = ScreenUtils.getScreenWidth(view.getContext());
        //获取标题控件的布局参数
        ViewGroup.LayoutParams params = viewHolder.choiceHeaderTitle.getLayoutParams();
        // Integer division: a 1080-pixel-wide screen gives 270 px per item, and a width of 1081
        // also gives 270, leaving one pixel unused.
        params.width = screenwidth / 4;
        //设置标题控件的宽度
        viewHolder.choiceHeaderTitle.setLayoutParams(params);

        ViewGroup.LayoutParams param = viewHolder.choiceHeaderImage.getLayoutParams();
        param.width = screenwidth / 4;
        //设置图片控件的宽度
        viewHolder.choiceHeaderImage.setLayoutParams(param);

        // Indexes homeList directly, so this depends on getCount having reported items, which
        // happens only after setData with a non-null list.
        String title = homeList.get(i);
        viewHolder.choiceHeaderTitle.setText(title);
        return view;
    }

    /**
     * Caches the item's image and title views, found once when the item is inflated.
     */
    class ChoiceHeaderViewHolder {
        private final ImageView choiceHeaderImage;
        private final TextView choiceHeaderTitle;

        public ChoiceHeaderViewHolder(View itemview) {
            choiceHeaderImage = (ImageView) itemview.findViewById(R.id.choice_header_item_image);
            choiceHeaderTitle = (TextView) itemview.findViewById(R.id.choice_header_item_title);
        }
    }
}
