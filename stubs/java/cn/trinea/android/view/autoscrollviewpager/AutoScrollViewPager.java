// Stand-in for Trinea's AutoScrollViewPager, written for this app: a plain container usable from a layout, since the app calls nothing on it.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoScrollViewPager extends FrameLayout {
	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
