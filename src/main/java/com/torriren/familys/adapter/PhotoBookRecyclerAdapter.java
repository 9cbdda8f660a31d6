/*
 * Shows one header plus grid per map entry in a RecyclerView, each grid filled by a
 * PhotoBookHeadAdapter. Positions 0, 1 and 2 take their books from map keys 3, 2 and 4, with a
 * title and icon of their own. One grid adapter per position is created on first bind and then
 * reused. Tapping a header opens PhotoBooksSelectActivity with that position.
 */
package com.torriren.familys.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.activity.PhotoBooksSelectActivity;
import com.torriren.familys.bean.PhotoCommendBean;
import com.torriren.familys.utils.grid.MyGridView;

import java.util.HashMap;
import java.util.List;

public class PhotoBookRecyclerAdapter extends RecyclerView.Adapter<PhotoBookRecyclerAdapter.MyRecyclerViewHolder> {
    /**
     * Maps a section key to its book list. setData copies the entries, not the lists they point
     * to, into this map.
     */
    private HashMap<Integer, List<PhotoCommendBean.DataBean>> map = new HashMap<>();
    private static OnBookRecyclerViewItemClickListener mListener;
    private Context context;
    private int width;
    /**
     * Holds one grid adapter per adapter position, kept for the life of this adapter, so a rebind
     * refreshes the same grid adapter.
     */
    private HashMap<Integer,PhotoBookHeadAdapter> mapAdapter = new HashMap<>();
    public void setData(HashMap<Integer, List<PhotoCommendBean.DataBean>> map, Context context, int width) {
        this.map.clear();
        this.map.putAll(map);
        this.context = context;
        this.width = width;
        notifyDataSetChanged();
    }

    public void setOnBookRecyclerViewItemClickListener(OnBookRecyclerViewItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public MyRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_select_grid_item1, parent, false);
        return new MyRecyclerViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(MyRecyclerViewHolder holder, final int position) {
        List<PhotoCommendBean.DataBean> dataBeen = null;
        // Chooses the header and data by position. For example, position 1 reads map key 2. Any
        // other position leaves dataBeen null, which gives an empty grid, and keeps the title and
        // icon the reused holder already had.
        if (position == 0) {
            holder.mTextview.setText("借阅排行");
            holder.headerImage.setImageResource(R.mipmap.rank);
            dataBeen = map.get(3);
        } else if (position == 1) {
            holder.mTextview.setText("热门推荐");
            holder.headerImage.setImageResource(R.mipmap.hot);
            dataBeen =  map.get(2);
        } else if (position == 2) {
            holder.mTextview.setText("新书推荐");
            holder.headerImage.setImageResource(R.mipmap.newname);
            dataBeen =  map.get(4);
        }
        PhotoBookHeadAdapter photoBookHeadAdapter = mapAdapter.get(position);
        PhotoBookHeadAdapter adapter;
        if (photoBookHeadAdapter == null){
            adapter = new PhotoBookHeadAdapter();
            mapAdapter.put(position, adapter);
        }else {
            adapter = photoBookHeadAdapter;
        }
        // Replaces the grid adapter's items and context, then attaches it to this holder's grid,
        // which may have shown another section before.
        adapter.setData(dataBeen,context);
        holder.myGridView.setAdapter(adapter);
        holder.headerReal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), PhotoBooksSelectActivity.class);
                // The extra is the adapter position, not the map key. For example, the section
                // backed by key 3 sends 0.
                intent.putExtra("position",position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // map is never null, so the count is simply the number of keys, whatever their values.
        return map != null ? map.size(): 0;
    }

    class MyRecyclerViewHolder extends RecyclerView.ViewHolder {
        private final RelativeLayout headerReal;
        private MyGridView myGridView;
        private TextView mTextview;
        private final ImageView headerImage;

        public MyRecyclerViewHolder(View itemView) {
            super(itemView);
            headerReal = itemView.findViewById(R.id.photo_grid_header_real);
            myGridView = itemView.findViewById(R.id.photo_book_rv_item_gv);
            mTextview = itemView.findViewById(R.id.photo_grid_header_title);
            headerImage = itemView.findViewById(R.id.photo_grid_header_image);
        }
    }

    public interface OnBookRecyclerViewItemClickListener {
        void onItemClick(View view, int position, PhotoCommendBean.DataBean data);
    }
}
