/*
 * Opens the Help screen from the main menu, then calls destroyApp on a separate host thread
 * through MicroEmulator's MIDlet bridge, and checks that both threads end and the current screen
 * is cleared.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class CloseTest {
	@Test
	public void hostClosesTheMidletFromAMenuScreen() throws Exception {
		MFMain main = Phone.menu();
		Phone.choose(main, 3);
		Phone.press(Phone.SELECT);
		Phone.waitFor("help", () -> MFMain.app_state == MFMain.SHOW_HELP);
		Thread game = main.thread;
		// as MicroEmulator's Close MIDlet does, on a thread of the host's
		Thread host = new Thread(() -> {
			try {
				MIDletBridge.getMIDletAccess(main).destroyApp(true);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		host.start();
		// The 30-second join bounds the wait, so if destroyApp hangs, the isAlive check fails
		// instead of blocking the test.
		host.join(30000);
		assertFalse(host.isAlive());
		assertFalse(game.isAlive());
		assertNull(MFMain.cur_screen);
	}
}
