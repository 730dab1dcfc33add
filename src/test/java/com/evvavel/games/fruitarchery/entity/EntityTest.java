/*
 * Tests two entity pieces without the activity. The first covers Bow aiming, its angle clamp and
 * reset. The second covers the hit flags that CollisionHandler sets on BodyData, in a jbox2d World
 * the test installs as GameView.world.
 */
package com.evvavel.games.fruitarchery.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.evvavel.games.fruitarchery.view.GameView;

import org.jbox2d.collision.shapes.CircleShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.World;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {

	@Test
	public void aimKeepsTheBowBetweenFiveThirdsPiAndATwelfthOfPi() {
		Bow bow = new Bow(new PointF(150, 314), null);
		bow.aim(100, 310); // slightly up: kept
		// atan2(-4, -50) is about -3.062, so the angle is about 0.080, inside the range from 0 to
		// π/12.
		assertEquals(Math.atan2(-4, -50) + Math.PI, bow.getAngle(), 1e-6);
		bow.aim(100, 200); // steeply up: clamped
		// (100, 200) gives about 1.157, above π/12 (about 0.262), so the angle is held at π/12.
		assertEquals(Math.PI / 12, bow.getAngle(), 1e-6);
		bow.aim(100, 400); // down, within the range: kept
		// atan2(86, -50) + π is about 5.239, just above 5π/3 (about 5.236), so it is kept.
		assertEquals(Math.atan2(86, -50) + Math.PI, bow.getAngle(), 1e-6);
		bow.aim(100, 500); // steeply down: clamped
		// (100, 500) gives about 4.975, below 5π/3, so the angle is held at 5π/3.
		assertEquals(5 * Math.PI / 3, bow.getAngle(), 1e-6);
		assertEquals(36, bow.getPullDistance(), 0);
		bow.reset();
		assertEquals(0, bow.getPullDistance(), 0);
		// reset clears the pull but keeps the last angle.
		assertEquals(5 * Math.PI / 3, bow.getAngle(), 1e-6);
	}

	@Test
	public void contactsFlagAHitFruitAndAnArrowInTheTreeWhicheverBodyComesFirst() {
		// Both creation orders are tried, since the arrow may come to the contact listener as
		// either fixture of the pair.
		for (boolean arrowFirst : new boolean[] { true, false }) {
			// A fresh world with no gravity on each pass, so the second pass has no bodies left
			// from the first.
			GameView.world = new World(new Vec2(0, 0), true);
			GameView.world.setContactListener(new CollisionHandler());
			new Tree();
			// All three overlap on the trunk.
			BodyData arrow = arrowFirst ? body("Arrow") : null;
			BodyData fruit = body("Fruit");
			if (!arrowFirst)
				arrow = body("Arrow");
			// One step of 1/60 s, with 6 velocity and 2 position iterations, lets the world report
			// the overlaps as contacts.
			GameView.world.step(1 / 60f, 6, 2);
			assertTrue(fruit.hitFruit);
			assertFalse(fruit.hitTree);
			assertTrue(arrow.hitTree);
			assertFalse(arrow.hitFruit);
		}
	}

	/**
	 * A dynamic sensor circle at (737, 300) with radius 10, each divided by 30, with its BodyData
	 * as user data. A sensor reports contacts but pushes nothing, so the bodies stay where they
	 * were placed.
	 */
	private static BodyData body(String tag) {
		BodyDef bodyDef = new BodyDef();
		bodyDef.type = BodyType.DYNAMIC;
		bodyDef.position.set(737 / 30f, 300 / 30f);
		Body body = GameView.world.createBody(bodyDef);
		CircleShape shape = new CircleShape();
		shape.m_radius = 10 / 30f;
		FixtureDef fixtureDef = new FixtureDef();
		fixtureDef.isSensor = true;
		fixtureDef.shape = shape;
		body.createFixture(fixtureDef);
		BodyData data = new BodyData();
		data.setTag(tag);
		body.setUserData(data);
		return data;
	}
}
