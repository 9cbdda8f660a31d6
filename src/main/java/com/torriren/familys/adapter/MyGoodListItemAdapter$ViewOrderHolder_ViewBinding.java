/*
 * Fills an order-goods row holder's view fields from its layout and clears them again on unbind.
 * The constructor looks up every field at once, and unbind may be called only once per binding
 * instance.
 */
package com.torriren.familys.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;

public class MyGoodListItemAdapter$ViewOrderHolder_ViewBinding<T extends MyGoodListItemAdapter.ViewOrderHolder> implements Unbinder {
  protected T target;

  public MyGoodListItemAdapter$ViewOrderHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each lookup requires the view to exist and match the given type; the quoted field name is
    // used in the error ButterKnife raises when it does not.
    target.myGoodListImg = finder.findRequiredViewAsType(source, R.id.my_good_list_img, "field 'myGoodListImg'", ImageView.class);
    target.myGoodItemName = finder.findRequiredViewAsType(source, R.id.my_good_item_name, "field 'myGoodItemName'", TextView.class);
    target.myGoodItemSize = finder.findRequiredViewAsType(source, R.id.my_good_item_size, "field 'myGoodItemSize'", TextView.class);
    target.myGoodItemLl = finder.findRequiredViewAsType(source, R.id.my_good_item_ll, "field 'myGoodItemLl'", LinearLayout.class);
    target.myGoodItemPrice = finder.findRequiredViewAsType(source, R.id.my_good_item_price, "field 'myGoodItemPrice'", TextView.class);
    target.myGoodItemReprice = finder.findRequiredViewAsType(source, R.id.my_good_item_reprice, "field 'myGoodItemReprice'", TextView.class);
    target.myGoodItemCount = finder.findRequiredViewAsType(source, R.id.my_good_item_count, "field 'myGoodItemCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, which guards against double release.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling every field drops the holder's references to the views.
    target.myGoodListImg = null;
    target.myGoodItemName = null;
    target.myGoodItemSize = null;
    target.myGoodItemLl = null;
    target.myGoodItemPrice = null;
    target.myGoodItemReprice = null;
    target.myGoodItemCount = null;

    this.target = null;
  }
}
