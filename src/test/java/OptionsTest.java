/*
 * Opens Options (menu entry 2), where left turns sound_option from 100 to 0 and each right press
 * toggles it between 0 and 100.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class OptionsTest {
	@Test
	public void leftAndRightToggleSoundAndLeavingSaves() {
		MFMain main = Phone.menu();
		Phone.choose(main, 2);
		Phone.press(Phone.SELECT);
		Phone.waitFor("options screen", () -> MFMain.app_state == MFMain.SHOW_OPTIONS);
		assertEquals(100, MFCache.sound_option);
		Phone.press(Phone.LEFT);
		Phone.waitFor("sound off", () -> MFCache.sound_option == 0);
		Phone.press(Phone.RIGHT);
		Phone.waitFor("sound on", () -> MFCache.sound_option == 100);
		Phone.press(Phone.RIGHT);
		Phone.waitFor("sound off again", () -> MFCache.sound_option == 0);
		Phone.press(Phone.SELECT);
		Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);

		// Setting 100 and then loading shows that leaving the screen saved the 0 to the record.
		MFCache.sound_option = 100;
		main.loadHiscores();
		assertEquals(0, MFCache.sound_option);
	}
}
