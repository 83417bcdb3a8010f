/*
 * Lays out seven setting buttons in one row and turns a tap on a button into a numeric setting id
 * for a listener. Each button is built from its image, given this panel as its touch listener and
 * added as a child. onClick finds the tapped button by identity and maps it to its
 * Const.SETTING_*_ID value, and setSettingIndex forwards that value if a listener is set.
 */
package com.drararo.wakingyo.component;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.util.Const;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.component.ImageButton;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.util.ImageCache;

public class SettingPanel extends Panel implements Component.OnTouchListener {
	private ImageButton mBgBtn;
	private ImageButton mColorBtn;
	private ImageButton mNumBtn;
	private ImageButton mSizeBtn;
	private ImageButton mVoiceBtn;
	private ImageButton mTimeBtn;
	private ImageButton mInfoBtn;
	
	public SettingPanel(SceneContext ctx) {
		super(ctx);
		setBackground(ImageCache.getEncryptBitmap(R.raw.panel_setting_bg));
		initButton();
	}
	
	/**
	 * The order of adding sets the child order; the on-screen order is set separately by
	 * onBoundsChanged.
	 */
	private void initButton(){
		mBgBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_bg));
		mBgBtn.setOnTouchListener(this);
		addComponent(mBgBtn);
		
		mColorBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_color));
		mColorBtn.setOnTouchListener(this);
		addComponent(mColorBtn);
		
		mNumBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_num));
		mNumBtn.setOnTouchListener(this);
		addComponent(mNumBtn);
		
		mSizeBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_size));
		mSizeBtn.setOnTouchListener(this);
		addComponent(mSizeBtn);
		
		mVoiceBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_voice));
		mVoiceBtn.setOnTouchListener(this);
		addComponent(mVoiceBtn);
		
		mTimeBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_time));
		mTimeBtn.setOnTouchListener(this);
		addComponent(mTimeBtn);
		
		mInfoBtn = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting_info));
		mInfoBtn.setOnTouchListener(this);
		addComponent(mInfoBtn);
	}

	@Override
	protected void onBoundsChanged(int width, int height) {
		super.onBoundsChanged(width, height);
		// The width is split into seven columns, one per button, in the order background, colour,
		// number, size, voice, time, info. The horizontal and vertical offsets come from the
		// background button's size and are reused for all buttons, so they line up only if every
		// button image has the same size. Example: width 700 and a 60-pixel button give columns of
		// 100 and offsetX (100 - 60 + 4) >> 1 = 22, so the buttons start at 22, 122, 222 and so
		// on.
		int perWidth = width / 7;
		int offsetX = (perWidth - mBgBtn.getPreferredWidth() + 4) >> 1;
		int offsetY = (height - mBgBtn.getPreferredHeight()) >> 1;
		mBgBtn.setBounds(offsetX, offsetY, offsetX + mBgBtn.getPreferredWidth(), offsetY + mBgBtn.getPreferredHeight());
		
		offsetX += perWidth;
		mColorBtn.setBounds(offsetX, offsetY, offsetX + mColorBtn.getPreferredWidth(), offsetY + mColorBtn.getPreferredHeight());
		
		offsetX += perWidth;
		mNumBtn.setBounds(offsetX, offsetY, offsetX + mNumBtn.getPreferredWidth(), offsetY + mNumBtn.getPreferredHeight());

		offsetX += perWidth;
		mSizeBtn.setBounds(offsetX, offsetY, offsetX + mSizeBtn.getPreferredWidth(), offsetY + mSizeBtn.getPreferredHeight());
		
		offsetX += perWidth;
		mVoiceBtn.setBounds(offsetX, offsetY, offsetX + mVoiceBtn.getPreferredWidth(), offsetY + mVoiceBtn.getPreferredHeight());
		
		offsetX += perWidth;
		mTimeBtn.setBounds(offsetX, offsetY, offsetX + mTimeBtn.getPreferredWidth(), offsetY + mTimeBtn.getPreferredHeight());
		
		offsetX += perWidth;
		mInfoBtn.setBounds(offsetX, offsetY, offsetX + mInfoBtn.getPreferredWidth(), offsetY + mInfoBtn.getPreferredHeight());
	}
	
	@Override
	public void onPressed(Component c) {

	}

	@Override
	public void onClick(Component c) {
		// Components are compared by reference, so only these seven buttons map to an id. Taps on
		// anything else fall through and send nothing.
		if(c == mBgBtn){
			setSettingIndex(Const.SETTING_BG_ID);
		}else if(c == mColorBtn){
			setSettingIndex(Const.SETTING_COLOR_ID);
		}else if(c == mNumBtn){
			setSettingIndex(Const.SETTING_NUM_ID);
		}else if(c == mSizeBtn){
			setSettingIndex(Const.SETTING_SIZE_ID);
		}else if(c == mVoiceBtn){
			setSettingIndex(Const.SETTING_VOICE_ID);
		}else if(c == mTimeBtn){
			setSettingIndex(Const.SETTING_TIME_ID);
		}else if(c == mInfoBtn){
			setSettingIndex(Const.SETTING_INFO_ID);
		}
	}
	
	private void setSettingIndex(int index){
		// Without a registered listener the click is dropped silently.
		if(mCallback != null){
			mCallback.onSettingClick(index);
		}
	}

	private onSettingClickListener mCallback;
	
	public void setOnSettingClickListener(onSettingClickListener l){
		mCallback = l;
	}
	
	/**
	 * Receives one of the Const.SETTING_*_ID values when the matching button is clicked.
	 */
	public interface onSettingClickListener {
		public void onSettingClick(int index);
	}
}
