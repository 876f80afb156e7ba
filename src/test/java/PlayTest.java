/*
 * Plays on a tower of full rows from row 14 down, with each catch set up by pausing and putting a
 * crate at the player. The cross is rotated back with 1 and on with 3, then placed with 7 for 35
 * points; a second crate thrown with 9 falls away.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class PlayTest {
	/**
	 * Waits until the player stands, so that the crate set up during the pause is caught on the
	 * next frame.
	 */
	static void catchCrate(MFMain main, int type) {
		Phone.waitFor("standing", () -> MFMain.player_state == MFMain.PSSTILL);
		Phone.paused(main, () -> Phone.crateAtPlayer(type));
		Phone.waitFor("crate caught", () -> MFMain.phasblk == type);
	}

	@Test
	public void catchRotatePlaceAndDropCrates() {
		MFMain main = Phone.game();
		assertEquals(0, MFMain.pscore);
		// a tower of nine rows above the water to stand on
		Phone.paused(main, () -> Phone.tower(14));
		catchCrate(main, 0);
		Phone.press('1');
		Phone.waitFor("rotated back", () -> MFMain.psubblk == 3);
		Phone.press('3');
		Phone.waitFor("rotated on", () -> MFMain.psubblk == 0);
		Phone.press('7');
		Phone.waitFor("shape placed", () -> MFMain.phasblk == -1);
		assertEquals(35, MFMain.pscore);
		// The cross lands on rows 11 to 13 in column 2, just above the tower's top row, 14.
		assertEquals(1, EggoBlocks.map[11 * 8 + 2]);
		assertEquals(5, EggoBlocks.map[13 * 8 + 2]);

		catchCrate(main, 2);
		Phone.press('9');
		Phone.waitFor("crate dropped", () -> MFMain.phasblk == -1);
		// A thrown crate falls at rate 8; it is found once it is more than 100 pixels below the
		// player.
		Phone.waitFor("crate falls away", () -> {
			for (int i = 1; i < EggoCrates.MAX_CRATES; i++) {
				if (EggoCrates.active[i] && EggoCrates.BlockFallRate[i] == 8
						&& EggoCrates.BlockPosY[i] > MFMain.pypos + 100) {
					return EggoCrates.type[i] == 2;
				}
			}
			return false;
		});
		assertEquals(-1, MFMain.phasblk);
	}
}
