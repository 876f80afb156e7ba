import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

/**
 * Test helper: runs MFMain in MicroEmulator with no window, as the host does, and presses its keys
 * through the canvas. One MIDlet per JVM, since MFMain.boStarted is static.
 */
public class Phone {
	public static final int SELECT = '5', UP = '2', DOWN = '8', LEFT = '4', RIGHT = '6',
			RIGHT_SOFT = -7;

	/** Starts the MIDlet and waits for the title screen. */
	public static MFMain start() {
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "MFMain"});
		waitFor("loading", () -> MFMain.boFinishedInitialisation);
		MFMain main = MFMain.cur_screen.parent;
		waitFor("title", () -> main.show_press_start);
		return main;
	}

	/** Starts the MIDlet and opens the main menu from the title. */
	public static MFMain menu() {
		MFMain main = start();
		press(SELECT);
		waitFor("main menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		return main;
	}

	/** Starts a game from the main menu and waits for the countdown to end. */
	public static MFMain game() {
		MFMain main = menu();
		press(SELECT);
		waitFor("countdown", () -> MFMain.app_state == MFMain.MAIN_GAME && MFMain.three21go == 0);
		return main;
	}

	/** Moves the main menu's highlight down to an entry. */
	public static void choose(MFMain main, int option) {
		while (main.cur_option != option) {
			int from = main.cur_option;
			press(DOWN);
			waitFor("menu entry " + option, () -> main.cur_option != from);
		}
	}

	/** Holds a key for 200 ms, as a player would. */
	public static void press(int code) {
		MFMain.cur_screen.keyPressed(code);
		sleep(200);
		MFMain.cur_screen.keyReleased(code);
	}

	/** Changes the game's state while the pause menu holds the game loop, then resumes. */
	public static void paused(MFMain main, Runnable change) {
		press(RIGHT_SOFT);
		waitFor("pause", () -> main.game_paused);
		change.run();
		press(SELECT);
		waitFor("resume", () -> !main.game_paused);
	}

	/**
	 * Empties the player's hands and the sky, and puts a crate of the given type where the player
	 * catches it on the next frame.
	 */
	public static void crateAtPlayer(int type) {
		MFMain.phasblk = -1;
		emptySky();
		EggoCrates.type[11] = type;
		EggoCrates.x[11] = MFMain.pxpos + EggoCrates.MAGIC_CATCH_OFFSET_X;
		EggoCrates.BlockPosY[11] = MFMain.pypos + EggoCrates.MAGIC_CATCH_OFFSET_Y;
		EggoCrates.BlockFallRate[11] = EggoCrates.BLOCK_FALL_RATE;
		EggoCrates.active[11] = EggoCrates.onscrn[11] = true;
	}

	/** Frees every crate slot. */
	public static void emptySky() {
		for (int i = 1; i < EggoCrates.MAX_CRATES; i++) {
			EggoCrates.active[i] = EggoCrates.onscrn[i] = false;
		}
	}

	/** Fills a tower row, all but gapColumn (-1 for none). */
	public static void fillRow(int row, int gapColumn) {
		for (int c = 0; c < 7; c++) {
			EggoBlocks.map[row * 8 + c] = c == gapColumn ? 0 : 1;
		}
	}

	/** Lays full rows from topRow down to the floor and drops the player onto them. */
	public static void tower(int topRow) {
		for (int row = topRow; row < 23; row++) {
			fillRow(row, -1);
		}
		EggoBlocks.theight = topRow - 1;
		MFMain.pypos = topRow * 30 - 50;
		MFMain.player_state = MFMain.PSFALLING;
	}

	/** Rows 20 and 22 full, row 21 with a gap, and the water one rise below row 21. */
	public static void gapAboveWater() {
		fillRow(20, -1);
		fillRow(21, 6);
		fillRow(22, -1);
		EggoBlocks.theight = 19;
		MFMain.whgt = 50;
	}

	public static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(10);
		}
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
