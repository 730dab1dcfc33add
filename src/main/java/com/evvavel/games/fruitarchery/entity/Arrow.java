/*
 * Moves one arrow through its life: update() holds it on the bow string, launch() gives it a Box2D
 * sensor body and a push, and draw() then follows that body, advances the state number and draws
 * any fruit it carries. Outside code also reads and sets state, and draw() does the physics reads
 * and state changes before painting.
 */
package com.evvavel.games.fruitarchery.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evvavel.games.fruitarchery.view.GameView;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public class Arrow {

  private PointF position;
  private Bitmap bitmap;
  private float angle;
  private Body body;
  private BodyData bodyData;
  private float alpha = 1f;
  public Bow bow;
  public int stuckUpdates = 0;
  public int treeHits = 0;
  public int state = 0;
  public List<Fruit> stuckFruits = new ArrayList<>();

  public Arrow(){
  }
  
  public Arrow(PointF position, Bitmap bitmap){
    this.position = position;
    this.bitmap = bitmap;
  }
  
  public PointF getPosition() {
    return position;
  }
  
  public void draw(Canvas canvas){
    Paint paint = new Paint();
    paint.setFilterBitmap(true);

    if(state == 2){
      Vec2 pos = body.getPosition();
      Vec2 vel = body.getLinearVelocity();
      // Drawn along its velocity, so the arrow turns as its path curves.
      angle = (float) Math.atan2(vel.y, vel.x);
      // World units are 30 screen pixels each, so positions are scaled up here and down by 30 in
      // launch().
      position.x = pos.x * 30f;
      position.y = pos.y * 30f;
      // A tree hit ends flight only for an arrow carrying fruit, giving state 4; otherwise passing
      // below y 480 or right of x 800 gives state 3.
      if(bodyData.hitTree && this.stuckFruits.size() > 0) {
        state = 4;
      } else if (position.y > 480 || position.x > 800) {
        state = 3;
      }
      if(state == 3 || state == 4) {
        GameView.world.destroyBody(body);
        body = null;
      }
    }
    
    if (state == 5) {
      // Fades a tenth per draw, so it reaches state 6 after about ten draws.
      alpha -= 0.1;
      paint.setAlpha((int) (255 * alpha));

      if (alpha <= 0)
        state = 6;
    }

    Matrix matrix = new Matrix();
    // Puts the bitmap's pixel (90, 7) on position, then turns the image about that point.
    matrix.setTranslate(position.x - 90, position.y - 7);
    matrix.postRotate((float)Math.toDegrees(angle), position.x, position.y);
    canvas.drawBitmap(bitmap, matrix, paint);
    if( state == 2 || state == 4) {
      for(Fruit fruit : this.stuckFruits) {
        // Stuck fruit are given this arrow's PointF, so they move with it.
        fruit.position = this.position;
        fruit.draw(canvas);
      }
    }
  }
  
  public void launch(PointF position, float force, float angleRadians, Bitmap bitmap){

    this.bitmap = bitmap;
    //create box2d body
    BodyDef bodyDef = new BodyDef();
    bodyDef.type = BodyType.DYNAMIC;
    bodyDef.bullet = true;
    bodyDef.position.set(position.x / 30f, position.y / 30f);
    body = GameView.world.createBody(bodyDef);
    // create bullet fixture
    CircleShape shape = new CircleShape();
    shape.m_radius = 5f / 30f;
    FixtureDef fixtureDef = new FixtureDef();
    fixtureDef.isSensor = true;
    fixtureDef.density = 0.1f;
    fixtureDef.shape = shape;
    body.createFixture(fixtureDef);
    bodyData = new BodyData();
    bodyData.setTag("Arrow");
    body.setUserData(bodyData);
    // launch bullet
    Vec2 vel = new Vec2((float)(2 * force * Math.cos(angleRadians)), (float)(2 * force * Math.sin(angleRadians)));
    body.applyForce(vel, body.getWorldCenter());
  }
  
  public void update() {
    // set the angle at which to draw the arrow
    angle = bow.getAngle();
    // calculate the nock point of the arrow based on the bow
    position.x = (float)(bow.midX + 88 * Math.cos(angle));
    position.y = (float)(bow.midY + 88 * Math.sin(angle));
  }

}
