/*
 * Lays out a left icon, a progress bar and a right icon in one centred row, and converts between
 * the bar's pixel position and an integer volume. Bar moves reach the progress callback, which
 * scales by maxValue / PROGRESSBAR_WIDTH and notifies the listener only on a change. setVolume
 * scales the other way and moves the bar with isKeySetVolume raised, so the callback stays quiet.
 * setMaxVolume must be given a non-zero value before setVolume divides by it.
 */
package com.drararo.wakingyo.component;

import com.drararo.wakingyo.R;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.ImageComponent;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.ImageCache;

/**
 * 声音控制面板
 */
public class VolumeControlPanel extends Panel {

    // 进度条长度的常量
    private static int PROGRESSBAR_WIDTH = ImageCache
            .getEncryptBitmap(R.raw.progress_bar).getWidth();

    public interface OnVolumeChanged {
        /**
         * 声音大小改变的监听
         * 
         * @param sender
         *            发送者
         * @param volume
         *            要设置成的音量
         */
        void onVolumeChanged(Object sender, int volume);
    }

    // 声音改变监听
    private OnVolumeChanged listner;
    // 音量减少的图标
    private ImageComponent mLowCmp;
    // 音量增大的图标
    private ImageComponent mHighCmp;
    // 进度条控件
    private ProgressBar mSizeBar;
    // 当前是否是键盘设置音量
    private boolean isKeySetVolume = false;
    // 最大音量
    private int maxValue;
    // 当前的音量
    private int currentVolume;

    public VolumeControlPanel(SceneContext ctx, int leftid, int rightid) {
        super(ctx);
        // 设置背景
        setBackground(ImageCache.getEncryptBitmap(R.raw.panel_select_bg));
        init(leftid, rightid);
    }

    // 初始化控件
    private void init(int leftid, int rightid) {
        mLowCmp = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(leftid));

        addComponent(mLowCmp);
        mHighCmp = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(rightid));

        addComponent(mHighCmp);
        // 设置进度条
        mSizeBar = new ProgressBar(mCtx);
        mSizeBar.setOnProgressChangedListener(new ProgressBar.OnProgressChanged() {

            // Example: maxValue 15, width 200 and position 100 give 15*100/200 = 7.
            @Override
            public void onProgressChanged(Object sender, int position) {
                // 计算当前音量的大小
                int tmp = maxValue * position / PROGRESSBAR_WIDTH;
                // 如果音量改变，发送监听
                // A move made by setVolume keeps the volume that it was given.
                if (tmp != currentVolume && !isKeySetVolume) {
                    currentVolume = tmp;
                    if (listner != null && !isKeySetVolume) {
                        listner.onVolumeChanged(VolumeControlPanel.this, currentVolume);
                    }
                }
            }
        });
        addComponent(mSizeBar);
    }

    @Override
    protected void onBoundsChanged(int w, int h) {
        super.onBoundsChanged(w, h);
        // 设置控件布局
        int offsetX = (w - mLowCmp.getPreferredWidth() - mHighCmp.getPreferredWidth()
                - PROGRESSBAR_WIDTH) >> 1;
        // Both offsets centre the row. With w 320, two 40-wide icons and a 200-wide bar, 40 is
        // left over, so offsetX is 20. Vertically the left icon's height is used, and the bar
        // takes that height too.
        int offsetY = (h - mLowCmp.getPreferredHeight()) >> 1;
        mLowCmp.setBounds(offsetX, offsetY, offsetX + mLowCmp.getPreferredWidth(), offsetY + mLowCmp.getPreferredHeight());
        offsetX += mLowCmp.getPreferredWidth();
        mSizeBar.setBounds(offsetX, offsetY, offsetX + PROGRESSBAR_WIDTH, offsetY + mLowCmp.getPreferredHeight());
        offsetX += PROGRESSBAR_WIDTH;
        mHighCmp.setBounds(offsetX, offsetY, offsetX + mHighCmp.getPreferredWidth(), offsetY + mHighCmp.getPreferredHeight());
    }

    @Override
    public int getPreferredHeight() {
        return 50;
    }

    /**
     * 设置最大音量
     * 
     * @param value
     *            最大音量
     */
    public void setMaxVolume(int value) {
        this.maxValue = value;
    }

    /**
     * 按音量设置进度条的大小
     * 
     * @param value
     *            当前音量
     */
    public boolean setVolume(int value) {
        // The flag is cleared right after setPosition, so only a callback fired during that call
        // is suppressed.
        isKeySetVolume = true;
        // The bar's position may map back to a lower volume; the callback leaves this one as it is.
        currentVolume = value;
        // Integer division: value 7, width 200 and max 15 give 93, which the callback maps back to
        // 6.
        mSizeBar.setPosition(PROGRESSBAR_WIDTH * value / maxValue);
        isKeySetVolume = false;
        // Returns the panel's visibility, not whether the volume changed.
        return this.isVisible();
    }

    /** 设置声音改变的监听 */
    public void setOnVolumeChanged(OnVolumeChanged listener) {
        // Null is allowed; the callback checks for it before notifying.
        this.listner = listener;
    }
}
