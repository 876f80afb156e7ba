/*
 * Drives EggoCrates directly on the running MIDlet's static tables: crates spawn once every 42
 * calls, a crate in reach can be grabbed, and a held crate can be discarded downward. The arrays
 * are static and carry over between tests, so each test first calls initCrates and empties the
 * player's hands.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Falling crate rules, on the game's own EggoCrates while the MIDlet waits on its title. */
public class CratesTest {
	static EggoCrates crates;

	@BeforeClass
	public static void startMidlet() {
		Phone.start();
		crates = MFMain.crates;
	}

	@Before
	public void freshTable() {
		crates.initCrates();
		MFMain.phasblk = -1;
	}

	static void fillSlots() {
		// Slot 0 is left as it is; marking slots 1 and up active leaves initCrate and discardCrate
		// no free slot.
		for (int i = 1; i < EggoCrates.MAX_CRATES; i++) {
			EggoCrates.active[i] = true;
		}
	}

	@Test
	public void initCrateSpawnsEvery42CallsUnlessAllSlotsAreTaken() {
		// After initCrates, slots 8 to 11 are already active, so the next spawn takes slot 7 at y
		// -30, with its type and x from entry 4 of the random tables.
		for (int i = 11; i > 7; i--) {
			assertTrue(EggoCrates.active[i]);
		}
		crates.initCrate();
		assertTrue(EggoCrates.active[7]);
		assertEquals(-30, EggoCrates.BlockPosY[7]);
		assertEquals(EggoCrates.crate_rand_tab_type[4], EggoCrates.type[7]);
		assertEquals(EggoCrates.crate_rand_tab_x[4], EggoCrates.x[7]);
		// The 41 calls after a spawn do not spawn; the 42nd takes slot 6 and leaves
		// crate_rand_offset at 6.
		for (int i = 0; i < 41; i++) {
			crates.initCrate();
		}
		assertFalse(EggoCrates.active[6]);
		crates.initCrate();
		assertTrue(EggoCrates.active[6]);
		assertEquals(6, EggoCrates.crate_rand_offset);

		// With every slot taken, the 42nd call still resets init_delay to 0 but does not advance
		// the random offset.
		fillSlots();
		crates.init_delay = 41;
		crates.initCrate();
		assertEquals(0, crates.init_delay);
		assertEquals(6, EggoCrates.crate_rand_offset);
	}

	@Test
	public void checkCrateGrabTakesOnlyAShownCrateInReach() {
		Phone.emptySky();
		MFMain.pxpos = 50;
		MFMain.pypos = 100;
		MFMain.psubblk = 2;
		EggoCrates.type[5] = 3;
		// 32 pixels past pxpos is out of reach, and 31 past is in reach, but a crate there is
		// taken only while onscrn is set. The grab stores its type, resets psubblk to 0 and frees
		// the slot.
		EggoCrates.x[5] = 50 + 16 + 16;
		EggoCrates.BlockPosY[5] = 100 + 16 + 30;
		EggoCrates.active[5] = EggoCrates.onscrn[5] = true;
		crates.checkCrateGrab();
		assertEquals(-1, MFMain.phasblk);
		EggoCrates.x[5] = 50 + 16 + 15;
		EggoCrates.onscrn[5] = false;
		crates.checkCrateGrab();
		assertEquals(-1, MFMain.phasblk);
		EggoCrates.onscrn[5] = true;
		crates.checkCrateGrab();
		assertEquals(3, MFMain.phasblk);
		assertEquals(0, MFMain.psubblk);
		assertFalse(EggoCrates.active[5]);
	}

	@Test
	public void discardCrateDropsItFastBelowThePlayer() {
		Phone.emptySky();
		MFMain.pypos = 100;
		// The discarded crate takes slot 11 at pypos + 47 (100 gives 147) and falls at rate 8.
		// With every slot full, nothing is written.
		crates.discardCrate(64, 5);
		assertTrue(EggoCrates.active[11]);
		assertEquals(147, EggoCrates.BlockPosY[11]);
		assertEquals(8, EggoCrates.BlockFallRate[11]);
		assertEquals(5, EggoCrates.type[11]);
		assertEquals(64, EggoCrates.x[11]);

		fillSlots();
		EggoCrates.type[11] = 0;
		crates.discardCrate(64, 5);
		assertEquals(0, EggoCrates.type[11]);
	}
}
