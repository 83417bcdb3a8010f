/*
 * Draws one selectable tile as an image centred inside a frame bitmap, with the frame shown only
 * while the tile is selected. A touch on a clickable, unselected tile selects it before the base
 * Component handling runs, so listeners see the new state. The tag is an int that owning panels
 * set to the tile's index.
 */
package com.drararo.wakingyo.component;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.drararo.wallpaper.SceneContext;
import com.drararo.wallpaper.component.Component;

public class SelectionComponent extends Component {
	private Bitmap mBGImage;
	private Bitmap mBGFrame;
	private boolean selected=false;
	private Paint mPaint;
	private boolean canClick = true;
	private int tag=0;
	
	private SelectionComponent(SceneContext ctx){
		super(ctx);
	}
	
	public SelectionComponent(SceneContext ctx,int resId){
		this(ctx);
		this.mBGImage=BitmapFactory.decodeResource(ctx.getAppContext().getResources(), resId);
	}
	
	public SelectionComponent(SceneContext ctx,Bitmap bgImage,Bitmap bgFrame){
		this(ctx);
		this.mBGImage=bgImage;
		this.mBGFrame=bgFrame;
		this.mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	@Override
	public void onDraw(Canvas canvas) {
		mPaint.setAlpha(getAlpha());
		// The image is centred in the frame's area. Example: a 60x60 frame and a 40x40 image put
		// the image at (10, 10). The paint alpha follows the component alpha, so fading applies to
		// both bitmaps.
		canvas.drawBitmap(mBGImage, ((mBGFrame.getWidth() - mBGImage.getWidth())>>1), ((mBGFrame.getHeight() - mBGImage.getHeight())>>1), mPaint);
		if(selected){
			canvas.drawBitmap(this.mBGFrame, 0, 0, mPaint);
		}
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public boolean isSelected() {
		return selected;
	}
	
	public boolean isCanClick() {
		return canClick;
	}

	public void setCanClick(boolean canClick) {
		this.canClick = canClick;
	}

	@Override
	public int getPreferredHeight() {
		return mBGFrame.getHeight();
	}
	@Override
	public int getPreferredWidth() {
		return mBGFrame.getWidth();
	}

	@Override
	public boolean onTouchEvent(int action, int x, int y) {
		// Touches never deselect; clearing is left to the owning panel, and a tile with canClick
		// false stays as it was.
		if(!selected && canClick){
			selected = true;
		}
		return super.onTouchEvent(action, x, y);
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	

}
