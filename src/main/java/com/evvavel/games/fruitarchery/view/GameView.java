package com.evvavel.games.fruitarchery.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.evvavel.games.fruitarchery.FruitArchery;
import com.evvavel.games.fruitarchery.GamePlayActivity;
import com.evvavel.games.fruitarchery.R;
import com.evvavel.games.fruitarchery.TrackerType;
import com.evvavel.games.fruitarchery.engine.GameThread;
import com.evvavel.games.fruitarchery.entity.Arrow;
import com.evvavel.games.fruitarchery.entity.Bow;
import com.evvavel.games.fruitarchery.entity.CollisionHandler;
import com.evvavel.games.fruitarchery.entity.FloatingText;
import com.evvavel.games.fruitarchery.entity.Fruit;
import com.evvavel.games.fruitarchery.entity.Hud;
import com.evvavel.games.fruitarchery.entity.ImageSprite;
import com.evvavel.games.fruitarchery.entity.Tree;

import java.util.ArrayList;
import java.util.List;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;

/**
 * Game surface drawn through GameThread in an 800x480 design space, mapped to the surface the same
 * way as ScaledFrameLayout.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback {
	private float scale = 1;
    private float offsetX = 0;
    private float offsetY = 0;
	
	
	// entities
	private ImageSprite background;
	private Tree scenery;
	
	/**
	 * Static, so one World is shared by every GameView instance, and each new view replaces it.
	 */
	public static World world;

	private Bow bow;
	private Arrow arrow;
	
	private Fruit currentFruit;
	
	private List<Fruit> fruits = new ArrayList<>();
	private List<Arrow> arrows = new ArrayList<>();
	
	private int spawnCounter = 0;
	private int spawnInterval = 0;
	int score = 0;
	
	private GameThread gameThread;
	private SoundPool soundPool;
	private int soundArrowHit;
	private int soundTargetHit;
	private int soundBonus;
	private Hud hud = null;
	private FloatingText scorePopup;
	
	
	private int arrowsLeft = 20;
	private int nextBonusScore = 50;
	private boolean gameOver;
	Context context;




	public GameView(Context context) {
		super(context);
		initGame(context);
		
	}

	/**
	 * We need this constructor to inflate the GameView from XML
	 * 
	 * @param context
	 * @param attrs
	 */
	public GameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGame(context);
		
	}

	/**
	 * We need this constructor to excplicitely set the style of the GameView in
	 * XML
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public GameView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initGame(context);
		
	}
	

	
	private void initGame(Context context) {
		
		// adding the callback (this) to the surface holder to intercept events
		getHolder().addCallback(this);
		this.context = context;
		
		// The context must be a GamePlayActivity whose application is FruitArchery, or these casts
		// throw.
		FruitArchery app = (FruitArchery) ((GamePlayActivity) context).getApplication();
		Tracker t = app.getTracker(TrackerType.APP_TRACKER);
		t.setScreenName("Fruit Archery Game View");
		t.send(new HitBuilders.AppViewBuilder().build());
		
		((GamePlayActivity)context).preloadInterstitial();

		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundArrowHit = soundPool.load(context, R.raw.arrow_hit, 1);
		soundTargetHit = soundPool.load(context, R.raw.target_hit, 1);
		soundBonus = soundPool.load(context, R.raw.bonus_point, 1);
		
		hud = new Hud(context);
		
		
		background = new ImageSprite(BitmapFactory.decodeResource(getResources(), R.drawable.bg), new PointF(0, 0));
		
		createWorld();

		scenery = new Tree();
		
		// The bow must exist before loadNextArrow, which hands it to the new arrow.
		bow = new Bow(new PointF(150, 314), BitmapFactory.decodeResource(getResources(), R.drawable.bow));

		
		loadNextArrow();
		
		// create the game loop thread
		gameThread = new GameThread(getHolder(), this);

		// make the GameView focusable so it can handle events
		setFocusable(true);
		
	}

	
	private void loadNextArrow() {
		// create a new arrow
		arrow = new Arrow(new PointF(116, 314), BitmapFactory.decodeResource(
				getResources(), R.drawable.arrow));
		arrow.bow = bow;
		// set the state to 'loaded'
		arrow.state = 0;
		
		arrow.update();
	}

	private void createWorld() {

		// Positive y pulls bodies down the screen, since canvas y grows downward.
		Vec2 gravity = new Vec2(0.0f, 20.0f);
		world = new World(gravity, true);

		CollisionHandler collisionHandler = new CollisionHandler();
		world.setContactListener(collisionHandler);



	}
	
	private void endGame() {
		gameThread.setRunning(false);
		((GamePlayActivity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				((GamePlayActivity) context).showGameOver(score);
				
			}
		});
	
		((GamePlayActivity) context).showInterstitial();
		
	}

	/**
	 * After the game is over, release any resources so that they can be
	 * recycled.
	 */
	public void releaseResources() {
		fruits = null;
		// A repeated call finds the pool already released.
		if (soundPool != null)
			soundPool.release();
		soundPool = null;
		hud = null;
		scorePopup = null;
	}
	
	public void showScorePopup(int x, int y, int points) {
		
			PointF point = new PointF();
			point.set(x, y);
			scorePopup = new FloatingText(point, "+" + points);	
	
	}
	
	public void drawFrame(Canvas canvas) {
		if(canvas != null){
			canvas.scale(scale, scale);
            canvas.translate(offsetX, offsetY);
            // The clip is set after the transform, so it covers the design area and nothing is
            // drawn into the side bars.
            canvas.clipRect(new Rect(0, 0, 800, 480));
			if (!gameOver) {
				// update the physics world, step function should be called at a
				// fixed interval. using 60 Hz here
				world.step(1.0f / 60.0f, 6, 2);
				world.clearForces();
				background.draw(canvas);
				bow.draw(canvas);
				arrow.draw(canvas);
				
				for (Arrow a : arrows) {
					a.draw(canvas);
		        }
				
				for (Fruit f : fruits) {
					f.draw(canvas);
				}
				
				if (scorePopup != null) {
					if(scorePopup.expired == false)
						scorePopup.draw(canvas);
				}
	
				hud.draw(canvas);
				
			} else {
				releaseResources();
				endGame();
			}

		}
	}
	
	public void updateFrame() {
		if (!gameOver) {
			// create a new fruit

			if (spawnCounter == spawnInterval) {
				float rotAngle = (float) Math.toRadians(263 + Math.random() * 12) ;
				float linearVel = (float) (150 + Math.random() * 90);
	
				PointF position = new PointF(600, 480);
				currentFruit = new Fruit(position, linearVel, rotAngle, context);
				fruits.add(currentFruit);
				spawnCounter = 0;
				spawnInterval = (int) (30 + Math.random() * 50);
			}
			spawnCounter++;
			
			// shoot the arrow once it has been released
			if (arrow.state == 1) {	
				// create the body by copying position from arrow entity
				arrow.launch(arrow.getPosition(), bow.getPullDistance(), bow.getAngle(),
						BitmapFactory.decodeResource(getResources(),
								R.drawable.arrow));
			
				
				soundPool.play(soundArrowHit, 1, 1, 0, 0, 1.5f);
				
				// update the state to flying
				arrow.state = 2;

				// reset the bow
				bow.reset();
			}

			// load the next arrow once the current one has landed or stuck
			if (arrow.state == 3 || arrow.state == 4) {
				if (arrow.state == 4) {
					
					arrows.add(arrow);
					// several fruits on one arrow earn extra arrows
       				int fruitsHit = arrow.stuckFruits.size();
					// Example: one arrow through 3 fruits adds 3 arrows.
					if (fruitsHit > 1) {
						arrowsLeft = arrowsLeft + fruitsHit;
						soundPool.play(soundBonus, 1, 1, 0, 0, 1.5f);
					}

				}

				// Checked only once the current arrow is done, so the last shot finishes its
				// flight before the game ends.
				if (arrowsLeft == 0) {
					gameOver = true;
				}
				loadNextArrow();
			}
			
		      // Walks backward so removing at index i does not skip the next arrow.
		      for (int i = arrows.size() - 1; i >= 0; i--) {
		    	  Arrow a = arrows.get(i);
		    	  a.stuckUpdates++;
		    	  // stuckUpdates goes up by one each update for every kept arrow, so state 5 is set
		    	  // after 1500 updates.
		    	  if(a.stuckUpdates == 1500){
		    		  a.state = 5;
		    		  a.treeHits++;
		    		  } // so the arrows don't stack up so much
		    	  else if(a.state == 6){
		    		  
		    		  for (int j = a.stuckFruits.size() - 1; j >= 0; j--) {
		    			  a.stuckFruits.remove(currentFruit);
		    		  }
		    		 
		    		  arrows.remove(a);
		    		  

		    	  }
		      }
			// remove off screen objects
			for (int i = fruits.size() - 1; i >= 0; i--) {
				Fruit f = fruits.get(i);
				if(f.hit){
					soundPool.play(soundTargetHit, 1, 1, 0, 0, 1.5f);
					showScorePopup((int)f.position.x, (int)f.position.y, f.points);
					
					score += f.points;
					// The test is strict: reaching 50 exactly gives nothing, 55 gives one arrow
					// and moves the threshold to 100. A hit grants at most one bonus, even if the
					// score passes several thresholds.
					if (score > nextBonusScore) {
						nextBonusScore += 50;
						arrowsLeft += 1;
						
					soundPool.play(soundBonus, 1, 1, 0, 0, 1.5f);
					}
					
					// Hit fruits are attached to the arrow that is current now.
					arrow.stuckFruits.add(f);
					fruits.remove(f);
				}

		        if (f.offScreen) {
		        	
		        	fruits.remove(f);
		        	f.destroy();
		        }
		        
		    }
			
			if (scorePopup != null) {
				scorePopup.update();
				
				if (scorePopup.expired)
					scorePopup = null;
			}	
		
			hud.updateText(score, arrowsLeft);
		} else {
			endGame();
		}
	}
	
	/**
	 * Handle touch events.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		float x = event.getX() / scale - offsetX;
        float y = event.getY() / scale - offsetY;
		int action = event.getAction();

		// Held like the game thread's update, so a shot and a bonus do not lose each other's change.
		synchronized (getHolder()) {
			// if an arrow is ready to be shot
			if (arrow.state == 0) {
				// Aiming only happens while the touch is left of the bow anchor.
				if ((x < bow.anchor.x)
						&& (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)) {
					// pull the bow back and aim at the next frame

					bow.aim(x, y);
					arrow.update();
				} else if (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_OUTSIDE) {
					// Releasing without any pull neither shoots nor spends an arrow.
					if (bow.getPullDistance() > 0) { // bow was pulled back
						// fly away!
						arrow.state = 1;
						arrowsLeft--;
					}
				}
			}
		}

		// Always consumes the event so later MOVE and UP events keep arriving.
		return true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Uses the surface size with no orientation swap. Example: 1280x800 gives ratio 1.6, below
		// 1.667, so scale = 1.6, adjusted height 500 and offsetY 10.
		float screenRatio = (float) width / height;
        float appRatio = 800f / 480;

        if (screenRatio >= appRatio) {  // can accommodate expanded height
            scale = (float) height / 480f;
            float adjustedScreenWidth = width / scale;
            offsetX = (adjustedScreenWidth - 800) / 2;
        } else if (screenRatio < appRatio) { // can accommodate expanded width
            scale = (float) width / 800f;
            float adjustedScreenHeight = height / scale;
            offsetY = (adjustedScreenHeight - 480) / 2;
        }
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A finished Thread cannot be started again, so a new GameThread is built when the surface
		// returns.
		if (!gameThread.isAlive()) {
			// create the game loop thread
			gameThread = new GameThread(holder, this);
			// start the loop thread
			gameThread.setRunning(true);
			gameThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// here we want to stop the thread from running
		gameThread.setRunning(false);
		// Blocks until the loop thread ends so it cannot draw on a released surface. Interrupts
		// are ignored and the join is retried.
		boolean retry = true;
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again and again
			}
		}
	}
}
