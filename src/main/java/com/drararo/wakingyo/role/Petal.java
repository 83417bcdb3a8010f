/*
 * Role that keeps its distance from other roles, with priority 3 and sync limit 15 set in every
 * constructor. checkIntersects pushes it outward when it is closer to a role than their two
 * half-widths, and moveOffset shifts it by a given amount. Both send the new position through
 * checkIfInBounds, which clamps it into a 320 by 480 area and writes it to offsetX and offsetY for
 * moveTo.
 */
package com.drararo.wakingyo.role;

import android.graphics.Bitmap;

import com.drararo.wallpaper.Role;
import com.drararo.wallpaper.Scene;

/**
 * 花瓣
 */
public class Petal extends Role {
    // 两点距离
    private float distance;
    // 可允许的最小距离
    private float minDistance;
    // X、Y的偏移
    private float offsetX, offsetY;

    public Petal(Scene scene) {
        super(scene);
        setSyncLimit(15);
    }

    public Petal(Scene scene, Bitmap image) {
        super(scene, image);
        setSyncLimit(15);
    }

    public Petal(Scene scene, int resId) {
        super(scene, resId);
        setSyncLimit(15);
    }

    @Override
    public int getPriority() {
        // 花瓣的级别都比较低
        return 3;
    }

    /**
     * 取两点距离
     * 
     * @param x1
     *            当前花瓣X坐标
     * @param y1
     *            当前花瓣Y坐标
     * @param obj
     *            要取其距离的围栏
     * @return 与传入的两点距离
     */
    private float countDistance(float x1, float y1, Role obj) {

        float _offsetX = x1 - obj.getX();
        float _offsetY = y1 - obj.getY();
        // 勾股定理求斜边
        float t = (float) Math.sqrt((_offsetX * _offsetX + _offsetY * _offsetY));
        // 防止分母为0
        if (t == 0) {
            t = 1;
        }
        return t;
    }

    /**
     * 取最小的允许的距离
     * 
     * @param obj
     *            要取其距离的围栏
     * @return 距离
     */
    private int countMinDistance(Role obj) {
        // The halves truncate separately: widths 21 and 21 give 20.
        return getImage().getWidth() / 2 + obj.getImage().getWidth() / 2;
    }

    /**
     * 判断两个是否相交，相交则推开花瓣
     * 
     * @param x
     *            当前花瓣X坐标
     * @param y
     *            当前花瓣Y坐标
     * @param obj
     *            要取其距离的围栏
     */
    public void checkIntersects(float x, float y, Role obj) {
        // 取得当前的距离
        distance = countDistance(x, y, obj);
        // 取允许的最小的距离
        minDistance = countMinDistance(obj);
        // 如果距离小于允许的最小距离
        if (distance < minDistance) {
            // Offsets are truncated to int, and a zero one becomes 1.
            int tempX = (int) (x - obj.getX() != 0 ? x - obj.getX() : 1);
            int tempY = (int) (y - obj.getY() != 0 ? y - obj.getY() : 1);
            // Moves by tempX*(minDistance/distance - 1). A petal at (100,100) and obj at
            // (110,100), both 20 wide, give distance 10 and minDistance 20, so the move is (-10,
            // +1).
            offsetX = (tempX / distance * minDistance - tempX + this.getX());
            offsetY = (tempY / distance * minDistance - tempY + this.getY());
            // 确保只能在指定范围内飞
            checkIfInBounds(offsetX, offsetY);
            // 改变花瓣的位置
            moveTo(offsetX, offsetY);
        }
    }

    /**
     * @param x
     *            当前花瓣X坐标
     * @param y
     *            当前花瓣Y坐标
     * @param obj
     *            要取其距离的围栏
     */
    public void moveOffset(float x, float y, Role obj, float offset) {
        // 取得当前的距离
        distance = countDistance(x, y, obj);
        // 取允许的最小的距离
        minDistance = distance + offset;
        // True for any positive offset. The move is tempX*offset/distance, with tempX measured
        // from (x, y) to this petal; for example, offset 5, distance 10 and tempX 20 move it 10.
        if (distance < minDistance) {
            int tempX = (int) (getX() - x != 0 ? getX() - x : 1);
            int tempY = (int) (getY() - y != 0 ? getY() - y : 1);
            offsetX = (tempX / distance * minDistance - tempX + this.getX());
            offsetY = (tempY / distance * minDistance - tempY + this.getY());
            // Must precede moveTo, which reads the fields this call rewrites.
            checkIfInBounds(offsetX, offsetY);
            moveTo(offsetX, offsetY);
        }
    }

    /**
     * 确保只能在指定范围内飞
     * 
     * @param x1
     *            花瓣当前确定位置的X坐标
     * @param y1
     *            花瓣当前确定位置的Y坐标
     */
    private void checkIfInBounds(float x1, float y1) {
        // 花瓣的半径
        int bounds = getImage().getWidth() / 2;
        // 如果与右边的距离小于花瓣半径
        if (bounds + x1 > 320) {
            // Past the right or bottom edge it clamps to the edge minus half the width; a negative
            // x becomes half the width.
            x1 = 320 - bounds;
            // 如果超出左边
        } else if (x1 < 0) {
            x1 = bounds;
        }
        // 如果与底边的距离小于花瓣半径
        if (bounds + y1 > 480) {
            y1 = 480 - bounds;
            // 如果超出上边
        } else if (offsetY < 0) {
            y1 = bounds;
        }
        offsetX = x1;
        offsetY = y1;
    }

}
