/*
 * Runs a goldfish pond scene shared by a settings Activity and a live wallpaper engine. The
 * constructor builds buttons, overlay images and setting panels, restores the background, fish
 * color group, count, size and timing index from storage, creates one Kingyo per entry of the
 * color group, and loads sounds. Touches reset an idle timer, close open panels, push nearby
 * petals and, in petal mode, drop new petals. Panel choices write shared static values in Const
 * (Const.VOICE, Const.FISH_SCALE, Const.BEAT_DOWN_TIME) and persist them. setSceneContext picks
 * which controls show for each host, and onDraw fades the buttons after idle time only in the
 * Activity.
 */
package com.drararo.wakingyo.scene;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioManager;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import com.drararo.wakingyo.R;
import com.drararo.wakingyo.WaKingyoActivity;
import com.drararo.wakingyo.component.ItemSelectionPanel;
import com.drararo.wakingyo.component.NumSelectionPanel;
import com.drararo.wakingyo.component.SettingPanel;
import com.drararo.wakingyo.component.SizeControlPanel;
import com.drararo.wakingyo.component.TimeSelectionPanel;
import com.drararo.wakingyo.component.VolumeControlPanel;
import com.drararo.wakingyo.role.Kingyo;
import com.drararo.wakingyo.role.Petal;
import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.WaKingyoStorage;
import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.StorableRole;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.component.ImageComponent;
import com.drararo.wallpaper.component.Panel;
import com.drararo.wallpaper.math.MathUtil;
import com.drararo.wallpaper.service.WPSManager;
import com.drararo.wallpaper.util.ImageCache;
import com.drararo.wallpaper.util.SoundManager;
import com.drararo.wallpaper.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wakingyo场景实现
 */
public class WaKingyoScene extends RippleScene implements Component.OnTouchListener,
		SettingPanel.onSettingClickListener,Panel.OnItemSelectedListener,VolumeControlPanel.OnVolumeChanged,SizeControlPanel.OnSizeChanged {

	private ImageComponent mOptionBtn; // 选项按钮
	private ImageComponent mActBtn; // Act按钮
	private ImageComponent mPetalInfo; // 花瓣信息
	private ImageComponent mPetalMode; // 花瓣模式
	private ImageComponent mAddPetalBtn; //添加花瓣按钮
	private ImageComponent mApplyBtn; //apply按钮
	private ImageComponent mHomeBtn; //home按钮
	private ImageComponent mInfo; //帮助信息
	private ImageComponent mHomeBtn2; //home按钮2

	private SettingPanel mSettingPanel; // 设置面板
	private ItemSelectionPanel mBGPanel; // 背景面板
	private ItemSelectionPanel mColorPanel; // 颜色面板
	private NumSelectionPanel mNumPanel; // 数量面板
	private VolumeControlPanel mVolumePanel; //音量控制面板
	private SizeControlPanel mSizePanel; //大小控制面板
	private TimeSelectionPanel mTimePanel; //打死面板
	
	/**
	 * Buttons that fade and hide with idle time: option, add-petal, apply and home. The act button
	 * and the second home button are never added here, so they never fade.
	 */
	private List<Component> buttons;
	
	/** 静止过的时间起点 */
	private long staticTime = System.currentTimeMillis();
	/** 鱼的数量 */
	private int kingyoNumber = 1;
	
	/**
	 * Color indexes taken from one row of Const.groups; each entry selects a fish bitmap through
	 * Const.colors.
	 */
	private int[] kingyoGroup;
	/**
	 * Fish keyed from 1 in creation order. updateKingyoGroup and updateKingyoNumber look up keys 1
	 * to 4 directly, so the group needs at least four entries.
	 */
	private Map<Integer,Kingyo> kingyos;
	/**
	 * Set to a synchronized list in initRolesFromStorage; the thread in resPetalPostion locks it
	 * while it checks overlaps.
	 */
	private List<Petal> petals; 
	private List<Panel> panels;
	
	/**设置音量*/
	private AudioManager mAudioManager;
	/**当前音量*/
	private int mCurrentVolume;
	/**最大音量*/
	private int maxVolume;

	/**
	 * Window token passed as is to WPSManager.setLiveWallpaper when the apply button is clicked.
	 */
	public IBinder viewToken;
	/**
	 * Cleared when a panel's close animation starts and set again when it ends;
	 * removePanelAnimation does nothing while it is false.
	 */
	private boolean animFlag = true;
	/**
	 * Cleared once a drag has dropped petals, so the release that follows does not add its own
	 * batch; exitPetalMode sets it again.
	 */
	private boolean addPetalFlag = true;
	/**
	 * Point where the current drag last dropped petals; the next batch needs a move of more than
	 * 20 pixels from here.
	 */
	private int tempX = 0;
	private int tempY = 0;

	private WPSManager wpsManager;
	
	/**显示屏对象*/
	private Display display;
	
	/**
	 * Idle milliseconds before the buttons start to fade (10 s), followed by a fade lasting
	 * VISIABLE_TIME (2 s).
	 */
	public static long VISIABLE_DELAY = 10*1000;
	public static long VISIABLE_TIME = 2*1000;
	/**设置界面的背景*/
	private int currentBgIndex;
	
	/**
	 * Plays clips keyed by Const.SOUND_* ids, loaded in initSounds; every play call passes
	 * Const.VOICE as the volume.
	 */
	private SoundManager smgr;
	
	/**
	 * wakingyo存储
	 */
	private WaKingyoStorage storage;
	/**
	 * The order of these steps matters. display must be set before initComponents, which scales
	 * the petal touch rectangles from it. initPanel needs storage and mAudioManager, and it calls
	 * getStreamVolume. initFromStorage must create the petals list and currentBgIndex before
	 * anything adds petals or picks petal images.
	 */
	public WaKingyoScene(SceneContext ctx) {
		super(ctx);
		wpsManager = new WPSManager(ctx.getAppContext());
		storage = new WaKingyoStorage(ctx.getAppContext());
		/**
		 * 从场景对象里获取服务对象，来实现音量设定
		 */
		mAudioManager = (AudioManager) mCtx.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		
		// The default display's size is what initPetalRect scales the 320x480 touch rectangles by.
		WindowManager wm = (WindowManager)mCtx.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		
		smgr = new SoundManager(ctx.getAppContext());
		
		initComponents();
		initPanel();
		initFromStorage();
		initKingyos();
		initSounds();
	}
	
	/**
	 * Maps each Const sound id to a raw clip; SOUND_TIME reuses the voice clip.
	 */
	private void initSounds() {
		smgr.load(Const.SOUND_SETTING_ON, R.raw.sound_setting_button_on);
		smgr.load(Const.SOUND_SETTING_OFF, R.raw.sound_setting_button_off);
		smgr.load(Const.SOUND_SETTING_PANLE_OFF, R.raw.sound_setting_panel_off);
		smgr.load(Const.SOUND_SETTING_PANLE_ON, R.raw.sound_setting_panel_on);
		smgr.load(Const.SOUND_COMPONMENT_ON, R.raw.sound_compoment_on);
		smgr.load(Const.SOUND_BG, R.raw.sound_bg);
		smgr.load(Const.SOUND_COLER, R.raw.sound_color);
		smgr.load(Const.SOUND_NUM, R.raw.sound_num);
		smgr.load(Const.SOUND_VOICE, R.raw.sound_voice);
		smgr.load(Const.SOUND_TIME, R.raw.sound_voice);
		smgr.load(Const.SOUND_RIPPLE, R.raw.sound_ripple);
		smgr.load(Const.SOUND_RIPPLE2, R.raw.sound_ripple_2);
		smgr.load(Const.SOUND_EAT, R.raw.sound_eat);
	}

	/**
	 * The stored color index is used only when no group is set yet. Every fish in the group is
	 * created and added as a role, but only the first kingyoNumber are visible: with a stored
	 * count of 2 and a group of four, keys 1 and 2 show and keys 3 and 4 stay hidden.
	 */
	private void initKingyos(){
		if(kingyoGroup == null){
			int index = storage.getFishColor();
			kingyoGroup = Const.groups[index];
		}
		
		if(kingyos == null){
			kingyos = new HashMap<Integer, Kingyo>();
		}
		
		Bitmap bm = null;
		Kingyo kingyo = null;
		
		
		for (int i = 0; i < kingyoGroup.length; i++) {
			bm = ImageCache.getEncryptBitmapFromAssets(Const.colors.get(kingyoGroup[i]));
			kingyo = new Kingyo(this,bm);
			kingyo.moveTo(MathUtil.randomInt(50, 300), MathUtil.randomInt(50,420));
			kingyo.setDirection(MathUtil.randomInt(10, 360));
			// The stored count is read again on each pass; it gives the same value every time.
			kingyoNumber = storage.getFishNum(); 
			if(i < kingyoNumber){
				kingyo.setVisiable(true);
			}else{
				kingyo.setVisiable(false);
			}
			addRole(kingyo);
			// Keys start at 1, so key i+1 is the fish built from group entry i.
			kingyos.put(i+1, kingyo);
		}
		
		// Applies the stored timing choice to Const.BEAT_DOWN_TIME once the fish exist.
		updateKingyoBeatDownTime(storage.getBeatDownIndex());
	}
	
	@Override
	public void setSceneContext(SceneContext ctx) {
		mCtx = ctx;
		
		// The Activity shows every child except the act and second home buttons. The wallpaper
		// hides all children; outside preview it shows the act button, and shows the second home
		// button only when the package probed by hasInstallDrararoMarket exists.
		if( ctx instanceof Activity){
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisible(true);
			}
			
			mActBtn.setVisible(false);
			mHomeBtn2.setVisible(false);
			
			// In the Activity, apply and home stay visible only when Utils.isMarketInstalled
			// reports true.
			if(!hasInstallDrararoMarket()){
				mApplyBtn.setVisible(false);
		    	mHomeBtn.setVisible(false);
			}
			
			// Rereads the system music volume so the volume panel and Const.VOICE match it each
			// time the Activity attaches.
			getStreamVolume();
			
		}else if( ctx instanceof WallpaperService.Engine){
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setVisible(false);
			}
			WallpaperService.Engine engine = (WallpaperService.Engine)ctx;
			if(engine.isPreview()){
				mActBtn.setVisible(false);
				mHomeBtn2.setVisible(false);
			}else{
				if(hasInstallDrararoMarket()){
					mHomeBtn2.setVisible(true);
				}
				
				mActBtn.setVisible(true);
			}
			
		}
	}
	
	
	/**
	 * Each touch first restarts the idle timer and starts closing any open panels. It then handles
	 * petals and finally passes the event to RippleScene. It always returns true.
	 */
	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		// 场景获得触摸事件
		resetTimer(System.currentTimeMillis());
		removePanel();
		
		//获取花瓣位置
		if (!contains(mPetalMode) && !petals.isEmpty()) {
			// Only petals whose whole bounds lie inside a 160 by 160 square centred on the touch
			// are pushed. A touch at (200,300) covers 120..280 by 220..380.
			List<Petal> needMovePetals = getMovePetals(x, y, 80);
			for (Petal petal : needMovePetals) {
				petal.moveOffset(x, y, petal, 4f);
			}
			// When the finger lifts, a background pass checks petals against each other.
			if (action == MotionEvent.ACTION_UP) {
				resPetalPostion();
			}
		}
		//添加花瓣
		if (contains(mPetalMode) && rectPetalMode.contains(x, y)) {
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				// A drag is measured from where it starts.
				tempX = x;
				tempY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// A move of more than 20 pixels on either axis drops 3 petals and moves the
				// anchor. From (100,100), a move to (115,125) qualifies because dy is 25.
				if (Math.abs(x - tempX) > 20 || Math.abs(y - tempY) > 20) {
					addPetals(3, x, y);
					tempX = x;
					tempY = y;
					addPetalFlag = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// A tap with no qualifying drag drops 4 petals where the finger lifted.
				if (addPetalFlag){
					addPetals(4, x, y);
				}
				// Petal mode always ends when the finger lifts inside the drop area.
				exitPetalMode();
				break;
			default:
				break;
			}
		} else if (contains(mPetalMode) && rectPetalInfo.contains(x, y)) {
			//显示花瓣面板信息
			if(!contains(mPetalInfo)){
				smgr.play(Const.SOUND_COMPONMENT_ON, Const.VOICE);
				addComponent(mPetalInfo);
			}
			
		}else {
			// Any other touch leaves petal mode; exitPetalMode does nothing when the overlay is
			// not showing.
			exitPetalMode();
		}
		
		// The base scene handles the event after petal work, whatever branch ran above.
		super.onTouchEvent(action, x, y);
		return true;
	}

	
	/**花瓣效果*/
	private void resPetalPostion(){
		// Starts a new thread on every call. The calls come from touch release and from
		// exitPetalMode.
		new Thread(){
			@Override
			public void run() {
				Petal petal ,temp;
				// Every petal is checked against each earlier one. The petal at index 0 is only
				// ever the second party in a check. The list is locked, so the UI thread cannot
				// add or remove petals meanwhile.
				synchronized (petals) {
					for (int i = petals.size() - 1; i > 0; i--) {
						petal = petals.get(i);
						for (int j = i - 1; j >= 0; j--) {
							temp = petals.get(j);
							petal.checkIntersects(petal.getX(), petal.getY(), temp);
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * Petal images come from the set that getPetalindex picks for the current background. Each
	 * petal is placed at the current point, and then the point steps by a random offset of 10 to
	 * 19 pixels per axis with a random sign. Starting at (100,100) with offsets (+12,-15), the
	 * second petal lands at (112,85).
	 */
	public void addPetals(int num, int x, int y){
		int xOffset = 0, yOffset = 0, imageindex;
		Petal p;
		int[] petalImage = Const.petalImages[getPetalindex(currentBgIndex)];
		for (int i = 0; i < num; i++) {
			// The sign comes from the parity of one random draw and the size from another, giving
			// ±10..19.
			xOffset = (Const.mRandom.nextInt(10) % 2 == 0 ? 1 : -1) * (Const.mRandom.nextInt(10) + 10);
			yOffset = (Const.mRandom.nextInt(10) % 2 == 0 ? 1 : -1) * (Const.mRandom.nextInt(10) + 10);
			imageindex = Const.mRandom.nextInt(petalImage.length);
			// Once Const.PETAL_MAX petals exist, the remaining iterations add nothing and leave
			// the point unchanged.
			if(petals.size() < Const.PETAL_MAX){
				p = new Petal(this, ImageCache.getEncryptBitmap(petalImage[imageindex]));
				p.moveTo(x, y);
				p.setDirection(Const.mRandom.nextInt(180));
				x += xOffset;
				y += yOffset;
				addRole(p);
			}
		}
	}
	
	/**获取花瓣位置*/
	private List<Petal> getMovePetals(int x, int y, int radius){
		// RectF.contains needs the petal's whole bounds inside the square; a petal that only
		// overlaps its edge is not moved.
		List<Petal> movePetals = new ArrayList<Petal>();
		RectF rectf = new RectF(x - radius, y - radius, x + radius, y + radius);
		for (Petal petal : getPetals()) {
			if (rectf.contains(petal.getBounds())) {
				movePetals.add(petal);
			}
		}
		return movePetals;
	}
	
	/**
	 * Fixed package and service class names handed to setLiveWallpaper by the apply button.
	 */
	public ComponentName getLiveWallpaperComponent() {
		return new ComponentName("com.drararo.wakingyo", "com.drararo.wakingyo.WakingyoService");
	}
	
	/**
	 * Option, add-petal, apply, home, act and second home are children from the start. The petal
	 * info, help and petal mode images are only built here and are added on demand.
	 */
	private void initComponents() {
		buttons = new ArrayList<Component>();
		// 选项按钮
		mOptionBtn = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_setting));
		mOptionBtn.setOnTouchListener(this);
		addComponent(mOptionBtn);
		buttons.add(mOptionBtn);
		
		//花瓣增加按钮
		mAddPetalBtn = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_petal));
		mAddPetalBtn.setOnTouchListener(this);
		addComponent(mAddPetalBtn);
		buttons.add(mAddPetalBtn);
		
		// 花瓣信息面板
		mPetalInfo = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.addpetal_info));
		mPetalInfo.setOnTouchListener(this);
		
		// 帮助说明信息面板
		mInfo = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.info_bg));
		mInfo.setOnTouchListener(this);
				
		// 花瓣模式面板
		mPetalMode = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.addpetal_mode));
		mPetalMode.setOnTouchListener(this);
		// The overlay itself takes no touches; onTouchEvent handles petal mode by testing
		// rectPetalMode instead.
		mPetalMode.setTouchable(false);
				
		//Apply按钮
		mApplyBtn = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_apply));
		mApplyBtn.setOnTouchListener(this);
		addComponent(mApplyBtn);
		buttons.add(mApplyBtn);

		//Home按钮
		mHomeBtn = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_home));
		mHomeBtn.setOnTouchListener(this);
		addComponent(mHomeBtn);
		buttons.add(mHomeBtn);
		
		//Act按钮
		mActBtn = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_act));
		mActBtn.setOnTouchListener(this);
		addComponent(mActBtn);
		
		//Home按钮2
		mHomeBtn2 = new ImageComponent(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_home));
		mHomeBtn2.setOnTouchListener(this);
		addComponent(mHomeBtn2);
		
		// Needs display, which the constructor sets before calling initComponents.
		initPetalRect();
	}
	
	private RectF rectPetalInfo;
	private RectF rectPetalMode;

	/**
	 * The rectangles are laid out on a 320x480 grid and scaled by display size over
	 * getDisplayZoom. A 480x800 display with zoom 1.5 gives ratex 1.0 and ratey about 1.111, so
	 * rectPetalInfo spans x 278..320 and y 486.7..533.3.
	 */
	private void initPetalRect(){
		float zoom = getDisplayZoom();
		
		float ratex = (display.getWidth()/320f)/zoom;
		float ratey = (display.getHeight()/480f)/zoom;

		rectPetalInfo = new RectF(278 * ratex, 438 * ratey, 320 * ratex, 480 * ratey);
		rectPetalMode = new RectF(29 * ratex, 40 * ratey, 293 * ratex, 441 * ratey);
	}
	
	/**
	 * The order of the panels list is the order in which showPanel and removePanel visit the
	 * panels. The color panel's first image is a title, and the number panel alternates count
	 * images with gap images; updateKingyoGroup and updateKingyoNumber rely on both layouts.
	 */
	private void initPanel(){
		panels = new ArrayList<Panel>();
		//配置面板
		mSettingPanel = new SettingPanel(mCtx);
		mSettingPanel.setOnTouchListener(this);
		mSettingPanel.setOnSettingClickListener(this);
		panels.add(mSettingPanel);
		
		//背景面板
		mBGPanel = new ItemSelectionPanel(mCtx, 
				new int[]{R.raw.setting_bg_0,R.raw.setting_bg_1,R.raw.setting_bg_2,R.raw.setting_bg_3,R.raw.setting_bg_4,R.raw.setting_bg_5,R.raw.setting_bg_6,R.raw.setting_bg_7,R.raw.setting_bg_8,R.raw.setting_bg_9,R.raw.setting_bg_10},
				R.raw.setting_bg_frame,
				true);
		mBGPanel.setOnTouchListener(this);
		mBGPanel.setOnItemSelectedListener(this);
		panels.add(mBGPanel);
		
		//颜色面板
		mColorPanel = new ItemSelectionPanel(mCtx, 
				new int[]{R.raw.fish_color_title,R.raw.fish_color_1,R.raw.fish_color_2,R.raw.fish_color_3,R.raw.fish_color_4,R.raw.fish_color_5,R.raw.fish_color_6,R.raw.fish_color_7,R.raw.fish_color_8,R.raw.fish_color_9,R.raw.fish_color_10},
				R.raw.fish_color_frame,
				false);
		mColorPanel.setOnTouchListener(this);
		mColorPanel.setOnItemSelectedListener(this);
		panels.add(mColorPanel);
		
		//数量面板
		mNumPanel = new NumSelectionPanel(mCtx, 
				new int[]{R.raw.fish_num_1,R.raw.fish_num_gap,R.raw.fish_num_2,R.raw.fish_num_gap,R.raw.fish_num_3,R.raw.fish_num_gap,R.raw.fish_num_4},
				R.raw.fish_num_frame);
		mNumPanel.setOnTouchListener(this);
		mNumPanel.setOnItemSelectedListener(this);
		panels.add(mNumPanel);
		
		//音量面板
		mVolumePanel = new VolumeControlPanel(mCtx,R.raw.volume_low,R.raw.volume_high);
		mVolumePanel.setOnVolumeChanged(this);
		panels.add(mVolumePanel);
		
		//大小面板
		mSizePanel = new SizeControlPanel(mCtx,R.raw.size_min,R.raw.size_max);
		mSizePanel.setSizeChanged(this);
		// The slider starts at the stored fish size; Const.FISH_SCALE itself is only changed by
		// setSizeChanged.
		mSizePanel.setSizePanelPos(storage.getFishSize());
		panels.add(mSizePanel);
		
		//打死面板
		mTimePanel = new TimeSelectionPanel(mCtx);
		mTimePanel.setOnTouchListener(this);
		mTimePanel.setOnItemSelectedListener(this);
		panels.add(mTimePanel);
		
		// mVolumePanel must already exist, because getStreamVolume writes to it.
		getStreamVolume();
	}
	
	/**
	 * 恢复 从存储
	 * 
	 */
	public void initFromStorage(){
		//背景
		int index = storage.getBackgroundIndex();
		// The stored index is used directly in Const.BGIMAGES, and it also seeds currentBgIndex
		// for petal image choice.
		setBackground(getBackgroundByStorageIndex(index));
		currentBgIndex = index;
		
		// roles is null here, so initRolesFromStorage only creates the empty petals list.
		List<StorableRole> roles = null;
		// 恢复对象
		initRolesFromStorage(roles);
	}
	
	public void initRolesFromStorage(List<StorableRole> roles){
		// Each call replaces the petals list with a new synchronized one.
		petals = Collections.synchronizedList(new ArrayList<Petal>());
		if(roles != null){
			for (Role role : roles) {
				addRole(role);
			}
		}
	}
	
	@Override
	public void addRole(Role role) {
		// Keeps the petals list in step with the role list; removePetal undoes both.
		if( role instanceof Petal ){
			petals.add((Petal)role);
		}
		super.addRole(role);
	}
	
	/**
	 * 存储数据
	 */
	public void persistToStorage(){
		//存储对象
		storage.clearRoles();
		// Stored roles are cleared first, so only the StorableRole objects present now remain
		// stored.
		for (Role role : getRoleList()) {
			if(role instanceof StorableRole){
				storage.persistRole((StorableRole)role);
			}
		}

	}
	
	/**
	 * Buttons sit 5 pixels in from their corners, while act and the second home sit 20 pixels
	 * down. Sub-panels end at panelBottom, just above the settings panel: with height 800, a
	 * settings panel of 100 and a background panel of 200, the background panel spans 500..700.
	 */
	@Override
	protected void onBoundsChanged(int width,int height) {
		super.onBoundsChanged(width, height);
		//Option按钮
		mOptionBtn.setBounds(0, height - mOptionBtn.getPreferredHeight(),
				mOptionBtn.getPreferredWidth(), height);
		mOptionBtn.offset(5, -5);
		
		//AddPetal按钮
		mAddPetalBtn.setBounds(width - mAddPetalBtn.getPreferredWidth(),
				height - mAddPetalBtn.getPreferredHeight(), width, height);
		mAddPetalBtn.offset(-5, -5);
		
		//AddPetal面板
		mPetalInfo.setBounds(0, 0, getPreferredWidth(), getPreferredHeight());
		mInfo.setBounds(0, 0, getPreferredWidth(), getPreferredHeight());
		mPetalMode.setBounds(0, 0, getPreferredWidth(), getPreferredHeight());

		//Apply按钮
		mApplyBtn.setBounds(width - mApplyBtn.getPreferredWidth(), 0,
				width, mApplyBtn.getPreferredHeight());
		mApplyBtn.offset(-5, 5);
		mHomeBtn.setBounds(0, 0,
				mHomeBtn.getPreferredWidth(), mHomeBtn.getPreferredHeight());
		mHomeBtn.offset(5, 5);
		
		//Act按钮
		mActBtn.setBounds(width - mActBtn.getPreferredWidth(), 0, width,
				mActBtn.getPreferredHeight());
		mActBtn.offset(-5, 20);

		//Home按钮2
		mHomeBtn2.setBounds(0, 0,
				mHomeBtn2.getPreferredWidth(), mHomeBtn2.getPreferredHeight());
		mHomeBtn2.offset(5, 20);

		//配置面板
		mSettingPanel.setBounds(0, height-mSettingPanel.getPreferredHeight(), width, height);
		//背景面板
		int panelBottom = height - mSettingPanel.getPreferredHeight();
		// The top edge repeats the panelBottom subtraction minus the panel's own height.
		mBGPanel.setBounds(0, height-mSettingPanel.getPreferredHeight()-mBGPanel.getPreferredHeight(), width, panelBottom);
		//颜色面板
		mColorPanel.setBounds(0,height - mSettingPanel.getPreferredHeight()-mColorPanel.getPreferredHeight(), width, panelBottom);
		//数量面板
		mNumPanel.setBounds(0,height-mSettingPanel.getPreferredHeight()- mNumPanel.getPreferredHeight(), width, panelBottom);
		//音量面板
		mVolumePanel.setBounds(0, height-mSettingPanel.getPreferredHeight()-mVolumePanel.getPreferredHeight(), width, panelBottom);
		//大小面板
		mSizePanel.setBounds(0, height-mSettingPanel.getPreferredHeight()-mSizePanel.getPreferredHeight(), width, panelBottom);
		//打死面板
		mTimePanel.setBounds(0, height-mSettingPanel.getPreferredHeight()-mTimePanel.getPreferredHeight(), width, panelBottom);
		
	}
	
	@Override
	public void onPressed(Component c) {
		
	}

	/**
	 * Components are matched by identity; every image registered with this listener ends up here.
	 */
	@Override
	public void onClick(Component c) {
		if ( c == mOptionBtn){
			showPanel(mSettingPanel);
		}else if( c == mAddPetalBtn){
			//进入花瓣模式
			if(!contains(mPetalMode) && petals.size()<Const.PETAL_MAX){					
					// Entering petal mode hides the four fading buttons. The overlay is added last
					// so that it is drawn over them.
					mAddPetalBtn.setVisible(false);
					mOptionBtn.setVisible(false);
					mApplyBtn.setVisible(false);
					mHomeBtn.setVisible(false);
					smgr.play(Const.SOUND_SETTING_PANLE_ON, Const.VOICE);
					addComponent(mPetalMode);
			}
		}else if(c == mPetalInfo){
			if(contains(mPetalInfo)){
				smgr.play(Const.SOUND_COMPONMENT_ON, Const.VOICE);
				removeComponent(mPetalInfo);
			}
			
		}else if(c == mInfo ){
			if(contains(mInfo)){
				smgr.play(Const.SOUND_COMPONMENT_ON, Const.VOICE);
				removeComponent(mInfo);
			}
		}else if(c == mActBtn){
			// The application context has no task of its own, so the Activity is started with
			// FLAG_ACTIVITY_NEW_TASK.
			Context ctx = mCtx.getAppContext();
			Intent intent = new Intent(ctx,getActivityClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}else if(c == mApplyBtn){
			try {
				// Any failure while setting the wallpaper is printed and ignored.
				wpsManager.setLiveWallpaper(getLiveWallpaperComponent(), viewToken);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(c == mHomeBtn || c == mHomeBtn2){
			// When the host is a WaKingyoActivity started by the market, home just finishes it.
			// Otherwise home starts the custom market action in a new task, and on failure prints
			// the error and returns.
			if( ! ( (mCtx instanceof WaKingyoActivity) && ((WaKingyoActivity)mCtx).isStartByMarket() ) ){
				try {
					Context ctx = mCtx.getAppContext();
					Intent intent = new Intent("drararo.intent.action.MARKET");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}else{
				((WaKingyoActivity)mCtx).finish();
			}
			
		}
	}
	
	public void exitPetalMode(){
		// Acts only while the overlay shows. It restores option and add-petal. Apply and home stay
		// hidden here and come back only through componentVisiable(true) on a later Activity frame
		// when the market is installed.
		if(contains(mPetalMode)){
			smgr.play(Const.SOUND_SETTING_OFF, Const.VOICE);
			removeComponent(mPetalMode);
			mAddPetalBtn.setVisible(true);
			mOptionBtn.setVisible(true);
			if(!hasInstallDrararoMarket()){
				mApplyBtn.setVisible(false);
		    	mHomeBtn.setVisible(false);
			}
			addPetalFlag = true;
			// Left petal mode, so petals dropped during the mode get an overlap check.
			resPetalPostion();
		}
	}
	
	public void removePetal(){
		// Empty or missing lists return early. Each petal leaves the role list first, and then the
		// list is cleared.
		if( petals == null || petals.isEmpty() ){
			return;
		}
		for(Petal p : petals){
			removeRole(p);
		}
		petals.clear();
	}
	
	public void removePetal(Petal petal){
		if(petals == null || petals.size() <= 0)
			return;
		removeRole(petal);
		petals.remove(petal);
	}

	/**
	 * 显示面板
	 * @param panel
	 */
	private void showPanel(Panel panel){
		// Other open sub-panels are removed at once, without animation; the settings panel stays.
		// The requested panel then toggles. With the background panel open, choosing color removes
		// it and slides the color panel in.
		for(Panel p : panels){
			if(contains(p) && p != mSettingPanel){
				if(panel != p){
					removeComponent(p);
				}
			}
		}
		
		if(!contains(panel)){
			addPanelAnimation(panel);
		}else{
			removePanelAnimation(panel,true);
		}
	}
	
	/**
	 * 添加带动画的面板
	 * @param panel
	 */
	private void addPanelAnimation(Panel panel){
		// The settings panel sits at the scene bottom, and sub-panels sit directly above it.
		if(panel == mSettingPanel){
			panel.setBounds(0, getPreferredHeight() - panel.getPreferredHeight(),
					panel.getPreferredWidth(), getPreferredHeight());
		}else{
			panel.setBounds(0, getPreferredHeight() - panel.getPreferredHeight()
					-mSettingPanel.getPreferredHeight(),
					panel.getPreferredWidth(),
					getPreferredHeight()-mSettingPanel.getPreferredHeight());
		}
		// The panel is pushed down by its own height, and the animation then moves it up by the
		// same amount over 100 ms, so it slides into its target position.
		panel.offset(0, panel.height());
		panel.setVisible(true);
		
		Animation anim = new TranslateAnimation(0, 0, 0, -panel.height() );
		anim.initialize(0, 0, 0, 0 );
		anim.setDuration(100);
		panel.startAnimation( anim );
		
		if(panel != mSettingPanel){
			smgr.play(Const.SOUND_SETTING_ON, Const.VOICE);
			// Sub-panels go in one slot below the top child, while the settings panel is appended
			// last.
			addComponentAt(panel, getChildCount() - 1);
		}else{
			smgr.play(Const.SOUND_SETTING_PANLE_ON, Const.VOICE);
			addComponent(panel);
		}
	}
	
	/**
	 * 移除带动画的面板
	 * @param panel
	 */
	private void removePanelAnimation(final Panel panel,boolean flag){
		// Close requests that arrive while animFlag is false play nothing and leave the panel in
		// place.
		if(animFlag){
			// flag true marks a user toggle, which plays a close sound for any panel. Closing from
			// removePanel plays a sound only for the settings panel.
			if(flag){
				if(panel != mSettingPanel){
					smgr.play(Const.SOUND_SETTING_OFF, Const.VOICE);
				}else{
					smgr.play(Const.SOUND_SETTING_PANLE_OFF, Const.VOICE);
				}
			}else{
				if(panel != mSettingPanel){
					
				}else{
					smgr.play(Const.SOUND_SETTING_PANLE_OFF, Const.VOICE);
				}
			}
			
			Animation anim = new TranslateAnimation(0, 0, 0, panel.height() );
			anim.initialize(0, 0, 0, 0 );
			anim.setDuration(100);
			panel.startAnimation( anim );
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animFlag = false;
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// The panel leaves the scene only once the slide-out ends, so it stays
					// contained until then.
					removeComponent(panel);
					animFlag = true;
				}
			});	
		}
	}
	
	private void removePanel(){
		//移除面板
		for (Panel panel : panels) {
			// Sub-panels start closing before the settings panel. This runs on every scene touch
			// and on each frame after the fade completes.
			if(contains(panel) && panel != mSettingPanel ){
				removePanelAnimation(panel,false);
			}
		}
		if(contains(mSettingPanel)){
			removePanelAnimation(mSettingPanel,false);
		}
	}

	@Override
	public void onSettingClick(int index) {
		// Ids with no case do nothing; SETTING_INFO_ID only shows a short toast.
		switch (index) {
		case Const.SETTING_BG_ID:showPanel(mBGPanel);
			break;
		case Const.SETTING_COLOR_ID:showPanel(mColorPanel);
			break;
		case Const.SETTING_NUM_ID:showPanel(mNumPanel);
			break;
		case Const.SETTING_SIZE_ID:showPanel(mSizePanel);
			break;
		case Const.SETTING_VOICE_ID:showPanel(mVolumePanel);
			break;
		case Const.SETTING_TIME_ID:
			showPanel(mTimePanel);
			break;
		case Const.SETTING_INFO_ID:
			Toast.makeText(getContext().getAppContext(), "version:1.0", Toast.LENGTH_SHORT).show();
			break;
		}
	}
	
	private void updateStreamVolume() {
		// Only values within 0..maxVolume reach the system; FLAG_SHOW_UI shows the system volume
		// indicator.
		if ((mCurrentVolume >= 0) && (mCurrentVolume <= maxVolume)) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, AudioManager.FLAG_SHOW_UI);
		}
	}

	private void getStreamVolume() {
		// Reads the music stream's range and level, derives Const.VOICE, and pushes both numbers
		// to the volume panel.
		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		updateVolume(mCurrentVolume);
		mVolumePanel.setMaxVolume(maxVolume);
		mVolumePanel.setVolume(mCurrentVolume);
	}
	
	@Override
	public void onItemSelected(Panel panel, int index) {
		//背景面板选择事件
		if(panel == mBGPanel){
			// Choosing the current background again does nothing. Otherwise the background
			// changes, the petals get images from the matching set, and the index is stored.
			if(currentBgIndex != index){
				smgr.play(Const.SOUND_BG, Const.VOICE);
				setBackground(mBGPanel.getPondBG(index));
				updatePetalImages(getPetalindex(index));
				
				storage.persistBackground(index);
				currentBgIndex = index;
			}
			
		}else if(panel == mColorPanel){//颜色面板选择事件
			smgr.play(Const.SOUND_COLER, Const.VOICE);
			// updateKingyoGroup stores the shifted group index, and the raw panel index is stored
			// separately.
			updateKingyoGroup(index);
			storage.persistFishColorIndex(index);
		}else if (panel == mNumPanel) {//数量面板选择事件
			smgr.play(Const.SOUND_NUM, Const.VOICE);
			updateKingyoNumber(index);
			storage.persistFishNumIndex(index);
		}else if(panel == mTimePanel){
			smgr.play(Const.SOUND_TIME, Const.VOICE);
			updateKingyoBeatDownTime(index);
			storage.persistBeatDownIndex(index);
		}
	}
	
	private void updateKingyoBeatDownTime(int index){
		// Panel index to milliseconds: 0→0, 1→5000, 2→10000, 3→20000, 4→30000, 5→45000, 6→60000.
		// Any other index gives 10000. The value goes into the static Const.BEAT_DOWN_TIME.
		if(index < 0){
			Const.BEAT_DOWN_TIME = 10000;
		}else if(index >= 0 && index <= 2){
			Const.BEAT_DOWN_TIME = index*5000;
		}else if(index >= 3 && index <= 4){
			Const.BEAT_DOWN_TIME = (index - 1) * 10000;
		}else if(index >= 5 && index <= 6){
			Const.BEAT_DOWN_TIME = (index - 2) * 15000;
		}else{
			Const.BEAT_DOWN_TIME = 10000;
		}
	}
	
	@Override
	public void onVolumeChanged(Object sender, int currentVolume) {
		// Repeated reports of the same level change nothing.
		if (mCurrentVolume != currentVolume) {
			mCurrentVolume = currentVolume;
			updateVolume(mCurrentVolume);
			updateStreamVolume();
		}
	}
	
	private void updateVolume(int curvolume){
		if (curvolume < 0) {
			curvolume = 0;
		}
		// Level is clamped to 0..maxVolume and mapped linearly. With max 15, level 10 gives 0.5,
		// and level 20 clamps to 15, giving 0.6.
		float volume = 0.3f + 0.02f*(curvolume > maxVolume ? maxVolume:curvolume);
		Const.VOICE = volume;
	}
	
	public void updateFishScale(float scale){
		// Writes a static value in Const; nothing here redraws the fish.
		Const.FISH_SCALE = scale;
	}
	
	@Override
	public void setSizeChanged(Object sender, float size) {
		updateFishScale(size);
		storage.persistFishSize(size);
	}
	
	private Bitmap getBackgroundByStorageIndex(int index){
		// index must be a valid position in Const.BGIMAGES, or the array lookup throws.
		return ImageCache.getEncryptBitmap(Const.BGIMAGES[index]);
	}
	
	/**
	 * 更新鱼组
	 * @param idx
	 */
	public void updateKingyoGroup(final int idx) {
		// Panel item 0 is the title image, so the index moves down one: index 3 picks group 2.
		// Out-of-range values fall back to group 0.
		int i = idx - 1;
		if (i >= Const.groups.length || i < 0) {
			i = 0;
		}
		kingyoGroup = Const.groups[i];
		storage.persistFishColor(i);
		
		int tmp = 0;
		// Fish 1 to 4 get images from group entries 0 to 3.
		for(int key = 1; key <= 4; key++){
			kingyos.get(key).updateImage(
					ImageCache.getEncryptBitmapFromAssets(Const.colors.get(kingyoGroup[tmp])));
			tmp++;
		}
		
	}
	
	/**
	 * 更新鱼数量
	 * @param number
	 */
	public void updateKingyoNumber(int number){
		// The number panel alternates counts and gaps, so indexes 0, 2, 4 and 6 give 1 to 4 fish,
		// while a gap index such as 3 gives 2. The result is clamped to 1..Const.colors.size().
		int i = number/2 + 1;
		if(i > Const.colors.size()){
			i = Const.colors.size();
		}else if(i < 1){
			i = 1;
		}

		kingyoNumber = i;
		storage.persistFishNum(i);
		
		int tmp = 1;
		// Fish with a key up to the count are shown, and the rest are hidden.
		for(int key = 1; key <= 4; key++){
			if(tmp <= kingyoNumber){
				kingyos.get(key).setVisiable(true);
			}else{
				kingyos.get(key).setVisiable(false);
			}
			tmp++;
		}
		
	}
	
	
	public List<Petal> getPetals() {
		return petals;
	}
	
	private void updatePetalImages(int index){
		// Returns early with no petals, and so draws no random numbers.
		if (petals.isEmpty()) {
			return;
		}
		int[] petalImage = Const.petalImages[index];
		int imgIndex = 0;
		for(Petal petal:petals){
			// Each petal gets its own random image from the new set.
			imgIndex = Const.mRandom.nextInt(petalImage.length);
			petal.setImage(ImageCache.getEncryptBitmap(petalImage[imgIndex]));
		}
	}
	
	private int   getPetalindex(int bgIndex){
		
		int index = 0;
		
		// Backgrounds 2, 4, 5, 6 and 10 map to petal sets 1, 3, 5, 2 and 4; every other background
		// uses set 0.
		if( bgIndex == 4){
			index = 3;
		}else if(bgIndex == 5){
			index = 5;
		}else if(bgIndex == 10){
			index = 4;
		}else if(bgIndex == 2){
			index = 1;
		}else if(bgIndex == 6){
			index = 2;
		}
		return index;
	}
	/**
	 * 传感器发现角度变化事件
	 * @param x
	 * @param y
	 * @param z
	 */
	public void sensorChanged(float x, float y, float z) {
		// atan2 ranges over -180..180, so subtracting 90 and adding 360 gives 90..450, and the
		// modulo folds that into 0..360. With x=0 and y=9.8, the result is 270.
		float degree =((float) Math.toDegrees(Math.atan2(x, y)) - 90 + 360) % 360;
		Const.GRAVITY_UP_ANGLE = (int) degree;
		// Speed is 3 when z is 0, 2.25 when |z| is 5.5, and 0 when |z| is 11.
		Const.GRAVITY_UP_SPEED = (float) (3 - (Math.pow(z, 2) * 3) / (Math.pow(11, 2)));
		// The shadow offset length is based on 70 pixels.
		Const.shadowOffset = getShadowOffset(degree, z, 70);
	}
	
	public Class<?> getActivityClass(){
		return WaKingyoActivity.class;
	}
	
	private float[] getShadowOffset( float angle,float z,int base){
		float [] offset = new float[]{0,0};
		
		// The offset shrinks linearly as |z| nears 11.
		float scale= 1f - Math.abs(z)/11f;
		
		// The vector points at angle-90 degrees. With angle 270 and z 0, it is (0, 70).
		offset[0] = (float) Math.sin( Math.toRadians(angle-90) ) * base * scale;
		offset[1] = (float) -Math.cos( Math.toRadians(angle-90) ) * base * scale;
		return offset;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Only the Activity host fades controls; wallpaper controls keep their visibility.
		if(mCtx instanceof Activity){
			componentFadeOut();
		}
	}
	
	private void componentFadeOut(){
		int newAlpha = 255;
		long temp = System.currentTimeMillis();
		long dis = temp - staticTime;
		
		// With 11000 ms idle, the fade is 1000 ms in, so alpha is 255 - round(127.5) = 127.
		if (dis < VISIABLE_DELAY) {
			newAlpha = 255;
			componentVisiable(true);
		} else if (dis < (VISIABLE_TIME + VISIABLE_DELAY)) {
			newAlpha = (255 - (Math.round((dis - VISIABLE_DELAY)*255f/VISIABLE_TIME)));
		} else {
			newAlpha = 0;
			// Past 12 s idle, this runs on every frame: the buttons stay hidden and removePanel is
			// called again.
			componentVisiable(false);
			removePanel();
		}
		setComponentAlpha(newAlpha);
	}
	
	private void componentVisiable(boolean flag){
		if(!(mCtx instanceof Activity) || buttons.isEmpty()){
			return;
		}
		for(int i = 0 ; i < buttons.size(); i ++){
			if(buttons.get(i) == null){
				continue;
			}
			// While petal mode shows, the loop leaves every button unchanged.
			if(contains(mPetalMode)){
				continue;
			}
			buttons.get(i).setVisible(flag);
			// Applied after each button, so apply and home end hidden whenever the market is
			// missing.
			if(!hasInstallDrararoMarket()){
				mHomeBtn.setVisible(false);
				mApplyBtn.setVisible(false);
			}
		}
	}
	
	public void resetTimer(long time) {
		staticTime = time;
	}
	
	private void setComponentAlpha(int newAlpha){
		if(buttons.isEmpty()){
			return;
		}
		for(int i = 0 ; i < buttons.size(); i ++){
			if(buttons.get(i) == null){
				continue;
			}
			buttons.get(i).setAlpha(newAlpha);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(int action, int x, int y) {
		// Runs before children get the event, so touching a button or panel also keeps the
		// controls visible.
		resetTimer(System.currentTimeMillis());
		return super.dispatchTouchEvent(action, x, y);
	}
	
	@Override
	public void playRippleSound(int resid) {
		smgr.play(resid, Const.VOICE);
	}
	
	public void playEatPetalSound() {
		smgr.play(Const.SOUND_EAT, Const.VOICE);
	}
	
	/**
	 * 判断是否安装Cooguo市场应用
	 * @return
	 */
	private boolean hasInstallDrararoMarket(){
		// Delegates the check to Utils.isMarketInstalled, using the application context.
		return Utils.isMarketInstalled(getContext().getAppContext());
	}
}
