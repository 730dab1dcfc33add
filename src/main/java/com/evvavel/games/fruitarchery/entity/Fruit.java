/*
 * Creates a fruit of a random kind with a Box2D sensor body and throws it with an off-centre push.
 * On each draw it copies the body's position and angle back, handles a hit reported through
 * BodyData, and flags fruit that falls below the screen. After a hit the body is gone and the
 * fruit stays where it stopped unless an Arrow gives it a new position.
 */
package com.evvavel.games.fruitarchery.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.evvavel.games.fruitarchery.R;
import com.evvavel.games.fruitarchery.view.GameView;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;

public class Fruit {

	private Bitmap bitmap;
	/**
	 * Held in degrees, as postRotate expects, unlike the radians used by the body.
	 */
	public float angle;
	public PointF position;
	public boolean offScreen;
	public boolean hit;
	public int points = 10;
	private float radius = 32;
	private float density = 1.1f;

	private Body body;
	private BodyData bodyData;

	public Fruit() {
	}

	public Fruit(PointF position, float force, float angleRadians,
			Context context) {

		this.position = position;

		// Must run before the fixture is built, since it sets the radius and density used there.
		int imageID = pickImage();
		this.bitmap = BitmapFactory.decodeResource(context.getResources(),
				imageID);

		// create box2d body
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position.set(position.x / 30f, position.y
				/ 30f);
		body = GameView.world.createBody(bodyDef);

		// create circle fixture
		CircleShape shape = new CircleShape();
		// Radius is in pixels and divided by 30 to match the world's scale.
		shape.m_radius = radius / 30f;
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.isSensor = true;
		fixtureDef.density = density;
		fixtureDef.shape = shape;
		body.createFixture(fixtureDef);

		bodyData = new BodyData();
		bodyData.setTag("Fruit");
		body.setUserData(bodyData);

		// launch fruit, pushing slightly off center so it spins

		Vec2 pointOfForce;
		// Pushing 0.1 units to one side of the centre gives the body torque; the side flips once
		// the throw angle reaches 3PI/2.
		if (angleRadians < 3 * Math.PI / 2)
			pointOfForce = new Vec2(0.1f + body.getWorldCenter().x,
					body.getWorldCenter().y);
		else
			pointOfForce = new Vec2(-0.1f + body.getWorldCenter().x,
					body.getWorldCenter().y);

		// A force of 5 at angle 0 becomes (50, 0).
		force *= 10;
		Vec2 vel = new Vec2((float) (force * Math.cos(angleRadians)),
				(float) (force * Math.sin(angleRadians)));

		body.applyForce(vel, pointOfForce);
	}

	public int pickImage() {
		int res = 0;
		// Math.random() is below 1, so this is 1 to 10, or 0 only when it returns exactly 0, which
		// the default case takes; kinds that set no density keep 1.1 on a new fruit.
		int fruitKind = (int) Math.ceil(Math.random() * 10);
		switch (fruitKind) {
		case 1:
			res = R.drawable.apple;
			this.radius = 20;
			this.points = 20;
			break;
		case 2:
			res = R.drawable.banana;
			this.radius = 32;
			this.points = 10;
			this.density = 0.5f;
			break;
		case 3:
			res = R.drawable.orange;
			this.radius = 20;
			this.points = 20;
			break;
		case 4:
			res = R.drawable.mango;
			this.radius = 24;
			this.points = 20;
			this.density = 0.8f;
			break;
		case 5:
			res = R.drawable.watermelon;
			this.radius = 32;
			this.points = 10;
			this.density = 0.5f;
			break;
		case 6:
			res = R.drawable.strawberry;
			this.radius = 15;
			this.points = 30;
			this.density = 1.8f;
			break;
		case 7:
			res = R.drawable.pomi;
			this.radius = 21;
			this.points = 20;
			this.density = 1.0f;
			break;
		case 8:
			res = R.drawable.pear;
			this.radius = 24;
			this.points = 20;
			this.density = 0.8f;
			break;
		case 9:
			res = R.drawable.pineapple;
			this.radius = 32;
			this.points = 10;
			this.density = 0.5f;
			break;
		case 10:
			res = R.drawable.papaya;
			this.radius = 32;
			this.points = 10;
			this.density = 0.5f;
			break;
		default:
			res = R.drawable.apple;
			this.radius = 20;
			this.points = 20;
			break;
		}

		return res;
	}

	public void draw(Canvas canvas) {

		if (body != null) {

			Vec2 pos = body.getPosition();
			position.x = pos.x * 30f;
			position.y = pos.y * 30f;
			angle = (float) Math.toDegrees(body.getAngle());

			// The flag comes from the contact listener; destroying the body here marks the fruit
			// hit and stops the physics reads on later draws.
			if (bodyData.hitFruit) { // destroy body
				hit = true;
				GameView.world.destroyBody(body);
				body = null;
			}

			if (position.y > 480 && hit == false) {
				offScreen = true;
			}
		}

		Matrix matrix = new Matrix();
		matrix.setTranslate(position.x - (bitmap.getWidth() / 2), position.y
				- (bitmap.getHeight() / 2));
		matrix.postRotate(angle, position.x, position.y);

		canvas.drawBitmap(bitmap, matrix, null);
	}

	public void destroy() {
		GameView.world.destroyBody(body);
	}
}
