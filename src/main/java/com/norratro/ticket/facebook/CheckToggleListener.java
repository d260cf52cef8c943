/*
 * Click handler for a friend row: flips the friend's selected flag in the adapter's list and
 * mirrors the new state on the row's check box.
 */
package com.norratro.ticket.facebook;

import android.view.View;
import android.widget.CheckBox;

import com.norratro.vividruntime.gg_1403.R;

final class CheckToggleListener
  implements View.OnClickListener
{
  final FriendListAdapter adapter;
  final int position;

  CheckToggleListener(FriendListAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }

  public final void onClick(View view)
  {
    Friend friend = (Friend)this.adapter.items.get(this.position);
    friend.selected = !friend.selected;
    ((CheckBox)view.findViewById(R.id.ggee_friend_dialog_check)).setChecked(friend.selected);
  }
}
