/*
 * Checks that loading finished every object and the title shows a 176-pixel-wide image; select
 * then opens the menu on option 0 and drops the title image.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {
	@Test
	public void loadsShowsTitleAndSelectOpensMenu() {
		MFMain main = Phone.start();
		assertTrue(MFCanvas.nObjectsLoaded >= MFCanvas.OBJECTS_TO_LOAD);
		assertEquals(MFMain.SHOW_TITLES, MFMain.app_state);
		assertEquals(176, main.timage.getWidth());
		Phone.press(Phone.SELECT);
		Phone.waitFor("main menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		assertEquals(0, main.cur_option);
		assertNull(main.timage);
	}
}
