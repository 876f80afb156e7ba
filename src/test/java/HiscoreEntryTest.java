/*
 * Quits a 180-point game from the pause menu, types a name on the hiscore grid with the arrow and
 * select keys, and checks that the name lands at place 1 both in memory and in the record that
 * loadHiscores reads back.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class HiscoreEntryTest {
	/**
	 * Waits until the cursor or the buffer changes, so each key is handled before the next one;
	 * the final tick uses Phone.press because it leaves the screen.
	 */
	static void press(MFMain main, int key) {
		String before = main.cur_xpos + "," + main.cur_ypos + main.enter_buffer;
		Phone.press(key);
		Phone.waitFor("entry moves", () -> !before.equals(main.cur_xpos + "," + main.cur_ypos + main.enter_buffer));
	}

	static void assertTable(MFMain main) {
		assertArrayEquals(new int[] {200, 180, 175, 150, 125}, main.hiscr_score);
		String[] names = {"ACE ", "AB  ", "BEE ", "CUB ", "DOE "};
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], main.hiscr_name[i].toString());
		}
	}

	@Test
	public void scoringGameTakesANameIntoTheTableAndRecord() {
		MFMain main = Phone.game();
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("pause", () -> main.game_paused);
		// 180 falls between 200 and 175, so it takes index 1 and pushes 100 off the table.
		MFMain.pscore = 180;
		Phone.press(Phone.DOWN);
		Phone.waitFor("Quit", () -> MFMain.PauseMenuHighlight == 1);
		Phone.press(Phone.SELECT);
		Phone.waitFor("name entry", () -> MFMain.app_state == MFMain.ENTER_HISCORE);

		press(main, Phone.SELECT);     // A
		press(main, Phone.RIGHT);
		press(main, Phone.SELECT);     // B
		press(main, Phone.UP);         // wraps to the bottom row
		press(main, Phone.SELECT);     // W
		assertEquals("ABW-", main.enter_buffer.toString());
		press(main, Phone.LEFT);
		press(main, Phone.LEFT);       // wraps to the tick
		press(main, Phone.LEFT);       // the delete cell
		press(main, Phone.SELECT);
		// The delete cell removes the last letter and leaves a dash in its place; the stored name
		// shows dashes as spaces.
		assertEquals("AB--", main.enter_buffer.toString());
		press(main, Phone.RIGHT);
		Phone.press(Phone.SELECT);     // the tick
		Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		assertTable(main);

		// Zeroing the scores before loading shows that the table came from the saved record.
		for (int i = 0; i < MFMain.NUM_HISCORE_PLACES; i++) {
			main.hiscr_score[i] = 0;
		}
		main.loadHiscores();
		assertTable(main);
	}
}
