/*
 * Static helpers for doodle drawing. They rotate vectors and points, measure a segment's angle to
 * the x axis, draw dots and axis-aligned rectangles on a Canvas, and scale a Rect about a center.
 * The methods are independent of each other and keep no state.
 */
package com.drasavia.android.ptm.base.doodle.geometry;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.sina.weibo.sdk.notification.LogUtil;

public class DoodleGeometry {

	/**
	 * 旋转向量计算公式：
	 * 
	 * Vx'=VxCosθ - VySinθ
	 * 
	 * Vy'=VxSinθ + VyCosθ
	 */
	public static double[] rotateVector(float currentX, float currentY,
			double angle, boolean normalize, double length) {
		double[] result = new double[2];
		result[0] = currentX * Math.cos(angle) - currentY * Math.sin(angle);
		result[1] = currentX * Math.sin(angle) + currentY * Math.cos(angle);

		// The rotated vector is rescaled to the requested length. For example, rotating (1,0) by
		// PI/2 gives (0,1), and normalizing with length 5 gives (0,5).
		if (normalize) {
			double vL = Math.sqrt(result[0] * result[0] + result[1]
					* result[1]);
			result[0] = result[0] / vL * length;
			result[1] = result[1] / vL * length;
		}

		return result;
	}


	public static void drawDot(Canvas canvas, float posX, float posY,
			float width, Paint paint) {
		canvas.drawCircle(posX, posY, width, paint);
	}


	/**
	 * 绘制规范化(什么叫规范化？就是横平竖直，方方正正)矩形
	 */
	public static void drawNormalizedRect(Canvas canvas, float x0, float y0,
                                   float x1, float y1, Paint mPaint) {
		// Canvas.drawRect expects left<right and top<bottom, so these branches order the corners
		// whichever way the drag went. For example, (10,20)-(5,30) draws (5,20,10,30).
		if (x0 < x1) {
			if (y0 < y1) {
				canvas.drawRect(x0, y0, x1, y1, mPaint);
			} else {
				canvas.drawRect(x0, y1, x1, y0, mPaint);
			}
		} else {
			if (y0 < y1) {
				canvas.drawRect(x1, y0, x0, y1, mPaint);
			} else {
				canvas.drawRect(x1, y1, x0, y0, mPaint);
			}
		}
	}
	
	/**
	 * 计算两点连线和x轴夹角
	 */
	public static float angleBetween(final float x0, final float y0, final float x1, final float y1){
		float dx = x1 - x0;
		float dy = y1 - y0;
		// atan gives -90..90 degrees, and the branches below move the value into 0..360 by
		// quadrant. For example, dx=-1, dy=1 gives -45+180=135, and dx=1, dy=-1 gives -45+360=315.
		float angle = (float) ((float) Math.atan(dy/dx)/(2*Math.PI)*360);
		// A zero-length segment (dx=0, dy=0) lands here and yields 0.
		if(dx >= 0 && dy == 0){
			angle = 0;
		}else if(dx < 0 && dy == 0){
			angle = 180;
		}else if(dx == 0 && dy > 0){
			angle = 90;
		}else if(dx == 0 && dy < 0){
			angle = 270;
		}else if(dx > 0 && dy > 0){
			// nothing
		}else if(dx < 0 && dy > 0){
			angle += 180;
		}else if(dx < 0 && dy < 0){
			angle += 180;
		}else if(dx > 0 && dy < 0){
			angle += 360;
		}
		LogUtil.d("hzw", "["+x0+","+y0+"]:["+x1+","+y1+"] = "+angle);
		return angle;
	}

	/**
	 * 过(cx, cy)逆时针旋转(x1,y1)为(x0,y0)
	 */
	public static PointF rotatePointAround(PointF pointF, final float angle, final float x1, final float y1, final float cx, final float cy){
		// Whole turns return the input point unchanged, with no cos/sin rounding.
		if(angle%360 == 0){
			pointF.x = x1;
			pointF.y = y1;
			return pointF;
		}
		double radians = (float) (angle*Math.PI/180);
		// This is a standard rotation about (cx,cy). For example, (1,0) about (0,0) by 90 degrees
		// gives about (0,1).
		double x0 = (x1-cx)*Math.cos(radians) - (y1-cy)*Math.sin(radians) + cx;
		double y0 = (x1-cx)*Math.sin(radians) + (y1-cy)*Math.cos(radians) + cy;
		pointF.x = (float) x0;
		pointF.y = (float) y0;
		return pointF;
	}

	/**
	 * 以(cx, cy)为中心按scale缩放矩形
	 */
	public static void scaleRect(Rect rect, float scale, float cx, float cy) {
		// Each edge moves away from (cx,cy) by the factor scale, and +0.5f rounds non-negative
		// results. For example, left 10, cx 20, scale 2 gives 20-10*2=0.
		rect.left  =  (int) (cx - (cx-rect.left)*  scale + 0.5f);
		rect.right = (int) (cx -  (cx-rect.right)*scale + 0.5f);
		rect.top =   (int) (cy -  (cy-rect.top)*    scale + 0.5f);
		rect.bottom = (int)(cy -  (cy-rect.bottom)*scale + 0.5f);
	}
}
