/*
 * Shows each string as a row with a title and a horizontal strip underneath, and reports row taps
 * to a registered listener. Each bind creates a new ChoiceHeaderAdapter and fills it with the
 * whole data list, so every row's strip holds all the titles. The listener is stored in a static
 * field, so every instance of this adapter shares it and the last one set applies.
 */
package com.torriren.familys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torriren.familys.R;
import com.torriren.familys.utils.list.HorizontalListView;

import java.util.List;

public class ChoiceRecyclerAdapter extends RecyclerView.Adapter<ChoiceRecyclerAdapter.ChoiceViewHolder> {
    private List<String> data;
    /**
     * Static, so a listener set through any instance is the one every instance reports to.
     */
    private static OnRecyclerViewItemClickListener mListener;

    public void setData(List<String> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.choice_xrecycler_item, parent, false);
        return new ChoiceViewHolder(inflate);
    }

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onBindViewHolder(ChoiceViewHolder holder, final int position) {
        // Binding only happens for positions below getItemCount, which is zero until setData
        // supplies a non-null list.
        String title_name = data.get(position);
        holder.choiceName.setText(title_name);
        // The nested adapter receives the same list, so three titles give three rows, each with a
        // strip of those same three titles.
        ChoiceHeaderAdapter horizontalListAdapter = new ChoiceHeaderAdapter();
        holder.choiceHorizonListView.setAdapter(horizontalListAdapter);
        horizontalListAdapter.setData(data);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time and looks its string up in data again
                // at the moment of the tap.
                mListener.onItemClick(view, position, data.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Holds the row root, which is the click target, along with the title view and the horizontal
     * list.
     */
    class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private final HorizontalListView choiceHorizonListView;
        private final TextView choiceName;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            choiceName = (TextView) itemView.findViewById(R.id.choice_item_title_name);
            choiceHorizonListView = (HorizontalListView) itemView.findViewById(R.id.choice_item_horizontalist);

        }

    }

    /**
     * Row-tap callback; data is the string at layoutPosition.
     */
    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int layoutPosition, String data);

    }
}
