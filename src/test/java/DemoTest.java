/*
 * Waits on the main menu for the attract demo, then checks that its crate tables are the type and
 * x pairs at the end of the atm.bin resource and that the recorded keys move the player. A key
 * press, or a drowning forced by raising the water, returns to the menu with demo mode off and the
 * score reset to 0.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;

import org.junit.Test;

public class DemoTest {
	@Test
	public void idleMenuPlaysTheRecordingUntilAKey() throws Exception {
		// 6428 bytes: 6300 of recording, then 64 interleaved type/x byte pairs.
		byte[] atm = new byte[6428];
		new DataInputStream(getClass().getResourceAsStream("/atm.bin")).readFully(atm);
		MFMain main = Phone.menu();
		Phone.waitFor("demo", () -> main.demo_mode && MFMain.app_state == MFMain.MAIN_GAME);
		for (int i = 0; i < 64; i++) {
			assertEquals(atm[6300 + 2 * i], EggoCrates.crate_rand_tab_type[i]);
			assertEquals(atm[6301 + 2 * i], EggoCrates.crate_rand_tab_x[i]);
		}
		int x = MFMain.pxpos;
		Phone.waitFor("recorded keys move the player", () -> MFMain.pxpos > x);

		MFMain.pscore = 500;
		Phone.press(Phone.SELECT);
		Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		assertFalse(main.demo_mode);
		assertEquals(0, MFMain.pscore);

		// a demo that drowns ends on its Game Over, before the recording runs out, with no hiscore
		Phone.waitFor("demo again", () -> main.demo_mode && MFMain.app_state == MFMain.MAIN_GAME);
		MFMain.pscore = 500;
		MFMain.whgt = 400;
		MFMain.water_rise_delay = 0;
		Phone.waitFor("Game Over", () -> MFMain.gameo_counter != 0);
		Phone.waitFor("demo ends", () -> !main.ingame_active);
		assertTrue(main.attract_mode_offset < 6300);
		Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		assertFalse(main.demo_mode);
		assertEquals(0, MFMain.pscore);
	}
}
