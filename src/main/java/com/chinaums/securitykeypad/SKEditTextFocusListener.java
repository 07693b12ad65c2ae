/*
 * Listens for focus changes and, when a view gains focus, makes it the current field of the keypad
 * held by the stored SKEditText; losing focus is only logged.
 */
package com.chinaums.securitykeypad;

import android.view.View;

final class SKEditTextFocusListener implements View.OnFocusChangeListener
{
	final SKEditText editText;

	SKEditTextFocusListener(SKEditText edttxt)
	{
		super();
		editText = edttxt;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus)
	{
		LogUtil.log("SKEditText", "EditText onFocusChange hasFocus=" + hasFocus);
		if (hasFocus)
		{
			editText.keypad.setCurrentSKEditText((SKEditText) v);
		}
	}
}
