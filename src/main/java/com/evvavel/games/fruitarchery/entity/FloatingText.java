/*
 * Draws a short yellow text that rises and fades, with update() moving and fading it and setting
 * expired so its owner can drop it.
 */
package com.evvavel.games.fruitarchery.entity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Typeface;

public class FloatingText {

  private PointF position;
  private Paint paint = new Paint();
  private float alpha = 1.0f;
  private String text;
  public boolean expired = false;

  public FloatingText(PointF position, String text){
    this.position = position;
    this.text = text;
    paint.setTypeface(Typeface.MONOSPACE); // use monospace font
    paint.setTextSize(30);
    paint.setAntiAlias(true);
    paint.setColor(Color.YELLOW);
  }
  
  public void update() {

    position.y -= 1;
    // Alpha drops 0.04 per update, so expiry comes after about 25 updates, about 25 pixels higher.
    alpha -= 0.04;
    if (alpha <= 0) {
      expired = true;
    }
  }
  
  public void draw(Canvas canvas){
    paint.setAlpha((int)(255 * alpha));
    canvas.drawText(text, position.x - 10, position.y, paint);
  }
}
