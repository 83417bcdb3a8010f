/*
 * Animates one goldfish sprite: each update either builds a straight path for the current status
 * or steps one point along it, and draw paints a shadow and then the fish from separate part
 * bitmaps. The status, paths, pathIdx and times fields are shared by onUpdate, the path builders,
 * eatFlower and onTouch; any of them can force a new path by setting pathIdx to -1.
 * getFinalCoordinate clamps each new path to the screen and queues an edge turn in nextStatus and
 * angleOffset, which changeSwimStatus and the turn builders later consume. draw reads
 * degreeLoopMap, which only setDegreeLoopMap fills, so an update that builds a path must come
 * before the first draw.
 */
package com.drararo.wakingyo.role;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.drararo.wakingyo.scene.WaKingyoScene;
import com.drararo.wakingyo.util.Const;
import com.drararo.wakingyo.util.Loop;
import com.drararo.wakingyo.util.PathUtil;
import com.drararo.wallpaper.Scene;
import com.drararo.wallpaper.math.Eq;

import java.util.List;
import java.util.Map;

/**
 * 金鱼精灵<p>
 * 
 * 按状态生成游动路径,绘制分段的鱼身与鱼鳍,寻找并吃掉花瓣,<br>
 * 被连续点击后进入被拍晕的状态.
 */
public class Kingyo extends Animal {

	/**
	 * Status in force before the latest change, -1 until the first one; updateIndex uses it to
	 * carry the fin and tail phase into the new status.
	 */
	private int lastStatus = -1;
	/**
	 * Turn queued by getFinalCoordinate when a path reaches a screen edge; changeSwimStatus takes
	 * it and resets it to -1.
	 */
	private int nextStatus = -1;
	/**
	 * Degrees the queued turn should cover: 180 at a corner, 90 at an edge, 60 otherwise; the turn
	 * builders divide it by CIRCLE_SLOW_SPEED to get their step count.
	 */
	private int angleOffset = 0;

	/**
	 * Set by onTouch after enough quick hits and cleared by revive after BEAT_DOWN_TIME; while
	 * set, taps and petals are ignored and every finished path re-enters BEAT_DOWN.
	 */
	private boolean isBeatDown = false;

	/**
	 * Part bitmaps split from the sprite image: draw uses index 0 as head and body, 1 and 2 as the
	 * pectoral fins, and 3 to 6 as tail pieces.
	 */
	private Bitmap[] kingyoSplits = null;

	/**
	 * Loops keyed by the Const.FISH_* part ids for the current status; each part's oscillating
	 * value is added to its drawing angle.
	 */
	public Map<Integer, Loop> degreeLoopMap = null;

	/**
	 * Grow-only size of the result buffer used by inflect; both start at zero, so result starts as
	 * an empty array.
	 */
	int newWidth = 0;
	int newHeight = 0;
	private int[] result = new int[newWidth * newHeight];

	private SwimComponent component;

	public Kingyo(Scene m) {
		super(m);
	}

	public Kingyo(Scene scene, int drawableId) {
		super(scene, drawableId);
	}

	/**
	 * Only this constructor sets component and kingyoSplits, and onUpdate, draw, eat, touch and
	 * getFinalCoordinate all dereference them.
	 */
	public Kingyo(Scene scene, Bitmap img) {
		super(scene, img);
		component = SwimComponent.instance();

		kingyoSplits = component.getSplitsBitmap(getImage());

	}

	/**
	 * Each call builds a path when none is active, then either advances one point or, once the
	 * path is used up, picks the next status. The petal check and the stun timeout run after the
	 * move, so they see the new position.
	 */
	@Override
	public void onUpdate() {
		if (!visiable) {
			return;
		}
		super.onUpdate();
		// 如果路径已经遍历完成或者没有路径,进入下一个状态
		if (!(pathIdx > -1 && paths != null)) {
			// 状态: 1慢游 2快游 3左转 4右转 5被拍晕 6游向花瓣
			switch (status) {
			// Each builder fills paths from the current position; the builders only differ in
			// speed, step count and the clockwise flag. On an unrecognised status no path is built
			// in this frame.
			case Const.SWIM_LINE_SLOW:
				swimLineSlow();
				break;
			case Const.SWIM_LINE_FAST:
				swimLineFast();
				break;
			case Const.SWIM_TRUN_LEFT:
				swimCircleGreatLeft();
				break;
			case Const.SWIM_TRUN_RIGHT:
				swimCircleGreatRight();
				break;
			case Const.BEAT_DOWN:
				beatDown();
				break;
			case Const.SWIM_TO_EAT:
				swimToEat();
				break;
			default:
				status = Const.SWIM_LINE_SLOW;
			}

			// Runs before pathIdx is reset: it clamps every point to the screen and may set
			// nextStatus and angleOffset for the turn after this path.
			paths = getFinalCoordinate(paths, Const.SCREEN_WIDTH,
					Const.SCREEN_HEIGHT);
			pathIdx = 0;

			// Resetting times makes the next builder use its default count, unless eatFlower
			// stores a distance-based count before forcing a rebuild.
			times = 0; // 状态已经改变

			// This comes after getFinalCoordinate, so it replaces the slow-swim loops that
			// clamping may have selected with the loops for the real status.
			setDegreeLoopMap(status);
		}

		// A stun that is still running restarts BEAT_DOWN with a fresh path. Once revive has
		// cleared the stun, the finished path leads to a normal status change.
		if (paths == null || pathIdx >= paths.length) {
			if (isBeatDown) {
				lastStatus = status;
				status = Const.BEAT_DOWN;
				pathIdx = -1;
				paths = null;
			} else {
				changeSwimStatus();
			}
		}

		else {

			// A turn moves along a straight line while the heading changes by CIRCLE_SLOW_SPEED
			// per step. With angleOffset 60 and a speed of 7, for example, the path has 60/7 = 8
			// steps and the fish turns 56 degrees.
			if (inTrun(status)) {
				if (clockwise) {
					setDirection(Const.changeDirection((getDirection() + Const.CIRCLE_SLOW_SPEED) % 360));
				} else {
					setDirection(Const.changeDirection((getDirection() - Const.CIRCLE_SLOW_SPEED) % 360));
				}
			}

			try {
				// 出现位置更新偏差
				moveTo(paths[pathIdx][0], paths[pathIdx][1]);
			} catch (Exception e) {
				status = Const.SWIM_LINE_SLOW;
				pathIdx = -1;
			}
			pathIdx++;

		}

		// eatFlower may set pathIdx to -1, which makes the next update build a path for the status
		// it chose.
		eatFlower();
		revive();
	}

	/**
	 * Time of the latest hit on the fish, or of the stun itself; onTouch measures the hit window
	 * from it and revive measures the stun length.
	 */
	private long beatDownTime;

	/**
	 * Taps are ignored while stunned, so beatDownTime stays fixed during the stun and the stun
	 * lasts BEAT_DOWN_TIME from its start.
	 */
	private void revive() {
		if (System.currentTimeMillis() - beatDownTime > Const.BEAT_DOWN_TIME) {
			isBeatDown = false;
		}

	}

	/**
	 * Builds a 10-step drift along GRAVITY_UP_ANGLE whatever the fish's heading; onUpdate sets
	 * times back to 0 right after this.
	 */
	private void beatDown() {
		times = 10;
		paths = PathUtil.getLine(getX(), getY(), Const.GRAVITY_UP_ANGLE,
				Const.GRAVITY_UP_SPEED, times, false);
	}

	/**
	 * A SWIM_TO_EAT status borrows the fast-swim loops. The do-while repeats the same lookup, so
	 * st must have an entry in statusMap or the loop does not end. Only the left fin, head and
	 * first tail piece are seeded here; updateIndex copies their phase onto the other parts.
	 */
	private void setDegreeLoopMap(int st) {
		
		do {

			if (st == Const.SWIM_TO_EAT) {
				degreeLoopMap = component.statusMap
						.get(Const.SWIM_LINE_FAST);
			} else {
				degreeLoopMap = component.statusMap.get(st);
			}

		} while (degreeLoopMap == null);

		updateIndex(Const.FISH_FIN_L);
		updateIndex(Const.FISH_HEAD);
		updateIndex(Const.FISH_TAIL_1);
	}

	/**
	 * When the previous status has loops, the new loop starts from that loop's flag and from the
	 * value its oscillating(false) returns, so a part keeps its phase across a status change. With
	 * no previous loops, the new loop starts at index 0 with flag true.
	 */
	private void updateIndex(Integer key) {
		if (component.statusMap.get(lastStatus) == null) {
			degreeLoopMap.get(key).updateIdx(true, 0);
		} else {
			degreeLoopMap
					.get(key)
					.updateIdx(
							component.statusMap.get(lastStatus).get(key)
									.getFlag(),
							(Integer) component.statusMap.get(lastStatus).get(key)
									.oscillating(false));
		}

		// The right fin copies the left fin's index and flag, so both fins beat in step.
		if (Const.FISH_FIN_L == key) {
			degreeLoopMap.get(Const.FISH_FIN_R).setIdx(
					degreeLoopMap.get(Const.FISH_FIN_L).getIdx());
			degreeLoopMap.get(Const.FISH_FIN_R).setFlag(
					degreeLoopMap.get(Const.FISH_FIN_L).getFlag());
		}

		// Tail pieces 2 to 4 follow tail piece 1 in the same way.
		if (Const.FISH_TAIL_1 == key) {
			degreeLoopMap.get(Const.FISH_TAIL_2).setIdx(
					degreeLoopMap.get(Const.FISH_TAIL_1).getIdx());
			degreeLoopMap.get(Const.FISH_TAIL_3).setIdx(
					degreeLoopMap.get(Const.FISH_TAIL_1).getIdx());
			degreeLoopMap.get(Const.FISH_TAIL_4).setIdx(
					degreeLoopMap.get(Const.FISH_TAIL_1).getIdx());

			degreeLoopMap.get(Const.FISH_TAIL_2).setFlag(
					degreeLoopMap.get(Const.FISH_TAIL_1).getFlag());
			degreeLoopMap.get(Const.FISH_TAIL_3).setFlag(
					degreeLoopMap.get(Const.FISH_TAIL_1).getFlag());
			degreeLoopMap.get(Const.FISH_TAIL_4).setFlag(
					degreeLoopMap.get(Const.FISH_TAIL_1).getFlag());
		}

	}

	/**
	 * Uses the distance-based count that eatFlower put in times, or 25 steps. The heading minus 90
	 * is the path angle; eatFlower adds the same 90 when it turns a target angle into a heading.
	 */
	private void swimToEat() {
		times = times > 1 ? times : 25;
		paths = PathUtil.getLine(getX(), getY(), getDirection() - 90,
				Const.SPEED_FAST, times, false);
	}

	private long lastEat;

	/**
	 * 寻找最近的花瓣,足够近时吃掉,否则转向它或游向它.
	 * 
	 */
	private void eatFlower() {

		// At most one petal per EAT_DELAY ms. A stunned fish does not go for petals.
		if (!visiable || isBeatDown || System.currentTimeMillis() - lastEat < Const.EAT_DELAY) {
			return;
		}

		// Aiming measures from the sprite's top-left (getX, getY), while eat measures from a point
		// shifted right by half the body width.
		float centerx = 0, centery = 0;
		WaKingyoScene m = (WaKingyoScene) mScene;
		List<Petal> petals = m.getPetals();

		if (petals == null || petals.size() < 1) {
			return;
		}

		centerx = getX();
		centery = getY();

		Petal neareast = getNearest(centerx, centery, petals);

		// An eaten petal is removed and timed, the current path is dropped, and a ripple and a
		// sound mark the bite at the petal's position.
		if (eat(neareast)) {
			m.removePetal(neareast);
			lastEat = System.currentTimeMillis();
			pathIdx = -1;

			m.generateRipple(neareast.getX(), neareast.getY(), 3);
			m.playEatPetalSound();
			// The eaten petal is gone; the next petal is aimed at after EAT_DELAY.
			return;
		}

		// Adds 90 to the angle toward the petal to match the heading convention the path builders
		// use. The (int) 0.5f term is 0, so the angle is truncated, not rounded.
		int targetDegrees = (int) 0.5f
				+ (int) Eq.getAngle(centerx, centery, neareast.getX(),
						neareast.getY()) + 90;
		// Shortest angular gap between heading and target: with a heading of 10 and a target of
		// 350, abs gives 340, which becomes 20.
		int diff = Math.abs(targetDegrees - getDirection());
		if (diff > 180) {
			diff = 360 - diff;
		}

		// A chase is not re-aimed during its first 20 steps, so the fish holds its course instead
		// of re-steering every frame.
		if (status == Const.SWIM_TO_EAT && pathIdx < 20) {
			return;
		}

		// Within one turn step of the target the fish chases in a straight line, with half the
		// distance as the step count: a petal 120 pixels away gives a 60-step chase.
		if (diff <= Const.CIRCLE_SLOW_SPEED && diff >= 0) {
			times = (int) (Eq.distanceBetween(centerx, centery,
					neareast.getX(), neareast.getY()) / 2);
			status = Const.SWIM_TO_EAT;
			pathIdx = -1;
		}

		else if (!inTrun(status)) {
			if (getClockwise(getDirection(), targetDegrees)) {
				status = Const.SWIM_TRUN_RIGHT;
			} else {
				status = Const.SWIM_TRUN_LEFT;
			}
			pathIdx = -1;
		}

	}

	/**
	 * 得到花瓣列表中距离此Sprite最近的一个.
	 */
	private Petal getNearest(float centerx, float centery, List<Petal> petals) {
		// Linear scan over the list; on equal distances the earlier petal wins. The caller
		// guarantees the list has at least one petal.
		Petal m = petals.get(0);
		float min = Eq.distanceBetween(centerx, centery, m.getX(), m.getY()), temp;
		int idx = 0;

		for (int i = 1; i < petals.size(); i++) {
			Petal obj = petals.get(i);
			temp = Eq.distanceBetween(centerx, centery, obj.getX(), obj.getY());
			if (min > temp) {
				min = temp;
				idx = i;
			}
		}

		return petals.get(idx);
	}

	/**
	 * Measures from the point half the scaled body width to the right of getX, at getY. With a
	 * 40-pixel body and FISH_SCALE 1 that point is x + 18, and a petal counts as eaten when it is
	 * closer than 20 pixels.
	 */
	private boolean eat(Petal p) {
		boolean eats = false;

		float centerx = getX() + kingyoSplits[0].getWidth() * (Const.FISH_SCALE - 0.1f)
				/ 2.0f, centery = getY();
		if (Eq.distanceBetween(centerx, centery, p.getX(), p.getY()) < 20
				* Const.FISH_SCALE) {
			eats = true;
		}

		return eats;
	}

	/**
	 * If angleOffset is smaller than one turn step, the integer division gives 0 and the turn
	 * falls back to 30 steps. The rotation itself happens in onUpdate, driven by the clockwise
	 * flag set here.
	 */
	private void swimCircleGreatRight() {
		times = angleOffset / Const.CIRCLE_SLOW_SPEED;
		times = times >= 1 ? times : 30;
		paths = PathUtil.getLine(getX(), getY(), getDirection() - 90,
				Const.TRUN_SPEED, times, false);
		clockwise = true;

	}

	private void swimCircleGreatLeft() {
		times = angleOffset / Const.CIRCLE_SLOW_SPEED;
		times = times >= 1 ? times : 30;
		paths = PathUtil.getLine(getX(), getY(), getDirection() - 90,
				Const.TRUN_SPEED, times, false);
		clockwise = false;
	}

	/**
	 * Straight slow swim of 35 steps, unless times already holds more than one step.
	 */
	private void swimLineSlow() {
		times = times > 1 ? times : 35;
		paths = PathUtil.getLine(getX(), getY(), getDirection() - 90,
				Const.SPEED_SLOW, times, false);
	}

	private void swimLineFast() {
		times = times > 1 ? times : 35;
		paths = PathUtil.getLine(getX(), getY(), getDirection() - 90,
				Const.SPEED_FAST, times, false);
	}

	/**
	 * status is the current behaviour code switched on in onUpdate; times is the step count handed
	 * to the next path builder.
	 */
	private boolean clockwise;
	private int status;
	private int times;

	@Override
	public void draw(Canvas canvas) {
		if (!visiable) {
			return;
		}

		// The shadow goes first, offset by the tilt, so that the fish covers it.
		drawShadow(canvas);
		draw(canvas, kingyoSplits, getDirection(), getX(), getY(), Const.FISH_SCALE,
				mPaint, false);
	}

	/**
	 * Uses the component's shadow parts, shifted by Const.shadowOffset and drawn with the shadow
	 * paint. It passes true to oscillating where the fish passes false, so every part's Loop is
	 * read twice per frame.
	 */
	private void drawShadow(Canvas canvas) {
		draw(canvas, component.kingyoSplitsShadow, getDirection(), getX()
				+ Const.shadowOffset[0], getY() + Const.shadowOffset[1], Const.FISH_SCALE,
				mShadowPaint, true);

	}

	/**
	 * Rotates the whole canvas by the heading around the body centre. Each part is then placed
	 * with a reused Matrix: scale, translate, then rotate around its hinge by the loop angle plus
	 * a fixed base angle. Fins go first, then tail pieces, then the head, so the head covers the
	 * joints. Example with a 40x100 head bitmap and f 1: centerx = x + 18, centery = y + 50, taily
	 * = y + 91.
	 */
	private void draw(Canvas canvas, Bitmap[] kingyos, int degree, float x,
			float y, float f, Paint paint, boolean currentFlag) {
		float centerx = x + kingyos[0].getWidth() * (f - 0.1f) / 2.0f;
		float centery = y + kingyos[0].getHeight() * f / 2.0f;
		float tail2headx = kingyos[0].getWidth() * (f - 0.1f);
		float tail2heady = kingyos[0].getHeight() * f;

		float dx = 9 * f;
		float dy = 9 * f;

		canvas.save();
		canvas.rotate(degree, centerx, centery);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();// 变换矩阵
		int tmp;
		float pivotx, pivoty;

		// 左胸鳍
		tmp = (int) degreeLoopMap.get(Const.FISH_FIN_L)
				.oscillating(currentFlag);
		// The left fin hinges just inside the left side, slightly below mid-height, and rotates by
		// -40 - tmp. The right fin rotates by tmp + 42, so the same loop value opens both fins in
		// mirror.
		pivotx = x + dx / 2.0f;
		pivoty = y + tail2heady / 2.0f + kingyos[1].getHeight() * (0.6f * f) / 2f
				- 4;

		matrix.setScale(0.6f * f, 0.6f * f);
		matrix.postTranslate(x - kingyos[1].getWidth() * (0.6f * f) + dx, centery
				- kingyos[1].getHeight() * (0.6f * f) / 2.0f);
		matrix.postRotate(-40 - tmp, pivotx, pivoty);
		canvas.drawBitmap(kingyos[1], matrix, paint);

		// 右胸鳍
		tmp = (int) degreeLoopMap.get(Const.FISH_FIN_R)
				.oscillating(currentFlag);
		pivotx = x + tail2headx - dx;
		pivoty = y + tail2heady / 2.0f + kingyos[1].getHeight() * (0.6f * f) / 2f
				- 4;
		matrix.setScale(0.6f * f, 0.6f * f);
		// 2 * centerx - x - dx mirrors the left fin's horizontal offset across the body centre.
		matrix.postTranslate(2.0f * centerx - x - dx, centery
				- kingyos[1].getHeight() * (0.6f * f) / 2.0f - 1);
		matrix.postRotate(tmp + 42, pivotx, pivoty);
		canvas.drawBitmap(kingyos[2], matrix, paint);

		// 尾鳍
		float taily = y + tail2heady - dy;
		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_1).oscillating(currentFlag);
		// The outer pair hinges at 5/9 of the way from the left edge to the centre and at the
		// mirrored point on the right, with base angles of +25 and -25 and a height stretched by
		// 1.1.
		pivotx = (centerx - x) * 5.0f / 9.0f + x;
		pivoty = taily;
		matrix.setScale(1.2f * f, 1.1f * (1.2f * f));
		matrix.postTranslate(pivotx - kingyos[3].getWidth() * (1.2f * f) / 2.0f,
				taily);
		matrix.postRotate(tmp + 25, pivotx, pivoty);
		canvas.drawBitmap(kingyos[3], matrix, paint);

		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_4).oscillating(currentFlag);
		pivotx = (centerx - x) * 4.0f / 9.0f + centerx;
		pivoty = taily;
		matrix.setScale(1.2f * f, 1.1f * (1.2f * f));
		matrix.postTranslate(pivotx - kingyos[3].getWidth() * (1.2f * f) / 2.0f,
				taily - 1);
		matrix.postRotate(tmp - 25, pivotx, pivoty);
		canvas.drawBitmap(kingyos[6], matrix, paint);

		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_2).oscillating(currentFlag);
		// The inner pair hinges one third of the half-width either side of the centre, is scaled
		// 1.4, and has base angles of +3 and -3.
		pivotx = centerx - (centerx - x) / 3.0f;
		pivoty = taily + 1.0f;
		matrix.setScale(1.4f * f, 1.05f * (1.4f * f));
		matrix.postTranslate(pivotx - kingyos[4].getWidth() * (1.4f * f) / 2.0f,
				taily);
		matrix.postRotate(tmp + 3, pivotx, pivoty);
		canvas.drawBitmap(kingyos[4], matrix, paint);

		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_3).oscillating(currentFlag);
		pivotx = (centerx - x) / 3.0f + centerx;
		pivoty = taily + 1.0f;
		matrix.setScale(1.4f * f, 1.05f * (1.4f * f));
		matrix.postTranslate(pivotx - kingyos[5].getWidth() * (1.4f * f) / 2.0f,
				taily);
		matrix.postRotate(tmp - 3, pivotx, pivoty);
		canvas.drawBitmap(kingyos[5], matrix, paint);

		// 鱼头
		tmp = (int) degreeLoopMap
				.get(Const.FISH_HEAD).oscillating(currentFlag);
		// The head is narrowed by 0.15 of the scale and nods around the body centre by the head
		// loop's angle.
		matrix.setScale(1 * (f - 0.15f), 1 * f);
		matrix.postTranslate(x, y);
		matrix.postRotate(tmp, centerx, centery);
		canvas.drawBitmap(kingyos[0], matrix, paint);

		// The restore undoes the heading rotation, so later drawing on this canvas is not rotated.
		canvas.restore();
	}

	// 按偏移量弯曲尾巴像素,结果存入 inflectResult
	private void inflect(int[] pixels, int bitmapWidth, int bitmapHeight,
			int offset) {
		// With a zero offset the source pixels are copied unchanged. Otherwise the output gets
		// |offset| more columns and sqrt(h² − offset²) rows: for h 50 and offset 30 that is 40
		// rows and w + 30 columns.
		int absOffset = Math.abs(offset);
		if (absOffset < 1) {
			inflectResult = Bitmap.createBitmap(pixels, bitmapWidth,
					bitmapHeight, Bitmap.Config.ARGB_8888);
			return;
		}

		int newWidth = bitmapWidth + absOffset;
		int newHeight = (int) Math.round(Math.sqrt(bitmapHeight
				* bitmapHeight - offset * offset));
		// The buffer only grows and is reallocated when either size grows, so the loops below walk
		// the stored sizes, which can be larger than this call's size.
		if (newWidth > this.newWidth) {
			this.newWidth = newWidth;
			result = new int[this.newWidth * this.newHeight];
		}
		if (newHeight > this.newHeight) {
			this.newHeight = newHeight;
			result = new int[this.newWidth * this.newHeight];
		}

		// The row shift dx grows with the square of the row, reaching about |offset| on the last
		// row. For 40 rows and offset 30, row 20 gets 400·30/1521 = 7 in integer maths.
		for (int i = 0; i < this.newHeight; i++) {
			int dx = Math.abs(i * i * offset
					/ ((this.newHeight - 1) * (this.newHeight - 1)));
			int ii = 0;
			int j;
			int jj;

			// With a positive offset the unused left columns are filled from the start of the
			// source row, then the shifted pixels follow; a negative offset just shifts each row
			// right by dx.
			if (offset > 0) {
				for (j = 0; j < absOffset - dx; j++) {
					result[this.newWidth * i + j] = pixels[ii * bitmapWidth];
					ii = i;
				}
				for (; j < this.newWidth; j++) {
					// The source row hypot(i, dx) keeps the bent strip about as long as the
					// straight one. Clamping keeps both indices inside the source bitmap.
					ii = (int) Math.round(Math.sqrt(i * i + dx * dx));
					ii = clamp(ii, 0, bitmapHeight - 1);
					jj = clamp(j - absOffset + dx, 0, bitmapWidth - 1);
					result[this.newWidth * i + j] = pixels[ii * bitmapWidth + jj];
				}
			} else {
				for (j = 0; j < this.newWidth; j++) {
					ii = (int) Math.round(Math.sqrt(i * i + dx * dx));
					ii = clamp(ii, 0, bitmapHeight - 1);
					jj = clamp(j - dx, 0, bitmapWidth - 1);
					result[this.newWidth * i + j] = pixels[ii * bitmapWidth + jj];
				}
			}
		}

		// A new Bitmap is created from the buffer on each call and left in inflectResult for the
		// caller.
		inflectResult = Bitmap.createBitmap(result, this.newWidth, this.newHeight,
				Bitmap.Config.ARGB_8888);

	}

	/**
	 * Checks the lower bound first, so with a > b the result is a.
	 */
	public static int clamp(int x, int a, int b) {
		if (x < a) {
			return a;
		}
		if (x > b) {
			return b;
		}
		return x;
	}

	/**
	 * Output of the latest inflect call; drawInflect draws it right after each call, before the
	 * next call replaces it.
	 */
	private Bitmap inflectResult;

	// 更换新状态
	private void changeSwimStatus() {
		// Saving the old status lets updateIndex continue each part's phase in the new status.
		lastStatus = status;
		// A turn requested by a screen edge is taken only when the fish is not already turning.
		// After a turn, the next status is drawn from Const.statusLoop, leaving out both turns.
		if (nextStatus != -1 && !inTrun(status)) {
			status = nextStatus;
		} else if (inTrun(status)) {
			status = (Integer) Const.statusLoop.random(Const.SWIM_TRUN_RIGHT, Const.SWIM_TRUN_LEFT);
		} else {
			status = (Integer) Const.statusLoop.random();
		}
		// Dropping the queue and the path makes the next update build a path for the new status.
		nextStatus = -1;
		pathIdx = -1;
		paths = null;
	}

	long for1;

	long for2;

	private boolean inTrun(int status) {
		return status == Const.SWIM_TRUN_RIGHT
				|| status == Const.SWIM_TRUN_LEFT;
	}

	@Override
	public int getPriority() {
		return 1;
	}

	/**
	 * Re-splits the new image so that drawing and hit tests use its parts; the shadow parts come
	 * from component and are not rebuilt here.
	 */
	public void updateImage(Bitmap bitmap) {
		setImage(bitmap);
		kingyoSplits = component.getSplitsBitmap(bitmap);

	}

	/**
	 * Valid positions run from (2, 1) to the screen size minus the scaled sprite size minus 1: a
	 * 1080-wide screen and a 60-pixel-wide sprite give endx = 1019. The heading's quarter, 0 to 3,
	 * picks which two edges are tested. The test runs for every point, so the final angleOffset
	 * comes from the last point, while nextStatus keeps the last edge turn set.
	 */
	private float[][] getFinalCoordinate(float[][] dst, int screenWidth,
			int screenHeight) {

		if (dst == null || dst.length < 1) {
			return null;
		}

		int startx = 2;
		int starty = 1;
		int offsetx = (int) 0.5f + (int) (kingyoSplits[0].getWidth() * Const.FISH_SCALE);
		int offsety = (int) 0.5f + (int) (kingyoSplits[0].getHeight() * Const.FISH_SCALE);
		int endx = screenWidth - offsetx - 1;
		int endy = screenHeight - offsety - 1;

		int idx = ((int) getDirection() / 90) % 4;
		float x = 0, y = 0;

		for (int i = 0; i < dst.length; i++) {
			x = dst[i][0];
			y = dst[i][1];

			// Case 0 tests the right and top edges, case 1 the right and bottom, case 2 the left
			// and bottom, and case 3 the left and top; meeting both edges of a case counts as a
			// corner and asks for a 180-degree turn.
			switch (idx) {
			case 0:
				if (x > endx && y < starty) {
					angleOffset = 180;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else if (x >= endx) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_LEFT;
				} else if (y <= starty) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else {
					angleOffset = 60;
				}

				break;
			case 1:
				if (x > endx && y > endy) {
					angleOffset = 180;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else if (x >= endx) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else if (y >= endy) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_LEFT;
				} else {
					angleOffset = 60;
				}
				break;
			case 2:
				if (x < startx && y > endy) {
					angleOffset = 180;
					nextStatus = Const.SWIM_TRUN_LEFT;
				} else if (x <= startx) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_LEFT;
				} else if (y >= endy) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else {
					angleOffset = 60;
				}
				break;
			case 3:
				if (x < startx && y < starty) {
					angleOffset = 180;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else if (x <= startx) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_RIGHT;
				} else if (y <= starty) {
					angleOffset = 90;
					nextStatus = Const.SWIM_TRUN_LEFT;
				} else {
					angleOffset = 60;
				}
				break;
			default:
			}

			// Points past an edge are pinned to it, so the fish slides along the border until the
			// queued turn starts.
			if (x >= endx) {
				dst[i][0] = endx;
				setDegreeLoopMap(Const.SWIM_LINE_SLOW);
			} else if (x < startx) {
				dst[i][0] = startx;
				setDegreeLoopMap(Const.SWIM_LINE_SLOW);
			}

			if (y >= endy) {
				dst[i][1] = endy;
				setDegreeLoopMap(Const.SWIM_LINE_SLOW);
			} else if (y < starty) {
				setDegreeLoopMap(Const.SWIM_LINE_SLOW);
				dst[i][1] = starty;
			}
		}

		return dst;
	}

	/**
	 * True when the target lies in the half-circle clockwise of the source. From 30, a target of
	 * 100 gives true and 250 gives false; from 300, a target of 10 gives true and 200 gives false.
	 * A target exactly 180 away gives false.
	 */
	private boolean getClockwise(int srcDegrees, int targetDegrees) {

		boolean clockwise = true;
		if (srcDegrees >= 180) {
			clockwise = !(targetDegrees > srcDegrees - 180 && targetDegrees < srcDegrees);
		} else {
			clockwise = (targetDegrees > srcDegrees && targetDegrees < srcDegrees + 180);
		}

		return clockwise;
	}

	private int beatCount;

	/**
	 * Returns true on every path. A press that comes more than BEAT_TIME_M after the last hit
	 * restarts the count; a hit on the fish adds one. With a BEAT_COUNT_N of 3, the fourth quick
	 * hit stuns the fish and drops its path.
	 */
	@Override
	public boolean onTouch(int action, int x, int y) {

		ripple();

		if (isBeatDown) {
			return true;
		}

		if (action == MotionEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - beatDownTime > Const.BEAT_TIME_M) {
				beatCount = 0;
			}

			if (touch(x, y)) {
				beatCount++;
				beatDownTime = System.currentTimeMillis();
			}
			if (beatCount > Const.BEAT_COUNT_N) {
				beatCount = 0;
				isBeatDown = true;
				beatDownTime = System.currentTimeMillis();
				status = Const.BEAT_DOWN;
				pathIdx = -1;
				paths = null;
			}
		}

		return true;
	}

    private void ripple() {
    }

    /**
     * Hit box is the unrotated scaled head bitmap placed at (getX, getY), with the edges excluded.
     */
    private boolean touch(int x, int y) {
		if (x > getX() && x < getX() + kingyoSplits[0].getWidth() * Const.FISH_SCALE
				&& y > getY()
				&& y < getY() + kingyoSplits[0].getHeight() * Const.FISH_SCALE) {
			return true;
		}
		return false;
	}

	/**
	 * Debug summary; paths.length prints -1 when there is no path.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append(this.hashCode()).append("[").append("status=").append(status);
		sb.append("|").append("degree=").append(getDirection());
		sb.append("|").append("visiable=").append(visiable);
		sb.append("|").append("(x,y)=").append(getX()).append(",")
				.append(getY());
		sb.append("|").append("pathIdx=").append(pathIdx);
		sb.append("|").append("paths.length=")
				.append(paths != null ? paths.length : -1);
		return sb.toString();

	}

	@Deprecated
	private void drawInflect(Canvas canvas, Bitmap[] kingyos, int degree,
			float x, float y, float f, Paint paint, boolean currentFlag) {
		float centerx = getX() + kingyos[0].getWidth() * (f - 0.1f) / 2.0f;
		float centery = getY() + kingyos[0].getHeight() * f / 2.0f;
		float tail2headx = kingyos[0].getWidth() * (f - 0.1f);
		float tail2heady = kingyos[0].getHeight() * f;

		float dx = 9 * f;
		float dy = 9 * f;

		canvas.save();
		canvas.rotate(degree, centerx, centery);

		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		Matrix matrix = new Matrix();// 变换矩阵
		int tmp;
		float pivotx, pivoty;

		// 左胸鳍
		tmp = (int) degreeLoopMap.get(Const.FISH_FIN_L)
				.oscillating(currentFlag);
		pivotx = x + dx / 2.0f;
		pivoty = y + tail2heady / 2.0f + kingyos[1].getHeight() * (0.6f * f) / 2f
				- 4;

		matrix.setScale(0.6f * f, 0.6f * f);
		matrix.postTranslate(x - kingyos[1].getWidth() * (0.6f * f) + dx, centery
				- kingyos[1].getHeight() * (0.6f * f) / 2.0f);
		matrix.postRotate(-40 - tmp, pivotx, pivoty);
		canvas.drawBitmap(kingyos[1], matrix, paint);

		// 右胸鳍
		tmp = (int) degreeLoopMap.get(Const.FISH_FIN_R)
				.oscillating(currentFlag);

		pivotx = x + tail2headx - dx + 2.0f;
		pivoty = y + tail2heady / 2.0f + kingyos[1].getHeight() * (0.6f * f) / 2f
				- 4;
		matrix.setScale(0.6f * f, 0.6f * f);
		matrix.postTranslate(2.0f * centerx - x - dx + 2.0f, centery
				- kingyos[1].getHeight() * (0.6f * f) / 2.0f);
		matrix.postRotate(tmp + 40, pivotx, pivoty);
		canvas.drawBitmap(kingyos[2], matrix, paint);

		// 尾鳍
		float tailx, tailxDx, tailxDx2;
		float taily = y + tail2heady - dy;
		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_1).oscillating(currentFlag);
		pivotx = (centerx - x) * 5.0f / 9.0f + x;
		matrix.setScale(1.2f * f, 1.2f * f);
		// Each inflect call replaces inflectResult, so it must run right before the drawBitmap
		// that uses it.
		inflect(component.getTailPixels(getImage(),
				Const.FISH_TAIL_1), kingyos[3]
				.getWidth(), kingyos[3].getHeight(),
				tmp + 30);
		tailxDx = pivotx - kingyos[3].getWidth() * (1.2f * f) / 2.0f;
		// When the bend is positive, the piece is moved left by the bent width at the current
		// scale, keeping its top near the hinge.
		tailxDx2 = (tmp + 35 > 0 ? (tmp + 30) * (1.2f * f) : 0);
		tailx = tailxDx - tailxDx2 - 5.0f;
		matrix.postTranslate(tailx, taily);
		canvas.drawBitmap(inflectResult, matrix, paint);

		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_4).oscillating(currentFlag);
		pivotx = (centerx - x) * 4.0f / 9.0f + centerx;
		matrix.setScale(1.2f * f, 1.2f * f);
		inflect(component.getTailPixels(getImage(),
				Const.FISH_TAIL_4), kingyos[6]
				.getWidth(), kingyos[6].getHeight(),
				tmp - 30);
		tailxDx = pivotx - kingyos[6].getWidth() * (1.2f * f) / 2.0f;
		tailxDx2 = (tmp - 35 > 0 ? (tmp - 30) * (1.2f * f) : 0);
		tailx = tailxDx - tailxDx2 + 5.0f;
		matrix.postTranslate(tailx, taily - 1);
		canvas.drawBitmap(inflectResult, matrix, paint);

		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_2).oscillating(currentFlag);
		pivotx = centerx - (centerx - x) / 3.0f;
		matrix.setScale(1.4f * f, 1.4f * f);
		inflect(component.getTailPixels(getImage(),
				Const.FISH_TAIL_2), kingyos[4]
				.getWidth(), kingyos[4].getHeight(),
				tmp + 5);
		tailxDx = pivotx - kingyos[4].getWidth() * (1.4f * f) / 2.0f;
		tailxDx2 = (tmp + 5 > 0 ? (tmp + 5) * (1.4f * f) : 0);
		tailx = tailxDx - tailxDx2;

		matrix.postTranslate(tailx, taily + 1.0f);
		canvas.drawBitmap(inflectResult, matrix, paint);

		tmp = (int) degreeLoopMap
				.get(Const.FISH_TAIL_3).oscillating(currentFlag);
		pivotx = (centerx - x) / 3.0f + centerx;
		matrix.setScale(1.4f * f, 1.4f * f);
		inflect(component.getTailPixels(getImage(),
				Const.FISH_TAIL_3), kingyos[5]
				.getWidth(), kingyos[5].getHeight(),
				tmp - 5);
		tailxDx = pivotx - kingyos[5].getWidth() * (1.4f * f) / 2.0f;
		tailxDx2 = (tmp - 5 > 0 ? (tmp - 5) * (1.4f * f) : 0);
		tailx = tailxDx - tailxDx2;
		matrix.postTranslate(tailx, taily + 1.0f);
		canvas.drawBitmap(inflectResult, matrix, paint);

		// 鱼头
		tmp = (int) degreeLoopMap
				.get(Const.FISH_HEAD).oscillating(currentFlag);
		matrix.setScale(1 * (f - 0.1f), 1 * f);
		matrix.postTranslate(x, y);
		matrix.postRotate(tmp, centerx, centery);
		canvas.drawBitmap(kingyos[0], matrix, paint);

		canvas.restore();
	}
}
