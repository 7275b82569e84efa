// Stand-in for kankan.wheel's ArrayWheelAdapter, written for this app: only the members its code calls, plus the two WheelView reads.
package kankan.wheel.widget.adapters;

import android.content.Context;

/** The items of a wheel, shown as their text. */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		T item = items[index];
		return item == null ? "" : item.toString();
	}
}
