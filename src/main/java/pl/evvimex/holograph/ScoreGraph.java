/*
 * Draws a score as a light grey ring with a coloured arc covering value/max of the circle, and
 * "value/max" in the centre. setValues seeds a Random with the given seed to pick the arc colour
 * and start angle, so the same seed always gives the same look; onDraw only reads these fields.
 */
package pl.evvimex.holograph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * A ring showing value out of max as an arc, with
 * "value/max" in the middle. The seed only picks the arc's colour and start angle.
 */
public class ScoreGraph extends View {

	/**
	 * Palette from which the seed picks the arc colour.
	 */
	private static final int[] COLORS = {0xFF33B5E5, 0xFF99CC00, 0xFFFFBB33, 0xFFAA66CC, 0xFFFF4444};

	private int value;
	private int max;
	private int color = COLORS[0];
	private float startAngle = -90;

	private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ScoreGraph(Context context) {
		super(context);
	}

	public ScoreGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScoreGraph(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setValues(int value, int max, long seed) {
		this.value = value;
		this.max = max;
		Random random = new Random(seed);
		color = COLORS[random.nextInt(COLORS.length)];
		// Start angle in whole degrees, from 0 to 359.
		startAngle = random.nextInt(360);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float size = Math.min(width, height);
		if (size <= 0) {
			return;
		}
		// The stroke is a tenth of the smaller side, and the radius leaves half a stroke inside
		// the bounds.
		float stroke = size / 10;
		float cx = getPaddingLeft() + width / 2;
		float cy = getPaddingTop() + height / 2;
		float radius = (size - stroke) / 2;
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(stroke);
		trackPaint.setColor(Color.LTGRAY);
		canvas.drawOval(oval, trackPaint);

		// No arc is drawn when value or max is 0 or less; a value above max is capped to a full
		// circle, so value 3 of 4 sweeps 270 degrees and 5 of 4 sweeps 360.
		if (max > 0 && value > 0) {
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setStrokeWidth(stroke);
			arcPaint.setColor(color);
			canvas.drawArc(oval, startAngle, 360f * Math.min(value, max) / max, false, arcPaint);
		}

		textPaint.setColor(Color.DKGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(size / 5);
		// Ascent is negative, so moving the baseline down by half of (ascent + descent) centres
		// the glyphs vertically on cy.
		canvas.drawText(value + "/" + max, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
	}
}
