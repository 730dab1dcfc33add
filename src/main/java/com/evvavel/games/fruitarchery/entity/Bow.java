/*
 * Keeps the bow's anchor, angle and the three points of its string, recomputing the points
 * whenever aim() or reset() changes the angle or pull, and draws the string and bitmap from them;
 * Arrow reads the angle and string middle to place itself.
 */
package com.evvavel.games.fruitarchery.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

public class Bow {

  public PointF anchor;
  public float topX, topY, midX, midY, bottomX, bottomY;
  private float pullDistance;
  private float angle = 0, drawOffset = 0;
  private Bitmap bitmap;

  public Bow() {
  }

  public Bow(PointF anchor, Bitmap bitmap) {
    this.anchor = anchor;
    this.bitmap = bitmap;
    updatePoints();
  }

  private void updatePoints() { // update the bow string line coordinates
    // Each point is a local offset rotated by angle about the anchor: top (-18, -48), bottom (-18,
    // 48), middle (-18 - drawOffset, 0); at angle 0, anchor (100, 200) and full pull, the middle
    // is (46, 200).
    topX = (float) (anchor.x + Math.cos(angle) * -18
        - Math.sin(angle) * -48);
    topY = (float) (anchor.y + Math.cos(angle) * -48
        + Math.sin(angle) * -18);
    midX = (float) (anchor.x + Math.cos(angle) * (-18 - drawOffset)
        - Math.sin(angle) * 0);
    midY = (float) (anchor.y + Math.cos(angle) * 0
        + Math.sin(angle) * (-18 - drawOffset));
    bottomX = (float) (anchor.x + Math.cos(angle) * -18
        - Math.sin(angle) * 48);
    bottomY = (float) (anchor.y + Math.cos(angle) * 48
        + Math.sin(angle) * -18);
  }

  public float getAngle() {
    return angle;
  }

  public void aim(float aimX, float aimY) {
    drawOffset = 36.0f;
    // Adding PI turns the bow away from the touch; a touch 100 pixels left of the anchor gives
    // 2PI, facing right.
    float rawAngleRadians = (float) (Math.atan2(aimY - anchor.y, aimX
        - anchor.x) + Math.PI);
    // The result lies in (0, 2PI], and it is clamped to run from 5PI/3 round to PI/12, about 60
    // degrees up to 15 degrees down on screen.
    if (rawAngleRadians > Math.PI/12 && rawAngleRadians < Math.PI) {
      angle = (float)(Math.PI/12);
    }
    else if (rawAngleRadians < 5*Math.PI/3 && rawAngleRadians > Math.PI) {
      angle = (float)(5*Math.PI/3);
    }
    else {
      angle = rawAngleRadians;
    }
    pullDistance = 36;
    updatePoints();
  }

  public void draw(Canvas canvas) {
    Paint paint = new Paint();

    paint.setAntiAlias(true);
    paint.setFilterBitmap(true);
    paint.setStrokeWidth(2.0f);
    
    Matrix matrix = new Matrix();
    matrix.setTranslate(anchor.x - 26, anchor.y - 70);
    matrix.postRotate((float)Math.toDegrees(angle), anchor.x, anchor.y);
    
    // draw the bow string
    canvas.drawLine(topX, topY, midX, midY, paint);
    canvas.drawLine(midX, midY, bottomX, bottomY, paint);
    canvas.drawBitmap(bitmap, matrix, paint);
  }

  public void reset() {
    drawOffset = 0;
    pullDistance = 0;
    updatePoints();
  }

  public float getPullDistance()
  {
    return pullDistance;
  }

}
