/*
 * Draws one bitmap unscaled, with filtering, its top-left corner at the given position; the PointF
 * is kept, not copied, so moving it moves the sprite.
 */
package com.evvavel.games.fruitarchery.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class ImageSprite {

  private PointF position;
  private Bitmap image;

  public ImageSprite(Bitmap image, PointF position) {
    this.image = image;
    this.position = position;
  }

  public void draw(Canvas canvas) {
    Paint paint = new Paint();
    paint.setFilterBitmap(true);
    canvas.drawBitmap(image, position.x, position.y, paint);
  }

}
