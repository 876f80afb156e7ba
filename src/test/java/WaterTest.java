/*
 * In a running game, sets a gap above the water with no rise delay and waits for the water to fill
 * it while play goes on. Raising the water to 72 then ends the game and returns to the menu.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class WaterTest {
	@Test
	public void waterRisesWashesGapsAndEndsTheGame() {
		MFMain main = Phone.game();
		Phone.paused(main, () -> {
			Phone.gapAboveWater();
			MFMain.water_rise_delay = 0;
		});
		Phone.waitFor("row washed away", () -> EggoBlocks.map[21 * 8 + 6] != 0);
		assertTrue(MFMain.whgt > 50);
		assertEquals(0, MFMain.gameo_counter);
		assertTrue(main.ingame_active);

		Phone.paused(main, () -> MFMain.whgt = 72);
		Phone.waitFor("Game Over", () -> MFMain.gameo_counter != 0);
		Phone.waitFor("back to the menu", () -> MFMain.app_state == MFMain.MAIN_MENU);
		assertFalse(main.ingame_active);
	}
}
