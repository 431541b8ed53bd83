// Stand-in for com.amo.demo.wheelview.NumericWheelAdapter, part of a wheel picker that can't be
// had: the items of a WheelView are the whole numbers min..max.
package com.amo.demo.wheelview;

public class NumericWheelAdapter {

	private final int minValue;
	private final int maxValue;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	int getItemsCount() {
		return maxValue - minValue + 1;
	}

	String getItem(int index) {
		return String.valueOf(minValue + index);
	}
}
