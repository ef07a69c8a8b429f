/*
 * Stand-in for the wheel widget's NumericWheelAdapter, written from its caller (OFDatePicker):
 * the numbers min..max, item i being min+i, optionally formatted (e.g. "%02d").
 */
package xthird.wheelview;

public class NumericWheelAdapter implements WheelAdapter {

	private final int min, max;
	private final String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// An index outside 0..count-1 still gives a number here; the library's adapter returns
		// null for it.
		int value = min + index;
		return format == null ? Integer.toString(value) : String.format(format, value);
	}
}
