/*
 * The letter bar beside the phone-book list: A to Z, then # for names that start with anything
 * else. Touching or sliding over it asks the listener to go to the letter under the finger each
 * time that letter changes.
 */
package com.zalnelix.phone.shouhang.view;

import android.content.Context;
import android.util.AttributeSet;

public class QuickContactBar extends SideBar {

	public interface QuickContactBarNaviListener {
		void naviToLetter(String letter);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public QuickContactBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSideList(LETTERS);
	}

	public void setQuickNaviListener(final QuickContactBarNaviListener listener) {
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				listener.naviToLetter(s);
			}
		});
	}
}
