/*
 * Static helpers shared by the game. They hold UI text constants, screen geometry that centers a
 * 240x240 play area, and a time-seeded Random. They also load images while ticking the loading
 * bar, pause for garbage collection, and route vibration and sound calls to SoundManager. The
 * disp_* fields are valid only after getDispProperties or MFCanvas.sizeChanged has run. Sound
 * calls do nothing when sound_option is 0, when SoundManager has no instance, or when its sounds
 * are not loaded.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public class MFCache {
    public static final String  SUP1_ETXT="www.gamemaker.example",
                                SUP2_ETXT="support@gamemaker.example",
                                BON1_ETXT="150 BONUS",
                                BON2_ETXT="450 BONUS",
                                GAMEW_ETXT="Well Done!",
                                GAMEO_ETXT="Game Over",
                                PRESS_START_ETXT="Press Start",
                                START_GAME_ETXT="Start Game",
                                HISCORES_ETXT="Hi Scores",
                                OPTIONS_ETXT="Options",
                                HELP_ETXT="Help",
                                ABOUT_ETXT="About",
                                EXIT_ETXT="Exit",
                                SOUND_ETXT="Sound",
                                VIBRO_ETXT="Vibrate",
                                ON_ETXT="On",
                                OFF_ETXT="Off",
                                PAUSED_ETXT="Paused",
                                RESUME_ETXT="Resume",
                                QUIT_ETXT="Quit",
                                ENTERNAME_ETXT="Enter Your Name",
                                DEMOMODE_ETXT="DEMO MODE";


    public final static String FILELOC="/";

    public final static int DISP_PREF_WIDTH=240,
                            DISP_PREF_HEIGHT=240;
    public static   int     disp_xoff,disp_yoff,
                            disp_width,disp_height,
                            disp_centerx,disp_centery;

    public static Random    random=new Random(System.currentTimeMillis());
    /*
     * External access to sound management code
     */
    public static final int SFX_TITLE_NUM=0,
			    SFX_INGAME_NUM=1,
			    SFX_GAMEOVER_NUM=2,
			    SFX_LEVELDONE_NUM=3,
			    SFX_UNKNOWN=-1,
			    SFX_TITLE=0,
			    SFX_INGAME=1,
			    SFX_GAMEOVER=2,
			    SFX_LEVELDONE=3;

    /**
     * Identity map from sfx_to_play to the SoundManager id. sfx_to_play must be 0 to 3, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private static final int[]
		    nSoundTranslation={	0,1,2,3};

    public static int nativeformat;

    /*
     * Options
     */
    public static int sound_option=100;
    /**
     * A value of 0 disables vibrate(); any other value allows it.
     */
    public static int vibrate_option=1;

    /**
     * Prefixes "/" so the name resolves from the resource root, and counts the attempt toward
     * loading progress before loading. An IOException becomes a RuntimeException naming the file,
     * so a missing image stops the caller instead of yielding null.
     */
    public static Image loadGFX(String iname) {
        iname=FILELOC+iname;
        Image im = null;
        MFCanvas.loadProgress();
        try {
            im = Image.createImage(iname);
        } catch (IOException e) {
            throw new RuntimeException("Unable to load Image "+e+" "+iname);

        }
        return im;
    }

    /**
     * For example, a 176-wide screen gives (176-240)/2 = -32, which is clamped to 0, while a
     * 320-wide screen gives 40 and centers the 240 area.
     */
    public static boolean getDispProperties(Canvas c) {
            /*
             * Is the screen larger than the preferred size?
             */
            disp_width=c.getWidth();
            disp_height=c.getHeight();
            disp_centerx=disp_width>>1;
            disp_centery=disp_height>>1;
            disp_xoff=(disp_width-DISP_PREF_WIDTH)/2;
            if(disp_xoff<0) {
                            disp_xoff=0;
            }
            disp_yoff=(disp_height-DISP_PREF_HEIGHT)/2;
            if(disp_yoff<0) {
                            disp_yoff=0;
            }
            return(true);
    }

    /**
     * Runs two rounds of System.gc() each followed by a 100 ms yield loop, so the caller blocks
     * for about 200 ms.
     */
    public static void forceGC() {
	    int TIME_PER_GC=100;

	    for (int count=2;count>0;count--)
	    {
		    System.gc();
		    long ms=System.currentTimeMillis();
		    while(System.currentTimeMillis()-ms<TIME_PER_GC) {
			    Thread.yield();
		    }
	    }
    }

    /**
     * Asks the running MIDlet's display to vibrate for duration ms unless the vibrate option is 0.
     */
    public static void vibrate(int sound,int duration) {
	if(vibrate_option!=0) {
		// The sound argument is not used.
		Display.getDisplay(MFMain.cur_screen.parent).vibrate(duration);
	}
    }

    /**
     * This overload and the next one drop their middle argument and forward to the two-argument
     * form.
     */
    public static void playSound(int sound,byte[] unused1,int sfx_to_play) {
	playSound(sound,sfx_to_play);
    }

    public static void playSound(int sound,int ignoreFirstNumber,int sfx_to_play) {
	playSound(sound,sfx_to_play);
    }

    public static void playSound(int ignoreFirstNumber, int sfx_to_play){
	System.out.println("Play sfx "+sfx_to_play);
	if(sound_option==0) {
		return;
	}

	if(SoundManager.hInstance!=null && SoundManager.boSoundsLoaded) {
		System.out.println("playSound("+ ignoreFirstNumber +", " + sfx_to_play +")");
		// Title and in-game tracks loop; every other id plays once.
		switch(nSoundTranslation[sfx_to_play])
			{
			/*
		 	 * Play on a loop
			 */
			case SFX_TITLE_NUM:
			case SFX_INGAME_NUM:
			    SoundManager.hInstance.Play(nSoundTranslation[sfx_to_play], true);
			    break;
			/*
			 * Play a one shot sound effect
			 */
			default:
			    SoundManager.hInstance.Play(nSoundTranslation[sfx_to_play], false);
			    break;
			}
	}
    }

    public static void stopSound(){
	System.out.println("Stop Sound");
	if(SoundManager.hInstance!=null && SoundManager.boSoundsLoaded) {
		// Guarded like playSound, but not by sound_option, so it still runs when sound is off.
		SoundManager.hInstance.StopGameSound(SFX_UNKNOWN);
	}
    }
}
