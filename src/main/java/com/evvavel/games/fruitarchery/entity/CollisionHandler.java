/*
 * Box2D contact callback that only marks hits: when an arrow begins touching a fruit the fruit's
 * data gets hitFruit, and when it touches the tree the arrow's data gets hitTree; Fruit and Arrow
 * act on these flags in their draw(), and the other three callbacks do nothing.
 */
package com.evvavel.games.fruitarchery.entity;

import org.jbox2d.callbacks.ContactImpulse;
import org.jbox2d.callbacks.ContactListener;
import org.jbox2d.collision.Manifold;
import org.jbox2d.dynamics.contacts.Contact;

public class CollisionHandler implements ContactListener {
    
    @Override
    public void beginContact(Contact contact) {

        BodyData bodyData1 = (BodyData)contact.m_fixtureA.m_body.getUserData();
        BodyData bodyData2 = (BodyData)contact.m_fixtureB.m_body.getUserData();
        // Bodies without BodyData are skipped, and each check below accepts either fixture order.
        if (bodyData1 == null || bodyData2 == null)
            return;
        // an arrow touching a fruit marks the fruit as hit
        if(bodyData1.getTag() == "Arrow" && bodyData2.getTag() == "Fruit")
        	bodyData2.hitFruit = true;
        else if (bodyData2.getTag() == "Arrow" && bodyData1.getTag() == "Fruit")
        	bodyData1.hitFruit = true;
        // an arrow touching the tree marks the arrow
        if(bodyData1.getTag() == "Arrow" && bodyData2.getTag() == "Tree")
        	bodyData1.hitTree = true;
        else if (bodyData2.getTag() == "Arrow" && bodyData1.getTag() == "Tree")
        	bodyData2.hitTree = true;
    }

    @Override
    public void endContact(Contact contact) {
    }
    
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
    
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }
}
