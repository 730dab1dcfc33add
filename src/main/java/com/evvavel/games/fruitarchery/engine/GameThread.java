/*
 * Runs the game's frame loop on its own thread. While running is true, each pass locks the
 * holder's canvas, calls GameView.updateFrame and then drawFrame, and posts the canvas.
 * setRunning(false) from another thread ends the loop after the current pass, and the volatile
 * flag makes that write visible to the loop.
 */
package com.evvavel.games.fruitarchery.engine;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.evvavel.games.fruitarchery.view.GameView;

/**
 * The game loop: each pass updates the game, then draws it on the holder's canvas, until
 * setRunning(false).
 */
public class GameThread extends Thread {

	private final SurfaceHolder surfaceHolder;
	private final GameView gameView;
	private volatile boolean running;

	public GameThread(SurfaceHolder surfaceHolder, GameView gameView) {
		this.surfaceHolder = surfaceHolder;
		this.gameView = gameView;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	@Override
	public void run() {
		while (running) {
			Canvas canvas = null;
			try {
				canvas = surfaceHolder.lockCanvas();
				// Other threads that synchronize on the same holder wait for a whole update and
				// draw to finish, so they never run between the two calls.
				synchronized (surfaceHolder) {
					// Update first: Hud.updateText must run before the first draw.
					gameView.updateFrame();
					gameView.drawFrame(canvas);
				}
			} finally {
				// Posted even after an exception, so the surface is not left locked.
				if (canvas != null) {
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}
}
