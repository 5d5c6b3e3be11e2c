/*
 * Owns the single full-screen canvas that holds every game screen, loads shared images, and drives
 * a 75 ms update-and-repaint loop on its own thread. Key codes are remapped and queued in
 * KeyInput, while pointer events go to the dialog or to SwipeDetector. Each frame, run() hands
 * input to one of pause handling, the dialog, the option menu or the current screen. Screens are
 * picked by integer id through getScreen and swapped with switchScreen, showScreen or
 * changeScreen. These differ in whether they release the old screen and load the new one.
 * hideNotify pauses the loop and music until the right soft key resumes.
 */
package controller;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

import unnamed.AboutScreen;
import unnamed.AircraftInfoScreen;
import unnamed.BaseScreen;
import unnamed.GameConfig;
import unnamed.GameDialogController;
import unnamed.GameScreen;
import unnamed.GameUtil;
import unnamed.HelpScreen;
import unnamed.KeyInput;
import unnamed.LevelManager;
import unnamed.LevelSelectScreen;
import unnamed.MainMenuScreen;
import unnamed.MusicPlayer;
import unnamed.OptionMenu;
import unnamed.ProgressScreen;
import unnamed.SettingScreen;
import unnamed.SwipeDetector;

public class AppScreenManager extends Canvas implements Runnable {
	private Thread thread;

	private GameScreen playScreen;
	private BaseScreen currentScreen;
	private BaseScreen pendingScreen;
	private ProgressScreen overlayScreen;
	private HelpScreen helpScreen;
	private AboutScreen aboutScreen;
	private SettingScreen settingsScreen;
	private LevelSelectScreen levelSelectScreen;
	private AircraftInfoScreen aircraftScreen;
	private MainMenuScreen titleScreen;
	private GameMIDlet midlet;
	/**
	 * Records that music was playing when the canvas was hidden, so resuming restarts it only in
	 * that case.
	 */
	private boolean resumeSound = false;
	private boolean paused = false;
	public static Image[] bulletImages = new Image[13];
	public static Image[] propImages = new Image[5];
	public static Image arrowImage;
	public static Image softSelImage;

	private static AppScreenManager instance = null;

	private AppScreenManager() {
		this.setFullScreenMode(true);

		loadImages();
		titleScreen = new MainMenuScreen();
		playScreen = new GameScreen();
		overlayScreen = new ProgressScreen();
		helpScreen = new HelpScreen();
		settingsScreen = new SettingScreen();
		levelSelectScreen = new LevelSelectScreen();
		aboutScreen = new AboutScreen();
		aircraftScreen = new AircraftInfoScreen();

		LevelManager.getInstance().loadMaxStage();
	}

	public static AppScreenManager getInstance() {
		if (instance == null) {
			instance = new AppScreenManager();
		}
		return instance;
	}

	public final void setMidlet(GameMIDlet midlet) {
		this.midlet = midlet;
	}

	/**
	 * A second call does nothing, so only one loop thread is ever started.
	 */
	public final void start() {
		if (thread != null) {
			return;
		}

		thread = new Thread(this);
		thread.start();
	}

	/**
	 * With overlay set, the requested screen is stored as pendingScreen and the progress screen is
	 * loaded and shown with that id; without it, the screen becomes current without load being
	 * called.
	 */
	public final void switchScreen(int screenId, boolean overlay) {
		if (currentScreen != null) {
			currentScreen.release();
			currentScreen = null;
		}

		if (overlay) {
			pendingScreen = getScreen(screenId);
			overlayScreen.setIndex(screenId);
			currentScreen = overlayScreen;
			currentScreen.load();
		} else {
			currentScreen = getScreen(screenId);
		}
	}

	/**
	 * The previous screen is not released here; the new one is loaded and given the id to return
	 * to.
	 */
	public final void showScreen(int returnTarget, int screenId) {
		currentScreen = getScreen(screenId);
		currentScreen.load();
		currentScreen.setReturnTarget(returnTarget);
	}

	/**
	 * Releases the old screen but does not load the new one.
	 */
	public final void changeScreen(int screenId) {
		if (currentScreen != null) {
			currentScreen.release();
			currentScreen = null;
		}

		currentScreen = getScreen(screenId);
	}

	/**
	 * Ids 0 to 5 and 7 map to the screens built in the constructor; 6 and any other id return
	 * null, which the paint and update paths skip.
	 */
	public final BaseScreen getScreen(int screenId) {
		switch (screenId) {
		case 0:
			return titleScreen;
		case 1:
			return playScreen;
		case 2:
			return helpScreen;
		case 3:
			return settingsScreen;
		case 4:
			return levelSelectScreen;
		case 5:
			return aboutScreen;
		case 6:
		default:
			return null;
		case 7:
			return aircraftScreen;
		}
	}

	public final BaseScreen getPendingScreen() {
		return pendingScreen;
	}

	public static boolean isMusicOn() {
		return MusicPlayer.getInstance().playing;
	}

	/**
	 * A failure among bullet images does not stop the prop and menu images from loading; a failure
	 * in the prop loop skips the remaining props but still reaches the two menu images.
	 */
	private void loadImages() {
		try {
			try {
				// Slots follow the array index, not the file number: index 4 loads bullet_6 and
				// index 11 loads bullet_22.
				bulletImages[0] = GameUtil.orLoadImage(bulletImages[0],
						"/bullet/bullet_1.png");
				bulletImages[1] = GameUtil.orLoadImage(bulletImages[1],
						"/bullet/bullet_2.png");
				bulletImages[2] = GameUtil.orLoadImage(bulletImages[2],
						"/bullet/bullet_3.png");
				bulletImages[3] = GameUtil.orLoadImage(bulletImages[3],
						"/bullet/bullet_4.png");
				bulletImages[4] = GameUtil.orLoadImage(bulletImages[4],
						"/bullet/bullet_6.png");
				bulletImages[5] = GameUtil.orLoadImage(bulletImages[5],
						"/bullet/bullet_7.png");
				bulletImages[6] = GameUtil.orLoadImage(bulletImages[6],
						"/bullet/bullet_8.png");
				bulletImages[7] = GameUtil.orLoadImage(bulletImages[7],
						"/bullet/bullet_9.png");
				bulletImages[8] = GameUtil.orLoadImage(bulletImages[8],
						"/bullet/bullet_10.png");
				bulletImages[9] = GameUtil.orLoadImage(bulletImages[9],
						"/bullet/bullet_11.png");
				bulletImages[10] = GameUtil.orLoadImage(bulletImages[10],
						"/bullet/bullet_12.png");
				bulletImages[11] = GameUtil.orLoadImage(bulletImages[11],
						"/bullet/bullet_22.png");
				bulletImages[12] = GameUtil.orLoadImage(bulletImages[12],
						"/bullet/bullet_23.png");
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				for (int i = 0; i < 5; i++) {
					// Index i loads prop_(i+1), so slots 0 to 4 hold prop_1 to prop_5.
					propImages[i] = GameUtil.orLoadImage(propImages[i],
							"/prop/prop_" + (i + 1) + ".png");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			softSelImage = GameUtil.orLoadImage(softSelImage,
					"/game_menu/soft_unsel.png");
			arrowImage = GameUtil.orLoadImage(arrowImage,
					"/main_menu/arrow.png");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The resume key only resumes; it does not reach KeyInput.
	 */
	protected void keyPressed(int screenKey) {

		// 暂停时按右软键(-7)恢复
		if (paused && screenKey == -7) {
			// Music restarts only if it was playing when the canvas was hidden, and queued keys
			// are dropped so nothing pressed while paused reaches the game.
			this.paused = false;
			if (resumeSound) {
				MusicPlayer.getInstance().start();
			}
			resumeSound = false;
			// 清除所有按键
			KeyInput.getInstance().clearKeys();
			return;
		}

		int key = mapKey(screenKey);

		KeyInput.getInstance().pressKey(key);
	}

	/**
	 * KEY_NUM5 becomes -5 everywhere except on the play screen, where it keeps its own code; all
	 * other keys pass through unchanged.
	 */
	private int mapKey(int key) {
		// 数字键2/8/4/6映射为上下左右
		if (key == Canvas.KEY_NUM2) {
			key = -1;
		}
		if (key == Canvas.KEY_NUM8) {
			key = -2;
		}
		if (key == Canvas.KEY_NUM4) {
			key = -3;
		}
		if (key == Canvas.KEY_NUM6) {
			key = -4;
		}

		if (!(currentScreen instanceof GameScreen)) {
			if (key == Canvas.KEY_NUM5) {
				key = -5;
			}
		}

		return key;
	}

	protected void keyReleased(int screenKey) {

		// Using the same mapping as keyPressed keeps the released code equal to the pressed one
		// for KeyInput.
		int key = mapKey(screenKey);

		KeyInput.getInstance().releaseKey(key);
	}

	protected void paint(Graphics graphics) {

		// The black fill covers a fixed 240x320 area, and the white fill then covers the real
		// canvas size.
		graphics.setColor(0x000000);
		graphics.fillRect(0, 0, 240, 320);
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, getWidth(), getHeight());

		graphics.setFont(GameConfig.font);

		// The pause notice is centred on x 120, with its two lines one lineSpacing above and below
		// y 160, and nothing else is drawn while paused.
		if (paused) {
			graphics.setColor(0x000000);
			graphics.fillRect(0, 0, 360, 240);
			graphics.fillRect(0, 0, 240, 320);
			graphics.setColor(0xffffff);
			graphics.drawString("游戏已暂停", 120, 160
					- GameConfig.lineSpacing, Graphics.HCENTER
					| Graphics.TOP);
			graphics.drawString("按右软键返回", 120, 160
					+ GameConfig.lineSpacing, Graphics.HCENTER
					| Graphics.TOP);
			return;
		}

		// An open dialog replaces both the screen and the option menu in the picture.
		if (GameDialogController.getInstance().isDialogShowing()) {
			GameDialogController.getInstance().paint(graphics);
			return;
		}

		if (currentScreen != null) {
			currentScreen.paint(graphics);
		}

		// Painted after the screen so the menu sits on top.
		OptionMenu.getInstance().paint(graphics);
	}

	public void run() {
		while (true) {
			try {
				long startTime = System.currentTimeMillis();

				// While paused, no screen, dialog or menu is updated; the only work is checking
				// KeyInput for the right soft key (-7).
				if (paused) {
					if (KeyInput.getInstance().removeKey(-7)) {
						this.paused = false;
						if (resumeSound) {
							MusicPlayer.getInstance().start();
						}
						resumeSound = false;
						KeyInput.getInstance().clearKeys();
					}
				} else {
					// Input goes to one handler per frame, in the order dialog, option menu,
					// current screen. The dialog receives one polled key per frame, and
					// KeyInput.updateKeys runs only on the screen path.
					if (GameDialogController.getInstance().isDialogShowing()) {
						GameDialogController.getInstance().handleKey(
								KeyInput.getInstance().pollKey());
					} else if (OptionMenu.getInstance().isVisible()) {
						OptionMenu.getInstance().update();
					} else {
						if (currentScreen != null) {
							currentScreen.update();
						}
						KeyInput.getInstance().updateKeys();
					}
				}

				this.repaint();
				this.serviceRepaints();

				long elapsed = System.currentTimeMillis() - startTime;
				// Example: a frame that took 20 ms sleeps 55 ms, giving about 13 frames per
				// second; a frame over 75 ms goes straight to the next one.
				if (elapsed < 75L) {
					try {
						Thread.sleep(75L - elapsed);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void hideNotify() {
		// The playing flag is read before pause is called, so the resume path knows whether to
		// restart music.
		if (MusicPlayer.getInstance().playing) {
			resumeSound = true;
		}
		MusicPlayer.getInstance().pause();
		this.paused = true;
		KeyInput.getInstance().clearKeys();
	}

	public final void quit() {
		midlet.quit();
	}

	protected void pointerDragged(int pointerX, int pointerY) {
		SwipeDetector.getInstance().detectSwipe(pointerX, pointerY);
	}

	protected void pointerPressed(int pointerX, int pointerY) {
		// A press while a dialog is open goes to the dialog and starts no swipe.
		if (GameDialogController.getInstance().isDialogShowing()) {
			GameDialogController.getInstance().handlePointer(pointerX,
					pointerY);
		} else {
			SwipeDetector.getInstance().begin(pointerX, pointerY);
		}
	}

	protected void pointerReleased(int pointerX, int pointerY) {
		// Release always reaches SwipeDetector, as drag does, even while a dialog is open.
		SwipeDetector.getInstance().end(pointerX, pointerY);
	}
}
