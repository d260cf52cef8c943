/*
 * Base class for the purchase screens. The session data they share is kept in static fields, so a
 * value stored by one screen (for example, the access token set by ItemListActivity) is seen by
 * the others in the same process. It provides helpers to finish with a result, run show and hide
 * animations, open the terms screen and locate an item's image. It also builds every error dialog
 * from ErrorCodes' current code and the dialog id. onSaveInstanceState saves the process id, and
 * isValidLaunch compares it on restore. Camera and search keys are consumed.
 */
package com.norratro.purchase;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.AnimIds;
import com.galsanix.vividruntime.launcher.LayoutIds;
import com.galsanix.vividruntime.launcher.ResourceIds;
import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.api.ApiResultCode;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.ActivityBase;
import com.norratro.utils.android.AndroidUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.FileExistenceChecker;

import java.io.File;
import java.io.InputStream;

public abstract class PurchaseActivityBase extends ActivityBase {

  public PurchaseActivityBase() {}

  /**
   * Static, so all subclasses share one value. It stays empty until a launching screen stores the
   * extra.
   */
  private static String accessToken = "";

  protected static void setAccessToken(String accessToken) {
    PurchaseActivityBase.accessToken = accessToken;
  }

  protected static String getAccessToken() {
    return accessToken;
  }

  private static String iconDir = "";

  protected static void setIconDir(String iconDir) {
    PurchaseActivityBase.iconDir = iconDir;
  }

  protected static String getIconDir() {
    return iconDir;
  }

  /**
   * -1 means unset. ItemListActivity rejects a launch that leaves it at -1.
   */
  private static int serviceId = -1;

  protected static void setServiceId(int serviceId) {
    PurchaseActivityBase.serviceId = serviceId;
  }

  protected static int getServiceId() {
    return serviceId;
  }

  private static boolean orientationPortrait = false;

  protected static void setOrientationPortrait(boolean orientationPortrait) {
    PurchaseActivityBase.orientationPortrait = orientationPortrait;
  }

  protected static boolean isPortrait() {
    return orientationPortrait;
  }

  private static String appId = "";

  protected static void setAppId(String appIdPar) {
    appId = appIdPar;
  }

  protected static String getAppId() {
    return appId;
  }

  static String paymentId = "";

  /**
   * Both setters update the local field. This one forwards the id to PurchaseNative.setPaymentId,
   * while setPaymentIdAndNotify calls PurchaseNative.notifyPaymentId instead.
   */
  protected static void setPaymentId(String paymentId) {
    PurchaseActivityBase.paymentId = paymentId;
    PurchaseNative.setPaymentId(paymentId);
  }

  protected static void setPaymentIdAndNotify(String paymentId) {
    PurchaseActivityBase.paymentId = paymentId;
    PurchaseNative.notifyPaymentId(paymentId);
  }

  protected static void resetSession() {
    PurchaseNative.resetSession();
  }

  protected static void finishSession() {
    PurchaseNative.finishSession();
  }

  protected static String getPaymentId() {
    return paymentId;
  }

  /**
   * The id reaches PurchaseNative through setPaymentId before RESULT_OK and the given intent are
   * returned to the caller.
   */
  protected final void finishWithPayment(Intent paymentIntent,
      String paymentId) {
    PurchaseActivityBase.paymentId = paymentId;
    PurchaseActivityBase.setPaymentId(paymentId);
    setResult(RESULT_OK, paymentIntent);
    finish();
  }

  protected void finishWithResult(int result) {
    setResult(result);
    finish();
  }

  protected void finishWithIntent(int result, Intent data) {
    setResult(result, data);
    finish();
  }

  protected final void animateShow(View view) {

    if (view != null) {
      view.startAnimation(AnimationUtils.loadAnimation(
          getApplicationContext(),
          AnimIds.show));
    }
  }

  /**
   * Each handled code is stored as current before showDialog, because onCreateDialog reads
   * ErrorCodes.getCurrent() for the message and the hex code it shows. Parameter, JSON and other
   * errors share dialog 1205, the access-token error uses 1202 and a missing network uses 1001.
   * Any other value shows nothing and leaves the current code unchanged.
   */
  protected final void showErrorDialog(ApiResultCode errorCode) {
    switch (errorCode) {
      case PARAMETER_ERROR:
        ErrorCodes.setCurrent(ErrorCodes.getCode(ApiResultCode.PARAMETER_ERROR));
        showDialog(1205);
        break;

      case ACCESS_TOKEN_ERROR:
        ErrorCodes.setCurrent(ErrorCodes.getCode(ApiResultCode.ACCESS_TOKEN_ERROR));
        showDialog(1202);
        break;

      case JSON_ERROR_OTHERS:
        ErrorCodes.setCurrent(ErrorCodes.getCode(ApiResultCode.JSON_ERROR_OTHERS));
        showDialog(1205);
        break;

      case NETWORK_NOT_CONNECTED:
        ErrorCodes.setCurrent(ErrorCodes.getCode(ApiResultCode.NETWORK_NOT_CONNECTED));
        showDialog(1001);
        break;

      case OTHER_ERROR:
        ErrorCodes.setCurrent(ErrorCodes.getCode(ApiResultCode.OTHER_ERROR));
        showDialog(1205);
        break;

      default:
        break;
    }
  }

  protected final void animateHide(View view) {
    if (view != null) {
      view.startAnimation(AnimationUtils.loadAnimation(
          getApplicationContext(),
          AnimIds.hide));
    }
  }

  /**
   * Defaults to true and changes only through setDirectStarted.
   */
  private boolean directStarted = true;

  protected final void setDirectStarted(boolean directStarted) {
    this.directStarted = directStarted;
  }

  protected final void openTerms() {
    Intent intent = new Intent(
        this.getApplicationContext(),
        TermsActivity.class);
    startActivityForResult(intent, 0);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    // Both the press and the release of camera and search are consumed, so neither key reaches the
    // activity.
    if (KeyEvent.ACTION_UP == event.getAction()
        || event.getAction() == KeyEvent.ACTION_DOWN) {
      switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_CAMERA:
        case KeyEvent.KEYCODE_SEARCH:
          return true;

        default:
          break;
      }
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * Builds iconDir + base and returns the first existing file, trying png, PNG, jpg, JPG, jpeg,
   * JPEG in three passes: packaged assets, then File.exists, then FileExistenceChecker. For
   * example, with iconDir "/d/" and base "A1", where only "/d/A1.jpg" exists on disk, the asset
   * pass finds nothing and the File pass returns "/d/A1.jpg". The result is empty when nothing
   * matches.
   */
  protected final String resolveImagePath(String imagePathBase) {

    String ret = "";

    String path = iconDir + imagePathBase;
    LogUtil.i("filePathBase:" + path);

    // Assets are looked up under the base name returned by AndroidUtils, but a hit still returns
    // the full path plus extension, not the asset name.
    if (AndroidUtils.getAssetBaseName(path) != null) {
      String assetBaseName = AndroidUtils.getAssetBaseName(path);
      AssetManager manager = getResources().getAssets();

      if (assetExists(manager, assetBaseName + ".png")) {
        return path + ".png";
      }
      if (assetExists(manager, assetBaseName + ".PNG")) {
        return path + ".PNG";
      }
      if (assetExists(manager, assetBaseName + ".jpg")) {
        return path + ".jpg";
      }
      if (assetExists(manager, assetBaseName + ".JPG")) {
        return path + ".JPG";
      }
      if (assetExists(manager, assetBaseName + ".jpeg")) {
        return path + ".jpeg";
      }
      if (assetExists(manager, assetBaseName + ".JPEG")) {
        return path + ".JPEG";
      }
    }

    if (new File(path + ".png").exists()) {
      ret = path + ".png";
    } else if (new File(path + ".PNG").exists()) {
      ret = path + ".PNG";
    } else if (new File(path + ".jpg").exists()) {
      ret = path + ".jpg";
    } else if (new File(path + ".JPG").exists()) {
      ret = path + ".JPG";
    } else if (new File(path + ".jpeg").exists()) {
      ret = path + ".jpeg";
    } else if (new File(path + ".JPEG").exists()) {
      ret = path + ".JPEG";
    }

    // FileExistenceChecker is consulted only when the File pass found nothing.
    if (ret.length() == 0) {
      if (FileExistenceChecker.exists(new File(path + ".png").getPath())) {
        ret = path + ".png";
      } else if (FileExistenceChecker.exists(new File(path + ".PNG").getPath())) {
        ret = path + ".PNG";
      } else if (FileExistenceChecker.exists(new File(path + ".jpg").getPath())) {
        ret = path + ".jpg";
      } else if (FileExistenceChecker.exists(new File(path + ".JPG").getPath())) {
        ret = path + ".JPG";
      } else if (FileExistenceChecker.exists(new File(path + ".jpeg").getPath())) {
        ret = path + ".jpeg";
      } else if (FileExistenceChecker.exists(new File(path + ".JPEG").getPath())) {
        ret = path + ".JPEG";
      }
    }

    return ret;
  }

  protected final boolean isActivityFinished() {

    boolean isFinished = this.isFinishing();

    LogUtil.i(getClass().getSimpleName()
        + " isActivityFinished()"
        + " isFinished:"
        + isFinished);

    return (isFinished);
  }

  /**
   * Opening and closing a stream is the existence test. Any exception, such as the one thrown for
   * a missing asset, yields false.
   */
  private static boolean assetExists(AssetManager manager, String assetName) {
    boolean ret = false;

    try {
      InputStream stream = manager.open(assetName);
      if (stream != null) {
        stream.close();
        ret = true;
      }
    } catch (Exception ex) {
      ret = false;
    }

    return ret;
  }

  protected final boolean isDirectStarted() {
    return directStarted;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Keeps the screen on while any purchase screen is in front.
    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    // PurchaseNative's background is applied only while no ItemListActivity exists.
    if (!ItemListActivity.running) {
      this.getWindow().setBackgroundDrawable(PurchaseNative.getBackgroundDrawable());
    }
  }

  /**
   * A fresh start (null bundle) is valid. A missing saved pid reads as -1, which never matches a
   * real pid. For example, a saved pid of 1234 restored into process 5678 returns false.
   */
  protected static boolean isValidLaunch(Bundle savedInstanceState) {

    boolean ret = true;
    if (savedInstanceState != null) {

      int savedPid = savedInstanceState.getInt("pid", -1);
      LogUtil.d("isValidateLaunch() savedPid:" + savedPid);

      int currentPid = android.os.Process.myPid();
      LogUtil.d("isValidateLaunch() currentPid:" + currentPid);
      if (savedPid != currentPid) {
        ret = false;
      }
    }

    LogUtil.d("isValidateLaunch() ret:" + ret);

    return (ret);
  }

  int dialogType;

  @Override
  protected Dialog onCreateDialog(int id) {
    AlertDialog dialog;

    if (isFinishing()) {
      dialog = null;
    } else {

      // The error code decides the message first. The id is used for the message only when the
      // code falls in neither listed group, and it always picks the primary button listener.
      dialogType = id;
      int errorCode = ErrorCodes.getCurrent();

      boolean noSecondaryButton = false;

      LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      View dialogView = inflater.inflate(
          LayoutIds.errorDialog,
          (ViewGroup) findViewById(ResourceIds.errorDialogRoot));

      TextView messageView = (TextView) dialogView.findViewById(ResourceIds.errorMessage);
      CharSequence message;

      // Purchase errors whose message links to the payment error page
      if ((2143289345 == errorCode)
          || (2143289346 == errorCode)
          || (2143289347 == errorCode)
          || (2143289349 == errorCode)
          || (2143289351 == errorCode)
          || (2143289352 == errorCode)
          || (2143289353 == errorCode)
          || (2143289360 == errorCode)) {

        messageView.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // The URL is placed into the string resource and parsed as HTML. LinkMovementMethod makes
        // the resulting link respond to taps.
        String paymentErrorUrl = PurchaseConfig.getInstance().getPaymentErrorUrl();
        LogUtil.i("createErrorDialog() PaymentErrorUrl:" + paymentErrorUrl);
        message = Html.fromHtml(getString(StringIds.purchaseErrorMessage, paymentErrorUrl));

      } else if ((2141192193 == errorCode)
          || (2141192194 == errorCode)
          || (2141192195 == errorCode)
          || (2141192197 == errorCode)
          || (2141192199 == errorCode)
          || (2141192200 == errorCode)
          || (2141192201 == errorCode)) {

        // Payment errors use a layout without the secondary button
        dialogView = inflater.inflate(
            LayoutIds.paymentErrorDialog,
            (ViewGroup) findViewById(ResourceIds.paymentErrorDialogRoot));
        // The message view must be looked up again in the newly inflated layout, or the text would
        // go to the discarded one.
        messageView = (TextView) dialogView.findViewById(ResourceIds.errorMessage);
        noSecondaryButton = true;

        messageView.setTextColor(getResources().getColor(android.R.color.secondary_text_dark));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        String paymentErrorUrl = PurchaseConfig.getInstance().getPaymentErrorUrl();
        LogUtil.i("createErrorDialog() PaymentErrorUrl:" + paymentErrorUrl);
        message = Html.fromHtml(getString(StringIds.paymentErrorMessage, paymentErrorUrl));

      } else {

        // The last digit selects the message (0 unexpected, 1 network, 2 access token, 3 not
        // logged in, 4 not identified, 5 other). The hundreds (1000, 1100, 1200) only select the
        // button listener below. For example, 1202 gives the access-token message with the contact
        // name and Range1200ClickListener.
        switch (id) {
          case 1000:
          case 1100:
          case 1200:
            message = getString(StringIds.errorUnexpected);
            break;

          case 1001:
          case 1101:
          case 1201:
            message = getString(StringIds.errorNetwork);
            break;

          case 1002:
          case 1102:
          case 1202:
            message = getString(
                StringIds.errorAccessToken,
                getString(StringIds.contactName));
            break;

          case 1003:
          case 1103:
          case 1203:
            message = getString(StringIds.errorNotLoggedIn);
            break;

          case 1004:
          case 1104:
          case 1204:
            message = getString(StringIds.errorNotIdentified);
            break;

          case 1005:
          case 1105:
          case 1205:
            message = getString(
                StringIds.errorOther,
                getString(StringIds.contactName));
            break;

          // An unknown id gives an empty message.
          default:
            message = "";
            break;
        }
      }

      ((TextView) dialogView.findViewById(ResourceIds.errorMessage)).setText(message);
      messageView.setText(message);

      String errorCodeText = getString(StringIds.errorCodeFormat);
      TextView errorMessageView = (TextView) dialogView.findViewById(ResourceIds.errorCode);
      // The current code is shown in hex. For example, 255 is displayed as "ff" inside the format
      // string.
      errorMessageView.setText(String.format(
          errorCodeText,
          Integer.toHexString(ErrorCodes.getCurrent())));

      Button button = (Button) dialogView.findViewById(ResourceIds.primaryButton);

      switch (id) {
        case 1000:
        case 1001:
        case 1002:
        case 1003:
        case 1004:
        case 1005:
          button.setOnClickListener(new Range1000ClickListener(this));
          break;

        case 1100:
        case 1101:
        case 1102:
        case 1103:
        case 1104:
        case 1105:
          button.setOnClickListener(new Range1100ClickListener(this));
          break;

        case 1200:
        case 1201:
        case 1202:
        case 1203:
        case 1204:
        case 1205:
          button.setOnClickListener(new Range1200ClickListener(this));
          break;

        // Ids outside the three ranges leave the primary button without a listener.
        default:
          break;
      }

      // Skipped for the payment-error layout.
      if (!noSecondaryButton) {
        ((Button) dialogView.findViewById(ResourceIds.secondaryButton))
            .setOnClickListener(new SupportMailClickListener(this));
      }

      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setView(dialogView);
      // Not cancelable by touch or back, so key handling is left to keyListener.
      builder.setCancelable(false);
      builder.setOnKeyListener(keyListener);

      dialog = builder.create();
    }

    return dialog;
  }

  /**
   * Created once per instance, when the instance is constructed, so it exists before any dialog is
   * built.
   */
  protected DialogInterface.OnKeyListener keyListener = new BackKeyListener(this);

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Compared by isValidLaunch when this state is restored.
    int pid = android.os.Process.myPid();

    LogUtil.i("onSaveInstanceState() pid:" + pid);
    outState.putInt("pid", pid);
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event) {
    boolean result = false;

    // A long press on camera or search is consumed. Other keys go to the superclass.
    switch (event.getKeyCode()) {
      case KeyEvent.KEYCODE_CAMERA:
        result = true;
        break;

      case KeyEvent.KEYCODE_SEARCH:
        result = true;
        break;

      default:
        result = super.onKeyLongPress(keyCode, event);
        break;
    }

    return result;
  }
}
