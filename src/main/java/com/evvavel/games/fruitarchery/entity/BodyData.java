/*
 * Holds a body's tag and the hit flags that the contact listener sets and the entities read while
 * drawing.
 */
package com.evvavel.games.fruitarchery.entity;

public class BodyData {
	private String tag;
	public boolean hitFruit;
	public boolean hitTree;
	public static final String FRUIT = null;
	public static final String ARROW = null;
	public static final String TREE = null;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
