/*
 * Dialog key listener whose return value tells the dialog which keys it has consumed.
 */
package com.norratro.purchase;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener
  implements DialogInterface.OnKeyListener
{
  final PurchaseActivityBase activity;
  
  BackKeyListener(PurchaseActivityBase activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
  {
    // Swallows the camera and search keys.
    switch (keyCode)
    {
    case KeyEvent.KEYCODE_CAMERA: 
    case KeyEvent.KEYCODE_SEARCH: 
      return true;
    }
    // Every other key, back included, is left to the dialog's default handling.
    return false;
  }
}
