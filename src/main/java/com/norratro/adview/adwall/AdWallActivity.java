/*
 * onCreate reads the extras and puts a ListView backed by OfferAdapter on screen. It then creates
 * the wall the type asks for, registers itself for that wall's updates and fills the list once.
 * Each onAdUpdated replaces the adapter's whole contents with the wall's current offers, and a tap
 * calls onSelected on the tapped offer. The app id sits in a static field so getAppId can serve
 * code outside the activity; it keeps the last activity's value after that activity is gone.
 */
package com.norratro.adview.adwall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;

import java.util.ArrayList;

/**
 * The ad wall screen: lists the offers of the offer wall (extra type 1) or of the unlock wall
 * (type 2); tapping one accepts it. Extra appid is the game's id the offers are credited in.
 */
public class AdWallActivity extends Activity implements AdUpdateListener, AdapterView.OnItemClickListener {

	/**
	 * Shared by all instances and overwritten by each onCreate. It is empty before the first one
	 * and becomes null if the intent carries no appid.
	 */
	private static String appId = "";
	private int type;
	private SponsorPayAdWall offerWall;
	private SponsorPayUnlockWall unlockWall;
	private ArrayAdapter<OfferItem> adapter;

	public static String getAppId() {
		return appId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appId = getIntent().getStringExtra("appid");
		// Defaults to 1 when the extra is missing; any value but 2 selects the offer wall.
		type = getIntent().getIntExtra("type", 1);
		ListView list = new ListView(this);
		adapter = new OfferAdapter();
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		setContentView(list);
		if (type == 2) {
			// The unlock wall takes its listener through a static field, the offer wall through
			// addOfferListener; both are registered before the first fill below.
			SponsorPayUnlockWall.offerListener = this;
			unlockWall = new SponsorPayUnlockWall(this, null, null);
		} else {
			offerWall = new SponsorPayAdWall(this, null, null);
			SponsorPayAdWall.addOfferListener(this);
			SponsorPayAdWall.preload(this);
		}
		// Called directly, so the list shows whatever offers the wall already holds before any
		// update arrives.
		onAdUpdated();
	}

	@Override
	public void onAdUpdated() {
		ArrayList offers = type == 2 ? unlockWall.getOffers() : offerWall.getOffers();
		adapter.clear();
		adapter.addAll(offers);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		adapter.getItem(position).onSelected();
	}

	/** One row per offer, in the banner's layout: icon, payout and text. */
	private final class OfferAdapter extends ArrayAdapter<OfferItem> {

		OfferAdapter() {
			super(AdWallActivity.this, 0);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// A row handed back by the list is reused and only missing rows are inflated. Every
			// field is set on each call, so no earlier offer's text or icon survives in a reused
			// row.
			if (row == null) {
				row = getLayoutInflater().inflate(LayoutIds.sponsorPayBanner, parent, false);
			}
			OfferItem item = getItem(position);
			((ImageView) row.findViewById(ResourceIds.offerIcon)).setImageBitmap(item.getIcon());
			((TextView) row.findViewById(ResourceIds.offerPayout)).setText(item.getDescription());
			((TextView) row.findViewById(ResourceIds.offerText)).setText(item.getSubtitle() + "  " + item.getTitle());
			return row;
		}
	}
}
