/*
 * Looks up the four text views of a transaction row by id in the source and stores them in the
 * holder's fields. unbind clears them again.
 */
package com.torriren.familys.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;

public class MyTransactionListAdapter$ViewHolder_ViewBinding<T extends MyTransactionListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MyTransactionListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType fails the bind if the id is missing or the view is not a TextView,
    // and the quoted field name appears in that error.
    target.myTransactionItemName = finder.findRequiredViewAsType(source, R.id.my_transaction_item_name, "field 'myTransactionItemName'", TextView.class);
    target.myTransactionItemTime = finder.findRequiredViewAsType(source, R.id.my_transaction_item_time, "field 'myTransactionItemTime'", TextView.class);
    target.myTransactionItemOrder = finder.findRequiredViewAsType(source, R.id.my_transaction_item_order, "field 'myTransactionItemOrder'", TextView.class);
    target.myTransactionItemMoney = finder.findRequiredViewAsType(source, R.id.my_transaction_item_money, "field 'myTransactionItemMoney'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind nulls target at its end, so a second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myTransactionItemName = null;
    target.myTransactionItemTime = null;
    target.myTransactionItemOrder = null;
    target.myTransactionItemMoney = null;

    this.target = null;
  }
}
