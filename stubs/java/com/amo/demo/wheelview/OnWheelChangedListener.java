// Stand-in for com.amo.demo.wheelview.OnWheelChangedListener, part of a wheel picker that can't be
// had: told when a WheelView's current item changes.
package com.amo.demo.wheelview;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
