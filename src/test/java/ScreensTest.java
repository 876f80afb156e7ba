/*
 * Opens Hi Scores, Help and About from menu entries 1, 3 and 4 in turn, and checks that select
 * brings each back to the main menu.
 */
import org.junit.Test;

public class ScreensTest {
	@Test
	public void hiScoresHelpAndAboutOpenAndSelectReturns() {
		MFMain main = Phone.menu();
		int[] options = {1, 3, 4};
		byte[] screens = {MFMain.SHOW_HISCORES, MFMain.SHOW_HELP, MFMain.SHOW_ABOUT};
		for (int i = 0; i < options.length; i++) {
			Phone.choose(main, options[i]);
			Phone.press(Phone.SELECT);
			byte screen = screens[i];
			Phone.waitFor("screen " + screen, () -> MFMain.app_state == screen);
			Phone.press(Phone.SELECT);
			Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		}
	}
}
