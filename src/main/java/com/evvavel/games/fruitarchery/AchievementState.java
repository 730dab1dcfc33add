/*
 * Holds five achievement flags and a bored-step counter for the game activity, saves them to the
 * "FruitArcheryPrefsFile" preferences and reads them back under the same six keys. loadState
 * assigns through activity.achievementState rather than this, so it fills this object only because
 * the activity creates it as that field. isIdle tells the activity whether anything is still
 * waiting to be sent.
 */
package com.evvavel.games.fruitarchery;

import android.content.Context;
import android.content.SharedPreferences;

class AchievementState {
	
	boolean primeUnlocked;
	boolean humbleUnlocked;
	boolean leetUnlocked;
	/**
	 * Raised by one on each checkAchievements call in the activity and saved under mBoredSteps.
	 */
	int boredSteps;
	boolean arrogantUnlocked;
	boolean rewardUnlocked;
	final GamePlayActivity activity;
    
    AchievementState(GamePlayActivity activity) {
        this.activity = activity;
        primeUnlocked = false;
        humbleUnlocked = false;
        leetUnlocked = false;
        arrogantUnlocked = false;
        rewardUnlocked = false;
        boredSteps = 0;
    }
    
    /**
     * Writes this state under the keys that loadState reads.
     */
    public void syncAchievements(Context context) {
    	// commit writes synchronously, so the values are on disk when this method returns.
    	SharedPreferences.Editor editor = context.getSharedPreferences("FruitArcheryPrefsFile", Context.MODE_PRIVATE).edit();
    	editor.putBoolean("mPrimeAchievement", primeUnlocked);
    	editor.putBoolean("mRewardAchievement", rewardUnlocked);
    	editor.putBoolean("mHumbleAchievement", humbleUnlocked);
    	editor.putBoolean("mLeetAchievement", leetUnlocked);
    	editor.putBoolean("mArrogantAchievement", arrogantUnlocked);
    	editor.putInt("mBoredSteps", boredSteps);
    	editor.commit();
	}
    
    /**
     * Returns true only when all five flags are false and boredSteps is 0, for example on a first
     * launch with nothing saved yet.
     */
    boolean isIdle() {
        for (boolean b : new boolean[] { primeUnlocked, rewardUnlocked, arrogantUnlocked, humbleUnlocked, leetUnlocked }) {
            if (b) { 
            	return false; 
            }
        }        
        return boredSteps == 0;
    }
                                
    public void loadState(Context context) {
    	SharedPreferences settings = activity.getSharedPreferences("FruitArcheryPrefsFile", Context.MODE_PRIVATE);
    	// Missing keys fall back to false or 0, so a fresh install loads the same state as the
    	// constructor.
    	activity.achievementState.primeUnlocked = settings.getBoolean("mPrimeAchievement", false); 
    	activity.achievementState.rewardUnlocked = settings.getBoolean("mRewardAchievement", false);
    	activity.achievementState.humbleUnlocked = settings.getBoolean("mHumbleAchievement", false);
    	activity.achievementState.leetUnlocked = settings.getBoolean("mLeetAchievement", false);
    	activity.achievementState.arrogantUnlocked = settings.getBoolean("mArrogantAchievement", false);
    	activity.achievementState.boredSteps = settings.getInt("mBoredSteps", 0);
	}	
}
