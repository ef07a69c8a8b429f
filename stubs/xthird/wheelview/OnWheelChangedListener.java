/*
 * Stand-in for the wheel widget's OnWheelChangedListener, written from its caller (OFDatePicker).
 */
package xthird.wheelview;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
