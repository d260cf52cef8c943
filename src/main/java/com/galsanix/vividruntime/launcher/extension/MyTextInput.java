/*
 * Shows a modal text-entry dialog and hands the entered text back to a blocking caller.
 * setPropertycv sets the message, title, initial text, maximum length, input kind and image path.
 * doModal then creates a ResultWaiter, posts message 0 to the handler and waits. showDialog builds
 * the EditText and the dialog, whose OK and cancel listeners receive this instance. cancelDialog
 * and init end the wait with false, and getText returns text only while textConfirmed is set.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.utils.android.LogUtil;
import com.norratro.utils.android.ResultWaiter;

/**
 * テキスト入力クラス
 * 
 */
public class MyTextInput extends
		com.galsanix.vividruntime.launcher.extension.AbstractMyExtension {

	/**
	 * 0 means no limit, because showDialog adds a LengthFilter only for values above 0.
	 */
	private int maxLength;
	// 2000: password, 2001: multi, 2002: email, 2003: number, 2004: image
	private int inputType;
	/**
	 * Read only for inputType 2004, as a file path passed to BitmapFactory.
	 */
	private String imagePath;

	AlertDialog dialog = null;
	EditText editText;
	String text;
	String initialText;
	private String title;
	private String message;
	boolean textConfirmed;
	boolean resultReady;
	boolean cancelable;
	ResultWaiter waiter = null;

	private final Handler handler = new TextInputHandler(this);

	/**
	 * コンストラクタ。
	 * 
	 * @param manager
	 *            所有者。
	 */
	public MyTextInput(ExtensionManager manager) {
		super(manager);
		init();
	}

	/**
	 * ダイアログを閉じる。
	 */
	final int cancelDialog() {
		LogUtil.debug("cancelDialog");

		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (waiter != null) {
			waiter.setResult(false);
		}
		return 0;
	}

	private void init() {

		LogUtil.debug("init");
		message = "";
		title = "";
		initialText = "";
		text = "";
		textConfirmed = false;
		cancelable = true;
		resultReady = false;

		if (waiter != null) {
			waiter.setResult(false);
		}
		waiter = null;

		maxLength = 0;
		inputType = 0;
	}

	/**
	 * ダイアログを表示する。
	 */
	final int showDialog() {
		Rect drawingRect = new Rect();
		getView().getDrawingRect(drawingRect);
		// The field width is the view's drawing width minus 10 px; for example, a width of 480
		// gives 470.
		int w = drawingRect.width() - 10;
		editText = new EditText(getContext());
		editText.setWidth(w);
		editText.setSingleLine();
		editText.setText(initialText, TextView.BufferType.NORMAL);

		if (maxLength > 0) {
			InputFilter[] filterArray = new InputFilter[1];
			filterArray[0] = new InputFilter.LengthFilter(maxLength);
			editText.setFilters(filterArray);
		}
		// inputType 0, the value after init, and any other unlisted value keep the EditText's
		// default input type; 2004 uses the email variation, like 2002.
		switch (inputType) {
		case 2000:
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			break;
		case 2002:
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		case 2003:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			break;
		case 2001:
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			break;
		case 2004:
			editText.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			break;
		default:
			break;
		}

		editText.setOnKeyListener(new TextInputKeyListener(this));

		dialog = new TextInputDialog(this, getContext());
		dialog.setCanceledOnTouchOutside(false);
		// An empty title or message, as left by init, is not set, so the dialog gets none.
		if(this.title.length() != 0)
			dialog.setTitle(this.title);
		if(message.length() != 0)
			dialog.setMessage(message);
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		if (inputType == 2004) {
			ImageView imageView = new ImageView(getContext());
			// A missing or unreadable file makes decodeFile return null, which leaves the 100 px
			// tall image view empty; exceptions are ignored.
			try {
				imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
			} catch (Exception err) {
			}
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			linearLayout.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, 100);
		}

		linearLayout.addView(editText);
		dialog.setView(linearLayout);

		dialog.setButton(getContext().getString(StringIds.S_DIALOG_OK),
				new TextInputOkListener(this));
		dialog.setButton2(getContext().getString(StringIds.S_DIALOG_CANCEL),
				new TextInputCancelListener(this));
		// The same cancel listener handles both the cancel button and a cancel of the dialog
		// itself, such as the back key.
		dialog.setOnCancelListener(new TextInputCancelListener(this));

		dialog.show();
		return 0;
	}

	public int destroy() {
		// Only resets properties and releases a waiting doModal; an open dialog is not dismissed
		// here.
		init();
		return 0;
	}

	/**
	 * TextInputを表示して終わるまで待ってから結果を返す
	 * 
	 * @return OKなら0、キャンセルなら1、表示中なら-8
	 */
	public int doModal() {

		int dlgRet = 0;
		// Refused while a dialog is open or another call is waiting. Otherwise doModal blocks in
		// waitResult until something calls setResult, such as cancelDialog or init with false.
		if (dialog == null && waiter == null) {
			waiter = new ResultWaiter();

			Message msg = handler.obtainMessage(0, 0, 0);
			handler.sendMessage(msg);

			boolean isOk = waiter.waitResult();
			waiter = null;
			dlgRet = isOk ? 0 : 1;
		} else {
			return -8;
		}
		return dlgRet;
	}

	/**
	 * 選択されたテキストの入ったStringを返す。
	 * 
	 * @return 入力がOKならば入力されたテキストの入ったString。 入力がキャンセルされた場合はnull。
	 */
	public String getText() {
		String selected = null;
		// init clears textConfirmed, so after destroy this returns null until a new confirmation.
		if (textConfirmed) {
			LogUtil.debug("getText mText:" + text);
			selected = text;
		}
		return selected;
	}

	@Override
	public void pause() {
		try {
			if (dialog != null) {
				LogUtil.debug("pause");
				PowerManager pm = (PowerManager) getContext().getSystemService(
						Context.POWER_SERVICE);
				LogUtil.debug("screen : " + pm.isScreenOn());
				// The dialog is cancelled on pause only when the screen is off; a pause with the
				// screen on keeps it open.
				if (!pm.isScreenOn()) {
					cancelDialog();
				}
			}
		} catch (Exception e) {
			LogUtil.error("TextInput pause error:" + e.toString(), e);
		}
	}

	@Override
	public void resume() {
		if (dialog != null) {
			LogUtil.debug("resume");
		}
	}

	/**
	 * プロパティを設定する。
	 * 
	 * @param param
	 *            キーとなるフラグ値。
	 * @param value
	 *            設定する値。
	 */
	public int setPropertycv(int param, String value) {
		try {
			LogUtil.debug("setProperycv param:" + param + " value:" + value);
			
			switch (param) {
			// メッセージ
			case 0:
				message = value.replace("&#44;", ",");
				break;
			// タイトル
			case 1:
				title = value.replace("&#44;", ",");
				break;
			// デフォルト
			case 2:
				initialText = value.replace("&#44;", ",");
				break;
			case 1000:
				// A non-numeric value throws NumberFormatException, which the catch below logs;
				// maxLength stays unchanged and the method still returns 0.
				maxLength = Integer.parseInt(value);
				break;
			case 1001:
				if (value.equalsIgnoreCase("password")) {
					inputType = 2000;
				} else if (value.equalsIgnoreCase("multi")) {
					inputType = 2001;
				} else if (value.equalsIgnoreCase("email")) {
					inputType = 2002;
				} else if (value.equalsIgnoreCase("number")) {
					inputType = 2003;
				} else if (value.equalsIgnoreCase("image")) {
					inputType = 2004;
				}

				break;
			case 1002:
				imagePath = value;
				break;
			case 1003:
				// Only the exact lowercase string "false" clears cancelable; any other value sets
				// it.
				if (value.equals("false")) {
					cancelable = false;
				} else {
					cancelable = true;
				}
				break;
			default:
				break;
			}
		} catch (Exception err) {
			LogUtil.error("Exception error[" + err.toString() + "]", err);
		}
		return 0;
	}

	@Override
	public void stop() {
		LogUtil.debug("stop");
		// Unlike pause, stop always dismisses the dialog and releases a waiting doModal with
		// false.
		cancelDialog();
	}
}
