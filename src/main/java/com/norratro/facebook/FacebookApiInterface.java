/*
 * Contract for the social API classes: three lifecycle hooks, plus two social calls that each take
 * a JSON string and an id and return an int.
 */
package com.norratro.facebook;

import android.content.Intent;

/**
 * Facebook APIのインターフェース
 *
 */
public interface FacebookApiInterface
{
	public void stop();
	public void focusChange(boolean hasFocus);

	public int socialFacebookActivity(String json,int id);
	public int socialFacebookInvite(String json,int id);

	public void onActivityResult(int requestCode, int resultCode, Intent data);
}
