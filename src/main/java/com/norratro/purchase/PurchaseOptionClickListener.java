/*
 * Handles a choice in the payment-option dialog: it stores the chosen option's id and index on
 * ChargeCoinActivity, shows its label on the payment button, then sets up the coin choice.
 */
package com.norratro.purchase;

import android.content.DialogInterface;

import com.norratro.api.PurchaseOption;

final class PurchaseOptionClickListener
  implements DialogInterface.OnClickListener
{
  final ChargeCoinActivity activity;
  
  PurchaseOptionClickListener(ChargeCoinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.settlementType = ((PurchaseOption)this.activity.paymentOptions.get(which)).getId();
    // CoinItemClickListener later uses selectedIndex to pick the coin list, so it must be an index
    // into paymentOptions.
    this.activity.selectedIndex = which;
    
    this.activity.paymentButton.setText((String)this.activity.paymentAdapter.getItem(which));
    this.activity.setupCoinSelection();
    
    dialog.dismiss();
  }
}
