package com.norratro.purchase;

import android.content.DialogInterface;

import com.norratro.api.CoinItem;

import java.util.ArrayList;

final class CoinItemClickListener
  implements DialogInterface.OnClickListener
{
  final ChargeCoinActivity activity;
  
  CoinItemClickListener(ChargeCoinActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Reads from the coin list of the option chosen in PurchaseOptionClickListener; which must be a
    // valid index into that list, and coinQuantity is also the text shown on the button.
    this.activity.coinId = ((CoinItem)((ArrayList)this.activity.coinProducts.get(this.activity.selectedIndex)).get(which)).getCoinId();
    this.activity.coinQuantity = ((CoinItem)((ArrayList)this.activity.coinProducts.get(this.activity.selectedIndex)).get(which)).getQuantity();
    this.activity.coinButton.setText(this.activity.coinQuantity);
    
    dialog.dismiss();
  }
}
