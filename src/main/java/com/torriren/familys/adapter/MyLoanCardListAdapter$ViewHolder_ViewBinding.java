/*
 * Assigns each @BindView field of MyLoanCardListAdapter.ViewHolder from source by resource id, and
 * sets them all back to null on unbind.
 */
package com.torriren.familys.adapter;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.torriren.familys.R;

public class MyLoanCardListAdapter$ViewHolder_ViewBinding<T extends MyLoanCardListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MyLoanCardListAdapter$ViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Fails when the view is absent or has another type; the quoted string names the field in that
    // error.
    target.myLoanCardName1 = finder.findRequiredViewAsType(source, R.id.my_loan_card_name1, "field 'myLoanCardName1'", TextView.class);
    target.myLoanLinear1 = finder.findRequiredViewAsType(source, R.id.my_loan_linear1, "field 'myLoanLinear1'", LinearLayout.class);
    target.myLoadTv = finder.findRequiredViewAsType(source, R.id.my_load_tv, "field 'myLoadTv'", TextView.class);
    target.myLoanCardMonth = finder.findRequiredViewAsType(source, R.id.my_loan_card_month, "field 'myLoanCardMonth'", TextView.class);
    target.myLoanBule = finder.findRequiredViewAsType(source, R.id.my_loan_bule, "field 'myLoanBule'", TextView.class);
    target.myLoanReative1 = finder.findRequiredViewAsType(source, R.id.my_loan_reative1, "field 'myLoanReative1'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing is allowed once; target is nulled below, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myLoanCardName1 = null;
    target.myLoanLinear1 = null;
    target.myLoadTv = null;
    target.myLoanCardMonth = null;
    target.myLoanBule = null;
    target.myLoanReative1 = null;

    this.target = null;
  }
}
