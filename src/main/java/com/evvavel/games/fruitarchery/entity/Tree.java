/*
 * Builds the tree as one static Box2D body at x 667 pixels with two box fixtures, a tilted lower
 * trunk and a tall upper trunk, tagged Tree so arrow contacts set hitTree.
 */
package com.evvavel.games.fruitarchery.entity;

import com.evvavel.games.fruitarchery.view.GameView;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.FixtureDef;

public class Tree{
     
    private Body body;
    private BodyData bodyData;
     
    public Tree() {
         
        //create body
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(667 / 30f,0);
        body = GameView.world.createBody(bodyDef);
        //bottom trunk
        PolygonShape bottomTrunk = new PolygonShape();
        // setAsBox takes half sizes in world units: a box 130 by 140 pixels, centred 25, 15 pixels
        // from the body and turned -40 degrees.
        bottomTrunk.setAsBox(65/30f, 70/30f, new Vec2(25/30f,15/30f),(float) Math.toRadians(-40));

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = bottomTrunk;
        fixtureDef.restitution = 0.3f;
        body.createFixture(fixtureDef);
        //top trunk
        PolygonShape topTrunk = new PolygonShape();
        topTrunk.setAsBox(48/30f, 350/30f, new Vec2(70/30f,318/30f),0);

        // The same FixtureDef is reused, so the top trunk also gets restitution 0.3.
        fixtureDef.shape = topTrunk;
        body.createFixture(fixtureDef);
         
         
        bodyData = new BodyData();
        bodyData.setTag("Tree");
        body.setUserData(bodyData);
                 
    }
     
     
}
