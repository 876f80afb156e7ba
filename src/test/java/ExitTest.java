/*
 * Up from Start Game wraps the highlight to Exit (option 5); selecting it ends the game thread,
 * sets endapp and clears the current screen.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class ExitTest {
	@Test
	public void exitEntryEndsTheMidlet() throws Exception {
		MFMain main = Phone.menu();
		Thread game = main.thread;
		Phone.press(Phone.UP);
		Phone.waitFor("Exit", () -> main.cur_option == 5);
		Phone.press(Phone.SELECT);
		game.join(30000);
		assertFalse(game.isAlive());
		assertTrue(main.endapp);
		assertNull(MFMain.cur_screen);
	}
}
