/*
 * Saves a role as "resId#x#y", using the cached resource id of its image and its centre truncated
 * to int. It restores the role by loading that bitmap and moving its centre back.
 */
package com.drararo.wallpaper;

import android.graphics.Bitmap;

import com.drararo.wallpaper.util.ImageCache;
import com.drararo.wallpaper.util.Storable;

public class StorableRole extends Role implements Storable{

	public StorableRole(Scene scene) {
		super(scene);
	}

	public StorableRole(Scene scene, Bitmap image) {
		super(scene, image);
	}

	public StorableRole(Scene scene, int resId) {
		super(scene, resId);
	}

	@Override
	public String toStorage() {
		int imageResId = ImageCache.getBitmapResId(getImage());
		// An image with no cached id (-1) cannot be saved, and the method returns null.
		if(imageResId != -1){
			StringBuilder sb = new StringBuilder();
			sb.append(imageResId);
			sb.append("#");
			sb.append((int)getX());
			sb.append("#");
			sb.append((int)getY());
			
			return sb.toString();
		}
		return null;
	}

	@Override
	public void initFromStorage(String in) {
		// Non-numeric input makes parseInt throw, and input with fewer than three parts makes the
		// array index throw.
		String[] infos = in.split("#");
		setImage(ImageCache.getEncryptBitmap(Integer.parseInt(infos[0])));
		moveTo(Integer.parseInt(infos[1]), Integer.parseInt(infos[2]));
	}

}
