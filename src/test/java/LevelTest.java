/*
 * Builds full rows from row 3 to the floor while paused, and checks that pressing up from the top
 * shows Well Done! and then starts level 1 with a countdown and an empty row 3.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class LevelTest {
	@Test
	public void jumpingOffTheTowerTopCompletesTheLevel() {
		MFMain main = Phone.game();
		Phone.paused(main, () -> Phone.tower(3));
		Phone.waitFor("standing on the top", () -> MFMain.player_state == MFMain.PSSTILL);
		Phone.press(Phone.UP);
		Phone.waitFor("Well Done!", () -> MFMain.gamew_counter != 0);
		Phone.waitFor("next level", () -> MFMain.cur_level == 1 && MFMain.app_state == MFMain.MAIN_GAME);
		assertEquals(0, MFMain.gamew_counter);
		assertTrue(MFMain.three21go > 0);
		assertEquals(0, EggoBlocks.map[3 * 8]);
	}
}
