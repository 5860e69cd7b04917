/*
 * Stand-in for svg-android's SVGBuilder (that library is not served): it reads a raw SVG
 * resource and hands the parsing and drawing on to com.caverock:androidsvg.
 */
package com.larvalabs.svgandroid;

import android.content.res.Resources;

import com.caverock.androidsvg.SVGParseException;

public class SVGBuilder {
	private Resources resources;
	private int resourceId;

	public SVGBuilder readFromResource(Resources resources, int resourceId) {
		this.resources = resources;
		this.resourceId = resourceId;
		return this;
	}

	/** Parses the resource; a malformed file fails at once, as svg-android's unchecked exception did. */
	public SVG build() {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resourceId).renderToPicture());
		} catch (SVGParseException e) {
			throw new IllegalArgumentException("bad SVG resource " + resourceId, e);
		}
	}
}
