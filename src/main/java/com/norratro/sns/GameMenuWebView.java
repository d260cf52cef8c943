/*
 * A game-menu web view that adds back-key handling, focus-on-touch and a JavaScript bridge to
 * JacketView. initialize must run before use. It passes the handler and page settings to
 * JacketView.set, keeps the handler and dialog title, and installs JacketWebViewClient plus a
 * GameMenuJI object that page script sees as vividruntime. While key events are unlocked, a
 * released back key either steps back through history, after telling the handler which page it
 * returns to, or asks the user to confirm leaving. localMenuOpen and errorShown are flags set
 * through openLocalMenu and the two static helpers.
 */
package com.norratro.sns;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebBackForwardList;
import android.widget.ProgressBar;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.PurchaseConfig;
import com.norratro.utils.android.DialogUtil;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.service.ServiceUtil;

public class GameMenuWebView extends JacketView {
	/**
	 * Both values are read once, when the class is first loaded, from PurchaseConfig entries 1 and
	 * 2.
	 */
	static final String configKeyPrimary = PurchaseConfig.getInstance().getValue(1);
	static final String configKeySecondary = PurchaseConfig.getInstance().getValue(2);
	Handler callbackHandler;
	private boolean keyEventsLocked = false;
	boolean localMenuOpen = false;
	boolean errorShown = false;
	private String title;

	public GameMenuWebView(Context context) {
		super(context);
	}

	/**
	 * Each helper sets a flag on the given view and returns a fixed value, so a caller can do both
	 * in one expression.
	 */
	static boolean closeLocalMenu(GameMenuWebView view) {
		view.localMenuOpen = false;
		return false;
	}

	static boolean markErrorShown(GameMenuWebView view) {
		view.errorShown = true;
		return true;
	}

	public void showErrorPage() {
		// The %locale% token is handed to ServiceUtil.replaceLocale to be filled in before the
		// page loads.
		loadUrlAddData(ServiceUtil.replaceLocale(getContext(),"file:///android_asset/ggee/jacket/%locale%/view/error_social.html"));
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (keyEventsLocked) {
			// While locked, events go straight to the superclass with no back-key handling here.
			return super.dispatchKeyEvent(event);
		} else {
			LogUtil.debug("GameMenuWebView dispatchKeyEvent:"+ event.getKeyCode() + " " + event);
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					// Tracking starts only on the first down event, so key repeats or an up
					// without a matching down do not count as a back press.
					mBackKeyTracking = true;
				}
				if (event.getAction() == KeyEvent.ACTION_UP && mBackKeyTracking) {
					mBackKeyTracking = false;
					if (canGoBack() && !mReceivedError) {
						WebBackForwardList history = copyBackForwardList();
						// canGoBack ensures an entry exists at currentIndex - 1; its URL goes to
						// the handler as code 393219 before goBack runs.
						String lastUrl = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
						LogUtil.debug("dispatchKeyEvent() lastUrl:" + lastUrl);
						callbackHandler.sendMessage(callbackHandler.obtainMessage(393219, lastUrl));
						LogUtil.debug("dispatchKeyEvent() goBack()");
						goBack();
						return true;
					}
					else{
						try{
							AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
							DialogUtil.applyStyle(builder);
							String ok = getContext().getString(StringIds.yes);
							String cancel = getContext().getString(StringIds.no);
							BackConfirmListener dialogListener = new BackConfirmListener(
									this);
							// The dialog is not cancelable, so only Yes, which runs
							// BackConfirmListener, or No, which just dismisses it, can close it.
							builder.setCancelable(false);
							builder.setTitle(title);
							builder.setMessage(getContext().getString(StringIds.backConfirmMessage));
							builder.setPositiveButton(ok, dialogListener);
							builder.setNegativeButton(cancel, null);
							builder.show();
						}catch (Exception e){
							LogUtil.error("dispatchKeyEvent e:" + e.toString());
						}
					}
				}
				// Every back event is consumed, including down events and untracked ups.
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			// Masking strips the pointer index. Focus is requested on the first touch so that
			// later key events reach this view.
			if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && !isFocused()) {
				requestFocus();
			}
		} catch (Exception e) {
			LogUtil.error("onTouchEvent e:" + e.toString());
		}
		return super.onTouchEvent(ev);
	}

	public final void initialize(Handler callbackHandler, String appId,
			String orientation, String cookieUrl, ProgressBar pb,
			String title) {
		super.set(callbackHandler, appId, orientation, cookieUrl, pb);
		this.callbackHandler = callbackHandler;
		this.title = title;
		setWebViewClient(new JacketWebViewClient(this,getContext()));
		addJavascriptInterface(new GameMenuJI(this), "vividruntime");
	}

	@Override
	protected void openLocalMenu() {
		LogUtil.debug("openLocalMenu ******");
		this.localMenuOpen = true;
	}

	public final void lockKeyEvents(boolean locked) {
		this.keyEventsLocked = locked;
	}
}
