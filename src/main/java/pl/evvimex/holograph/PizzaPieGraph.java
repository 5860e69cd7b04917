/*
 * Draws a pie or ring chart whose slices each sweep an angle in proportion to their value, plus a
 * centred text and subtext. Each setter stores its value and calls invalidate, so onDraw rebuilds
 * the whole picture from the current slices, thickness and texts; only the Paint and RectF objects
 * are reused between frames.
 */
package pl.evvimex.holograph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * A pie graph of PieSlices, each as large as its share of
 * all values, with a text and a smaller subtext in the middle. A thickness above 0 draws a ring
 * of that many pixels; 0 or less draws a full pie.
 */
public class PizzaPieGraph extends View {

	private final ArrayList<PieSlice> slices = new ArrayList<PieSlice>();
	private int thickness;
	private String text = "";
	private String subText = "";

	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PizzaPieGraph(Context context) {
		super(context);
	}

	public PizzaPieGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PizzaPieGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
		invalidate();
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	public void setSubText(String subText) {
		this.subText = subText;
		invalidate();
	}

	public void addSlice(PieSlice slice) {
		slices.add(slice);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Content area inside the padding; the graph is a circle fitted to its smaller side.
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		// Nothing is drawn until the view has a positive size.
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		boolean ring = thickness > 0;
		// A stroke is centred on the oval, so a ring's radius is reduced by half the thickness to
		// keep the outer edge inside: size 200 and thickness 20 give radius 90, and the stroke
		// spans 80 to 100.
		float radius = ring ? (size - thickness) / 2 : size / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		float total = 0;
		for (PieSlice slice : slices) {
			total += slice.getValue();
		}
		// With no values, or a total of 0, no slice is drawn, which also avoids dividing by zero;
		// the texts are still drawn.
		if (total > 0) {
			slicePaint.setStyle(ring ? Paint.Style.STROKE : Paint.Style.FILL);
			slicePaint.setStrokeWidth(ring ? thickness : 0);
			// Canvas angles start at three o'clock and grow clockwise, so -90 starts the first
			// slice at the top.
			float angle = -90;
			for (PieSlice slice : slices) {
				// Values 1 and 3 give total 4 and sweeps of 90 and 270 degrees.
				float sweep = 360f * slice.getValue() / total;
				slicePaint.setColor(slice.getColor());
				// useCenter is true only for a full pie, so slices are wedges; a ring draws only
				// stroked arcs.
				canvas.drawArc(oval, angle, sweep, !ring, slicePaint);
				angle += sweep;
			}
		}

		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		if (text != null && text.length() > 0) {
			textPaint.setTextSize(size / 6);
			// The y of drawText is the baseline, so the main text sits just above the centre and
			// the subtext baseline lies size/8 below it.
			canvas.drawText(text, cx, cy, textPaint);
		}
		if (subText != null && subText.length() > 0) {
			textPaint.setTextSize(size / 12);
			canvas.drawText(subText, cx, cy + size / 8, textPaint);
		}
	}
}
