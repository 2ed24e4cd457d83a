/*
 * Supplies the integers from minValue to maxValue inclusive to a wheel, formatting each with
 * String.format when a format is given. Example: (0, 59, "%02d") gives 60 items, and index 5 is
 * "05".
 */
package com.gartetor.lib.component.wheelview;

/**
 * 数字滚轮适配器: min到max的整数, 可指定格式(如"%02d")
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	public NumericWheelAdapter(int minValue, int maxValue, String format) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0..count-1 returns null, which WheelView draws as an empty slot.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getMaximumLength() {
		// Compares only the first and last items' lengths; for -5..10 these are "-5" and "10",
		// both 2.
		int max = getItem(getItemsCount() - 1).length();
		return Math.max(max, getItem(0).length());
	}
}
