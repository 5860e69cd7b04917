/*
 * Stand-in for svg-android's SVG (that library is not served): a parsed picture, drawn by
 * com.caverock:androidsvg, handed out as a PictureDrawable.
 */
package com.larvalabs.svgandroid;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

public class SVG {
	private final Picture picture;

	SVG(Picture picture) {
		this.picture = picture;
	}

	public PictureDrawable getDrawable() {
		return new PictureDrawable(picture);
	}
}
