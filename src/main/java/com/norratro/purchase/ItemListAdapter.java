/*
 * Binds the item list rows: each position shows the item's name and price, and the thumbnail path
 * at the same index of a parallel list. Both lists must have the same length and order, since
 * getView reads them by position; the adapter keeps the given lists themselves.
 */
package com.norratro.purchase;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.norratro.api.ItemInfo;

import java.util.ArrayList;

/**
 * The rows of the item list: thumbnail (when a file was found), name and price.
 */
final class ItemListAdapter extends BaseAdapter {

	private final ItemListActivity activity;
	private final ArrayList<ItemInfo> items;
	private final ArrayList<String> thumbnails;

	ItemListAdapter(ItemListActivity activity, ArrayList<ItemInfo> items, ArrayList<String> thumbnails) {
		this.activity = activity;
		this.items = items;
		this.thumbnails = thumbnails;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is offered; inflating against parent without attaching
		// keeps the row's layout params.
		View row = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(LayoutIds.itemListRow, parent, false);
		ItemInfo item = items.get(position);
		((TextView) row.findViewById(ResourceIds.itemName)).setText(item.getName());
		((TextView) row.findViewById(ResourceIds.itemPrice)).setText(String.valueOf(item.getPrice()));
		ImageView thumbnail = (ImageView) row.findViewById(ResourceIds.itemImage);
		String path = thumbnails.get(position);
		// Setting null on an empty path clears a recycled row's old thumbnail, so another item's
		// image is not left showing.
		thumbnail.setImageBitmap(path.length() == 0 ? null : BitmapFactory.decodeFile(path));
		return row;
	}
}
