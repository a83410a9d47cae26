/*
 * An EditTextPreference that accepts the entered text on OK only when it starts with "+", meaning
 * an international number. On a rejected entry it skips the parent's click handling and leaves
 * mValueOk false, which callers can read with isValueOk and clear with resetValue.
 */
package org.cyvaza.viziyoo.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;

public class UserIdPreference extends EditTextPreference {
	
	protected boolean mValueOk = true;
    
	public UserIdPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("UserIdPref", "CTOR called");
	}
	
	public UserIdPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Log.d("UserIdPref", "CTOR called defstyle " + defStyle);
    }
	
	public UserIdPreference(Context context) {
        super(context);
        Log.d("UserIdPref", "CTOR called");                
    }
		
	public boolean isValueOk() {
		return mValueOk;
	}
	
	public void resetValue() {
		mValueOk = true;
	}
	
	/**
	 * mValueOk is set back to true at the start of each click, so a Cancel after a rejected entry
	 * goes through normally.
	 */
	@Override public void onClick(DialogInterface dialog, int which) {
		mValueOk = true;
		
		EditText editTxt = this.getEditText();
		switch(which) {
		case DialogInterface.BUTTON_POSITIVE:
			Log.d("UserIdPref", "onClick OK");
			Log.d("UserIdPref", "editTxt = " + editTxt.getText());
			if(!editTxt.getText().toString().startsWith("+")) {
				mValueOk = false;
				Log.d("UserIdPref", "It's not an international value!");
			}
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			Log.d("UserIdPref", "onClick Cancel");
			break;
		}
		if(mValueOk) {
			// Only in this branch does DialogPreference learn which button was pressed.
			super.onClick(dialog, which);
		} else {
			Log.d("UserIdPref", "-- ne doit pas se fermer !");
		}
		// The change listener is called on every click, including Cancel and rejected text, with
		// the current field contents.
		callChangeListener(editTxt.getText().toString()); 
	}
}
