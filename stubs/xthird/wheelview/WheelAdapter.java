/*
 * Stand-in for the wheel widget's adapter type, written from its caller (OFDatePicker, through
 * NumericWheelAdapter): the items a WheelView shows.
 */
package xthird.wheelview;

public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);
}
