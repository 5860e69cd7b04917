package pl.evvimex.pageindicator;

import android.content.Context;
import android.util.AttributeSet;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * The circle page indicator of the viewpagerindicator
 * library (one circle per page, the current one filled), under the app's own name.
 */
public class CircleNGPageIndicator extends CirclePageIndicator {

	public CircleNGPageIndicator(Context context) {
		super(context);
	}

	public CircleNGPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleNGPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
