/*
 * Dialog button listener that finishes the web purchase activity whichever button was pressed; it
 * does not dismiss the dialog itself.
 */
package com.norratro.purchase;

import android.content.DialogInterface;

final class FinishClickListener
  implements DialogInterface.OnClickListener
{
  final WebPurchaseActivity activity;
  
  FinishClickListener(WebPurchaseActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.finish();
  }
}
