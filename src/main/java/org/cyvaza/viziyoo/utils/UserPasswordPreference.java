/*
 * A DialogPreference whose dialog content comes from the pref_password_comp layout, set in both
 * constructors; it has no constructor that takes only a Context.
 */
package org.cyvaza.viziyoo.utils;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

import org.cyvaza.viziyoo.R;

public class UserPasswordPreference extends DialogPreference {

	public UserPasswordPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setDialogLayoutResource (R.layout.pref_password_comp);
	}

	public UserPasswordPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDialogLayoutResource (R.layout.pref_password_comp);
	}
}
