/*
 * Assigns the six annotated holder fields from the row view when it is constructed, and nulls them
 * again in unbind. The constructor is the only place views are looked up. unbind may run once: a
 * second call throws because target is already cleared.
 */
package com.torriren.familys.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;
import com.torriren.familys.utils.ratbar.RatingBar;

// Generated code from Butter Knife. Do not modify!
public class PhotoEvaluation2Adapter$ViewHolder_ViewBinding<T extends PhotoEvaluation2Adapter.ViewHolder> implements Unbinder {
  protected T target;

  public PhotoEvaluation2Adapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup is required. A missing id, or a view of another type, makes the finder throw
    // with the quoted field name in the message.
    target.findEvalItemImage = finder.findRequiredViewAsType(source, R.id.find_eval_item_image, "field 'findEvalItemImage'", ImageView.class);
    target.findEvalItemTvName = finder.findRequiredViewAsType(source, R.id.find_eval_item_tv_name, "field 'findEvalItemTvName'", TextView.class);
    target.findEvalItemTvTime = finder.findRequiredViewAsType(source, R.id.find_eval_item_tv_time, "field 'findEvalItemTvTime'", TextView.class);
    target.myEavllRatingBar = finder.findRequiredViewAsType(source, R.id.my_eavll_ratingBar, "field 'myEavllRatingBar'", RatingBar.class);
    target.findEvalItemName = finder.findRequiredViewAsType(source, R.id.find_eval_item_name, "field 'findEvalItemName'", TextView.class);
    target.myEvalItemRel = finder.findRequiredViewAsType(source, R.id.my_eval_item_rel, "field 'myEvalItemRel'", RelativeLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // target doubles as the bound flag, so a null here means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.findEvalItemImage = null;
    target.findEvalItemTvName = null;
    target.findEvalItemTvTime = null;
    target.myEavllRatingBar = null;
    target.findEvalItemName = null;
    target.myEvalItemRel = null;

    this.target = null;
  }
}
