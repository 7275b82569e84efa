// Stand-in for kankan.wheel's OnWheelChangedListener, written for this app: only the members its code calls.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	/** Called when the wheel's current item goes from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
