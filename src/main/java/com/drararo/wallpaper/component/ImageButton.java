/*
 * An ImageComponent whose image is multiply-tinted with a fixed color while pressed.
 */
package com.drararo.wallpaper.component;

import android.graphics.Bitmap;

import com.drararo.wallpaper.SceneContext;

public class ImageButton extends ImageComponent {

	public ImageButton(SceneContext ctx, Bitmap image) {
		super(ctx, image);
		setOnPressedColorFilter(0xff12caeb);
	}
}
