import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Tower map rules, on the game's own EggoBlocks while the MIDlet waits on its title. */
public class BlocksTest {
	static EggoBlocks blocks;

	@BeforeClass
	public static void startMidlet() {
		Phone.start();
		blocks = MFMain.tower_blocks;
	}

	@Before
	public void emptyTower() {
		blocks.clearMap();
		MFMain.pscore = 0;
	}

	static boolean rowEmpty(int row) {
		for (int c = 0; c < 7; c++) {
			if (EggoBlocks.map[row * 8 + c] != 0) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void checkPlaceshapeAtTheWallsAndOnSupport() {
		// cross in mid-field drops onto the floor: rows 20-22, columns 1-3
		assertTrue(blocks.checkPlaceshape(0, 53, 300));
		assertEquals(20 * 8 + 1, EggoBlocks.shape_placedp);
		assertEquals(-30, EggoBlocks.shape_place_xoff);
		// a tile under the cross's foot holds it higher up
		EggoBlocks.map[15 * 8 + 2] = 1;
		assertTrue(blocks.checkPlaceshape(0, 53, 300));
		assertEquals(12 * 8 + 1, EggoBlocks.shape_placedp);
		// a tile where its left arm would go makes the place invalid
		EggoBlocks.map[13 * 8 + 1] = 1;
		assertFalse(blocks.checkPlaceshape(0, 53, 300));

		// at the left wall the cross moves one column right, the upright bar does not
		assertTrue(blocks.checkPlaceshape(0, 0, 300));
		assertEquals(0, EggoBlocks.shape_place_xoff);
		assertEquals(0, EggoBlocks.shape_placedp % 8);
		assertTrue(blocks.checkPlaceshape(4, 0, 300));
		assertEquals(-30, EggoBlocks.shape_place_xoff);
		// at the right wall the cross moves one column left
		assertTrue(blocks.checkPlaceshape(0, 160, 300));
		assertEquals(-60, EggoBlocks.shape_place_xoff);
		assertEquals(4, EggoBlocks.shape_placedp % 8);

		// above and below the map
		assertFalse(blocks.checkPlaceshape(0, 53, 27));
		assertEquals(-1, EggoBlocks.shape_placey);
		assertFalse(blocks.checkPlaceshape(0, 53, 704));
		// the filler goes anywhere in range
		assertTrue(blocks.checkPlaceshape(32, 53, 300));
	}

	@Test
	public void placeShapeScoresTheShapeAndTheRowsItCompletes() {
		assertTrue(blocks.checkPlaceshape(0, 53, 300));
		blocks.placeShape(0);
		assertEquals(35, MFMain.pscore);
		assertEquals(1, EggoBlocks.map[20 * 8 + 2]);
		assertEquals(3, EggoBlocks.map[21 * 8 + 2]);
		assertEquals(5, EggoBlocks.map[22 * 8 + 2]);
		assertEquals(19, EggoBlocks.theight);
		assertEquals(120, MFMain.thgt_s);

		// the upright bar fills column 2 of 1, 2 or 3 rows that miss only that cell
		int[] bonus = {50, 150, 450};
		int[] multiplier = {0, 1, 2};
		for (int rows = 1; rows <= 3; rows++) {
			blocks.clearMap();
			MFMain main = blocks.parent;
			main.scrmul = 0;
			MFMain.pscore = 0;
			for (int r = 0; r < rows; r++) {
				Phone.fillRow(22 - r, 2);
			}
			assertTrue(blocks.checkPlaceshape(4, 53, 300));
			blocks.placeShape(4);
			assertEquals(10 + bonus[rows - 1], MFMain.pscore);
			assertEquals(multiplier[rows - 1], main.scrmul);
		}
	}

	@Test
	public void fillerFillsSevenCellsFromTheBottomSkippingFullRows() {
		Phone.fillRow(22, -1);
		EggoBlocks.map[21 * 8] = 1;
		EggoBlocks.map[21 * 8 + 1] = 1;
		EggoBlocks.map[21 * 8 + 2] = 1;
		blocks.updateGapmap();
		blocks.placeShape(32);
		assertEquals(5, MFMain.pscore);
		for (int c = 3; c < 7; c++) {
			assertEquals(30, EggoBlocks.map[21 * 8 + c]);
		}
		for (int c = 0; c < 3; c++) {
			assertEquals(30, EggoBlocks.map[20 * 8 + c]);
		}
		assertEquals(0, EggoBlocks.map[20 * 8 + 3]);
		assertEquals(19, EggoBlocks.theight);
	}

	@Test
	public void checkEroderowAndRemoveRowDropTheRowsAbove() {
		EggoBlocks.map[1 * 8 + 4] = 7;
		Phone.fillRow(10, -1);
		Phone.fillRow(11, 3);
		EggoBlocks.theight = 9;
		assertFalse(blocks.checkEroderow(10, true));
		assertTrue(blocks.checkEroderow(11, false));
		assertEquals(0, EggoBlocks.map[11 * 8 + 3]);
		assertTrue(blocks.checkEroderow(11, true));
		assertEquals(1, EggoBlocks.map[11 * 8 + 3]);
		assertTrue(rowEmpty(10));
		assertEquals(7, EggoBlocks.map[2 * 8 + 4]);
		assertTrue(rowEmpty(1));
		assertEquals(10, EggoBlocks.theight);
		EggoBlocks.theight = 23;
		blocks.removeRow(22);
		assertEquals(23, EggoBlocks.theight);
	}

	@Test
	public void checkTowercollisionStandsOnlyOnATileTop() {
		MFMain.pontower = false;
		assertTrue(blocks.checkTowercollision(53, 300));
		assertFalse(blocks.checkTowercollision(53, 648));
		assertTrue(MFMain.pontower);
		Phone.fillRow(22, -1);
		assertTrue(blocks.checkTowercollision(53, 630));
		assertTrue(blocks.checkTowercollision(53, 676));
		assertTrue(blocks.checkTowercollision(53, -1));
	}

	@Test
	public void gapsStartAnErosionThatRemovesFiveRowsOneAtATime() {
		// with no partly filled row there is nothing to erode
		blocks.startRowerode();
		blocks.checkRemoverows();
		assertFalse(blocks.eroding_rows);

		for (int row = 17; row <= 22; row++) {
			EggoBlocks.map[row * 8] = row;
		}
		blocks.updateGapmap();
		assertEquals(6, blocks.parent.wobble_amount);
		blocks.startRowerode();
		assertEquals(1000, MFMain.water_rise_delay);
		int calls = 0;
		while (blocks.eroding_rows && calls < 200) {
			blocks.checkRemoverows();
			calls++;
		}
		assertEquals(1 + 4 * 21, calls);
		assertEquals(1, MFMain.water_rise_delay);
		assertEquals(17, EggoBlocks.map[22 * 8]);
		for (int row = 17; row <= 21; row++) {
			assertTrue(rowEmpty(row));
		}
	}
}
