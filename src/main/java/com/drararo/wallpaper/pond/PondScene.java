/*
 * Base scene for a pond wallpaper that runs either inside an activity or as a live wallpaper
 * engine, and setSceneContext decides which buttons show for each. The constructor builds the
 * buttons, restores the background and roles from PondStorage, then lists the components that
 * fade. onDraw fades those components by the time since the last touch, and dispatchTouchEvent
 * resets that time. Subclasses supply the option and background panels, which are created on first
 * use and shown one at a time. Their selection and drag callbacks add roles only when
 * paymentModule.requestBilling() returns false, and persistToStorage writes storable roles back.
 */
package com.drararo.wallpaper.pond;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;

import com.drararo.wallpaper.AbstractScene;
import com.drararo.wallpaper.R;
import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.StorableRole;
import com.drararo.wallpaper.component.Component;
import com.drararo.wallpaper.component.ImageButton;
import com.drararo.wallpaper.component.ImageComponent;
import com.drararo.wallpaper.component.ListPanel;
import com.drararo.wallpaper.component.ToggleButton;
import com.drararo.wallpaper.payment.PaymentModule;
import com.drararo.wallpaper.pond.panel.BGSwitchPanel;
import com.drararo.wallpaper.pond.panel.PondOptionPanel;
import com.drararo.wallpaper.pond.panel.PondOptionPanelFrame;
import com.drararo.wallpaper.service.WPSManager;
import com.drararo.wallpaper.util.ImageCache;
import com.drararo.wallpaper.util.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class PondScene extends AbstractScene implements ListPanel.OnItemSelectedListener, ListPanel.OnItemDraggedListener, Component.OnTouchListener, ToggleButton.OnToggleListener
{
    //开始消失前的时间
    public static long VISIABLE_DELAY = 10000;

	//消失的时间
	public static long VISIABLE_TIME = 2000;


	/**
	 * Used by the apply button to install the live wallpaper component returned by
	 * getLiveWallpaperComponent.
	 */
	protected WPSManager wpsManager;

	/**
	 * Holds the background index and role list read at construction and rewritten by
	 * persistToStorage and onItemSelected.
	 */
	protected PondStorage storage;

	/** back to home button */
	protected ImageComponent mBtnHome;
	/**
	 * Shown only in a non-preview wallpaper engine, where a click starts getActivityClass() in a
	 * new task.
	 */
	protected ImageComponent mBtnAct;

	/** apply as liveWallpaper button */
	protected ImageComponent mBtnApply;

	/**
	 * Home button for the wallpaper engine, placed lower than mBtnHome; shown only outside preview
	 * and when the market check passes.
	 */
	protected ImageComponent mBtnHome2;
	
	/** add panel */
	protected ImageComponent mBtnOption;

	
	/** background toggle button */
	protected ImageComponent mBtnBG;

	/** background switch panel */
	protected BGSwitchPanel mBGSwitchPanel;

	/** option panel*/
	protected PondOptionPanelFrame mOptionPanel;

	/** delete toggle button **/
	protected ToggleButton mBtnDel;


	/**
	 * Role dragged out of the option panel; onDraw paints it on top of the scene, but it becomes a
	 * real role only in onItemDropped.
	 */
	protected Role mDraggingRole;

	//渐变计时的起点
	protected long staticTime=System.currentTimeMillis();

	/**
	 * Looping player created by setBackgroundMusic; paused and resumed by the sound methods rather
	 * than recreated.
	 */
	private MediaPlayer mBGMediaPlayer;

	/**
	 * Window token handed to wpsManager when applying the live wallpaper; it is assigned from
	 * outside this class.
	 */
	public IBinder viewToken;

	/**
	 * When false, startBackgroundMusic does nothing even if a player exists.
	 */
	private boolean soundEnable = true;

	//渐隐的组件
	protected List<Component> disappears;
	//删除的组件
	protected List<Component> removes;

	/**
	 * Obtained in setSceneContext, so onItemSelected and onItemDragged expect setSceneContext to
	 * have run before any panel event.
	 */
	private PaymentModule paymentModule;

	/**
	 * Order matters: initComponents must create the buttons before initFromStorage and
	 * initFadeoutComponents use them. Both panel fields are still null here, so each panel adds
	 * itself to removes when it is first created, and setComponentAlpha drops the null entries.
	 */
	public PondScene(SceneContext ctx) {
		super(ctx);
		wpsManager = new WPSManager(ctx.getAppContext());
		storage = new PondStorage(ctx.getAppContext());
		initComponents();
		initFromStorage();
		initFadeoutComponents();
		PaymentModule.init(ctx.getAppContext());
	}
	
	/**
	 * Builds two lists. disappears holds buttons whose alpha fades and which are hidden after the
	 * fade and shown again on touch; removes holds panels that fade and are only hidden once fully
	 * faded.
	 */
	protected void  initFadeoutComponents()
	{
		//初始化渐隐的组件
		disappears = new ArrayList<Component>();
		disappears.add(mBtnOption);
		disappears.add(mBtnBG);


		// Home and apply fade only when the market check passes, matching when setSceneContext
		// shows them in an activity.
		if (mCtx != null && Utils.isMarketInstalled(mCtx.getAppContext())) {
			disappears.add(mBtnApply);
			disappears.add(mBtnHome);
		}
		disappears.add(mBtnDel);


		//初始化删除界面
		removes = new ArrayList<Component>();
		removes.add(mOptionPanel);
		removes.add(mBGSwitchPanel);
	}
	
	/**
	 * The stored background is applied first; a failure reading roles is printed and treated as no
	 * roles, so the scene still starts.
	 */
	public void initFromStorage()
	{
		int index = storage.getBackgroundIndex();
		setBackground(getBackgroundByStorageIndex(index));
		
		List<StorableRole> roles = null;
		try {
			roles = storage.getRoleList(this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		initRolesFromStorage(roles);
	}
	
	/**
	 * A null list adds nothing; otherwise each role is added in list order through addRole.
	 */
	public void initRolesFromStorage(List<StorableRole> roles)
	{
		if(roles != null)
		{
			for (Role role:roles)
				addRole(role);
		}
	}
	
	/**
	 * Clears stored roles, then writes back only roles that are StorableRole, so any other role is
	 * not kept across restarts.
	 */
	public void persistToStorage()
	{
		storage.clearRoles();
		for (Role role:getRoleList())
		{
			if (role instanceof StorableRole)
			{
				storage.persistRole((StorableRole)role);
			}
		}
	}

	/**
	 * Every touch restarts the fade timer before normal dispatch, so faded buttons return at full
	 * alpha on the next frame.
	 */
	public boolean dispatchTouchEvent(int action, int x, int y)
    {
        //重置渐隐计时
       resetTimer(System.currentTimeMillis());
       return super.dispatchTouchEvent(action, x, y);
    }

	/**
	 * Releases any previous player before creating a new looping one; the new player is not
	 * started here, startBackgroundMusic does that.
	 */
	public void setBackgroundMusic(int resId)
	{
		if (mBGMediaPlayer != null)
		{
			mBGMediaPlayer.release();
		}
		mBGMediaPlayer = MediaPlayer.create(mCtx.getAppContext(), resId);
		mBGMediaPlayer.setLooping(true);
	}

	/**
	 * An activity context shows the editing buttons, hides the engine buttons and restyles home
	 * and apply. A wallpaper engine context hides all editing buttons, and shows act and home2
	 * only outside preview, with home2 also needing the market check. Any other context leaves
	 * visibility unchanged. The payment module is refreshed on every call.
	 */
	@Override
	public void setSceneContext(SceneContext ctx)
	{
		mCtx = ctx;
		boolean isMarketInstalled;
		if (ctx != null && Utils.isMarketInstalled(ctx.getAppContext())) {
			isMarketInstalled = true;
		}else{
			isMarketInstalled = false;
		}

		if(ctx instanceof Activity)
		{
			mBtnOption.setVisible(true);
			mBtnBG.setVisible(true);
			mBtnApply.setVisible(isMarketInstalled);
			mBtnHome.setVisible(isMarketInstalled);
			mBtnDel.setVisible(true);

			mBtnAct.setVisible(false);
			mBtnHome2.setVisible(false);

			handleHomeAndApplayBtnStyle();
		}
		else if(ctx instanceof WallpaperService.Engine)
		{
			WallpaperService.Engine engine = ((WallpaperService.Engine)ctx);
			if (engine.isPreview()) {
				mBtnAct.setVisible(false);
				mBtnHome2.setVisible(false);
			}else {
				mBtnAct.setVisible(true);
				mBtnHome2.setVisible(isMarketInstalled);
			}

			mBtnOption.setVisible(false);
			mBtnBG.setVisible(false);
			mBtnApply.setVisible(false);
			mBtnDel.setVisible(false);
			mBtnHome.setVisible(false);

		}
		paymentModule = PaymentModule.getInstance();
		paymentModule.requestUpdate();
	}

	/**
	 * Applies only to PondActivity. When it was started by the market, apply and home use
	 * alternate images, and the home image depends on the value from PaymentModule.nativeI().
	 */
	public void handleHomeAndApplayBtnStyle() {
		if (mCtx instanceof PondActivity )
		{
			boolean startByMarket = ((PondActivity)mCtx).isStartByMarket();

			mBtnApply.setImage(ImageCache.getEncryptBitmap(
					startByMarket ? R.raw.btn_apply2 : R.raw.btn_apply));

			int home;
			if(PaymentModule.nativeI() == 100007){
				home = R.raw.btn_home_bluesky;
			}else{
				home = R.raw.btn_home2;
			}
			mBtnHome.setImage(ImageCache.getEncryptBitmap(
					startByMarket ? home : R.raw.btn_home));

			// Relays out the buttons so their bounds follow the preferred sizes of the new images.
			onBoundsChanged(width(), height());
			// The option panel is removed so the next call can reopen it cleanly; showOptionPanel
			// toggles, so after this removal it adds the panel when not started by the market.
			if (contains(mOptionPanel)) removeComponent(mOptionPanel);
			if (!startByMarket) showOptionPanel();
		}
	}

	//初始化组件
	public void initComponents()
	{
		// Every button except mBtnDel gets this scene as its touch listener; mBtnDel is a toggle
		// whose state is only read through onDeleting.
		mBtnOption = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_add));
		mBtnOption.setOnTouchListener(this);
		addComponent(mBtnOption);

		mBtnDel = new ToggleButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_del));
		addComponent(mBtnDel);

		mBtnBG = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_bg));
		mBtnBG.setOnTouchListener(this);
		addComponent(mBtnBG);

		mBtnApply = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_apply));
		mBtnApply.setOnTouchListener(this);
		addComponent(mBtnApply);

		mBtnHome = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_home));
		mBtnHome.setOnTouchListener(this);
		addComponent(mBtnHome);

		mBtnHome2 = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_home));
		mBtnHome2.setOnTouchListener(this);
		addComponent(mBtnHome2);

		mBtnAct = new ImageButton(mCtx, ImageCache.getEncryptBitmap(R.raw.btn_act));
		mBtnAct.setOnTouchListener(this);
		addComponent(mBtnAct);
	}


	/**
	 * Pins the buttons to the edges with 10 pixel insets: home top-left, apply top-right, option
	 * bottom-left, delete bottom-right and the background button centred at the bottom. For
	 * example, with width 480 and preferred width 100, mBtnBG spans 190 to 290. The engine buttons
	 * sit 30 pixels down and 5 pixels in, and existing panels are resized as well.
	 */
	@Override
	public void  onBoundsChanged(int width, int height)
	{
		super.onBoundsChanged(width, height);
		//home
		mBtnHome.setBounds(0, 0, mBtnHome.getPreferredWidth(), mBtnHome.getPreferredHeight());
		mBtnHome.offset(10, 10);

		mBtnApply.setBounds(width - mBtnApply.getPreferredWidth(), 0, width, mBtnApply.getPreferredHeight());
		mBtnApply.offset(-10, 10);

		mBtnOption.setBounds(0, height - mBtnOption.getPreferredHeight(), mBtnOption.getPreferredWidth(), height);
		mBtnOption.offset(10, -10);

		mBtnDel.setBounds(width - mBtnDel.getPreferredWidth(), height - mBtnDel.getPreferredHeight(), width, height);
		mBtnDel.offset(- 10, -10);

		mBtnBG.setBounds((width - mBtnBG.getPreferredWidth())/2, height - mBtnBG.getPreferredHeight(),
				                                         (mBtnBG.getPreferredWidth() + width)/2, height);
		mBtnBG.offset(0, -10);
		
		mBtnAct.setBounds(width - mBtnAct.getPreferredWidth(), 0, width, mBtnAct.getPreferredHeight());
		mBtnAct.offset(-5, 30);
		
		mBtnHome2.setBounds(0, 0, mBtnHome2.getPreferredWidth(), mBtnHome2.getPreferredHeight());
		mBtnHome2.offset(5, 30);
		
		// The option panel covers the middle three fifths of the height, from height/5 to
		// height*4/5.
		if (mOptionPanel != null)
			mOptionPanel.setBounds(0, height / 5, mOptionPanel.getPreferredWidth(), height * 4/5);

		if (mBGSwitchPanel != null)
			mBGSwitchPanel.setBounds(0, height - mBGSwitchPanel.getPreferredHeight(), width, height);
	}
	
	/**
	 * Fading runs only in an activity; the dragged role is painted after the scene so it appears
	 * above everything else.
	 */
	@Override
	public void onDraw(Canvas canvas)
	{

		//判断是不是Activity类型
        if(mCtx instanceof  Activity)
        {
	        componentFadeOut();
        }

        super.onDraw(canvas);
        
		if (mDraggingRole != null)
			mDraggingRole.draw(canvas);
	}


	//渐变控件
	private void componentFadeOut()
	{
		// Before VISIABLE_DELAY the components are forced visible at alpha 255, and after the fade
		// they are hidden at alpha 0.
		long temp = System.currentTimeMillis();
		long dis = temp - staticTime;
		int newAlpha;
		if(dis<VISIABLE_DELAY)
		{
			//控件颜色保持不变
			newAlpha = 255;
			componentVisiable(true);
		}
		else if (dis < VISIABLE_TIME + VISIABLE_DELAY)//控件慢慢消失
		{
			long a =(dis - VISIABLE_DELAY);
			// With the defaults, 11000 ms after the last touch gives a = 1000 and alpha 255 -
			// round(1000 * 255 / 2000) = 255 - 128 = 127.
			newAlpha = 255 - Math.round(a * 255.0F / VISIABLE_TIME);
		}
		else //组件消失
		{
			newAlpha = 0;
            componentVisiable(false);
		}

		//设置alpha值
		setComponentAlpha(newAlpha);

        // Delete mode keeps the controls up by restarting the timer on every frame.
        if(onDeleting()) {
            resetTimer(temp);
        }
	}

    /**
     * Buttons in disappears are toggled both ways, but panels in removes are only ever hidden
     * here; a panel is made visible again by its show method.
     */
    private void componentVisiable(boolean flag)
    {
        if(mCtx instanceof  Activity && disappears!=null)
        {

            for(int i =0;i<disappears.size();i++)
            {
                if(disappears.get(i)!=null)
                {
                    disappears.get(i).setVisible(flag);
                }
            }
        }

        if(!flag && removes!=null)
        {
            for(int i =0;i<removes.size();i++)
            {
                if(removes.get(i)!=null)
                {
                    removes.get(i).setVisible(flag);
                }
            }
        }
    }

    //重置时钟
    public void resetTimer(long time)
    {
        staticTime = time;
    }

    /**
     * Applies the same alpha to the buttons and panels, pruning null panel entries from removes
     * along the way.
     */
    private void setComponentAlpha(int newAlpha)
    {
        if(disappears!=null)
        {
            for(int i =0;i<disappears.size();i++)
            {
                if(disappears.get(i)!=null)
                {
                    disappears.get(i).setAlpha(newAlpha);
                }
            }
        }

        if(removes!=null)
        {
            for(int i =0;i<removes.size();i++)
            {
                if(removes.get(i)==null)
                    removes.remove(removes.get(i));
                else
                    removes.get(i).setAlpha(newAlpha);

            }
        }
    }


    /**
     * Supplies the background panel; showBGSwitchPanel calls it only while mBGSwitchPanel is null,
     * so only once.
     */
    public abstract BGSwitchPanel getBGSwitchPanel() ;
   
    /**
     * Creates the panel once and registers it in removes so it fades with the controls. It then
     * closes the option panel so only one panel shows, and toggles: it adds the panel as visible
     * if absent and removes it if present.
     */
    public void showBGSwitchPanel()
    {
    	if (mBGSwitchPanel == null)
    	{
    		mBGSwitchPanel = getBGSwitchPanel();
    		
    		mBGSwitchPanel.setOnItemSelectedListener(this);
    		Rect bounds = getBounds();
    		mBGSwitchPanel.setBounds(0, bounds.height() - mBGSwitchPanel.getPreferredHeight(), bounds.width(), bounds.height());
    		
    		removes.add(mBGSwitchPanel);
    	}

        //当组件显示是先隐藏operationPanel
        removeComponent(mOptionPanel);
    	if (!contains(mBGSwitchPanel)) 
    	{
            mBGSwitchPanel.setVisible(true);
    		addComponent(mBGSwitchPanel);
    	} else {
    		removeComponent(mBGSwitchPanel);
    	}
    }
    
    /**
     * Mirrors showBGSwitchPanel: creates the panel once, closes the background panel, then toggles
     * the option panel.
     */
    public void showOptionPanel()
    {
    	if (mOptionPanel == null)
    	{
    		// Wraps the subclass panel in a frame; the frame's list panel is what onItemSelected
    		// compares against to tell the two panels apart.
    		mOptionPanel = new PondOptionPanelFrame(mCtx, getPondOptionPanel());
    		mOptionPanel.setOnItemSelectedListener(this);
    		mOptionPanel.setOnItemDraggedListener(this);
    		mOptionPanel.setBounds(0, getBounds().height() / 5, mOptionPanel.getPreferredWidth(), getBounds().height() * 4/5);
    		
    		removes.add(mOptionPanel);
    	}

        //当组件显示是先隐藏BGSwitchPanel
        removeComponent(mBGSwitchPanel);
    	if (!contains(mOptionPanel)) 
    	{
            mOptionPanel.setVisible(true);
    		addComponent(mOptionPanel);
    	} else {
    		removeComponent(mOptionPanel);
    	}
    }
        
    abstract public PondOptionPanel getPondOptionPanel();
    
    /**
     * Hook for subclasses; called only with a non-null role built from the chosen option item.
     */
    public void onOptionRoleSelected(Role role, int index)
    {
    }
    
    /**
     * Any touch that reaches the scene closes both panels. In delete mode, a press tests roles
     * from the highest index down; the first role that contains the point and is deleted turns
     * delete mode off and consumes the event.
     */
    public boolean onTouchEvent(int action, int x, int y)
    {
    	removeComponent(mBGSwitchPanel);
    	removeComponent(mOptionPanel);

    	if (onDeleting() && action == MotionEvent.ACTION_DOWN)
    	{
    		for (int i = roleSize() - 1; i >= 0; i--)
    		{
    			Role role = getRole(i);
    			if (role.contains(x, y) && onDeleteRole(role))
    			{
    				mBtnDel.setState(false);
    				return true;
    			}
    		}
    	}
    	return super.onTouchEvent(action, x, y);
    }
    
    /**
     * Subclasses may override this to refuse a deletion; returning false lets the press test the
     * next role down.
     */
    public boolean onDeleteRole(Role role)
    {
    	removeRole(role);
    	return true;
    }
    
    /**
     * Delete mode is simply the state of the delete toggle, and is false before the toggle exists.
     */
    private boolean onDeleting()
    {
    	return (mBtnDel!=null) && mBtnDel.getState(); 
    }

	/**
	 * Acts only when requestBilling returns false. A background choice is applied and its index
	 * stored, while an option choice builds a role and passes it on if it is not null.
	 */
	@Override
	public void onItemSelected(ListPanel panel, int index)
	{
		if(!paymentModule.requestBilling())	{

			if (mBGSwitchPanel != null && panel == mBGSwitchPanel.getListPanel()) {
				// select background
				setBackground(mBGSwitchPanel.getPondBG(index));
				storage.persistBackground(index);
			} else if (mOptionPanel != null && panel == mOptionPanel.getListPanel()) {
				// select option item(role)
				Role role = mOptionPanel.getOptionRole(this, index);
				if (role != null) {
					onOptionRoleSelected(role, index);
				}
			}
		}
	}

	@Override
	public void onClick(Component c)
	{
		// Any click first turns delete mode off.
		if (mBtnDel != null)
			mBtnDel.setState(false);
		
		if(c == mBtnOption)	{
			//show option panel
			showOptionPanel();
		}else if (c == mBtnBG) {
			// show background switch panel
			showBGSwitchPanel();
		}else if (c == mBtnAct) {
			//go to act
			Context ctx = mCtx.getAppContext();
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
			// application context rather than from an activity.
			Intent intent  = new Intent(ctx, getActivityClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(intent);
		}else if (c == mBtnApply) {
			//apply livewallpaper
			try {
				// Failures to install the wallpaper are printed and otherwise ignored.
				wpsManager.setLiveWallpaper(getLiveWallpaperComponent(), viewToken);
            } catch(Exception e) {
                e.printStackTrace();
            }
		}else if (c == mBtnHome || c== mBtnHome2) {
			// back
			if (mCtx instanceof PondActivity && ((PondActivity)mCtx).isStartByMarket()) {
				((PondActivity)mCtx).finish();
			}else {
				// Otherwise a market screen is opened through a custom intent action; if nothing
				// handles the action, the exception is printed.
				try {
					Context ctx = mCtx.getAppContext();
					Intent intent = new Intent("drararo.intent.action.MARKET");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ctx.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
	}

	@Override
	public void onPressed(Component c)
	{
	}

	public abstract ComponentName getLiveWallpaperComponent();

	@Override
	public SceneContext getContext()
	{
		return mCtx;
	}

	/**
	 * Starts a drag when requestBilling returns false. A fresh role is built from the item, moved
	 * to the touch point converted to scene coordinates, and held in mDraggingRole until it is
	 * dropped.
	 */
	@Override
	public void onItemDragged(ListPanel panel, int index, int x, int y)
	{
		if(!paymentModule.requestBilling()){

			Role role = mOptionPanel.getOptionRole(this, index);
			if (role != null)
			{
				int[] location = getLocationFromOptionPanel(x, y);
				role.moveTo(location[0], location[1]);
				mDraggingRole = role;

				mCtx.invalidate();
			}
		}
	}

	/**
	 * Moves the held role; this does nothing if the drag start was refused and no role is held.
	 */
	@Override
	public void onItemDragging(ListPanel panel, int index, int x, int y)
	{
		if (mDraggingRole != null)
		{
			int[] location = getLocationFromOptionPanel(x, y);
			mDraggingRole.moveTo(location[0], location[1]);
			
			mCtx.invalidate();
		}
	}

	/**
	 * The drop adds the held role to the scene and clears the drag, then reports the drop point in
	 * scene coordinates to subclasses.
	 */
	@Override
	public void onItemDropped(ListPanel panel, int index, int x, int y)
	{
		Role role = mDraggingRole;
		if (role != null)
		{
			int[] location = getLocationFromOptionPanel(x, y);
			addRole(role);
			mDraggingRole = null;
			
			onOptionRoleDropped(role, location[0], location[1]);
		}
	}

	public void onOptionRoleDropped(Role role, int x, int y)
	{
	}

	/**
	 * Converts a point in list panel coordinates, in place, into this scene's coordinates.
	 */
	private int[] getLocationFromOptionPanel(int x, int y)
	{
		int[] location = new int[] {x, y};		
		mOptionPanel.getListPanel().mapPointsToParent(this, location);	
		return location;
	}
    
    /**
     * Closes both panels unconditionally, unlike the show methods, which toggle them.
     */
    public void clearPanel()
    {
    	removeComponent(mBGSwitchPanel);
    	removeComponent(mOptionPanel);
    }

	@Override
	public void onToggleStateChanged(ToggleButton button, boolean onoff)
	{
	}

	/**
	 * <P>enable sound of scene</p>
	 * @param enable enable
	 */
	public void enableSound(boolean enable) {
		// Stores the flag and immediately resumes or pauses the music.
		soundEnable = enable;

		if (enable) {
			startBackgroundMusic();
		}else
		{
			stopBackgoundMusic();
		}
	}

	/**
	 * <p>stopBackgoundMusic</p> and wait go on
	 */
	public void stopBackgoundMusic() {
		// Uses pause rather than stop, so startBackgroundMusic can resume the same player.
		if (mBGMediaPlayer != null)
			mBGMediaPlayer.pause();
	}

	/**
	 * <p>startBackgroundMusic if enabled</p>
	 */
	public void startBackgroundMusic() {
		if (soundEnable && mBGMediaPlayer != null)
			mBGMediaPlayer.start();
	}

	/**
	 * @return sound enabled
	 */
	public boolean isSoundEnable() {
		return soundEnable;
	}


    public abstract Class<?> getActivityClass();

	public abstract Bitmap getBackgroundByStorageIndex(int index);
}
