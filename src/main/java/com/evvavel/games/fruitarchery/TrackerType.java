package com.evvavel.games.fruitarchery;

/**
 * Keys for FruitArchery.getTracker; each selects a different tracker configuration.
 */
public enum TrackerType {
	  APP_TRACKER,
	  GLOBAL_TRACKER,
	  ECOMMERCE_TRACKER
}
