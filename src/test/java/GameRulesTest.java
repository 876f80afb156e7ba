/*
 * Calls MFMain's hiscore, water and clock logic and SoundManager directly on the MIDlet started
 * once for the class, which sits on its title screen. The tests share static game state, so those
 * that change water, game-over or sound settings put them back before they end.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** MFMain's and SoundManager's rules, while the MIDlet waits on its title. */
public class GameRulesTest {
	static MFMain main;

	@BeforeClass
	public static void startMidlet() {
		main = Phone.start();
	}

	/**
	 * Resets the first scores.length places to the given scores and their default names from
	 * HNAMES.
	 */
	static void table(int... scores) {
		for (int i = 0; i < scores.length; i++) {
			main.hiscr_score[i] = scores[i];
			main.hiscr_name[i].setLength(0);
			main.hiscr_name[i].append(MFMain.HNAMES[i]);
		}
	}

	static void assertNames(String... names) {
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], main.hiscr_name[i].toString());
		}
	}

	@Test
	public void checkForhiscoreRanksTiesAboveAndKeepsTheLastPlace() {
		table(200, 175, 150, 125, 100);
		// A tie ranks ahead of the equal old entry: 175 goes to index 1, the old entries shift
		// down and 100 drops off.
		assertEquals(1, main.checkForhiscore(175));
		assertArrayEquals(new int[] {200, 175, 175, 150, 125}, main.hiscr_score);
		assertNames("ACE ", "BEE ", "BEE ", "CUB ", "DOE ");

		table(200, 175, 150, 125, 100);
		// A score equal to last place takes index 4 and the table looks unchanged; one point less
		// returns -1.
		assertEquals(4, main.checkForhiscore(100));
		assertArrayEquals(new int[] {200, 175, 150, 125, 100}, main.hiscr_score);
		assertEquals(-1, main.checkForhiscore(99));
	}

	@Test
	public void hiscoreRecordKeepsTableAndOptions() throws Exception {
		// no record yet: the table and options stay, and the save creates record 1
		RecordStore.deleteRecordStore(MFMain.HSAVENAME);
		MFCache.sound_option = 0;
		main.initHiscores();
		assertArrayEquals(new int[] {200, 175, 150, 125, 100}, main.hiscr_score);
		assertEquals(0, MFCache.sound_option);

		table(900, 800, 700, 600, 500);
		main.hiscr_name[0].setLength(0);
		main.hiscr_name[0].append("ZED ");
		MFCache.vibrate_option = 0;
		main.saveHiscores();
		table(0, 0, 0, 0, 0);
		MFCache.sound_option = 100;
		MFCache.vibrate_option = 1;
		// Loading brings back the saved scores and the saved sound and vibrate options,
		// overwriting the values set just before it.
		main.loadHiscores();
		assertArrayEquals(new int[] {900, 800, 700, 600, 500}, main.hiscr_score);
		assertNames("ZED ", "BEE ");
		assertEquals(0, MFCache.sound_option);
		assertEquals(0, MFCache.vibrate_option);
		// Restores the sound and vibrate settings the other tests expect.
		MFCache.sound_option = 100;
		MFCache.vibrate_option = 1;
	}

	@Test
	public void updateWaterWashesGapsAndEndsTheGameAboveTheTower() {
		EggoBlocks blocks = MFMain.tower_blocks;
		blocks.clearMap();
		Phone.gapAboveWater();
		MFMain.gamew_counter = 0;
		// While gameo_counter is nonzero the water stays at 50, even though the rise delay has run
		// out.
		MFMain.gameo_counter = 1;
		MFMain.water_rise_delay = -1;
		MFMain.updateWater();
		assertEquals(50, MFMain.whgt);

		MFMain.gameo_counter = 0;
		// With the delay at -1 the water rises one step to 51 and reaches row 21's gap. Cell 6
		// becomes 1, theight goes from 19 to 20, and the delay resets to WATER_DELAY.
		MFMain.updateWater();
		assertEquals(51, MFMain.whgt);
		assertEquals(1, EggoBlocks.map[21 * 8 + 6]);
		assertEquals(20, EggoBlocks.theight);
		assertEquals(0, MFMain.gameo_counter);
		assertEquals(MFMain.WATER_DELAY, MFMain.water_rise_delay);

		MFMain.phasblk = 2;
		// With the water at 72, the next rise ends the game: gameo_counter becomes 150 and the
		// held crate is let go.
		MFMain.whgt = 72;
		MFMain.water_rise_delay = -1;
		MFMain.updateWater();
		assertEquals(150, MFMain.gameo_counter);
		assertEquals(-1, MFMain.phasblk);
		MFMain.gameo_counter = 0;
	}

	@Test
	public void clockCountsSecondsAndWrapsAfterNineFiftyNine() {
		// Cancels the running timer so that only the direct run() calls below change the clock.
		main.ctimer.cancel();
		MFMain.clockTask clock = new MFMain.clockTask(main);
		main.start_clock = true;
		main.game_paused = false;
		main.clockmin = 0;
		main.clocktsec = 0;
		main.clocksec = 9;
		// 0:09 plus one second carries to 0:10, and 9:59 wraps to 0:00; while paused, run() leaves
		// the clock as it is.
		clock.run();
		assertEquals("0:10", main.clockmin + ":" + main.clocktsec + main.clocksec);
		main.clockmin = 9;
		main.clocktsec = 5;
		main.clocksec = 9;
		clock.run();
		assertEquals("0:00", main.clockmin + ":" + main.clocktsec + main.clocksec);
		main.game_paused = true;
		clock.run();
		assertEquals(0, main.clocksec);
		main.game_paused = false;
		main.start_clock = false;
	}

	@Test
	public void soundPlaysOnlyWhileSoundIsOn() {
		Phone.waitFor("sounds", () -> SoundManager.boSoundsLoaded);
		// -1 stands for no sound, so the checks can tell which call played last.
		SoundManager.nLastSoundPlayed = -1;
		SoundManager.Play(SoundManager.SOUND_GAME_OVER, false);
		assertEquals(SoundManager.SOUND_GAME_OVER, SoundManager.nLastSoundPlayed);

		SoundManager.setSoundOn(false);
		SoundManager.Play(SoundManager.SOUND_LEVEL_DONE, false);
		SoundManager.setSoundOn(true);
		assertEquals(SoundManager.SOUND_GAME_OVER, SoundManager.nLastSoundPlayed);

		// playSound plays nothing while sound_option is 0, so nLastSoundPlayed still holds
		// SOUND_GAME_OVER.
		MFCache.sound_option = 0;
		MFCache.playSound(255, 3, 3);
		MFCache.sound_option = 100;
		assertEquals(SoundManager.SOUND_GAME_OVER, SoundManager.nLastSoundPlayed);
	}
}
