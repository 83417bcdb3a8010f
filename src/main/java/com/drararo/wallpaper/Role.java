/*
 * A drawable sprite with a bitmap, a bounds rectangle in canvas coordinates, a rotation in
 * degrees, an optional mirror and a drop shadow. The shadow's offset comes from the scene's light
 * vector and the role's height. setViewZ and setDirection recompute that offset, and draw rotates
 * and mirrors the canvas around the bounds centre before onDraw paints the shadow and then the
 * image from the bounds' top-left corner. update advances a frame sequence when the sync counter
 * allows; each frame may replace the image and adds its move and turn, and then onUpdate runs.
 */
package com.drararo.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.drararo.wallpaper.util.Prioritable;
import com.drararo.wallpaper.util.SeqGenerator;
import com.drararo.wallpaper.util.SineStore;
import com.drararo.wallpaper.util.SyncCounter;
import com.drararo.wallpaper.util.Vector;

public class Role implements Prioritable {

	public static final int MIRROR_NONE = 0;
	public static final int MIRROR_HORIZONTAL = 1;
	public static final int MIRROR_VERTICAL = 2;
	
	protected static final Paint mShadowPaint = new Paint();
	/**
	 * Filled once from the default display by the first role constructed, then shared by all
	 * instances.
	 */
	protected static DisplayMetrics metrics;
	
	// 坐标系是屏幕的绝对二维坐标，和Canvas一致
	// 图片
	private Bitmap mImage;

	// 边界
	private RectF mBounds;

	// 方向
	private int mDirection;

	// 阴影x&y
	private float mShadowX;
	private float mShadowY;
	private float mShadowX0;
	private float mShadowY0;
	
	// 阴影是否开启
	private boolean mShadowEnable;

	// 高度坐标系是抽象三维坐标，这个是当前z坐标。
	private float mZ;
	
	protected Scene mScene;
	protected Paint mPaint;
	private int mMirrorState ; 
	
	private Matrix matrix;
	
	// 同步计数器
	private SyncCounter mSync;
	
	// 帧动画
	private SeqGenerator<Frame> mSeqGenerator;
	private Frame mNowFrame;
	
	// 阴影是半透明的黑色
	static {
		mShadowPaint.setAlpha(0x78);
		mShadowPaint.setColorFilter(new PorterDuffColorFilter(Color.BLACK,
				PorterDuff.Mode.MULTIPLY));
	}

	/** 本类初始化 */
	public Role(Scene scene) {
		mScene = scene;
		mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
		matrix = new Matrix();
		mSync = new SyncCounter();
		mSeqGenerator = new SeqGenerator<Frame>();
		// Needs mScene already set, because it reads the app context through it.
		initDisplayMetrics();
		// Turns shadows on by default, but the offsets stay zero until setViewZ runs with a light
		// set.
		enableShadow();
	}

	private void initDisplayMetrics() {
		if (metrics == null) {
			metrics = new DisplayMetrics();

			Context ctx = mScene.getContext().getAppContext();

			WindowManager manager = (WindowManager) ctx
					.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();

			display.getMetrics(metrics);
		}
	}

	public Role(Scene scene, Bitmap image) {
		this(scene);
		setImage(image);
	}

	public Role(Scene scene, int resId) {
		this(scene, BitmapFactory.decodeResource(scene.getContext().getAppContext().getResources(), resId));
	}

	// 设置z高度
	public void setViewZ(float z) {
		mZ = z;

		Vector vLight = mScene.getLight();

		if (vLight != null) {

			// 通过z计算阴影的偏移量
			float ratio = Math.abs(mZ / vLight.z);
			vLight = vLight.scale(ratio);
			mShadowX0 = vLight.x;
			mShadowY0 = vLight.y;

			updateShadow();
		}
	}

	public float getViewZ() {
		return mZ;
	}

	public void updateShadow() {
		if (mShadowEnable) {
			// Rotates the stored offset by the opposite of the direction, because draw rotates the
			// canvas by the direction before painting the shadow, so the shadow keeps its screen
			// direction as the role turns.
			float cos_r = SineStore.cos(-mDirection);
			float sin_r = SineStore.sin(-mDirection);

			// 通过方向，矫正阴影的偏移量
			mShadowX = mShadowX0 * cos_r - mShadowY0 * sin_r;
			mShadowY = mShadowX0 * sin_r + mShadowY0 * cos_r;
		}
	}
	
	public void setMirrorState(int state){
		mMirrorState = state;
	}
	
	public int getMirrorState(){
		return mMirrorState;
	}
	
	// 画出自己
	public void draw(Canvas canvas) {

		if (mImage != null) {
			RectF r = mBounds;
			
			// 开始计算画布
			canvas.save(Canvas.MATRIX_SAVE_FLAG);

			int direction = mDirection;
			if(mMirrorState == MIRROR_HORIZONTAL){
				// The horizontal mirror also turns the canvas a further -180 degrees before the
				// flip below.
				direction -= 180;
			}

			if (direction != 0) {
				
				// 设置画布方向
				canvas.rotate(direction, r.centerX(), r.centerY());

			}
			
			if(mMirrorState == MIRROR_HORIZONTAL){

				// 左右反转变换
				canvas.translate(r.width(),0);
				canvas.scale(-1, 1,r.left,r.top);
				
			}else if(mMirrorState == MIRROR_VERTICAL){
				
				// 上下颠倒变换
				canvas.translate(0, r.height());
				canvas.scale(1, -1, r.left, r.top);
			}
			
			// draw方法都是指的左上角算起
			canvas.translate(r.left, r.top);

			onDraw(canvas);
			
			// 计算恢复之前的画布
			canvas.restore();
		}

	}

	// 画一张图片
	protected void onDraw(Canvas canvas) {

		// 画影子
		if (mShadowEnable) {
			canvas.drawBitmap(mImage, mShadowX, mShadowY, mShadowPaint);
		}
		
		/* 如果方向角是0度，则传paint null */
		canvas.drawBitmap(mImage, 0, 0, mDirection != 0 ? mPaint
				: null);
	}

	// 设置显示大小位置
	public void setBounds(float l, float t, float r, float b) {
		mBounds = new RectF(l, t, r, b);
	}

	public RectF getBounds() {
		return mBounds;
	}

	// 碰撞判断
	public boolean contains(int x, int y) {
		float[] pts = new float[] { x, y };

		RectF r = mBounds;

		// 获取方向矫正数学向量
		matrix.setRotate(-mDirection, r.centerX(), r.centerY());
		matrix.mapPoints(pts);

		return r.contains(pts[0], pts[1]);
	}

	public boolean collidedWith(Role other) {
		return RectF.intersects(mBounds, other.mBounds);
	}

	public void moveTo(float x, float y) {
		// Moves by the difference between the target and the current centre, so the size of the
		// bounds is kept.
		move(x - mBounds.centerX(), y - mBounds.centerY());
	}

	public void move(float x, float y) {
		mBounds.offset(x, y);
	}

	// 关闭阴影效果
	public void clearShadow() {
		mShadowEnable = false;
	}

	public void setDirection(int direction) {
		mDirection = direction;
		updateShadow();
	}

	public int getDirection() {
		return mDirection;
	}

	public float getX() {
		return mBounds.centerX();
	}

	public float getY() {
		return mBounds.centerY();
	}

	public Bitmap getImage() {
		return mImage;
	}

	public void setImage(Bitmap image) {
		this.mImage = image;

		// Keeps the current centre and resizes the bounds around it; with no earlier bounds, the
		// image is centred on (0, 0). The halves use integer division, so a 5-pixel-wide image
		// gets bounds from -2 to 2.
		if (mBounds != null) {
			mBounds.set(getX() - image.getWidth() / 2, getY() - image.getHeight() / 2, getX() + image.getWidth() / 2,
					getY() + image.getHeight() / 2);
		} else {
			mBounds = new RectF(-image.getWidth() / 2, -image.getHeight() / 2,
					image.getWidth() / 2, image.getHeight() / 2);
		}
	}

	public boolean isShadowEnable() {
		return mShadowEnable;
	}

	public Role update() {
		// Nothing advances when the counter declines; if the next frame is null, the current frame
		// stays but onUpdate still runs.
		if(mSync.sync()){
			updateNextFrame();
			onUpdate();
		}
		
		return this;
	}
	
	public void updateNextFrame() {
		Frame frame = mSeqGenerator.next();
		if(frame != null){
			setNowFrame(frame);
		}
	}
	
	public void onUpdate(){
		
	}
	
	public boolean onTouch(int action, int x, int y) {
		return false;
	}

	public void enableShadow() {
		mShadowEnable = true;
		updateShadow();
	}

	public float getShadowX() {
		return mShadowX;
	}

	public float getShadowY() {
		return mShadowY;
	}

	@Override
	public int getPriority() {
		return 0;
	}

	public void onShown(Scene scene){
		
	}
	
	public void setSyncLimit(Integer... limits){
		mSync.setLimit(limits);
	}
	
	public void addSyncLimit(Integer... limits){
		mSync.addLimit(limits);
	}
	
	public void addSyncLimit(int count, Integer... limits){
		// Adds the same limits count times; a count of zero or less adds nothing.
		for(int i = 0; i < count; i++){
			addSyncLimit(limits);
		}
	}
	
	public void clearFrames(){
		mSeqGenerator.clear();
	}
	
	public void setLoopFrames(Frame... frames){
		mSeqGenerator.setLoopSet(frames);
	}
	
	public void addOrderFrames(Frame... frames){
		mSeqGenerator.preAddOrderSet(frames);
	}
	
	public void addOrderFrames(int count, Frame... frames){
		for(int i = 0; i < count; i++){
			addOrderFrames(frames);
		}
	}
	
	public void setNowFrame(Frame frame){
		
		if(frame.image != null){
			setImage(frame.image);
		}
		move(frame.dx, frame.dy);
		// Frame values are relative: dx and dy add to the position and the frame's direction adds
		// to the current one, which also recomputes the shadow; a null image keeps the old bitmap.
		setDirection(getDirection() + frame.direction);
		mNowFrame = frame;
	}
	
	public Frame getNowFrame(){
		return mNowFrame;
	}
	
	/**
	 * 动画数据类
	 *
	 */
	public static class Frame{
		
		public Bitmap image;
		public float dx;
		public float dy;
		public int direction;
		
		public Frame(Bitmap image){
			this.image = image;
		}
		
		public Frame(Bitmap image, float dx, float dy, int direction){
			this.image = image;
			this.dx = dx;
			this.dy = dy;
			this.direction = direction;
		}
	}
	
}
