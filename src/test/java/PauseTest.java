/*
 * Pauses with the right soft key and checks the game stays active; select resumes it and frames
 * advance again. A second pause moves to Quit, and selecting it ends the game and returns to the
 * main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
	@Test
	public void rightSoftKeyPausesResumeContinuesQuitEnds() {
		MFMain main = Phone.game();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("pause", () -> main.game_paused);
		int frame = main.cur_game_frame;
		Phone.sleep(300);
		assertTrue(main.ingame_active);
		Phone.press(Phone.SELECT);
		Phone.waitFor("resume", () -> !main.game_paused);
		Phone.waitFor("frames", () -> main.cur_game_frame > frame + 5);

		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("pause", () -> main.game_paused);
		Phone.press(Phone.DOWN);
		Phone.waitFor("Quit", () -> MFMain.PauseMenuHighlight == 1);
		Phone.press(Phone.SELECT);
		Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		assertFalse(main.ingame_active);
	}
}
