/*
 * When the view is clicked, opens a mail app addressed to the configured support address. The
 * subject is filled with the app id, and the body with the payment id and the last recorded error
 * code in hex.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.PurchaseConfig;

// メールサポートをクリックした際の処理
final class SupportMailClickListener implements View.OnClickListener {

	final PurchaseActivityBase activity;
	
	SupportMailClickListener(final PurchaseActivityBase activity) {
		this.activity = activity;
	}
		
	@Override
	public final void onClick(View v) {
		// メールに表示されるメッセージ本文を作成する
		String messageText  = "\n\n\n" + activity.getString(StringIds.support_mail_body);
        messageText += "\n" + activity.getString(StringIds.support_mail_payment_id, PurchaseActivityBase.paymentId);
        // toHexString turns 255 into "ff"; a negative code shows as eight hex digits.
        messageText += "\n" + activity.getString(StringIds.support_mail_error_code, Integer.toHexString(ErrorReporter.getLastError()));
        String uriText = "mailto:" + PurchaseConfig.getInstance().getSupportMailAddress();
        Uri uri = Uri.parse(uriText);
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, PurchaseActivityBase.getAppId());
        intent.putExtra(Intent.EXTRA_TEXT, messageText);
        // NEW_TASK lets the mail app start as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        // If no app can handle the intent, the exception is swallowed and the click does nothing.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
	}
}
