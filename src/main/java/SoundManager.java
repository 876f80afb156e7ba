/*
 * Keeps a fixed table of game sounds and plays them through the MIDP media API: MIDI, WAV and AMR
 * resources go through one shared Player, and beeps go through Manager.playTone. The caller runs
 * Initialise, constructs an instance and calls LoadSounds. Play then routes each request through
 * StopGameSound, which resumes, stops or releases the current player. If StopGameSound did not
 * resume the player, Play calls PlaySoundEffect, which picks a tone or a file by the slot's
 * format. Volume and the on/off flag are static state shared by all these calls.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class SoundManager {

	/**
	 * Counts CreateSound calls, including ones whose slot could not be filled and the overloads
	 * that store nothing.
	 */
	public static int nSoundsLoaded = 0;

	private static final int MAX_SOUND_VOLUME = 5;

	/**
	 * Kept in the range 1 to MAX_SOUND_VOLUME by setSoundVolume and starts at the maximum.
	 */
	private static int nVolume = MAX_SOUND_VOLUME;

	public static String szSoundDebug = null;

	public static boolean boSoundsLoaded = false;

	private static boolean boSoundOn = true;

	public static final int FORMAT_INVALID = -1;

	public static final int FORMAT_BEEP = 0;

	public static final int FORMAT_MIDI = 1;

	public static final int FORMAT_WAVE = 2;

	public static final int FORMAT_AMR = 3;

	public static final int FORMAT_TONE = 4;

	/**
	 * Indexed by the SOUND_ constants and sized by Initialise; a null slot means that sound was
	 * never created and is silently skipped.
	 */
	public static SoundData[] hSoundData = null;

	/**
	 * Only one file sound exists at a time, because each playFile call replaces this reference.
	 */
	public static Player m_player = null;

	private static int SOUND_INVALID = -1;

	/**
	 * StopGameSound compares against this to tell a replay of the same sound from a switch to
	 * another one.
	 */
	public static int nLastSoundPlayed = SOUND_INVALID;

	/**
	 * Set by the constructor; playFile loads resources through it, so an instance must exist
	 * before any file sound can play.
	 */
	public static SoundManager hInstance;

	public static final String FORMAT_MIDI_STRING = "audio/midi";

	// --------------------------------------------------------------------------------------------------------
	//	CONSTANTS
	// --------------------------------------------------------------------------------------------------------
	public static final int SOUND_TITLE_MUSIC = 0;
	public static final int SOUND_INGAME_MUSIC = 1;
	public static final int SOUND_GAME_OVER = 2;
	public static final int SOUND_LEVEL_DONE = 3;
	public static final int NUM_SOUNDS_EFFECTS = 4;
	
	/**
	 * Always returns false, whatever boSoundOn holds.
	 */
	public static boolean getSoundEnabled() {
		return false;
	}

	public static boolean getSoundVolumeControl() {
		return false;
	}

	public static int getSoundVolume() {
		return nVolume;
	}

	/**
	 * Only 1 to 5 is stored; 0 or 6 leaves the volume unchanged.
	 */
	public static void setSoundVolume(int vol) {
		if (vol > 0 && vol <= MAX_SOUND_VOLUME) {
			nVolume = vol;
		}
	}

	public static boolean getSoundOn() {
		return boSoundOn;
	}

	public static void setSoundOn(boolean boTurnOn) {
		boSoundOn = boTurnOn;
	}

	public static void toggleSoundOn() {
		boSoundOn = !boSoundOn;
	}

	public static void Close() {
	}

	public static int GetSoundNumber(int nSoundEffectsOffset) {
		return (nSoundEffectsOffset);
	}

	public static void Initialise() {
		hSoundData = new SoundData[NUM_SOUNDS_EFFECTS];
	}
	
	/**
	 * Errors are logged, never thrown. An unknown format returns before the player is touched, so
	 * m_player keeps its previous value.
	 */
	private static void playFile(String szFile, int nFormat, boolean boRepeat) {
		try {
			InputStream hInputStream = null;
			// A null hInstance makes this throw; the catch below then leaves the stream null, and
			// the code prints "could not find" instead.
			try {
				// Read the sound file uncached
				hInputStream = hInstance.getClass().getResourceAsStream(szFile);
				System.out.println("Reading uncached file.");

			} catch (Exception e) {
				MFCanvas.log("Error openeing resource stream " + szFile + " : " + e.toString());
			}
			

			if (hInputStream != null) {
				if (nFormat == FORMAT_MIDI) {
					m_player = Manager.createPlayer(hInputStream, FORMAT_MIDI_STRING);
				} else if (nFormat == FORMAT_WAVE) {
					m_player = Manager.createPlayer(hInputStream, "audio/wav");
				} else if (nFormat == FORMAT_AMR) {
					m_player = Manager.createPlayer(hInputStream, "audio/amr");
				} else {
					MFCanvas.log( "Unknown file format " + nFormat + " for file " + szFile);
					return;
				}
				// Realize and prefetch acquire the player's resources before start, so playback
				// does not wait on loading.
				m_player.realize();
				m_player.prefetch();
				if (boRepeat) {
					// A loop count of -1 repeats the sound until the player is stopped.
					m_player.setLoopCount(-1);
				}
				m_player.start();
			} else {
			    System.out.println("Error Playing sound");
			    System.out.println("Could not find file "+ szFile);
			}
		} catch (Exception e) {
			MFCanvas.log("Error playing sound file " + szFile + ", " + nFormat + ", " + boRepeat + ", " + e.toString());
		}		
	}

	private static void playTone(int nNote, int nDuration) {
		try {
			// Maps the 1 to 5 volume onto playTone's 0 to 100 scale, e.g. volume 3 gives 3 * 60 /
			// 5 = 36 and volume 5 gives 60.
			Manager.playTone(nNote, nDuration, nVolume * 60 / MAX_SOUND_VOLUME);
		} catch (Exception e) {
			MFCanvas.log("Error playing tone " + nNote + ", " + nDuration);
		}
	}

	/**
	 * Returns true only when the same valid sound is requested again and a player exists. In that
	 * case the existing player is stopped and started again rather than rebuilt, which tells Play
	 * to skip loading it.
	 */
	public static boolean StopGameSound(int nSoundEffect) {
		try {
			if (nSoundEffect != SOUND_INVALID && nLastSoundPlayed == nSoundEffect && m_player != null) {
				// Stop all our sounds, and then restart, if required
				try {
					m_player.stop();
				} catch (Exception e) {
					System.out.println("m_player.stop() threw :" + e.toString());
				}
				try {
					m_player.start();
					return true;
				} catch (Exception e) {
					MFCanvas.log("Exception restarting sound " + e.toString());
					return true;
				}
			} else if (m_player != null) {
				m_player.stop();
				if (nSoundEffect != SOUND_INVALID) {
					m_player.deallocate();
					m_player.close();
					m_player = null;
				}
			}
		} catch (Exception e) {
			System.out.println("Error stopping sound");
			System.out.println(e.toString());
			MFCanvas.log("Error stopping sound : " + e.toString());
		}
		return false;
	}

	public static void Play(int nSoundEffect) {
		szSoundDebug = "P " + nSoundEffect;
		Play(nSoundEffect, false);
	}

	public static void Play(int nSoundEffects, boolean boRepeat) {
		boolean boRestarted;
		boRestarted = false;
		szSoundDebug = "P " + nSoundEffects + " " +  boRepeat;
		
		nSoundEffects = GetSoundNumber(nSoundEffects);
		// SOUND_INVALID means play nothing, but still goes through StopGameSound so that current music stops.
		if (!boSoundOn || nVolume == 0) {
			nSoundEffects = SOUND_INVALID;
		}

		szSoundDebug = "SE =  " + nSoundEffects;
		
		try {
			boRestarted = StopGameSound(nSoundEffects);
		} catch (Exception e) {
			System.out.println("Exception in stopping sound");
		}
		// Only a request that StopGameSound did not resume creates a new sound.
		if (!boRestarted) {
			if (nSoundEffects != SOUND_INVALID) {
				try {
					System.out.println("PlaySoundEffect(" + nSoundEffects + ", " + boRepeat + ")");
					PlaySoundEffect(nSoundEffects, boRepeat);
					System.out.println("skipping sound");
				} catch (java.lang.Exception e) {
					MFCanvas.log("Error in playsound " + nSoundEffects + ", " + boRepeat + " : " + e.toString());
				}
			}
		} else {
			szSoundDebug = "restart?";

		}
	}

	public static void PlaySoundEffect(int nSoundEffects, boolean boRepeat) {
		szSoundDebug = "PSE " + nSoundEffects;
		try {
			// The early return skips the nLastSoundPlayed update at the end, but an out-of-range
			// index throws, is caught and still records the index.
			if (hSoundData[nSoundEffects] == null) {
				/*
				 * Sound may not have been read yet - in which case get out of
				 * here
				 */
				return;
			}
			if (hSoundData[nSoundEffects].nFormat == FORMAT_BEEP) {
				playTone(hSoundData[nSoundEffects].nFrequency, hSoundData[nSoundEffects].nLength);
			} else if (hSoundData[nSoundEffects].nFormat == FORMAT_MIDI || hSoundData[nSoundEffects].nFormat == FORMAT_WAVE || hSoundData[nSoundEffects].nFormat == FORMAT_AMR) {
				playFile(hSoundData[nSoundEffects].szSoundFileName, hSoundData[nSoundEffects].nFormat, boRepeat);
			}
		} catch (Exception e) {
			MFCanvas.log("Error in PlaySoundEffect " + nSoundEffects + ", " + boRepeat + " : " + e.toString());
		}
		nLastSoundPlayed = nSoundEffects;
	}

	/**
	 * Initialise must run first; otherwise the store throws, is logged, and the count still rises.
	 */
	public static void CreateSound(int i, int nFormat, String szResource) {
		if (i == SOUND_INVALID) {
			MFCanvas.log("Trying to create sound -1 from resource " + szResource);
			return;
		}

		try {
			hSoundData[i] = new SoundData(nFormat, szResource);
		} catch (Exception e) {
			MFCanvas.log("Exception CreateSound " + i + " " + nFormat + " " + szResource + " : " + e.toString());
		}
		nSoundsLoaded++;
	}

	public static void CreateSound(int i, int nType, int nFrequency, int nLength) {
		try {
			hSoundData[i] = new SoundData(nType, nFrequency, nLength);
		} catch (Exception e) {
			MFCanvas.log("Error in CreateSound for tone" + nType + " " + nFrequency + " " + nLength + " : " + e.toString());
		}
		nSoundsLoaded++;
	}

	/**
	 * Stores nothing, and logs unless the format is FORMAT_INVALID.
	 */
	public static void CreateSound(int i, int nFormat) {
		if (nFormat != FORMAT_INVALID) {
			MFCanvas.log("Trying to create sound from nothing");
		}
		nSoundsLoaded++;
	}
	
	public static void CreateSound(int i, int id, byte[] data) {
		nSoundsLoaded++;
	}
	
	public static void CreateSound(int i, int id, int data) {
		nSoundsLoaded++;
	}

	public static void LoadSounds() {
		try {
			// Fills all four slots with MIDI resources; the resources are only opened later, when
			// playFile runs.
			CreateSound(SOUND_TITLE_MUSIC, SoundManager.FORMAT_MIDI, "/eggo_title_zero.mid");
			CreateSound(SOUND_INGAME_MUSIC, SoundManager.FORMAT_MIDI, "/eggo_ingame_zero.mid");
			CreateSound(SOUND_GAME_OVER, SoundManager.FORMAT_MIDI, "/eggo_lose_v3_zero.mid");
			CreateSound(SOUND_LEVEL_DONE, SoundManager.FORMAT_MIDI, "/eggo_win_zero.mid");
		} catch (Exception e) {
		    MFCanvas.log("Exception loading sounds" + e.toString());
		}

		// Set even if a CreateSound call failed, because each failure is caught and logged inside
		// CreateSound.
		boSoundsLoaded = true;
	}

	public SoundManager() {
		hInstance = this;
	}

}
