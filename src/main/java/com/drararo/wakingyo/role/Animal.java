/*
 * A StorableRole that adds path data, a path index starting at -1 and a visibility flag starting
 * false. The constructors pass straight to StorableRole, and the resource-id form decodes its
 * image through ImageCache.getEncryptBitmap.
 */
package com.drararo.wakingyo.role;

import android.graphics.Bitmap;

import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.StorableRole;
import com.drararo.wallpaper.util.ImageCache;

/**
 * 动物
 */
public class Animal extends StorableRole {
    // 路径集合
    protected float[][] paths;
    // 路径索引
    protected int pathIdx = -1;
    // 当前动物是否可以显示
    protected boolean visiable = false;

    public Animal(Scene scene) {
        super(scene);
    }

    public Animal(Scene scene, int resId) {
        super(scene, ImageCache.getEncryptBitmap(resId));
    }

    public Animal(Scene scene, Bitmap image) {
        super(scene, image);
    }

    /** 获得当前的动物是否可显示 */
    public boolean isVisiable() {
        return visiable;
    }

    /** 设置动物显示 */
    public void setVisiable(boolean visiable) {
        this.visiable = visiable;
    }

}
