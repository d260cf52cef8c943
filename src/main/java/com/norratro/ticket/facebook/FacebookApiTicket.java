/*
 * Runs two multi-step flows that post activity data described by JSON to feeds through mFacebook.
 * One flow posts to the user's own feed ("me/feed"). The other fetches the friend list, lets the
 * user tick friends in a dialog and posts to each ticked friend's feed. Each step returns 0 or a
 * negative code, and the public methods stop at the first nonzero code. Small Runnable classes
 * build the dialogs on the UI thread and store them in the shared mDialog field, while the calling
 * thread waits on a fresh ResultWaiter in mWaiter. The dialog listeners, focusChange or stop
 * complete that waiter with true or false.
 */
package com.norratro.ticket.facebook;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.norratro.facebook.FacebookApiInterface;
import com.norratro.ticket.common.AppChecks;
import com.norratro.utils.FileUtils;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.ResultWaiter;
import com.norratro.utils.noProguardInterface;
import com.norratro.vividruntime.gg_1403.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 実装クラス
 *
 */
public class FacebookApiTicket
    implements FacebookApiInterface, noProguardInterface {
  /** ログイン・ログアウト・招待ログイン・アクティビティ実行、に使用するメンバ */
  com.a.a.c mFacebook = null;

  /** ログイン・ログアウト・招待ログイン・アクティビティ実行、に使用するメンバでの非同期実行を簡略化するメンバ */
  private com.a.a.a mAsyncRunner = null;

  /**
   * Each wait gets a new waiter. The dialog listeners, focusChange and stop complete it with
   * setResult, and setConfDialog and setListDialog turn a false result into -9.
   */
  ResultWaiter mWaiter = null;

  /**
   * Used for runOnUiThread, for string resources and as the parent of every dialog.
   */
  Activity mActivity = null;
  /**
   * Holds Friend objects from the last me/friends fetch. It is cleared on each fetch, and its
   * selected flags decide which feeds activityToList posts to.
   */
  private ArrayList mFriendList = null;
  /**
   * Holds the one dialog currently shown. Each Show runnable overwrites it and each Dismiss
   * runnable dismisses whatever it holds, so a flow keeps one dialog at a time.
   */
  Dialog mDialog = null;
  /**
   * Both values are captured in setListDialog. deleteCacheDir removes the directory only when
   * mSDCardStatus is true.
   */
  String mCacheDir = null;
  boolean mSDCardStatus = false;

  /**
   * True only while loginFacebook waits, so focusChange completes the waiter only during the login
   * wait.
   */
  private boolean mIsLoginDialog = false;

  /** アクティビティ確認ダイアログを表示するフラグ値 */
  private static final int FLG_ACTIVITY_CONF = 0x0001;

  /** 選択されたフレンド数 */
  private int mActivityAllCnt = 0;

  private int mActivityEndCnt = 0;

  /** リスナーでのエラー管理メンバ */
  int mListenerError = 0;

  /** アクセス権限一覧 */
  static final String[] PERMISSIONS = new String[] {
    "publish_stream", "read_stream", "offline_access"
  };

  /* API 関連 */
  private static final String GRAPH_URL = "https://graph.facebook.com/";
  /**
   * setActivityBundle copies only these JSON keys into the request bundle and silently drops any
   * other key.
   */
  private static final String[] PARAMS_KEY_TBL = new String[] {
    "version", "privacy", "message", "link", "name", "caption", "picture",
    "description"
  };

  /**
   * コンストラクタ
   * @param activity コンテキスト
   */
  public FacebookApiTicket(final Activity activity) {
    LogUtil.debug("FacebookApiTicket create");

    this.mActivity = activity;
    // mFacebook must exist before mAsyncRunner, which takes it. The friend list is created once
    // and reused, since setFriendList only clears it.
    this.mFacebook = new com.a.a.c(this.getAppId());
    this.mAsyncRunner = new com.a.a.a(this.mFacebook);
    this.mFriendList = new ArrayList();
  }

  /**
   * アクティビティを自分のフィードへ投稿する
   * @param json プロパティ JSON
   * @param flg フラグ
   * @return 0:正常 0以外:異常
   */
  @Override
  public int socialFacebookActivity(final String json, final int flg) {
    // Steps run in the order login, optional confirmation, post. This must run off the UI thread,
    // because each wait ends only when a listener on the UI thread calls setResult.
    LogUtil.debug("FacebookApiTicket socialFacebookActivity json: " + json + " flg: " + flg);

    int ret = -1;

    // Facebook ログイン
    ret = this.loginFacebook();
    if (ret != 0) {
      return ret;
    }

    // 設定ダイアログを表示
    ret = this.setConfDialog(flg);
    if (ret != 0) {
      return ret;
    }

    // アクティビティデータをFacebookのMineリストへ設定
    ret = this.activityToMine(json);
    if (ret != 0) {
      return ret;
    }

    return 0;
  }

  /**
   * 選択したフレンドのフィードへ投稿する
   * @param json プロパティ JSON
   * @param flg フラグ
   * @return 0:正常 0以外:異常
   */
  @Override
  public int socialFacebookInvite(final String json, final int flg) {
    // Same early-return chain as socialFacebookActivity, with the friend fetch and the picker
    // dialog before posting. Cancelling the picker returns -9 before anything is posted.
    LogUtil.debug("FacebookApiTicket socialFacebookInvite json: " + json + " flg: " + flg);
    int ret = -1;

    // ログインダイアログ
    ret = this.loginFacebook();
    if (ret != 0) {
      return ret;
    }

    // getfriendList
    ret = this.setFriendList();
    if (ret != 0) {
      return ret;
    }

    // フレンド選択ダイアログを表示
    ret = this.setListDialog();
    if (ret != 0) {
      return ret;
    }

    // JSONデータをFacebookのFirendsリストへ設定
    ret = this.activityToList(json);
    if (ret != 0) {
      return ret;
    }

    return 0;
  }

  /**
   * Activity onActivityResult.
   * @param requestCode ActivityリクエストID
   * @param resultCode 結果ステータス
   * @param data Intent
   */
  @Override
  public void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    LogUtil.debug("FacebookApiTicket onActivityResult requestCode: " + requestCode);
    if (this.mFacebook != null) {
      // Every activity result is passed on unchanged to mFacebook.
      this.mFacebook.a(requestCode, resultCode, data);
    }
  }

  /**
   * Activity OnWindowFocusChanged
   * @param hasFocus フォーカス状態
   */
  @Override
  public void focusChange(final boolean hasFocus) {
    LogUtil.debug("FacebookApiTicket focusChange focus: " + hasFocus);
    // Regaining window focus during the login wait completes it with false, so loginFacebook can
    // return even without a listener result.
    if (hasFocus && this.mIsLoginDialog == true) {
      if (this.mWaiter != null) {
        this.mWaiter.setResult(false);
      }
    }
  }

  /**
   * AppIdの取得
   * @return Facebook AppID
   */
  public String getAppId() {
    LogUtil.debug("FacebookApiTicket getAppId");
    return "";
  }

  /**
   * Facebookログイン
   * @return 0:正常 0以外:異常
   */
  private int loginFacebook() {
    int ret = 0;

    // ログイン済みか判断
    if (this.mFacebook.a()) {
      LogUtil.debug("FacebookApiTicket loginFacebook already login");
    } else {
      // 未ログインならログイン処理
      // Dialog表示
      // 結果が返るまで待つ
      this.mWaiter = new ResultWaiter();
      // The flag is set before posting LoginRunnable so focusChange can end this wait. The
      // waiter's boolean is never read here: only mListenerError decides the return value.
      this.mIsLoginDialog = true;
      this.mActivity.runOnUiThread(new LoginRunnable(this));

      this.mWaiter.waitResult();
      this.mIsLoginDialog = false;

      if (this.mListenerError != 0) {
        ret = this.mListenerError;
        return ret;
      }

      LogUtil.debug("FacebookApiTicket loginFacebook login done");
    }

    return ret;
  }

  /**
   * アクティビティ確認の設定ダイアログを表示
   * @param flg 0x0001でダイアログを表示
   * @return 0:正常 0以外:異常
   */
  private int setConfDialog(final int flg) {
    int ret = 0;

    // Only bit 0x0001 of flg matters. For example, flg 3 shows the dialog, while flg 2 skips it
    // and returns 0.
    if ((flg & FacebookApiTicket.FLG_ACTIVITY_CONF) > 0) {
      // ダイアログ表示
      // ダイアログの選択結果を待つ
      this.mWaiter = new ResultWaiter();
      this.mActivity.runOnUiThread(new ShowConfDialogRunnable(this));

      // Yes completes the waiter with true. Cancel or stop completes it with false, which gives
      // -9.
      if (!this.mWaiter.waitResult()) {
        ret = -9;
      }
    }

    return ret;
  }

  /**
   * Called on the UI thread by ShowConfDialogRunnable, which stores the shown dialog in mDialog.
   * It is not cancelable, so only its two buttons or stop end the wait.
   */
  final Dialog createDialogConf(final Activity activity) {
    final AlertDialog.Builder ad = new AlertDialog.Builder(activity);
    ad.setTitle(activity.getString(R.string.ggee_check_activity_dialog_title));
    ad.setMessage(activity.getString(R.string.ggee_check_activity_dialog_msg));
    DialogUtils.setDefaults(ad);
    ad.setCancelable(false);

    ad.setPositiveButton(this.mActivity.getString(R.string.ggee_Main_Yes), new ConfirmYesListener(this));
    ad.setNegativeButton(this.mActivity.getString(R.string.ggee_cancel), new ConfirmNoListener(this));

    final Dialog ret = ad.create();
    ret.show();

    return ret;
  }

  /**
   * Rows come from FriendListAdapter over mFriendList. Row clicks go to a listener that does
   * nothing, so only OK or Cancel completes the waiter.
   */
  final Dialog createDialogFriend(final Activity activity) {
    final AlertDialog.Builder ad = new AlertDialog.Builder(activity);
    DialogUtils.setDefaults(ad);
    ad.setCancelable(false);
    ad.setTitle(activity.getString(R.string.ggee_frined_list_title));

    ad.setPositiveButton(activity.getString(R.string.ggee_frined_list_ok), new InviteOkListener(this));
    ad.setNegativeButton(activity.getString(R.string.ggee_cancel), new InviteCancelListener(this));
    ad.setAdapter(new FriendListAdapter(this, this.mActivity, this.mFriendList), new EmptyClickListener(this));

    final Dialog ret = ad.create();
    ret.show();

    return ret;
  }

  /**
   * Shared by all three progress runnables. It is not cancelable, so it stays until a Dismiss
   * runnable or stop removes it.
   */
  final Dialog createDialogProgress(final Activity activity) {
    final AlertDialog ret = new ProgressDialog(activity);
    ret.setMessage(activity.getString(R.string.ggee_main_wait_message));
    ret.setCancelable(false);
    ret.show();

    return ret;
  }

  /**
   * アクティビティ実行
   * @param json 実行データ
   * @return 0:正常 0以外:異常
   */
  private int activityToMine(final String json) {
    String msg = null;
    int ret = -1;
    final Bundle parameters = new Bundle();

    // The bundle is validated before any dialog appears, so bad JSON returns -5 without showing
    // UI.
    ret = this.setActivityBundle(parameters, json);
    if (ret != 0) {
      return ret;
    }

    // ダイアログ表示
    this.mActivity.runOnUiThread(new ShowMineProgressRunnable(this));

    // サーバーへリクエスト
    try {
      msg = this.mFacebook.a("me/feed", parameters, "POST");
      // getRequestError maps the response to 0 or -1.
      ret = this.getRequestError(msg);
    } catch (FileNotFoundException e) {
      // FileNotFoundException and MalformedURLException are subclasses of IOException, so they
      // must be caught before it. These two map to -1, and any other IOException maps to -6.
      LogUtil.error("FacebookApiTicket activityToMine error not file");
      ret = -1;
    } catch (MalformedURLException e) {
      LogUtil.error("FacebookApiTicket activityToMine error invalid endpoint");
      ret = -1;
    } catch (IOException e) {
      LogUtil.error("FacebookApiTicket activityToMine error network");
      ret = -6;
    }

    // ダイアログ非表示
    this.mActivity.runOnUiThread(new DismissMineProgressRunnable(this));

    // The dismiss was posted after the show on the same UI queue, so the progress dialog closes
    // whatever the request returned.
    if (ret == 0) {
      LogUtil.debug("FacebookApiTicket activityToMine success");
    }

    return ret;
  }

  /**
   * アクティビティ実行
   * @param json 実行データ
   * @return 0:正常 0以外:異常
   */
  private int activityToList(final String json) {
    String msg = null;
    int error = -1;
    final Bundle parameters = new Bundle();

    // 選択数を取得
    int cnt = 0;
    // Selected friends are counted first, so an empty selection returns 0 before validation or any
    // dialog. For example, 0 of 5 ticked returns 0 and posts nothing.
    for (int i = 0, total = this.mFriendList.size(); i < total; i++) {
      if (((Friend) this.mFriendList.get(i)).selected) {
        cnt++;
      }
    }
    this.mActivityAllCnt = cnt;

    // 選択数が無い場合は正常とする。
    if (this.mActivityAllCnt <= 0) {
      return 0;
    }

    error = this.setActivityBundle(parameters, json);
    if (error != 0) {
      return error;
    }

    // ダイアログ表示
    this.mActivity.runOnUiThread(new ShowListProgressRunnable(this));

    // 失敗したリクエストのエラー
    int result = 0;

    // サーバーへリクエスト
    for (int i = 0, total = this.mFriendList.size(); i < total; i++) {
      final Friend friend = (Friend) this.mFriendList.get(i);

      if (friend.selected) {
        try {
          // Every selected friend gets the same bundle posted to <userId>/feed, and a failure does
          // not stop the loop.
          msg = this.mFacebook.a(friend.userId + "/feed", parameters, "POST");
          error = this.getRequestError(msg);
        } catch (FileNotFoundException e) {
          LogUtil.error("FacebookApiTicket activityToList error not file");
          error = -1;
        } catch (MalformedURLException e) {
          LogUtil.error("FacebookApiTicket activityToList error invalid endpoint");
          error = -1;
        } catch (IOException e) {
          LogUtil.error("FacebookApiTicket activityToList error network");
          error = -6;
        }

        // result keeps the latest failure. With three ticked friends where the second fails with
        // -6, posted becomes true, false, true and -6 is returned.
        if (error != 0) {
          friend.posted = false;
          result = error;
        } else {
          friend.posted = true;
        }
      }
    }

    // ダイアログ非表示
    this.mActivity.runOnUiThread(new DismissListProgressRunnable(this));

    if (result != 0) {
      return result;
    } else {
      LogUtil.debug("FacebookApiTicket activityToList success");
    }

    return 0;
  }

  /**
   * Facebook のFriendsリスナーから JSON を受け取る
   * @return 0:正常 0以外:異常
   */
  private int setFriendList() {
    String msg = null;
    int ret = -1;

    // Falls back to en_US if the configuration locale cannot be read. The value is sent as the
    // locale request parameter.
    String locale = "en_US";
    try {
      locale = this.mActivity.getResources().getConfiguration().locale.toString();
    } catch (final Exception e) {
      // nop
    }

    // データクリア
    this.mFriendList.clear();

    // ダイアログ表示
    this.mActivity.runOnUiThread(new ShowFriendProgressRunnable(this));

    // サーバーへリクエスト
    try {
      final Bundle parameters = new Bundle();
      parameters.putString("locale", locale);

      // The list was cleared above, so a repeated fetch does not duplicate friends. The JSON is
      // parsed only when getRequestError returns 0.
      msg = this.mFacebook.a("me/friends", parameters);
      ret = this.getRequestError(msg);

      if (ret == 0) {
        ret = this.setJsonToList(msg);
      }
    } catch (FileNotFoundException e) {
      LogUtil.error("FacebookApiTicket setFriendList error not file");
      ret = -1;
    } catch (MalformedURLException e) {
      LogUtil.error("FacebookApiTicket setFriendList error invalid endpoint");
      ret = -1;
    } catch (IOException e) {
      LogUtil.error("FacebookApiTicket setFriendList error network");
      ret = -6;
    }

    // ダイアログ非表示
    this.mActivity.runOnUiThread(new DismissFriendProgressRunnable(this));

    if (ret != 0) {
      return ret;
    } else {
      LogUtil.debug("FacebookApiTicket setFriendList success");
    }

    return 0;
  }

  /**
   * Facebook のFriendsリスナーから JSON を受け取る
   * @param json プロパティ JSON
   * @return 0:正常 0以外:異常
   */
  private int setJsonToList(final String json) {
    try {
      // Expects an object whose data array holds objects with name and id. If a later entry lacks
      // a key, -1 is returned, and friends added before it stay in the list.
      final JSONObject jsonobj = new JSONObject(json);
      final JSONArray array  = jsonobj.getJSONArray("data");
      final int total = (array != null) ? array.length() : 0;

      for (int i = 0; i < total; i++) {
        final JSONObject user = array.getJSONObject(i);
        final String name = user.getString("name");
        final String id   = user.getString("id");

        final Friend friend = new Friend(this);
        friend.name = name;
        friend.userId = id;

        this.mFriendList.add(friend);
      }
    } catch (final JSONException e) {
      LogUtil.error("FriendListAdapter setJsonToList error:" + e);
      return -1;
    }

    return 0;
  }

  /**
   * ダイアログ表示
   * @return 0:正常 0以外:異常
   */
  private int setListDialog() {
    // SD card state and the cache directory are captured before the picker shows, and the
    // directory is created if it is absent.
    this.mSDCardStatus = AppChecks.isSdCardAvailable(null, this.mActivity.getApplicationContext());
    this.mCacheDir = AppChecks.getCacheDir(this.mActivity.getApplicationContext());
    if (!new File(this.mCacheDir).isDirectory()) {
      new File(this.mCacheDir).mkdirs();
    }

    // ダイアログ表示
    // ダイアログの選択結果を待つ
    this.mWaiter = new ResultWaiter();
    this.mActivity.runOnUiThread(new ShowFriendDialogRunnable(this));

    // The cache directory is deleted after the wait whether the result was OK or not. OK gives 0,
    // while Cancel or stop gives -9.
    final boolean ok = this.mWaiter.waitResult();

    deleteCacheDir();

    if (!ok) {
     return -9;
    }

    LogUtil.debug("FacebookApiTicket setListDialog done");

    return 0;
  }

  /**
   * Facebookログアウト
   * @return 0:正常 0以外:異常
   */
  @SuppressWarnings("unused")
  private int logoutFacebook() {
    String msg = null;
    int ret = -1;

    try {
      msg = this.mFacebook.a(this.mActivity.getApplicationContext());
      ret = this.getRequestError(msg);
    } catch (FileNotFoundException e) {
      LogUtil.error("FacebookApiTicket logoutFacebook error not file");
    } catch (MalformedURLException e) {
      LogUtil.error("FacebookApiTicket logoutFacebook error invalid endpoint");
    } catch (IOException e) {
      LogUtil.error("FacebookApiTicket logoutFacebook error network");
      ret = -6;
    }

    if (ret != 0) {
      return -1;
    } else {
      LogUtil.debug("FacebookApiTicket logoutFacebook logout done");
    }

    return 0;
  }

  /**
   * JSONのkey-valueをBunbleへ設定する
   * @param parameters Bundleインスタンス
   * @param json プロパティ JSON
   * @return 0:正常 0以外:異常
   */
  private int setActivityBundle(final Bundle parameters, final String json) {

    String key = null;
    String value = null;
    String version = null;
    try {
      // For example, {"version":"1","message":"hi","name":"n","foo":"x"} yields only message=hi
      // plus access_token. foo is not in PARAMS_KEY_TBL, and name is removed because link is
      // absent.
      final JSONObject jsonobj = new JSONObject(json);

      // JSONをパース
      final Iterator keys = jsonobj.keys();
      while (keys.hasNext()) {
        key = (String) keys.next();
        value = jsonobj.getString(key);

        boolean find = false;
        for (int i = 0, tablen = PARAMS_KEY_TBL.length; i < tablen; i++) {
          if (PARAMS_KEY_TBL[i].equals(key)) {
            find = true;
            break;
          }
        }

        if (find) {
          // version is checked but never sent. A privacy value p is sent wrapped as the JSON
          // object {"value":"p"}.
          if (key.equals("version")) {
            version = value;
          } else if (key.equals("privacy")) {
            final JSONObject bundleValue = new JSONObject();
            bundleValue.put("value", value);
            parameters.putString("privacy", bundleValue.toString());
          } else {
            parameters.putString(key, value);
          }
        }
      }
    } catch (Exception e) {
      // Any failure while parsing or copying, such as input that is not a JSON object, gives -5.
      LogUtil.error("setActivityBundle error:" + e);
      return -5;
    }

    // アクセストークンは共通
    parameters.putString("access_token", this.mFacebook.b());
    // バージョンチェック
    if ((version == null) || !(version.equals("1"))) {
      // A missing version, or any version other than "1", is rejected.
      LogUtil.error("setActivityBundle not version key error");
      return -5;
    }

    // バージョンに応じたチェック
    if (version.equals("1")) {
      // メッセージかリンクどちらか必須
      if ((!parameters.containsKey("message") && !parameters.containsKey("link"))) {
        LogUtil.error("setActivityBundle not mandatory key error");
        return -5;
      }

      // 文字列長チェック
      if ((parameters.containsKey("message")) && (parameters.getString("message").length() <= 0)) {
        // A message or link that is present but empty is rejected too; for example,
        // {"version":"1","message":""} returns -5.
        return -5;
      }
      if (parameters.containsKey("link") && (parameters.getString("link").length() <= 0)) {
        return -5;
      }

      // リンクが無い場合は付加情報を削除
      if (!parameters.containsKey("link")) {
        parameters.remove("name");
        parameters.remove("caption");
        parameters.remove("description");
      }
    }

    return 0;
  }

  /**
   * Facebookのリクエストerror判定する
   * @param msg リクエストメッセージ
   * @return 0:正常 0以外:異常
   */
  private int getRequestError(final String msg) {
    // Stays -1 unless msg is non-empty and com.a.a.l.b(msg) completes without throwing. An empty
    // msg is turned into an f so both failure kinds share one catch path.
    int ret = -1;
    try {
      // レスポンスエラー
     if (msg.length() == 0) {
       throw new com.a.a.f("auth.expireSession failed");
     }

     com.a.a.l.b(msg);

     ret = 0;
    } catch (com.a.a.f e) {
      LogUtil.error("FacebookApiTicket request error: " + e.getMessage());
    } catch (JSONException e) {
      LogUtil.error("FacebookApiTicket request error: " + e);
    }

    return ret;
  }

  /**
   * SDカードなりキャシュファイルなりを削除する
   */
  private void deleteCacheDir() {
    // When no SD card was detected in setListDialog, the directory is left in place.
    if (this.mSDCardStatus) {
      final File dir = new File(this.mCacheDir);
      if (dir.isDirectory()) {
        FileUtils.deleteDir(dir);
      }
    }
  }

  /**
   * stop Ticket Activity 処理実装
   */
  @Override
  public void stop() {
    LogUtil.debug("FacebookApiTicket stop");

    // Dismisses whichever dialog is current and completes any waiter with false. A thread waiting
    // in setConfDialog or setListDialog then resumes and returns -9.
    if (this.mDialog != null) {
      this.mDialog.dismiss();
      this.mDialog = null;
    }
    if (this.mWaiter != null) {
      this.mWaiter.setResult(false);
    }

    return;
  }
}
