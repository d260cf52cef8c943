/*
 * Shows a list of purchasable items and lets the user pick one. onCreate rejects a launch with
 * state restored in another process, or with no caller waiting for a result. It copies the launch
 * extras into the static session fields of PurchaseActivityBase, then starts a background task
 * that either loads the list or parses JSON passed in the extras. initViews builds the list from
 * items and title, so both must be set before it runs. Picking an item starts ItemInfoActivity for
 * a result, and onActivityResult maps that result to finishing, an error dialog or showing the
 * content again.
 */
package com.norratro.purchase;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.api.ItemInfo;
import com.norratro.utils.android.LogUtil;

import java.util.ArrayList;

public class ItemListActivity extends PurchaseActivityBase implements
    View.OnClickListener,
    AdapterView.OnItemClickListener {

  /**
   * Set before super.onCreate and cleared after super.onDestroy. PurchaseActivityBase.onCreate
   * reads it to skip replacing the window background, so this screen and any purchase screen
   * opened while it is alive keep their default background.
   */
  static boolean running = false;

  /**
   * A raw list that initViews casts to ItemInfo. It must be non-null before initViews runs, or the
   * loop throws a NullPointerException.
   */
  ArrayList items;

  private Button cancelButton;

  private TextView termsLink;

  Handler handler = new Handler();

  String title;

  /**
   * The null checks let this run before initViews has looked up the two views.
   */
  void setViewsEnabled(boolean enabled) {

    LogUtil.i("clickableViewsSetEnabled() enabled:" + enabled);

    if (cancelButton != null) {
      cancelButton.setEnabled(enabled);
    }

    if (termsLink != null) {
      termsLink.setEnabled(enabled);
    }
  }

  protected final void initViews() {

    // The orientation comes from the launch extra stored in onCreate, which defaults to portrait
    // when the extra is absent.
    if (isPortrait()) {
      setContentView(LayoutIds.itemListPortrait);
    } else {
      setContentView(LayoutIds.itemListLandscape);
    }

    // This list runs parallel to items: index i holds the image path resolved for item i, or an
    // empty string when no png or jpeg file was found.
    ArrayList thumbnailPathList = new ArrayList();
    for (ItemInfo itemInfo : (ArrayList<ItemInfo>) items) {
      thumbnailPathList.add(resolveImagePath(itemInfo.getItemCode()));
    }

    ListView itemListView = (ListView) findViewById(ResourceIds.itemList);
    ItemListAdapter listAdapter = new ItemListAdapter(this, items, thumbnailPathList);
    itemListView.setAdapter(listAdapter);
    itemListView.setOnItemClickListener(this);

    TextView titleTextView = (TextView) findViewById(ResourceIds.itemListTitle);
    String titleTextFormat = getString(StringIds.itemListTitleFormat);
    titleTextView.setText(String.format(titleTextFormat, title));

    cancelButton = (Button) findViewById(ResourceIds.cancelButton);
    cancelButton.setOnClickListener(this);

    termsLink = (TextView) findViewById(ResourceIds.termsLink);

    termsLink.setOnClickListener(this);
  }

  @Override
  public String getPageName() {
    return "purchase/itemlist";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // RESULT_OK passes the child's data up and closes. Code 1 closes without setting a result.
    // Code 2 shows dialog 1205 (the generic error message, with Range1200ClickListener on its
    // primary button). Any other code, including RESULT_CANCELED, plays the show animation on the
    // content that was hidden before the child started.
    switch (resultCode) {
      case RESULT_OK:
        setResult(RESULT_OK, data);
        finish();
        break;

      case 1:
        finish();
        break;

      case 2:
        showDialog(1205);
        break;

      default:
        animateShow(findViewById(ResourceIds.contentLayout));
        break;
    }
  }

  @Override
  public void onClick(View view) {
    // Views are disabled before acting, so a second tap cannot start another action. After either
    // branch, EnableViewsRunnable is started on a new thread.
    setViewsEnabled(false);

    if (view == cancelButton) {
      finish();
    } else if (view == termsLink) {
      animateHide(findViewById(ResourceIds.contentLayout));
      openTerms();
    }

    new Thread(new EnableViewsRunnable(this)).start();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {

    running = true;
    super.onCreate(savedInstanceState);

    // A null bundle (fresh start) passes. A bundle saved by a different process fails.
    if (!isValidLaunch(savedInstanceState)) {
      LogUtil.i("onCreate() FATAL ERROR OCCURRED! -> finish()");
      finish();
    } else {

      ComponentName componentName = getCallingActivity();
      LogUtil.i("onCreate() getCallingActivity():" + componentName);

      // getCallingActivity is null when this screen was not started with startActivityForResult,
      // so no caller would receive its result.
      if (null == componentName) {
        LogUtil.i("onCreate() FATAL ERROR OCCURRED! -> finish()");
        finish();
      } else {

        // The loading layout stays in place until initViews replaces it.
        setContentView(LayoutIds.itemListLoading);
        ErrorCodes.init();

        Intent intent = getIntent();
        boolean result = false;

        if (intent == null) {
          LogUtil.w("getIntent() is null");
        } else {
          setAccessToken(intent.getStringExtra("accessToken"));
          setIconDir(intent.getStringExtra("iconDir"));
          setServiceId(intent.getIntExtra("serviceId", -1));
          setAppId(intent.getStringExtra("appId"));

          // All four values are required. A serviceId of -1 is the default used when the extra is
          // missing.
          if ((getAccessToken() != null)
              && (getAccessToken().length() != 0)
              && (getIconDir() != null)
              && (getIconDir().length() != 0)
              && (-1 != getServiceId())
              && (getAppId() != null)
              && (getAppId().length() != 0)) {
            setOrientationPortrait(intent.getBooleanExtra(
                "isOrientationPortrait",
                true));

            // Without the itemListJson extra, the list is loaded by ItemListLoadTask. If the extra
            // is present but null or empty, result stays false.
            if (!intent.hasExtra("itemListJson")) {
              new ItemListLoadTask(this).execute(new Void[0]);
              result = true;
            } else {
              String itemListJson = intent.getStringExtra("itemListJson");

              if ((itemListJson != null) && (itemListJson.length() != 0)) {
                new ItemListParseTask(this).execute(new String[]{itemListJson});
                result = true;
              } else {
                LogUtil.w("Extracted itemListJson is empty.");
              }
            }
          } else {
            LogUtil.w("Some extracted data is empty.");
          }
        }

        // Any missing input ends here: the argument error code becomes the current code that a
        // later error dialog displays, and the screen closes.
        if (!result) {
          ErrorCodes.setCurrent(ErrorCodes.getCode(PurchaseError.ARGUMENT_ERROR));
          finish();
        }
      }
    }
  }

  @Override
  public void onDestroy() {

    LogUtil.i("onDestroy()");
    super.onDestroy();
    running = false;
  }

  @Override
  public void onItemClick(AdapterView adapterView, View view, int position,
      long id) {
    ListView listView = (ListView) adapterView;
    setViewsEnabled(false);
    // The list is disabled as well, so a second item tap cannot open a second detail screen.
    // EnableListRunnable receives this list.
    listView.setEnabled(false);

    ItemInfo itemInfo = (ItemInfo) listView.getItemAtPosition(position);
    String itemCode = itemInfo.getItemCode();
    // The chosen code is stored in PurchaseFlow and also passed as an extra.
    PurchaseFlow.setItemCode(itemCode);

    animateHide(findViewById(ResourceIds.contentLayout));

    Intent intent = new Intent(
        getApplicationContext(),
        ItemInfoActivity.class);

    intent.putExtra("itemCode", itemCode);
    // appId comes from the shared static field that onCreate set.
    intent.putExtra("appId", getAppId());
    startActivityForResult(intent, 0);

    new Thread(new EnableListRunnable(this, listView)).start();
  }
}
