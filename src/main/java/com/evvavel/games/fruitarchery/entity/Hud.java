/*
 * Draws the score and the remaining arrow count along the bottom of the screen in white, with an
 * arrow icon between them.
 */
package com.evvavel.games.fruitarchery.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.evvavel.games.fruitarchery.R;

public class Hud {

    private Paint paint = new Paint();
    private Context context;

    private String scoreText;
    private Bitmap arrowIcon;
    private String arrowText;

    public Hud(Context context){
           
      this.context = context;
      paint.setTypeface(Typeface.DEFAULT); // use default font
      paint.setARGB(255, 255, 255, 255);
      paint.setTextSize(26);
      paint.setAntiAlias(true);
      paint.setColor(Color.WHITE);

      arrowIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.arrow);
    }
    
    /**
     * Must be called before the first draw, since both text fields start null; the score label
     * comes from a string resource.
     */
    public void updateText(int score, int arrows){
      
      scoreText = context.getString(R.string.lbl_score) + " " + score;
      arrowText =  " " + arrows;
    }
    
    public void draw(Canvas canvas) {
      canvas.drawText(scoreText, 12, 460, paint);
      // Positions are fixed: text baseline at y 460, icon top-left at (310, 445).
      canvas.drawBitmap(arrowIcon,310,445,paint);
      canvas.drawText(arrowText,400,460,paint);
    }
  }
