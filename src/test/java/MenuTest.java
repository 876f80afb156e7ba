/*
 * Up from Start Game wraps the highlight to the last option, down wraps it back to 0, and a second
 * down reaches option 1, all while staying in the main menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class MenuTest {
	@Test
	public void upAndDownMoveTheHighlightAndWrap() {
		MFMain main = Phone.menu();
		Phone.press(Phone.UP);
		Phone.waitFor("wrap to Exit", () -> main.cur_option == MFMain.NUM_OPTIONS - 1);
		Phone.press(Phone.DOWN);
		Phone.waitFor("wrap to Start Game", () -> main.cur_option == 0);
		Phone.press(Phone.DOWN);
		Phone.waitFor("Hi Scores", () -> main.cur_option == 1);
		assertEquals(MFMain.MAIN_MENU, MFMain.app_state);
	}
}
