/*
 * Runs the whole game as a MIDlet. A worker thread started from startApp loads images and data and
 * shows splash screens. It then loops between a front-end menu, a tower-building game and a
 * hiscore name entry. The thread steps the game logic and calls repaintGame, which makes the
 * canvas call back into draw before returning, so draw both renders the screen and ticks the
 * on-screen counters for game over, level complete and bonus messages. Most game state lives in
 * static fields shared with the canvas, block map and crate objects, and key input arrives through
 * the canvas's keys array, which this code reads and clears. Hiscores and the sound and vibrate
 * options share one record store record, and a timer task advances the game clock once per second.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MFMain extends MIDlet implements Runnable
{

	/**
	 * Set once shutdown begins. The wait loops in run, delay and doHiscoreEntry poll it and
	 * return, which lets destroyApp join the worker thread without waiting on a loop that never
	 * ends.
	 */
	boolean bSafeDestroy = false;

	/**
	 * Created and loaded on the worker thread in run, only after all image and data loading has
	 * finished.
	 */
	public static SoundManager hSoundManager = null;

	/**
	 * The 6428-byte buffer must match what atm.bin provides, since loadFile fills it exactly and
	 * the demo end test in run is written against the same size.
	 */
	public void InitVariables()
	{
		app_state = APP_NULL;
		app_active = true;
		app_paused = false;
		full_refresh = true;
		clear_screen = true;
		attract_mode_data = new byte[6428];
		endapp = false;
		demo_mode = false;	
	}


	/**
	 * Loads the attract-mode key recording and the twelve player frame images cf1 to cf12. It then
	 * builds pgraptrs2, which draw uses instead of pgraptrs when pflip is non-zero: indices 2, 3,
	 * 7, 8, 9 and 10 get the separately loaded images, and the other six share the pgraptrs image.
	 */
	public void LoadData()
	{
		loadFile("atm.bin",attract_mode_data);

		// Index i holds file cf(i+1), so player frame number pfnum shows image cf(pfnum+1).
		for(int i=0;i<12;i++)
			pgraptrs[i] = MFCache.loadGFX("cf"+(i+1)+".png");
			
		
		pf3f = MFCache.loadGFX("cf3f.png");
		pf4f = MFCache.loadGFX("cf4f.png");
		pf8f = MFCache.loadGFX("cf8f.png");
		pf9f = MFCache.loadGFX("cf9f.png");
		pf10f = MFCache.loadGFX("cf10f.png");
		pf11f = MFCache.loadGFX("cf11f.png");

		pgraptrs2[0] = pgraptrs[0];
		pgraptrs2[1] = pgraptrs[1];
		pgraptrs2[2] = pf3f;
		pgraptrs2[3] = pf4f;
		pgraptrs2[4] = pgraptrs[4];
		pgraptrs2[5] = pgraptrs[5];
		pgraptrs2[6] = pgraptrs[6];
		pgraptrs2[7] = pf8f;
		pgraptrs2[8] = pf9f;
		pgraptrs2[9] = pf10f;
		pgraptrs2[10] = pf11f;
		pgraptrs2[11] = 	pgraptrs[11];

		ignumbers = MFCache.loadGFX("ignums.png");
		
		imgTarget = MFCache.loadGFX("Target.png");

	}

	/**
	 * initHiscores runs first so the stored sound and vibrate options are restored before any
	 * sound is played; each step also advances the canvas's loading progress.
	 */
	public void CreateObjects()
	{
		initHiscores();
		MFCanvas.loadProgress();

		tower_blocks = new EggoBlocks(this);
		MFCanvas.loadProgress();

		crates = new EggoCrates(this);
		MFCanvas.loadProgress();

	}

	/**
	 * Loads the HUD, ladder, water, lifter, name-entry and background images; initLevel and
	 * drawTitlemap depend on ladr and front_end_map being loaded here.
	 */
	public void LoadMoreData()
	{
		igwobble = MFCache.loadGFX("wobm.png");
		igwobblep = MFCache.loadGFX("wobp.png");
		igscore = MFCache.loadGFX("score.png");
		igtime = MFCache.loadGFX("time.png");
		igdots = MFCache.loadGFX("dots.png");
		sman = MFCache.loadGFX("sman.png");
		ladr = MFCache.loadGFX("lad.png");
		ww = MFCache.loadGFX("ww.png");
		thumb = MFCache.loadGFX("thumb.png");
		water = MFCache.loadGFX("water.png");
		lifter = MFCache.loadGFX("lift.png");

		tick = MFCache.loadGFX("tick.png");
		dback = MFCache.loadGFX("bk.png");

		igback_pic = MFCache.loadGFX("gback.png");

		// 66 bytes: drawTitlemap and UpdateFrontEnd read an 8x8 tile map starting at index 2.
		front_end_map = new byte[66];

		loadFile("titmap.MAP",front_end_map);

	}

	public void CreateMiscObjects()
	{
		blue=0;
		green=0;
		red=0;

		start_clock = false;

        // The task counts nothing until initLevel sets start_clock.
        clockTask task = new clockTask(this);

		ctimer = new Timer();
		// First tick at once, then every 1000 ms for the life of the app, until destroyApp cancels
		// the timer.
		ctimer.scheduleAtFixedRate(task, 0, 1000);


		def_font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		def_font_big = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);

		def_font_hi = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

		MFCanvas.loadProgress();

		
	}

 
	/**
	 * Only sets up state, creates the canvas and makes it current. The worker thread is created
	 * here but started in startApp, so the heavy loading runs off the constructor while the canvas
	 * can show progress.
	 */
	public MFMain()
	{
		super();

		System.out.println("MFMain start");

		InitVariables();
		
		cur_screen = new MFCanvas(this);

        thread = new Thread(this);

		Display.getDisplay(this).setCurrent(cur_screen);

		System.out.println("MFMain Endf");

	
	}

	/**
	 * The platform calls startApp again on each resume, so this static guard makes sure the worker
	 * thread is started only once; starting an already started Thread throws.
	 */
	public static boolean boStarted = false;
	protected void startApp()
	{
		System.out.println("startApp");
		if(!boStarted)
		{
			boStarted = true;
			thread.start();
		}
		
		System.out.println("startApp - finished");
	}

	
	/**
	 * Loading sequence run on the worker thread; boFinishedInitialisation is set only after all
	 * four stages have finished.
	 */
	public void PostInstantiationInitialisation()
	{
		LoadData();
		
		CreateObjects();

        LoadMoreData();

		CreateMiscObjects();

		boFinishedInitialisation = true;

		System.out.println("Objects Loaded "+MFCanvas.nObjectsLoaded);

	}
	
	
	/**
	 * Body of the worker thread, which owns all game logic until shutdown. It shows two splash
	 * images for two seconds each and waits for a start key, then repeats: run the menu until a
	 * game starts or Exit is chosen, play levels until the game ends, and offer hiscore entry. On
	 * Exit it sets bSafeDestroy before calling destroyApp, so destroyApp skips joining this same
	 * thread.
	 */
	public void run()
	{
		System.out.println("Starting to run");

		PostInstantiationInitialisation();
		
		hSoundManager = new SoundManager();
		hSoundManager.Initialise();
		hSoundManager.LoadSounds();
		

	if(app_active)
	{
		// Each of these checks returns from run at once when destroyApp has started shutting down.
		if(bSafeDestroy) return;

		show_press_start = false;
		show_ad = false;

		app_state = SHOW_TITLES;

		// The splash screens clear to white: draw fills with red, green and blue when clear_screen
		// is set, and delay sets clear_screen before it repaints.
		red = blue = green = 255;
		timage = MFCache.loadGFX("pub.png");
		delay(2000);
		if(bSafeDestroy) return;
		red = blue = green = 255;

		timage =  MFCache.loadGFX("ad.png");
		show_ad = true;
		delay(2000);
		show_ad = false;
		if(bSafeDestroy) return;

		// Starts the Press Start text at full brightness, changing by 16 per painted frame; draw
		// reverses the direction at 255 and 0.
		press_start_level = 255;
		press_start_step = 16;
		show_press_start = true;
		red = blue = green = 255;

		timage =  MFCache.loadGFX("tit.png");
		delay(20);


		// wait for start or select keys
		while( (cur_screen.keys[MFMain.SOFT_KEY1] == false) && (cur_screen.keys[MFMain.FIVE] == false) )
		{
			// Polls about 30 times a second; each delay call also repaints, so the Press Start
			// text keeps pulsing while waiting.
			delay(DELAY_30FPS);
			if(bSafeDestroy) return;

		}

		// Clearing the keys stops the same press from also selecting the first menu item.
		cur_screen.keys[MFMain.FIVE] = false;
		cur_screen.keys[MFMain.SOFT_KEY1] = false;

		if(bSafeDestroy) return;

		// Seeded from the moment start was pressed, so the random sequence differs between
		// sessions.
		MFCache.random = new Random( 	System.currentTimeMillis() );

		// APP_NULL with a black clear pending makes draw show a blank screen while the title image
		// is released and memory reclaimed.
		setAppstateNull(); // get rid of it!
		timage = null;
		MFCache.forceGC();

	}

while(app_active)
	{
		MFCache.forceGC();
		if(bSafeDestroy) return;

		MFCache.playSound(1,MFCache.SFX_TITLE);

		// Each return to the menu starts on the first item, with the title map scroll and the idle
		// demo timer reset.
		cur_option=0;
		cur_opt_option = 0;

		front_map_ypos = 0;

		demo_start_time = 0;

		app_state = MAIN_MENU;

		full_refresh = true;

		start_game = false;

		// UpdateFrontEnd paces itself to one 50 ms frame and returns true only when Exit is
		// chosen; start_game is set by choosing Start Game or by the idle demo timer.
		while( (!start_game) &&  !UpdateFrontEnd() )
		{
				if(bSafeDestroy) return;
		}
		

		MFCache.stopSound();


		// endapp is set only by the Exit menu item.
		if(endapp) break;


		setAppstateNull();

	
		// A new game starts at level 0 with no score; initLevel switches app_state to MAIN_GAME.
		cur_level = 0;
		pscore = 0;

		initLevel();

		MFCache.forceGC();

		// Game-only commands are shown on the canvas while the level loop runs and hidden again
		// after it.
		cur_screen.showgameCommandListener();

	while(ingame_active)
	{

		if(bSafeDestroy) return;

		// Any exception inside a frame is logged and the loop carries on with the next frame
		// rather than ending the game.
		try	{
		
			long time_at_beginning = System.currentTimeMillis();

			cur_game_frame++;

			// While paused only the pause menu runs: up and down toggle between Resume (0) and
			// Quit (1), select acts on the choice, and the frame is repainted with no game logic
			// and no frame pacing.
			if(game_paused)
			{

				if(check2Keys(UP,MFMain.TWO))
				{
					PauseMenuHighlight--;
					// Masking with 1 wraps both ways: 0 minus 1 is -1, and -1 & 1 is 1.
					PauseMenuHighlight &=1;	// 0 1 0 1 0 1 etc
				}

				if(check2Keys(DOWN,MFMain.EIGHT))
				{
					PauseMenuHighlight++;
					PauseMenuHighlight &=1;	// 0 1 0 1 0 1 etc
				}

				if (check2Keys(SOFT_KEY1,MFMain.FIVE))
						{
							if(PauseMenuHighlight == 0)
								game_paused = false;

							else // else is to quit!!

								ingame_active = false;
						}

					repaintGame();	//redraw the pause menu
					continue; //skip the game update while paused

			} // end of if pause

			// The right soft key opens the pause menu with Resume highlighted; the pause takes
			// effect from the next frame, so this frame still runs its game logic.
			if(checkKey(SOFT_KEY2))
					{
						PauseMenuHighlight = 0;
						game_paused = true;
					}


			// A demo replays seven recorded key bytes per frame. Stopping at offset 6300 gives
			// exactly 900 frames, about 45 seconds at 50 ms a frame, after which the game ends
			// itself.
			if(demo_mode == true)
			{
				if(attract_mode_offset >= (6428-128))
				{
					demo_mode = false;
					ingame_active = false;
					pscore = 0;	//otherwise will get hiscore.
				}
				else
				{
					playAttractKeys();
				}	
			}


		// playerControl runs before the level checks, so the position tested below already
		// includes this frame's movement.
		playerControl();	// Player Control


		// Reaching the top (pypos below 5) completes the level only while the player stands or
		// jumps; while helped, falling or slamming, or while the Well Done message is already
		// running, nothing happens.
		if((player_state == PSHELPED) || (player_state == PSFALLING) || (player_state == PSSLAMMING) || (gamew_counter != 0))
		 {
		//	nothing
		 }
		else 
		if(pypos < 5)
		{
			// The player is put back at the ladder start position and gamew_counter starts the
			// 150-frame Well Done message; draw counts it down and holds it at 1, which the check
			// below turns into the next level.
			pxpos = ((GAME_AREA_WIDTH-pgraptrs[0].getWidth())/2)-player_frames[0];
			pypos = 14;
			pflip = 0;
			pfnum = 5;
			phasblk = -1;
			gamew_counter = 150;
			MFCache.playSound(255,MFCache.SFX_LEVELDONE,MFCache.SFX_LEVELDONE);

		}

		updateWater();


		crates.initCrate();

		// gamew_counter sits at 1 only once draw has finished the Well Done countdown. The next
		// level then starts with the score kept, since initLevel does not reset pscore.
		if(gamew_counter == 1)
		{
			setAppstateNull();
			cur_level++;

			initLevel();
			MFCache.forceGC();
		}

		// Gaps and full rows are only checked during normal play, not while a Game Over or Well
		// Done message shows. updateGapmap may change wobble_amount, and any change makes the
		// wobble meter background redraw.
		if((gamew_counter == 0) && (gameo_counter == 0))
		{
			int prevww = wobble_amount;

			tower_blocks.updateGapmap();

			if(prevww != wobble_amount)
			{
				update_wobblem = true;
			}
	
			// More than MAX_GAPS (5) is clamped back to 5 and startRowerode is called instead.
			if(wobble_amount > MAX_GAPS)
			{
				wobble_amount = MAX_GAPS;
				tower_blocks.startRowerode(); // destroy last row
			}

			tower_blocks.checkRemoverows();
		}
	
		repaintGame();

		// Busy-yields until 50 ms have passed since the frame began, capping the game at 20 frames
		// a second; a slower frame simply runs late.
		while( System.currentTimeMillis() < time_at_beginning + DELAY_20FPS )
		{
			Thread.yield();
		}
		
		
		} //try	
		catch(Exception e)	{
		
			MFCanvas.log("Error running game : " +e.toString());
			e.printStackTrace();
		
		}
	} //end of while ingame active

		// Reached when the pause menu's Quit, the end of a demo or the Game Over countdown clears
		// ingame_active.
		cur_screen.hidegameCommandListener();
		MFCache.forceGC();

		// However a demo game ends, it leaves no demo mode and no score for the hiscores.
		if(demo_mode)
		{
			demo_mode = false;
			pscore = 0;
		}

		// checkForhiscore has already moved lower entries down and returns the freed slot, so the
		// new score and name are written straight into that index.
		int hiscore_pos = checkForhiscore(pscore);

		if(hiscore_pos != -1) //yes have a hiscore
		{

			doHiscoreEntry();

			hiscr_score[hiscore_pos] = pscore;

			String sc = enter_buffer.toString();

			// Inserting the entered four characters in front of the old name and cutting back to
			// four replaces the name while keeping the same StringBuffer.
			hiscr_name[hiscore_pos].insert(0,sc);
	
			hiscr_name[hiscore_pos].setLength(4);

			// saveHiscores also writes the current sound and vibrate options.
			saveHiscores();

			System.gc();

		}//end of if hiscore



	} //end of while active


	// Set before destroyApp so it does not join the thread it is being called from.
	bSafeDestroy = true;

	destroyApp(true);

	} //end of run		



	/**
	 * One front-end frame: handles the select and navigation keys for the current menu screen,
	 * scrolls the title tile map, then repaints and waits out the rest of a 50 ms frame. Returns
	 * true only when Exit is chosen; every other outcome reaches run through start_game, demo_mode
	 * and app_state.
	 */
	public boolean UpdateFrontEnd()
	{
		long time_at_beginning = System.currentTimeMillis();

		cur_game_frame++;

		demo_start_time++;

		// After 200 front-end frames, about 10 seconds at 50 ms each, an attract demo starts. Key
		// presses do not reset the count, and it keeps rising on the other screens, so returning
		// to the main menu after 200 frames starts the demo at once.
		if( (demo_start_time>200) && (app_state == MAIN_MENU) )
		{
			demo_mode = true;
			start_game = true;
		}


		if( check2Keys(SOFT_KEY1, FIVE) )
		{


			// On Help and About any select returns to the menu. On Hiscores and Options the same
			// select leaves through cur_option 1 or 2, which cannot change while those screens
			// show.
			if((app_state == SHOW_ABOUT) || (app_state == SHOW_HELP))
				app_state = MAIN_MENU;

			else 
			{
			switch(cur_option)
			{
				case 0:
						start_game = true;
						break;


				case 1:

				if( app_state == MAIN_MENU )
				{
						app_state = SHOW_HISCORES;
				}
				else
				{
						app_state = MAIN_MENU;
				}
						break;

				case 2:

				if( app_state == MAIN_MENU )
				{
					app_state = SHOW_OPTIONS;

				}
				else

				{
					saveHiscores();	//also stores options
					app_state = MAIN_MENU;
				}

				break;

				case 3:

					app_state = SHOW_HELP;

					break;

				case 4:

					app_state = SHOW_ABOUT;
	
					break;

				case 5:
					endapp = true;
	
					// Returning true ends the menu loop in run, which then breaks out to shutdown.
					return true;

				default:
					break;
			}//end of switch

			} // end of else

		} //end of if soft key pressed

	// The cursor wraps: up from item 0 goes to 5, and down from 5 goes to 0.
	if(app_state == MAIN_MENU)
	{
		if( check2Keys(UP, TWO) )
		{
			cur_option--;
			if( cur_option < 0 ) cur_option = NUM_OPTIONS-1;
		}

		if( check2Keys(DOWN, EIGHT) )
		{
			cur_option++;
			if( cur_option > NUM_OPTIONS-1 ) cur_option = 0;
		}
	} // end of if app state == main menu
	else

	if(app_state == SHOW_OPTIONS)
	{

		// Left and right do the same thing: each toggles the selected option between 0 (off) and
		// 100 (on). Turning sound on plays the title tune at once and turning it off stops sound;
		// vibrate is only flipped.
		if( check2Keys(LEFT, FOUR) )
		{
			if(cur_opt_option==0)
			{
                if(MFCache.sound_option == 0)
                {
					MFCache.sound_option = 100;
					MFCache.playSound(1,MFCache.SFX_TITLE);
                }
                else
                {
					MFCache.sound_option = 0;
					MFCache.stopSound();
                }
			}
			else
			{
                if(MFCache.vibrate_option == 0)
                	MFCache.vibrate_option = 100;
                else
                	MFCache.vibrate_option = 0;
			}
		}

		if( check2Keys(RIGHT, SIX) ) //on off -
		{
			if(cur_opt_option==0)
			{
                if(MFCache.sound_option == 0)
                {
					MFCache.sound_option = 100;
					MFCache.playSound(1,MFCache.SFX_TITLE);
                }
                else
                {
					MFCache.sound_option = 0;
					MFCache.stopSound();
                }
			}
			else
			{
                if(MFCache.vibrate_option == 0)
                	MFCache.vibrate_option = 100;
                else
                	MFCache.vibrate_option = 0;
			}
		}

	} // end of if options
	

	// The title map scrolls up one pixel per frame. Every 22 frames, one tile height, the offset
	// resets and the map rotates up a row, so the scroll looks endless.
	front_map_ypos++;
	if( (front_map_ypos % 22) == 0 )
	{
		front_map_ypos = 0;

		// Map bytes 2 to 65 hold eight rows of eight tiles. The first row (bytes 2 to 9) is saved,
		// the other 56 bytes move down by eight, and the saved row goes into bytes 58 to 65.
		byte o1 = front_end_map[2];
		byte o2 = front_end_map[3];
		byte o3 = front_end_map[4];
		byte o4 = front_end_map[5];
		byte o5 = front_end_map[6];
		byte o6 = front_end_map[7];
		byte o7 = front_end_map[8];
		byte o8 = front_end_map[9];

		int i=0;
		for(i=0;i<56;i++)
		{
			front_end_map[i+2] = front_end_map[i+10];
		}

		front_end_map[i+2+0] = o1;
		front_end_map[i+2+1] = o2;
		front_end_map[i+2+2] = o3;
		front_end_map[i+2+3] = o4;
		front_end_map[i+2+4] = o5;
		front_end_map[i+2+5] = o6;
		front_end_map[i+2+6] = o7;
		front_end_map[i+2+7] = o8;


	}
	repaintGame(time_at_beginning);
	return false;

	}

	
	/**
	 * The canvas calls this on each repaint; this file asks for those repaints through repaintGame
	 * and delay. It clears the screen once when clear_screen is set, then renders the screen
	 * chosen by app_state. In MAIN_GAME it also decrements the Game Over, Well Done and bonus
	 * message counters, so these tick once per painted frame.
	 */
	public void draw(Graphics g) 
	{

	if(app_paused == true)
	{
		return;
	}

	g.setFont(def_font);

	g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);

		
	// The fill colour comes from red, green and blue: white during the splash screens, black after
	// setAppstateNull.
	if( clear_screen == true )
	{
		clear_screen = false;
		g.setColor(red,green,blue);
		g.fillRect(0,0,MFCache.disp_width,MFCache.disp_height);
	}

		switch(app_state)
		{
			case MAIN_MENU:
				{
					drawTitlemap(g, front_map_ypos);

					g.setFont(def_font_big);
					// Six items of fh pixels each are centred vertically; the box width comes from
					// the Start Game text plus 12.
					int fh = def_font_big.getHeight()+4;
					int ypos = MFCache.disp_centery-((fh*6)>>1)+2;


					int fw0  = def_font_big.stringWidth("Start Game") + 12;

					g.setColor(0,0,255);
					g.fillRect(MFCache.disp_centerx-(fw0>>1),ypos-3,fw0,fh*6);
					
					g.setColor(0,0,128);
					g.drawRect(MFCache.disp_centerx-(fw0>>1),ypos-3,fw0,fh*6);
					

					
					// The selected item is drawn bright yellow, the others a near-black dark
					// yellow.
					int high_r = 255;
					int high_g = 255;
					int high_b = 0;

					int low_r = 32;
					int low_g = 32;
					int low_b = 0;


					if(cur_option == 0) 
						g.setColor(high_r,high_g,high_b);	
					else
						g.setColor(low_r,low_g,low_b);	


					g.drawString("Start Game",MFCache.disp_centerx, ypos, Graphics.TOP|Graphics.HCENTER);			

					ypos += fh;

					if(cur_option == 1) 
						g.setColor(high_r,high_g,high_b);	
					else
						g.setColor(low_r,low_g,low_b);	

					g.drawString("Hi Scores",MFCache.disp_centerx, ypos, Graphics.TOP|Graphics.HCENTER);			
					ypos += fh;

				
					if(cur_option == 2) 
						g.setColor(high_r,high_g,high_b);	
					else
						g.setColor(low_r,low_g,low_b);	


					g.drawString("Options",MFCache.disp_centerx, ypos, Graphics.TOP|Graphics.HCENTER);			
					ypos += fh;

					
					

					if(cur_option == 3) 
						g.setColor(high_r,high_g,high_b);	
					else
						g.setColor(low_r,low_g,low_b);	

					g.drawString("Help",MFCache.disp_centerx, ypos, Graphics.TOP|Graphics.HCENTER);			
					ypos += fh;


					if(cur_option == 4) 
						g.setColor(high_r,high_g,high_b);	
					else
						g.setColor(low_r,low_g,low_b);	

					g.drawString("About",MFCache.disp_centerx, ypos, Graphics.TOP|Graphics.HCENTER);			
					ypos += fh;

					if(cur_option == 5) 
						g.setColor(high_r,high_g,high_b);	
					else
						g.setColor(low_r,low_g,low_b);	

					g.drawString("Exit",MFCache.disp_centerx, ypos, Graphics.TOP|Graphics.HCENTER);
					break;
				}

			case ENTER_HISCORE:

					drawHiscoreEntry(g); 
					break;

			case SHOW_HISCORES:

					showHiscores(g); 
					break;

			case SHOW_OPTIONS:

					showOptions(g); 
					break;

			case SHOW_HELP:
			{
				// Five help lines of texth pixels, centred vertically; by is the top of the first
				// line.
				int texth = def_font.getHeight()+4;

				int by = (MFCache.disp_centery) - ( (texth * 5) >> 1);

				g.setColor(0,0,255);
				g.fillRect(0,0,MFCache.disp_width,MFCache.disp_height);
				g.setColor(0,0,0);
				
				 g.drawString("Left/Right - 4/6 or Left/Right", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);		by += texth;
				
				 g.drawString("Jump/Down - 2/8 or Up/Down", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);		by += texth;
				
				 g.drawString("Rotate - 1/LSK", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);		by += texth;
				
				 g.drawString("Select/Place - 5/Select", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);		by += texth;
				
				 g.drawString("Pause - RSK", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);		by += texth;
				
			}
			break;


			case SHOW_ABOUT:
			{
				int texthl = def_font.getHeight()+2;

				int byl = (MFCache.disp_centery) - ( (texthl * 4) >> 1);

				g.setColor(0,0,255);
				g.fillRect(0,0,MFCache.disp_width,MFCache.disp_height);
				g.setColor(0,0,0);
				g.drawString("Eggo", MFCache.disp_centerx, byl, Graphics.TOP|Graphics.HCENTER);		byl += texthl;
				byl += texthl;
				g.drawString("(c) 2005", MFCache.disp_centerx, byl, Graphics.TOP|Graphics.HCENTER);		byl += texthl;
				
				g.drawString("Sample Games", MFCache.disp_centerx, byl, Graphics.TOP|Graphics.HCENTER);		byl += texthl;
				
			}
			break;


			case SHOW_TITLES:
			{
				if(timage != null) 
					g.drawImage(timage, MFCache.disp_centerx, MFCache.disp_centery, Graphics.HCENTER|Graphics.VCENTER);

				int th = def_font.getHeight()+2;

				// The Press Start text pulses. With step 16 it goes from 255 to 271, which is
				// clamped to 255 and turns the step to -16; it then fades by 16 down to -1, which
				// is clamped to 0 and turns the step positive again.
				if(show_press_start)
					{
						press_start_level += press_start_step;
						if(press_start_level>=256) { press_start_step = -press_start_step; press_start_level = 255; }
						else
						if(press_start_level<0) { press_start_step = -press_start_step; press_start_level = 0; }
						g.setColor(press_start_level,press_start_level,press_start_level);
						g.drawString("Press Start", MFCache.disp_centerx, MFCache.disp_yoff+176-th, Graphics.TOP|Graphics.HCENTER);

					}

	 			if(show_ad)
				{
																							  
				}
			}
				break;

			case MAIN_GAME :
				if(game_paused == false)
				{
					// Moves the origin to the game area's screen offset whatever translation the
					// Graphics already had, so the game is drawn in game-area coordinates.
					g.translate(MFCache.disp_xoff-g.getTranslateX(), MFCache.disp_yoff-g.getTranslateY());

					g.setClip(0,0,GAME_AREA_WIDTH,GAME_AREA_HEIGHT);

					drawIGBack(g);
					tower_blocks.drawBlockmap(g);

					//works out outline blocks
					if(phasblk != -1) {
					 // Shape index phasblk*4 + psubblk picks the held crate's current rotation,
					 // e.g. crate 2 at rotation 3 is shape 11; the outline is drawn with a flag
					 // telling whether that shape can be placed at the player's position.
					 boolean solid = tower_blocks.checkPlaceshape((phasblk*4)+psubblk,pxpos,pypos);
					 tower_blocks.drawBlockoutline(g,(phasblk*4)+psubblk,solid);
					}

					// While helped, the lifter is drawn under the player. After release it keeps
					// the place playerControl left it at and slides down 8 pixels per frame until
					// it passes y 544; initLevel sets liftery to 550 so no lifter shows at a level
					// start.
					if(player_state ==  MFMain.PSHELPED)
					{
						g.drawImage(lifter, pxpos+11, pypos+35-pysave, Graphics.TOP|Graphics.LEFT );
					}
					else
					{
						if(liftery < 528+16)
						{
							g.drawImage(lifter, lifterx, liftery-pysave, Graphics.TOP|Graphics.LEFT );
							liftery += 8;
						}
					}

					// World y becomes screen y by subtracting pysave, the scroll drawIGBack set
					// earlier in this frame. Each frame owns four entries in player_frames, and
					// the first two are added as the image's x and y offsets.
					int pyp = (pypos-pysave);

					if(pflip == 0)
						g.drawImage(pgraptrs[pfnum],pxpos+player_frames[pfnum*4],pyp+player_frames[(pfnum*4)+1],Graphics.TOP|Graphics.LEFT); //draw player
					else
						g.drawImage(pgraptrs2[pfnum],pxpos+player_frames[pfnum*4],pyp+player_frames[(pfnum*4)+1],Graphics.TOP|Graphics.LEFT); //draw player

					//ladder
					g.drawImage(ladr,(GAME_AREA_WIDTH-ladr.getWidth())/2,0-pysave, Graphics.TOP|Graphics.LEFT);


					if(phasblk != -1) // player holding crate
					{
						int px;

						// PCRATE_ADJ has four entries per frame: the first is the crate's x offset
						// facing right, the third facing left, the second its y offset.
						// crate_xsave keeps the drawn x so a discard releases the crate where it
						// was shown.
						if(pflip != 0)
							px = PCRATE_ADJ[(pfnum*4)+2];
						else
							px = PCRATE_ADJ[(pfnum*4)];
						
						int py = PCRATE_ADJ[(pfnum*4)+1];

						crates.drawPcrate(g,phasblk,pxpos+px,pypos+py,crot_tab[psubblk]);

						crate_xsave = pxpos+px;
					}

					crates.drawUpdate(g);

					if(show_ww == true)	//water warning
					{
						// Flashes on for 8 frames and off for 8, following bit 3 of the frame
						// counter.
						if( (cur_game_frame & 8) != 0)
							g.drawImage(ww,(GAME_AREA_WIDTH-ww.getWidth())/2,GAME_AREA_HEIGHT/3,Graphics.HCENTER|Graphics.VCENTER);
					}

					// The water surface sits at 528 - whgt in world y. An 8-pixel strip is clipped
					// there and the water image tiled across it, shifted up by 0 or 8 pixels,
					// switching every two frames, to animate it; everything below the strip is
					// filled with the water colour.
					int thgt = 528-whgt;

					int waterypos = thgt-pysave;
					int animoff = (cur_game_frame&0x02)<<2;

					g.setClip(0,0,GAME_AREA_WIDTH,GAME_AREA_HEIGHT-1);
					g.clipRect(0,waterypos,GAME_AREA_WIDTH,8);

					for(int a=0;(a*water.getWidth())<GAME_AREA_WIDTH;a++)
						g.drawImage(water,(a*water.getWidth()),waterypos - animoff,Graphics.TOP|Graphics.LEFT);


					g.setClip(0,0,GAME_AREA_WIDTH,GAME_AREA_HEIGHT);
					g.setColor(TOWER_WATER_COLOUR);
					g.fillRect(0,waterypos+8,GAME_AREA_WIDTH,GAME_AREA_HEIGHT-(waterypos+8));

					drawGamepanel(g);

					drawTowerindicator(g);

			
					if(demo_mode == true)
					{
						if( (cur_game_frame & 8) != 0)				
						{
							g.setFont(def_font);
							int th = def_font.getHeight();
							int ypos = MFCache.disp_yoff+12-(th>>1);

							int tw = def_font.stringWidth("DEMO MODE");
							int xpos = MFCache.disp_xoff+(GAME_AREA_WIDTH-tw)/2;

							// Box
							g.fillRect(xpos-4,ypos-3,tw+8,th+6);
							// Box Outline
							g.setColor(0,0,0);
							g.drawRect(xpos-4,ypos-3,tw+8,th+6);
							// Text
							g.setColor(0xff, 0xc8, 0x00);
							g.drawString("DEMO MODE", MFCache.disp_xoff+GAME_AREA_WIDTH/2, ypos, Graphics.TOP|Graphics.HCENTER);
						}
					}
					// The countdown is hidden in a demo, but game over and level complete still count
					// down.
					if((three21go != 0) && (demo_mode == false))
					{
						// Get font
						g.setFont(def_font_big);
						// three21go starts at 60 and drops by one per frame in UpdateCountdown: 46
						// to 60 shows 3, 31 to 45 shows 2 and 16 to 30 shows 1, all in a red box,
						// then 1 to 15 shows GO in green. The box width is fixed by the width of
						// GOO so it does not change between numbers.
						int th = def_font_big.getHeight();
						int ypos = (MFCache.disp_yoff+READY_GO_POSITION_Y)-(th>>1);

						int tw = def_font_big.stringWidth("GOO");
						int xpos = MFCache.disp_xoff+(GAME_AREA_WIDTH_HALF-(tw>>1));
						
						// Red?
						if(three21go>READY_TIME)
							g.setColor(0xff, 0x00, 0x00);
						else
							// Green
							g.setColor(0x00, 0xff, 0x00);
							
						// Box
						g.fillRoundRect(xpos,ypos-4,tw,th+6, 8,8);
						
						// Box Outline
						// Red?
						if(three21go>READY_TIME)
							g.setColor(0x30, 0x00, 0x00);
						else
							// Green
							g.setColor(0x00, 0x30, 0x00);
							
						g.drawRoundRect(xpos,ypos-4,tw,th+6, 8,8);
						
						// Text
						
						// Yellow
						g.setColor(0xff, 0xff, 0x00);
						
						String szText = "GO";
						if(three21go>READY_TIME*3)
							szText = "3";
						else							
						if(three21go>READY_TIME*2)
							szText = "2";
						else
						if(three21go>READY_TIME)
							szText = "1";
							
						g.setColor(0xff, 0xff, 0x00);
							
						g.drawString(szText, MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);

					}
					else
					if(gameo_counter != 0) 
					{
						// Counts down once per painted frame. On reaching 0 it ends the game loop
						// and is set back to 1, so the Game Over message stays up and the checks
						// in run that need gameo_counter == 0 stay off.
						gameo_counter--;	// countdown

						if(gameo_counter <= 0) {
							ingame_active = false;	// we're done!
							gameo_counter++;
						}

						// Get font
						g.setFont(def_font_big);
						int th = def_font_big.getHeight();
						int ypos = (MFCache.disp_yoff+READY_GO_POSITION_Y)-(th>>1);

						String szText = "Game Over";

						int tw = def_font_big.stringWidth(szText)+8;

						int xpos = MFCache.disp_xoff+(GAME_AREA_WIDTH_HALF-(tw>>1));
						
						// Yellow
						g.setColor(0xff, 0xff, 0x00);
							
						// Box
						g.fillRoundRect(xpos,ypos-4,tw,th+6, 8,8);
						
						// Box Outline
						g.setColor(0x30, 0x30, 0x00);
						g.drawRoundRect(xpos,ypos-4,tw,th+6, 8,8);
						
						// Text
						
						// Blue
						g.setColor(0x00, 0x00, 0xff);
						
						g.drawString(szText, MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
					}
					else
					if(gamew_counter != 0) //level finished - well done!
					{
						// Same pattern: the count sticks at 1 once finished, which run takes as
						// the signal to start the next level.
						gamew_counter--;

						if(gamew_counter <= 0) {
							gamew_counter++;
						}

						// Get font
						g.setFont(def_font_big);
						int th = def_font_big.getHeight();
						int ypos = (MFCache.disp_yoff+READY_GO_POSITION_Y)-(th>>1);

						String szText = "Well Done!";

						int tw = def_font_big.stringWidth(szText)+8;

						int xpos = MFCache.disp_xoff+(GAME_AREA_WIDTH_HALF-(tw>>1));
						
						// Green
						g.setColor(0x00, 0xff, 0x00);
							
						// Box
						g.fillRoundRect(xpos,ypos-4,tw,th+6, 8,8);
						
						// Box Outline
						g.setColor(0x00, 0x30, 0x00);
						g.drawRoundRect(xpos,ypos-4,tw,th+6, 8,8);
						
						// Text
						
						// Yellow
						g.setColor(0xff, 0xff, 0x00);
						
						g.drawString(szText, MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
						int y2 = ypos+th+5;
						int x2 = MFCache.disp_xoff+GAME_AREA_WIDTH_HALF;
						
						g.drawImage(thumb,x2,y2,Graphics.TOP|Graphics.HCENTER);
					}
					else
					if(scrmul_disp > 0) {
						// The bonus message shows while scrmul_disp is positive, counting down
						// once per frame; scrmul picks the text, and any other value draws only
						// the empty box.
						scrmul_disp--;

						// Get font
						g.setFont(def_font);
						int th = def_font.getHeight();
						int ypos = (MFCache.disp_yoff+(GAME_AREA_HEIGHT/3))-(th>>1);

						String szText = "Well Done!";

						int tw = def_font.stringWidth(szText)+8;

						int xpos = MFCache.disp_xoff+(GAME_AREA_WIDTH_HALF-(tw>>1));

						// Green
						g.setColor(0x00, 0xff, 0x00);

						// Box
						g.fillRoundRect(xpos,ypos-4,tw,th+6, 8,8);

						// Box Outline
						g.setColor(0x00, 0x30, 0x00);
						g.drawRoundRect(xpos,ypos-4,tw,th+6, 8,8);

						// Text

						// Yellow
						g.setColor(0xff, 0xff, 0x00);

						if(scrmul == 1)
						 {
							g.drawString("150 BONUS", MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
						 }
						else
						if(scrmul == 2)
						{
							g.drawString("450 BONUS", MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
						}
					}
				}
				else
				{
					// pause menu in game

					int fh = def_font.getHeight()+4;

					// Three rows (title, Resume, Quit) centred on the upper third of the game
					// area; the highlighted choice is white and the other grey.
					int ypos = MFCache.disp_yoff+(GAME_AREA_HEIGHT/3)-((fh*3)>>1)+2;
					int fw0  = def_font.stringWidth("Paused") + 12;

					g.setColor(0,0,255);
					g.fillRoundRect(MFCache.disp_xoff+GAME_AREA_WIDTH_HALF-(fw0>>1),ypos-3,fw0,fh*3, 8,8);
					
					g.setColor(0,0,128);
					g.drawRoundRect(MFCache.disp_xoff+GAME_AREA_WIDTH_HALF-(fw0>>1),ypos-3,fw0,fh*3, 8,8);
					

					g.setColor(64,192,192);
					g.drawString("Paused", MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
					ypos += fh;

					if(PauseMenuHighlight == 0) 
						g.setColor(255,255,255);
					else
						g.setColor(128,128,128);

					g.drawString("Resume", MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
					ypos += fh;

					if(PauseMenuHighlight == 1) 
						g.setColor(255,255,255);
					else
						g.setColor(128,128,128);

					g.drawString("Quit", MFCache.disp_xoff+GAME_AREA_WIDTH_HALF, ypos, Graphics.TOP|Graphics.HCENTER);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Draws the HUD below the game area: labels, wobble meter, m:ss clock and score. full_refresh
	 * is set just before it is tested, so the labels are redrawn on every call. The meter
	 * background is drawn only when update_wobblem is set, while the pointer moves 13 pixels per
	 * gap from x 44, reaching 109 at the cap of 5.
	 */
	public void drawGamepanel(Graphics g)
	{
		g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);

		full_refresh=true;

		g.setColor(0x00ffffff);

		if(full_refresh)
		{
			full_refresh=false;

			// score
			g.drawImage(igscore, SCORE_XPOS, SCORE_YPOS,Graphics.TOP|Graphics.LEFT);

			// "time"
			g.drawImage(igtime, TIME_XPOS, SCORE_YPOS,Graphics.TOP|Graphics.LEFT);

			// dots
			g.drawImage(igdots, DOTS_XPOS, DOTS_YPOS,Graphics.TOP|Graphics.LEFT);
		}

		if(update_wobblem == true)
		{
			update_wobblem = false;
			// m wobble meter
			g.drawImage(igwobble, WOBBLE_XPOS,WOBBLE_YPOS,Graphics.TOP|Graphics.LEFT); //draw wobble
		}

		// p meter
		g.drawImage(igwobblep, WOBBLE_XPOS+9+(wobble_amount*13),WOBBLE_YPOS-2,Graphics.TOP|Graphics.LEFT); //draw wobble pointer


		// m time
		g.setClip(DOTS_XPOS-10,DOTS_YPOS,10,10);
		// ignumbers is a strip of 10-pixel-wide digit cells: clipping a 10x10 window and shifting
		// the strip left by digit*10 shows one digit. Minutes, tens of seconds and seconds sit at
		// DOTS_XPOS-10, +4 and +14 around the dots image.
		g.drawImage(ignumbers,(DOTS_XPOS-10)-(clockmin*10),DOTS_YPOS,Graphics.TOP|Graphics.LEFT); //draw minutes

		// s time
		g.setClip(DOTS_XPOS+4,DOTS_YPOS,10,10);
		g.drawImage(ignumbers,(DOTS_XPOS+4)-(clocktsec*10),DOTS_YPOS,Graphics.TOP|Graphics.LEFT); //draw tens of seconds


		// s time
		g.setClip(DOTS_XPOS+14,DOTS_YPOS,10,10);
		g.drawImage(ignumbers,(DOTS_XPOS+14)-(clocksec*10),DOTS_YPOS,Graphics.TOP|Graphics.LEFT); //draw seconds


		g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);

		// Player Score
		showNumber(g, pscore, SCORE_XPOS, SCORE_YPOS+11);

		g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);
	}


	/**
	 * Draws value in decimal from the digit strip, one 10x10 cell per digit, advancing 8 pixels
	 * per digit. Example: 305 draws offsets -30, 0 and -50 at x, x+8 and x+16. The translation
	 * ends at zero, not at what it was before the call.
	 */
	public void showNumber(Graphics g, int value, int x,int y)
	{
			String sc = Integer.toString(value);

			int len = sc.length();

			g.translate(x,y);

			for(int a=0;a<len;a++)
			{
				char chr = sc.charAt(a);

				chr -= '0';
				chr *= 10;

				g.setClip(0,0,10,10);

				g.drawImage(ignumbers, -chr, 0, Graphics.TOP|Graphics.LEFT); //draw the number

				g.translate(8,0);
			}

	 		g.translate(-g.getTranslateX(),-g.getTranslateY());
	}

	/**
	 * Draws a 6-pixel bar showing tower height, water height and the player's position, scaled
	 * from the 528-pixel world to the 144-pixel game area. ts is the scale in thousandths:
	 * 144000/528 = 272, so a world y of 264 maps to 71.
	 */
	public void drawTowerindicator(Graphics g)
	{
		//tower guage
		int ts = (GAME_AREA_HEIGHT*1000) / 528;

		int th = (ts*thgt_s)/1000;
		int wh = (ts*whgt)/1000;

		int bottom_pos = MFCache.disp_yoff+GAME_AREA_HEIGHT;

		// These are absolute screen positions, which relies on showNumber having just reset the
		// translation to zero.
		g.setClip(MFCache.disp_xoff,MFCache.disp_yoff,SCREEN_WIDTH,GAME_AREA_HEIGHT);
		g.setColor(200,255,255);
		g.fillRect(MFCache.disp_xoff+TI_XOFF,MFCache.disp_yoff,6,GAME_AREA_HEIGHT);		// background

		g.setColor(255,128,0);
		g.fillRect(MFCache.disp_xoff+TI_XOFF,bottom_pos-th,6,th); //tower

		g.setColor(0,100,255);
		g.fillRect(MFCache.disp_xoff+TI_XOFF,bottom_pos-wh,6,wh); //water

		int ppos = (ts *pypos)/1000;

		g.drawImage(sman,MFCache.disp_xoff+TI_XOFF-1,MFCache.disp_yoff+ppos, Graphics.TOP|Graphics.LEFT);

	}


	/**
	 * Raises the water by one pixel each time water_rise_delay runs out, then checks the rows near
	 * the surface; nothing rises while a Game Over or Well Done message shows. Because the test
	 * post-decrements and compares with < 0, a delay of 20 rises on the 22nd call: 20 down to 0,
	 * then -1, all pass before the reset.
	 */
	public final static void updateWater()
	{

		if(gameo_counter != 0)
		{
			show_ww = false;
			return;
		}

		if(gamew_counter != 0)
		{
			show_ww = false;
			return;
		}


		if(water_rise_delay-- < 0)
		{
			// Later levels take one off the delay for every two levels, up to 15: level 0 waits
			// 20, level 5 waits 18, level 30 waits 5.
			water_rise_delay = WATER_DELAY - ((cur_level>>1) &0x0f);
			whgt += 1;

			whgt_s = (whgt*TDIV)/TOWER_DIVIDE;

			// Rows are 22 pixels tall, counted from the top of the 528-pixel world. ww_y is the
			// row holding y 528-(whgt-5) and sets the warning; ww_y2 is the row holding y
			// 528-(whgt-6). With whgt 6: ww_y = 527/22 = 23 and ww_y2 = 528/22 = 24.
			int ww_y = (528-(whgt-5))/22;

			show_ww = tower_blocks.checkEroderow(ww_y,false);

			int ww_y2 = (528-(whgt-6))/22;

			if(tower_blocks.checkEroderow(ww_y2,true))
			{
				MFCache.vibrate( 10,100);
				// time to erode/destroy row
				if(tower_blocks.theight > ww_y2)
				{
					// Game over comes when tower_blocks.theight is greater than ww_y2: the held
					// crate is dropped and the 150-frame Game Over message starts.
					phasblk = -1;
					gameo_counter = 150;
					MFCache.vibrate( 20,500);
					MFCache.playSound(255,MFCache.SFX_GAMEOVER,MFCache.SFX_GAMEOVER);
				}
			}
		}
	}

	/**
	 * Decrements the start countdown once per call and returns true while it was still running,
	 * which makes playerControl skip all control that frame; from 60 it returns true 60 times.
	 */
	public static boolean UpdateCountdown()
	{
		if(three21go != 0)
		{
			three21go--;

			if((three21go%READY_TIME) == (READY_TIME-1) ) { }

			return true;
		}
		
		return false;
	}



	/**
	 * Runs the player for one frame: countdown and level-complete checks, the helped rise, crate
	 * pickup, the state machine for falling, jumping, standing and slamming, crate keys,
	 * horizontal movement, and finally the support test that picks standing or falling. Movement
	 * keys are read without clearing so they repeat while held; action keys go through checkKey
	 * and act once per press.
	 */
	public static final void playerControl()
	{


		//count down
		if(MFMain.UpdateCountdown())
		{
			return;
		}

		if(gamew_counter != 0)
			return; // no control while the level complete message is shown

		if(player_state ==  MFMain.PSHELPED)
		{
			// Helped: the player is lifted 8 pixels a frame until above (theight-4)*16, then
			// drops, and the lifter is left at the player's position for draw to slide away.
			// Example: theight 10 stops the rise once pypos is below 96.
			MFMain.pflip = 0;	//face right

			MFMain.pfnum = MFMain.PF_JUMPU_NOBLK;

			MFMain.pypos-=8;


			if(MFMain.pypos<(((tower_blocks.theight-4)*16)))
			{
				player_state = MFMain.PSFALLING;
				MFMain.pfnum = MFMain.PF_DROPPING;
				MFMain.lifterx = MFMain.pxpos+11;
				liftery = MFMain.pypos+35;
			}
	
			return;
		}

		if(phasblk == -1)
		{
			// Only an empty-handed player who is not slamming and not in game over can pick up a
			// crate; a successful grab restarts cycle_colour at 255 with a step of -16.
			if(player_state != MFMain.PSSLAMMING)
			if(gameo_counter == 0)
			{
				crates.checkCrateGrab();

				if(phasblk != -1)
				{
					tower_blocks.cycle_colour=255;
					tower_blocks.cycle_adjust=-16;
				}
			}
		}
		
		switch(player_state)
		{
			case MFMain.PSFALLING:

				// Falls 4 pixels per frame. Coming within 20 pixels above the water surface drops
				// the crate and switches to PSHELPED; with whgt 6 that is any pypos above 502.
				MFMain.pypos+=4;

				if(phasblk == -1)
					MFMain.pfnum = MFMain.PF_DROPPING;
				else
					MFMain.pfnum = MFMain.PF_JUMPU_WTBLK;

				 //check for collision with the water
				 if(MFMain.pypos > (528-whgt)-20)
				 {
					phasblk = -1;
					player_state = MFMain.PSHELPED;
					// 0xffffffff - 7 is -8 as an int, so this clears the low three bits and snaps
					// to a multiple of 8, e.g. 203 becomes 200; the helped rise then moves in
					// 8-pixel steps from there.
					MFMain.pypos &= 0xffffffff-0x07;
						
					MFCache.vibrate( 25,250);

					
					return;
				 }

				break;

			case MFMain.PSJUMPING:

				if(phasblk == -1)
					MFMain.pfnum = MFMain.PF_JUMPU_NOBLK;
				else
					MFMain.pfnum = MFMain.PF_JUMPU_WTBLK;



				// One table entry is applied per frame until the 32768 end marker: ten frames
				// rising 77 pixels in all, slowing from 13 to 2, after which the player falls.
				MFMain.pypos+=MFMain.PJUMPTAB1[MFMain.ptaboffset];

				MFMain.ptaboffset++;

				if(PJUMPTAB1[MFMain.ptaboffset] == 32768) //end of data
				{
					player_state = MFMain.PSFALLING;

					if(phasblk == -1)
						MFMain.pfnum = MFMain.PF_DROPPING;
					else
						MFMain.pfnum = MFMain.PF_JUMPU_WTBLK;
				}


				break;
			case MFMain.PSSTILL:


				if(gameo_counter == 0)
				{

				// Up starts a jump from the start of the table; down steps 8 pixels down and
				// clears pontower, which switches off the tower checks on horizontal moves.
				if ( (cur_screen.keys[MFMain.UP] == true) ||  (cur_screen.keys[MFMain.TWO] == true) )
				{
					MFMain.ptaboffset = 0;	//zero index in jump table.
					player_state = MFMain.PSJUMPING;
				}

				if((cur_screen.keys[MFMain.DOWN] == true) || (cur_screen.keys[MFMain.EIGHT] == true) )
				{
					MFMain.pypos+=8;
					pontower = false;
				}
				}


				if(phasblk == -1)
					MFMain.pfnum = MFMain.PF_STAND_NOBLK;
				else
					MFMain.pfnum = MFMain.PF_STAND_WTBLK;

				break;


			case MFMain.PSSLAMMING : 

				// After a crate is placed, the six SLAMTAB1 entries push the player up 77 pixels
				// in all over six frames, and the player then falls.
				MFMain.pfnum = MFMain.PF_SLAM_WTBLK;

				MFMain.pypos+= MFMain.SLAMTAB1[MFMain.ptaboffset++];


				if(SLAMTAB1[MFMain.ptaboffset] == 32768) //end of data
				{
					player_state = MFMain.PSFALLING;
					MFMain.pfnum = MFMain.PF_DROPPING;
				}


				break;

			default:
				break;
		}



		if(phasblk != -1)	// have a block
		{
			// Key 7 places the crate only if checkPlaceshape accepts the shape at the player's
			// position; the player is then snapped to the 8-pixel grid and starts a slam from the
			// start of its table.
			if(checkKey(MFMain.SEVEN))
			{	// place shape
				if(tower_blocks.checkPlaceshape((phasblk*4)+psubblk,pxpos,pypos)==true)
				{
					tower_blocks.placeShape( (phasblk*4)+psubblk );
					phasblk = -1;
					ptaboffset = 0;
					MFMain.pypos &= 0xffffffff-0x07;
					player_state = MFMain.PSSLAMMING;
				}

			} // end of place shape

			// Rotation wraps through 0 to 3: key 3 steps forward, key 1 or the third soft key
			// steps back, and 0 - 1 = -1 gives -1 & 3 = 3.
			if(checkKey(MFMain.THREE))
			{
				psubblk++;
				psubblk&=0x03;
			}

			if(checkKey(MFMain.ONE)||checkKey(MFMain.SOFT_KEY3))
			{
				psubblk--;
				psubblk&=0x03;
			}

			// Key 9 discards the held crate at the x where draw last drew it.
			if(checkKey(MFMain.NINE))
			{
				if(phasblk != -1)
				{
					crates.discardCrate(MFMain.crate_xsave,MFMain.phasblk);
					MFMain.phasblk = -1;
				}
			}


		} //end of if have a block

		// Each held direction moves 4 pixels, and on the tower a true result from canMoveL or
		// canMoveR takes the step back. x is kept between -20 and 124 (154 - 30), and the frame
		// follows the state: side-drop when falling, side-jump when jumping, walking otherwise.
		if(player_state != MFMain.PSSLAMMING)	// can't move when slamming
		{


			if((cur_screen.keys[MFMain.LEFT] == true) || (cur_screen.keys[FOUR] == true) )
			{
		
				MFMain.pflip = 1;	//face left

				MFMain.pxpos-=MOVE_SPEED_HORIZONTAL;

				if( (pontower == true) && (MFMain.tower_blocks.canMoveL(MFMain.pxpos,MFMain.pypos)==true))
						MFMain.pxpos+=MOVE_SPEED_HORIZONTAL;
				if(MFMain.pxpos<-MOVE_LIMIT_HORIZONTAL_LEFT) MFMain.pxpos=-MOVE_LIMIT_HORIZONTAL_LEFT;


				if(player_state == MFMain.PSFALLING)
				{
					// falling - can't walk
					if(MFMain.phasblk==-1)
						MFMain.pfnum = MFMain.PF_DROPSIDE_NOBLK;
					else
						MFMain.pfnum = MFMain.PF_DROPSIDE_WTBLK;
				}
				else if(player_state == MFMain.PSJUMPING)
				{
					if(MFMain.phasblk==-1)
						MFMain.pfnum = MFMain.PF_JUMPSIDE_NOBLK;
					else
						MFMain.pfnum = MFMain.PF_JUMPSIDE_WTBLK;		
				}
				else
				{
					if(MFMain.phasblk==-1)
						MFMain.pfnum = MFMain.PF_MOVE_NOBLK;
					else
						MFMain.pfnum = MFMain.PF_MOVE_WTBLK;		

				}

			}

			if((cur_screen.keys[MFMain.RIGHT] == true) || (cur_screen.keys[MFMain.SIX] == true) )
			{

				MFMain.pflip = 0;	//face right

				MFMain.pxpos+=MOVE_SPEED_HORIZONTAL;

				if( (pontower == true) &&  (MFMain.tower_blocks.canMoveR(MFMain.pxpos,MFMain.pypos)==true))
					MFMain.pxpos-=MOVE_SPEED_HORIZONTAL;
				if(MFMain.pxpos>GAME_AREA_WIDTH-MOVE_LIMIT_HORIZONTAL_RIGHT) MFMain.pxpos=GAME_AREA_WIDTH-MOVE_LIMIT_HORIZONTAL_RIGHT;
				
				if(player_state == MFMain.PSFALLING)
				{
					if(MFMain.phasblk==-1)
						MFMain.pfnum = MFMain.PF_DROPSIDE_NOBLK;
					else
						MFMain.pfnum = MFMain.PF_DROPSIDE_WTBLK;
				}
				else if(player_state == MFMain.PSJUMPING)
				{
					if(MFMain.phasblk==-1)
						MFMain.pfnum = MFMain.PF_JUMPSIDE_NOBLK;
					else
						MFMain.pfnum = MFMain.PF_JUMPSIDE_WTBLK;
				}
				else 
				{
					if(MFMain.phasblk==-1)
						MFMain.pfnum = MFMain.PF_MOVE_NOBLK;
					else
						MFMain.pfnum = MFMain.PF_MOVE_WTBLK;		
				}
			}
		}

		// Standing and falling are decided afresh each frame from checkTowercollision: true gives
		// PSFALLING, false PSSTILL. Jumping, slamming and helped players are left alone.
		if((player_state == PSSTILL) || (player_state == PSFALLING))	// check for still or falling
		{	
				if(MFMain.tower_blocks.checkTowercollision(MFMain.pxpos,MFMain.pypos) == true)
					player_state = PSFALLING;
				else
					player_state = MFMain.PSSTILL;
		}
	}

	/**
	 * Works out the vertical scroll from the player's height, stores it in pysave for the rest of
	 * draw and in MFCanvas, then draws the background at a third of that scroll so it moves slower
	 * than the tower, and fills the columns either side of it with sky bands.
	 */
	public void drawIGBack(Graphics g) 
	{

		/* Figure out real position of players */
		int real_position = pypos-(GAME_AREA_HEIGHT/2);
		// Keeps the player 72 pixels (half the game area) below the top of the view, stopping at 0
		// at the top and 431 at the bottom. Example: pypos 300 gives scroll 228 and background
		// offset 76.
		real_position = real_position<0 ? 0 : real_position;

		/* Limit Position */
		real_position = real_position>431?431:real_position;
		MFCanvas.nBackGroundPosition = real_position;

		pysave = real_position;

		int iSubpos = (real_position/3);

		/* Draw the background */
		int by;
		int bx,bw;

		/* If it's tiled */
		if(igback_pic.getWidth()<80)
		{
			// Images narrower than 80 pixels are tiled two across and repeated downward, centred
			// in the game area.
			int wi = igback_pic.getWidth();
			int he = igback_pic.getHeight();

			// -iSubpos % he is zero or negative, so the first tile starts at or above the top
			// edge; e.g. iSubpos 50 with tile height 32 starts at -18.
			int initial_by = -iSubpos%he;
			by = initial_by;
			bx = (GAME_AREA_WIDTH-(wi*2))/2;

			while(by<GAME_AREA_HEIGHT)
			{
				/* Draw it */
				g.drawImage(igback_pic,bx,by,Graphics.TOP|Graphics.LEFT);
				g.drawImage(igback_pic,bx+wi,by,Graphics.TOP|Graphics.LEFT);

				/* Next part of background */
				by+=he;
			}

			/* Centralise */
			bw = wi*2;
		}
		else
		{
			/* Centralise */
			bw = igback_pic.getWidth();
			bx = (GAME_AREA_WIDTH-bw)/2;
			/* Draw backdrop */
			g.drawImage(igback_pic,bx,-iSubpos,Graphics.TOP|Graphics.LEFT);
		}

		/* Draw sky */
		int nSkyHeight = GAME_AREA_HEIGHT;
		// The space left and right of the background is split into 8 bands from top to bottom,
		// each coloured by getSkyColor for the player's height.
		for(int nSky=0;nSky<SKY_DIVISIONS;nSky++)
		{
			/* Where are we? */
			getSkyColor(nSky, pypos);

			/* Draw the sky chunk */
			g.setColor(nColours[0], nColours[1], nColours[2]);
			int yFrom = (nSkyHeight*nSky)/SKY_DIVISIONS;
			int yTo = (nSkyHeight*(nSky+1))/SKY_DIVISIONS;
			g.fillRect(0, yFrom, bx, yTo-yFrom);
			g.fillRect(bx+bw, yFrom, GAME_AREA_WIDTH-(bx+bw), yTo-yFrom);
		}
	}

	/**
	 * Sky colour endpoints are RGB triples blended by getSkyColor; MAX_POSITION_Y is the range of
	 * player y used for the vertical blend.
	 */
	public static final int SKY_DIVISIONS = 8;
	public static int BOTTOM_DARKEST[] = new int[] { 5, 49, 57 };
	public static int BOTTOM_LIGHTEST[] = new int[] { 6, 98, 212 };
	public static int TOP_DARKEST[] = new int[] { 6, 98, 212 };
	public static int TOP_LIGHTEST[] = new int[] { 205, 243, 255 };
	public static int MAX_POSITION_Y = 324;
	/**
	 * Output of getSkyColor, overwritten by each call, so it must be read before the next call.
	 */
	public static int nColours[]=new int[] { 0, 0, 0 };

	/**
	 * Blends four RGB endpoints in thousandths. The player's y, clamped to 0..323, mixes lightest
	 * with darkest, so a larger pypos gives darker colours; the band number then mixes the top
	 * result with the bottom one from band 0 to band 7. Examples: y 0, band 0 gives 205,243,255; y
	 * 0, band 7 gives 6,98,212; y 162, band 0 gives red (6*500+205*500)/1000 = 105.
	 */
	public static void getSkyColor(int nSlice, int y)
	{
		nColours[0] = 0;
		nColours[1] = 0;
		nColours[2] = 0;

		// Figure out the amount of colour
		// where we are vertically
		y = y>(MAX_POSITION_Y-1)?(MAX_POSITION_Y-1):y;
		y = y<0?0:y;
		int nBottNumerator = (1000*y)/MAX_POSITION_Y;
		int nDivisor = 1000;
		int nTopNumerator = (nDivisor-nBottNumerator);

		// Figure out the amount of colour
		// where we are horizontally
		int nLeftNumerator = (1000*nSlice)/(SKY_DIVISIONS-1);
		int nRightNumerator = (1000-nLeftNumerator);

		for(int nCol=0;nCol<3;nCol++)
		{
			int nTopComponent = (TOP_DARKEST[nCol]*nBottNumerator)+(TOP_LIGHTEST[nCol]*nTopNumerator);
			nTopComponent /= nDivisor;
			int nBottComponent = (BOTTOM_DARKEST[nCol]*nBottNumerator)+(BOTTOM_LIGHTEST[nCol]*nTopNumerator);
			nBottComponent /= nDivisor;
			nColours[nCol] = ((nTopComponent*nRightNumerator)+(nBottComponent*nLeftNumerator))/nDivisor;
		}
	}

	/**
	 * Resets what a level needs: block map and crates, player start at the ladder, water, clock,
	 * countdown and message counters; then it starts the in-game music and sets MAIN_GAME. It
	 * keeps cur_level and pscore, which run sets, and logs the totals of the jump and slam tables.
	 */
	public void initLevel()
	{

			attract_mode_offset = 0;
	
			// -1 keeps the bonus message hidden until something sets a positive count.
			scrmul_disp = -1;

			tower_blocks.clearMap();
			crates.initCrates();

	System.out.println("Init Offset = " +((GAME_AREA_WIDTH-ladr.getWidth())/2-(16)));


				MFMain.pxpos  = ( (GAME_AREA_WIDTH - pgraptrs[0].getWidth() ) / 2)-player_frames[0];
				MFMain.pypos = ( (ladr.getWidth()*3)/4) -2;

			int tot=0;

			for(int i=0;MFMain.PJUMPTAB1[i]!=32768;i++)	tot+=MFMain.PJUMPTAB1[i];

			System.out.println("Jump total = " +tot);

			tot=0;
			for(int i=0;MFMain.SLAMTAB1[i]!=32768;i++)	tot+=MFMain.SLAMTAB1[i];

			System.out.println("Slam total = " +tot);


			whgt = 6;
			whgt_s = (whgt*TDIV)/TOWER_DIVIDE;
			thgt_s = 4;

			// The water's first rise waits 500 minus 15 per level, but not less than 100: level 0
			// gives 500, level 10 gives 350, and level 27 would give 95 and is raised to 100.
			water_rise_delay = WATER_INITIAL_DELAY-(cur_level*15);
			if(water_rise_delay < 100)	water_rise_delay = 100;


			show_ww = false;

			liftery = 528+22;

			phasblk = -1;	
	
			pflip = 0; // facing right	
			pfnum = PF_JUMPU_WTBLK;

			// 60 frames of 3, 2, 1, GO, during which playerControl does nothing.
			three21go = (READY_TIME*4);
			
			full_refresh = true;
			update_wobblem = true;

			clocksec = clocktsec = clockmin = 0;
			start_clock = true;

			game_paused = false;
			press_start_level = 0;

			ingame_active = true;
			// The player starts in PSFALLING so the first support test in playerControl decides
			// whether they stand.
			player_state = PSFALLING;

			cur_game_frame = 0;
			
			gameo_counter = gamew_counter = 0;

			wobble_amount = 0;

			full_refresh = true;
			update_wobblem = true;

			MFCache.playSound(1,MFCache.SFX_INGAME);
			app_state = MAIN_GAME;

	}
	/**
	 * Reads a resource from the JAR root into buffer, filling it completely: readFully throws if
	 * the resource is shorter than the buffer. Any failure is rethrown as a RuntimeException
	 * naming the path, which propagates out of the loading sequence in run.
	 */
	public void loadFile(String path,byte[] buffer) 
	{
		// Class.getResourceAsStream needs the leading slash to look from the JAR root rather than
		// the class's package.
		path = "/"+path;

		try {
			DataInputStream rs = new DataInputStream(getClass().getResourceAsStream(path));   //try to load file

			rs.readFully(buffer);

			rs.close();
			rs = null;
			MFCanvas.loadProgress();
		}
		catch(Exception e) {
			throw new RuntimeException("Cannot find file "+e+" "+path);
		}

	}

// HISCORE STUFF




	void doHiscoreEntry()
	{
		// Runs its own input loop at about 30 frames a second until the tick cell is chosen,
		// leaving four characters in enter_buffer with any unused dashes turned into spaces. The
		// cursor moves over a 7x4 letter grid, and setting app_state to ENTER_HISCORE makes draw
		// show it.
		cur_t_pos = 0;
		cur_pos = 0;
		old_cur_xpos = cur_xpos = 0;
		old_cur_ypos = cur_ypos = 0;

		enter_buffer = new StringBuffer();
		enter_buffer.ensureCapacity(4);
		enter_buffer.setLength(4);
		
		for(int z=0;z<4;z++) enter_buffer.setCharAt(z,'-');

		app_state = ENTER_HISCORE;
		chiscore_screen = true;

		boolean quit = false;

		while(!quit)
		{
			if(bSafeDestroy) return;
	
			long time_at_beginning = System.currentTimeMillis();

			if( check2Keys(SOFT_KEY1, FIVE) )
			{
				// Bottom row column 5 is the back-space cell and column 6 the tick that finishes.
				// Any other cell adds 'A' + row*7 + column, e.g. row 3 column 4 gives 'Z'; input
				// past four characters is ignored.
				if((cur_ypos == 3) && (cur_xpos==5))
				{
					if(cur_t_pos!=0)
					{
						cur_t_pos--;
						enter_buffer.setCharAt(cur_t_pos,'-');
					}
				}
				else if((cur_ypos == 3) && (cur_xpos==6))
					quit = true;
				else
				{

				cur_char = (char)('A' + (cur_ypos*7)+cur_xpos);

				if(cur_t_pos<4)
				{
					enter_buffer.setCharAt(cur_t_pos,cur_char);
					cur_t_pos++;
				}

				}
			}

			// The old cursor position is kept so drawHiscoreEntry can repaint only that cell
			// instead of the whole grid.
			old_cur_ypos = cur_ypos;
			old_cur_xpos = cur_xpos;

			// The cursor wraps on all four sides of the 7x4 grid.
			if( check2Keys(UP,TWO) )
			{
				cur_ypos--;
				if(cur_ypos<0) cur_ypos=3;
				if(cur_ypos>3) cur_ypos=0;
			}

			if( check2Keys(DOWN, EIGHT) )
			{
				cur_ypos++;
				if(cur_ypos<0) cur_ypos=3;
				if(cur_ypos>3) cur_ypos=0;
			}

			if( check2Keys(LEFT, FOUR) )
			{
				cur_xpos--;
				if(cur_xpos<0) cur_xpos=6;
				if(cur_xpos>6) cur_xpos=0;
			}

			if( check2Keys(RIGHT, SIX) )
			{
				cur_xpos++;
				if(cur_xpos<0) cur_xpos=6;
				if(cur_xpos>6) cur_xpos=0;
			}
		
			repaintGame();
			// Pads each pass to 33 ms, about 30 frames a second.
			while( System.currentTimeMillis()-time_at_beginning < DELAY_30FPS)
			{
				//nothing
				Thread.yield();
			}
		}

		// clear dashes
		for(int z=0;z<4;z++)
		{
			if(enter_buffer.charAt(z)=='-')
				enter_buffer.setCharAt(z,' ');
		}

		setAppstateNull();

		System.gc();

	}

	/**
	 * Draws the name entry screen incrementally: the black background and full letter grid only on
	 * the first call after doHiscoreEntry sets chiscore_screen. After that only the previous
	 * cursor cell is blanked and redrawn, the new cursor box drawn and the name line refreshed.
	 * Cell width is the width of W plus 6.
	 */
	void drawHiscoreEntry(Graphics gc)
	{
			gc.setFont(def_font);

			int twd = def_font.charWidth('W')+6;
			int th = def_font.getHeight()+7;
			int leftx = MFCache.disp_centerx-((twd*7)>>1); //7 letters per line
			int topy  = MFCache.disp_centery-((th*4)>>1);

			if(chiscore_screen == true)
			{
				chiscore_screen = false;

				gc.setColor(0,0,0);
				gc.fillRect( 0,0,MFCache.disp_width,MFCache.disp_height);

				gc.setColor(255,255,000);
		
				for(int yp=0;yp<4;yp++)
				{
					for(int xp=0;xp<7;xp++)
					{
						gc.drawString(new String(ABCARRAY,(yp*7)+xp,1), leftx+(twd*xp), topy+(th*yp), Graphics.TOP|Graphics.LEFT);
					}
				}
			}

			gc.setColor(0,0,0);
			gc.fillRect(   leftx+(old_cur_xpos*twd) -4, topy+(old_cur_ypos*th) -3, twd+1, th+1);
			gc.setColor(255,255,000);
			gc.drawString(new String(ABCARRAY,(old_cur_ypos*7)+old_cur_xpos,1), leftx+(twd*old_cur_xpos), topy+(th*old_cur_ypos), Graphics.TOP|Graphics.LEFT);
			gc.setColor(255,000,0);
			gc.drawRect( leftx+(cur_xpos*twd) -4, topy+(cur_ypos*th) -3, twd, th);

			gc.drawImage(dback, leftx+(twd*5)-2, topy+(th*3), Graphics.TOP|Graphics.LEFT);
			gc.drawImage(tick, leftx+(twd*6)-2, topy+(th*3), Graphics.TOP|Graphics.LEFT); //draw tick

			gc.setColor(20,128,255);
			int ty3;
			ty3 = MFCache.disp_centery-( (th * 4) >>1) - (th+2);
			gc.drawString("Enter Your Name", MFCache.disp_centerx,  ty3, Graphics.TOP|Graphics.HCENTER);

			int ty4;
			ty4 = MFCache.disp_centery+( (th * 4) >>1) +2;

			gc.setColor(0,0,0);
			gc.fillRect(MFCache.disp_xoff, ty4, MFCache.disp_width, th); // hole
			gc.setColor(255,255,255);
			gc.drawString(enter_buffer.toString(), MFCache.disp_centerx, ty4, Graphics.TOP|Graphics.HCENTER);

	}

	/**
	 * Draws the five-row table over the scrolling title map, each row showing place,
	 * four-character name and score.
	 */
	void showHiscores(Graphics g)
	{
		int texth;

		drawTitlemap(g, front_map_ypos);

		g.setFont(def_font_hi);
		texth =	def_font_hi.getHeight();

		int boxh = (texth*7)+2+2;

		int twide= 155+1;

		int by = (MFCache.disp_centery) - (boxh>>1);


		g.setColor(0,0,255);
		g.fillRect(MFCache.disp_centerx-(twide>>1),by-2,twide,boxh+2);

		g.setColor(0,0,128);
		g.drawRect(MFCache.disp_centerx-(twide>>1),by-2,twide,boxh+2);

		g.setColor(255,255,255);

		g.drawString("Hi Scores", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER); by += texth+2;

		for(int i=0;i<NUM_HISCORE_PLACES;i++)
		{
			g.setColor(255,255,0);

			g.drawString(""+(i+1), MFCache.disp_xoff+14, by, Graphics.TOP|Graphics.LEFT); 
			g.drawString(hiscr_name[i].toString(), MFCache.disp_xoff+14+16, by, Graphics.TOP|Graphics.LEFT); 
			g.drawString(""+hiscr_score[i], MFCache.disp_xoff+24+56, by, Graphics.TOP|Graphics.LEFT);

			by += texth;
		}

		by+=2;
		
		g.setColor(255,0,0);
		g.drawString("Press Start", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);

	}

	/**
	 * Draws the Options box with the Sound row. cur_opt_option 0 draws it at full brightness and
	 * any other value dims it by 128; On shows in green and Off in red.
	 */
	void showOptions(Graphics g)
	{
		int texth;

		drawTitlemap(g, front_map_ypos);

		g.setFont(def_font_big);
		texth =	def_font_big.getHeight();

		int boxh = (texth*4)+2+2;

		int twide = def_font_big.stringWidth("VibratePaused")+12+12;

		int by = (MFCache.disp_centery) - (boxh>>1);


		// Draw option box
		g.setColor(0,0,255);
		g.fillRect(MFCache.disp_centerx-(twide>>1),by-2,twide,boxh+2);

		g.setColor(0,0,128);
		g.drawRect(MFCache.disp_centerx-(twide>>1),by-2,twide,boxh+2);

		g.setColor(255,255,255);

		g.drawString("Options", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER); by += texth+8;

		int option_highl = 128;
		int option_normal = 0;

		int txt_col = 0;

		if(cur_opt_option == 0) 
		{
			txt_col = option_normal;
			option_highl = 128;
		}
		else
		{
			txt_col = option_highl;
			option_highl = option_normal;
		}

		g.setColor(255-txt_col,255-txt_col,0);
		g.drawString("Sound", MFCache.disp_centerx-(twide>>1)+4, by, Graphics.TOP|Graphics.LEFT);

		String sz;

		if(MFCache.sound_option != 0)
		{
			g.setColor(0,255-txt_col,0);
			sz = "On";
		}
		else
		{
			g.setColor(255-txt_col,0,0);
			sz = "Off";
		}

		g.drawString(sz, MFCache.disp_centerx+(twide>>1)-12, by, Graphics.TOP|Graphics.RIGHT);
		by += texth; by += 8;

		g.setColor(255,0,0);
		g.drawString("Press Start", MFCache.disp_centerx, by, Graphics.TOP|Graphics.HCENTER);

	}



	public void pauseApp() 
	{
	

		
	}



	/**
	 * Fills the screen black, then draws the 8x8 map from front_end_map using tower_blocks.gtiles
	 * tiles of 22x22, shifted up by ypos. A ninth row repeats the first map row to fill the gap at
	 * the bottom while ypos runs up to 21. The clip is left on the 176x176 map area.
	 */
	public final void drawTitlemap(Graphics g, int ypos)
	{

	int ty = 0;

	int index = 2;

	g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);
	g.setColor(0,0,0);
	g.fillRect(0,0,MFCache.disp_width,MFCache.disp_height);

	g.translate(MFCache.disp_xoff-g.getTranslateX(),MFCache.disp_yoff-g.getTranslateY());

	g.setClip(0,0,SCREEN_WIDTH,176);


	ty=8;
	do
	{
		for(int a=8;a>0;a--)
		{
			// Map values are 1-based tile numbers, hence the -1 before indexing gtiles.
			byte ref = (byte)(front_end_map[index++]-1);

			g.drawImage(tower_blocks.gtiles[ref], 0, -ypos, Graphics.TOP|Graphics.LEFT);
			g.translate(22,0);

		}

		// SCREEN_WIDTH is 176, exactly eight tiles, so this returns to the left edge one row
		// lower.
		g.translate( -SCREEN_WIDTH, 22);
		ty--;
	} while(ty > 0 );
	

	// repeat the first row below the last one
	index = 2;

	// The extra row starts again at index 2, the first map row.
	for(int a=8;a>0;a--)
	 {
	   	byte ref = (byte)(front_end_map[index++]-1);
		g.drawImage(tower_blocks.gtiles[ref], 0,-ypos, Graphics.TOP|Graphics.LEFT);
		g.translate(22,0);
	}

	g.translate(-g.getTranslateX(),-g.getTranslateY());

	g.setClip(MFCache.disp_xoff,MFCache.disp_yoff,SCREEN_WIDTH,176);
	}

	/**
	 * Returns true if either key is down and clears both, so one press is acted on once until the
	 * canvas sets the key again.
	 */
	public static boolean check2Keys(int key1, int key2)
	{
	boolean ret = false;

	if( (cur_screen.keys[key1] == true) || (cur_screen.keys[key2] == true) )
	{
			cur_screen.keys[key1] = false;
			cur_screen.keys[key2] = false;
			ret = true;
	}

	return ret;
	}

	/**
	 * Same one-shot read as check2Keys for a single key.
	 */
	public static boolean checkKey(int key1)
	{
	if( (cur_screen.keys[key1] == true) )
	{
			cur_screen.keys[key1] = false;
			return true;
	}

	return false;
	}

/**
 * Copies seven bytes from the recording into the key array per call, in the order 2, 8, 4, 6, 1,
 * 7, 9; any non-zero byte means held. run stops the demo before the offset reaches the end of the
 * buffer.
 */
public void playAttractKeys()
{
	cur_screen.keys[MFMain.TWO] = attract_mode_data[attract_mode_offset++]==0?false:true;
	cur_screen.keys[MFMain.EIGHT] = attract_mode_data[attract_mode_offset++]==0?false:true;
	cur_screen.keys[MFMain.FOUR] = attract_mode_data[attract_mode_offset++]==0?false:true;
	cur_screen.keys[MFMain.SIX] = attract_mode_data[attract_mode_offset++]==0?false:true;

	cur_screen.keys[MFMain.ONE] = attract_mode_data[attract_mode_offset++]==0?false:true;
	cur_screen.keys[MFMain.SEVEN] = attract_mode_data[attract_mode_offset++]==0?false:true;
	cur_screen.keys[MFMain.NINE] = attract_mode_data[attract_mode_offset++]==0?false:true;
}


	/**
	 * Puts the app into the blank APP_NULL state with a black clear pending and, once the canvas
	 * exists, repaints through delay(0) so the screen is blank before System.gc runs.
	 */
	public void setAppstateNull()
	{
		app_state = APP_NULL;

		clear_screen = true;

		blue=0;
		green=0;
		red=0;


		if(cur_screen != null)
			delay(0);

		System.gc();

	}	


	/**
	 * Shuts the MIDlet down from either side. Called by the platform, it first sets bSafeDestroy
	 * and joins the worker thread, whose loops see the flag and return; called from run, the flag
	 * is already set and the join is skipped. It then stops the clock timer, drops the images,
	 * tables and helpers, cleans the canvas, block and crate objects, and calls notifyDestroyed.
	 */
	public void destroyApp(boolean unconditional)
	{
		if(!bSafeDestroy)
		{
			bSafeDestroy = true;

			try	{
				thread.join();
			} catch(InterruptedException e) {
				//nothing
			}
		}

		setAppstateNull();
		MFCache.random = null;
		attract_mode_data = null;
		thread = null;
		front_end_map = null;

		if(ctimer != null) ctimer.cancel();
		ctimer = null;
		Display.getDisplay(this).setCurrent(null);

		hiscore_RMS = null;

		ignumbers =null;

		igwobble =null;

		igwobblep =null;

		igscore =null;
		igtime =null;
		igdots =null;
		pframes =null;
		sman =null;
		ladr =null;

		ww =null;
		thumb =null;
		water =null;
		lifter =null;

		tick =null;
		dback =null;
		igback_pic =null;

		pf3f =null;
		pf4f =null;
		pf8f =null;
		pf9f =null;
		pf10f =null;
		pf11f =null;

		for(int i=0;i<12;i++)
		{
			pgraptrs[i] = null;
			pgraptrs2[i] = null;
		}


		hiscr_pos = null;
		hiscr_score = null;
		hiscr_name = null;

		if(tower_blocks != null)
		{
			tower_blocks.clean();
			tower_blocks=null;
		}

		if(crates != null)
		{
			crates.clean();
			crates=null;
		}

		if(cur_screen != null)
		{
			cur_screen.clean();
			cur_screen = null;
		}


		MFCache.forceGC();

		notifyDestroyed();
	}







	/**
	 * serviceRepaints blocks until the pending paint has run, so draw, including its counter
	 * updates, has finished before the caller goes on.
	 */
	public static void repaintGame()
	{
		cur_screen.repaint();
		cur_screen.serviceRepaints();
	}

	/////////////////////////////////
	// Variables for Countdown
	public static boolean boIsPaused = false;
	public void startFromPaused()
	{
		boIsPaused = false;
	}

	
	/**
	 * Sets clear_screen, repaints once, then yield-waits the given milliseconds, returning early
	 * when shutdown starts; delay(0) is just a full clear and repaint.
	 */
	public void delay(long delay) 
	{
		long initial_time = System.currentTimeMillis();
		clear_screen = true;
		repaintGame();
		while( System.currentTimeMillis() < initial_time + delay) 
		{
			if(bSafeDestroy) return;
			Thread.yield();
		}
	}


	/**
	 * Repaints and then pads the frame to 50 ms, measured from the caller's start time.
	 */
	public static void repaintGame(long time_at_start_of_frame)
	{
		repaintGame();
		while( System.currentTimeMillis()-time_at_start_of_frame < DELAY_20FPS)
		{
			//nothing
			Thread.yield();
		}
	}


	/**
	 * Indices into cur_screen.keys; the digit keys use their own values 0 to 9.
	 */
	public static final int UP = 20;
	public static final int DOWN = 19;
	public static final int LEFT = 18;
	public static final int RIGHT = 17;
	public static final int SOFT_KEY1 = 15;
	public static final int SOFT_KEY2 = 14;
	public static final int SOFT_KEY3 = 16;
	public static final int KEY_SEND = 11;
	public static final int KEY_END = 10;

	public static final int ZERO = 0;
	public static final int ONE = 1;
	public static final int TWO = 2;
	public static final int THREE = 3;
	public static final int FOUR = 4;
	public static final int FIVE = 5;
	public static final int SIX = 6;
	public static final int SEVEN = 7;
	public static final int EIGHT = 8;
	public static final int NINE = 9;

	/**
	 * Values of app_state, which picks what draw renders.
	 */
	public static final byte MAIN_GAME = 0;
	public static final byte MAIN_MENU = 1;
	public static final byte SHOW_TITLES = 2;
	public static final byte ENTER_HISCORE = 3;
	public static final byte SHOW_HISCORES = 4;
	public static final byte SHOW_OPTIONS = 5;
	public static final byte SHOW_HELP = 8;
	public static final byte SHOW_ABOUT = 9;
	public static final byte APP_NULL = 127;


	private static final int BUILD_YEAR = 2004;
	private static final int BUILD_MONTH = 5;
	private static final int BUILD_DAY = 25;
	private static final int EXPIRE_YEAR = 2100;
	private static final int EXPIRE_MONTH = 6;
	private static final int EXPIRE_DAY = 1;
	
	private static String expire_date_string;
	
	public static boolean boFinishedInitialisation = false;

	/**
	 * Frame times in milliseconds: 33 ms is about 30 frames a second, 50 ms is 20.
	 */
	public static final long DELAY_30FPS = 33L;
	public static final long DELAY_20FPS = 50L;
	
	/**
	 * Returns false only when the current time lies after the build date and before the expiry
	 * date given by the constants above, and true otherwise; it also stores a readable expiry text
	 * in expire_date_string.
	 */
	public boolean checkDemoexpired()
	{
		String [] monthNames = new String[]	{"January","February","March","April",
											"May","June","July","August",
											"September","October","November","December"};

		Calendar cToday = Calendar.getInstance();
		Calendar build_date = Calendar.getInstance();
		Calendar expire_date = Calendar.getInstance();

		expire_date.set(Calendar.YEAR, EXPIRE_YEAR);
		expire_date.set(Calendar.MONTH, EXPIRE_MONTH - 1);
		expire_date.set(Calendar.DAY_OF_MONTH, EXPIRE_DAY);

		build_date.set(Calendar.YEAR, BUILD_YEAR);
		build_date.set(Calendar.MONTH, BUILD_MONTH - 1);
		build_date.set(Calendar.DAY_OF_MONTH, BUILD_DAY);
		build_date.set(Calendar.HOUR_OF_DAY, 0);
		
		expire_date_string = new StringBuffer().append(monthNames[EXPIRE_MONTH-1]).append(".").append(2).append(".").append(EXPIRE_YEAR).toString();

		if (build_date.before(cToday) && expire_date.after(cToday))
			return false;
		else
			return true;	

	}

	public static final int TLANCHOR = Graphics.TOP|Graphics.LEFT;
	public static final int TCANCHOR = Graphics.TOP|Graphics.HCENTER;

	public static MFCanvas cur_screen;

	public static EggoBlocks tower_blocks = null;
	public static EggoCrates crates;
	public int cur_pos;

	public static Image imgTarget = null;

public static boolean app_paused;

// Application State
public static int app_state;

// Application Active
public static boolean app_active;

// Flag to indicate that we need to do a full screen refresh
public static boolean full_refresh;

// Flag to indicate that we need to clear the screen
public static boolean clear_screen;

	/**
	 * Recorded demo input, seven bytes per frame, and the read position, which initLevel resets to
	 * 0.
	 */
	public byte [] attract_mode_data;
	public int attract_mode_offset;

public Thread thread;
public Timer ctimer;

	public boolean endapp;
	/**
	 * cur_option is the highlighted main menu item, 0 to 5 in drawing order; cur_opt_option picks
	 * the Options row.
	 */
	public int cur_option, cur_opt_option;
	public int front_map_ypos;

	public byte [] front_end_map;

	public Font def_font;
	public Font def_font_big;

	public Font def_font_hi;

public static int cur_level;

// screen clear colour

public int red;
public int green;
public int blue;

	public boolean show_press_start;
	public boolean show_ad;
	/**
	 * Brightness of the pulsing Press Start text and its change per painted frame.
	 */
	public int press_start_level;
	public int press_start_step;

	public boolean demo_mode;

public int demo_start_time; // # of main menu screen updates

	// game clock
	public int clocksec;
	public int clocktsec;
	public int clockmin;
	public boolean start_clock;

	public Image simage;
	public Image dimage;
	public Image timage = null;

	public Image igwobble;
	public Image igwobblep;
	public Image igscore;
	public Image igtime;
	public Image igdots ;

	public Image pframes;
	public Image sman ;
	public Image ladr;

	public Image ww;
	public Image thumb;
	public Image water;


	/// LIFTER
	public Image lifter;

	/// MISC
	public Image tick;
	public Image dback;

	/// BACKGROUND IMAGE
	public Image igback_pic;

	/**
	 * Player frame images indexed by pfnum, twelve in each set; pgraptrs2 is used when pflip is
	 * non-zero.
	 */
	public Image [] pgraptrs = {null,null,null,null,null,null,null,null,null,null,null,null};
	public Image [] pgraptrs2 = {null,null,null,null,null,null,null,null,null,null,null,null};

	public Image pf3f;
	public Image pf4f;
	public Image pf8f;
	public Image pf9f;
	public Image pf10f;
	public Image pf11f;

	/**
	 * Four entries per player frame, twelve frames; draw adds the first two of each group to the
	 * player position as the image's x and y offsets.
	 */
	public final int []player_frames = {3,21,
								42,24,
								9,6,
								30,39,

								0,15,
								50,30,
								9,8,
								32,37,

								3,12,
								42,33,
								9,1,
								30,44,

								5,13,
								38,31,
								6,10,
								42,35,

								11,3,
								30,42,
								4,13,
								40,32,
								6,4,
								32,41,
								1,9,
								46,25	};

			/**
			 * Player state shared by the static control code and draw: a PS constant, an index
			 * into the jump or slam table, x and y in world pixels, frame number, facing (0 right,
			 * 1 left), held crate or -1, its rotation 0 to 3, the current scroll, score, and
			 * whether horizontal moves are tested against the tower.
			 */
			public static int player_state;
			public static int ptaboffset;
			public static int pxpos; //pos x
			public static int pypos;
			public static int pfnum;
			public static int pflip;
			public static int phasblk;
			public static int psubblk;
			public static int pysave;
			public static int pscore;

			public static boolean pontower;

			/**
			 * 28 cells for the 7x4 name grid; the last two are blanks under the back-space and
			 * tick images.
			 */
			public final char [] ABCARRAY = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z',' ',' '};

	public int cur_xpos,cur_ypos;
	public int old_cur_xpos, old_cur_ypos;

	public int cur_t_pos;
	public char cur_char;
	public boolean chiscore_screen;

	public StringBuffer enter_buffer;

	/**
	 * The game area is 154x144 pixels inside a 176-pixel-wide screen; the HUD positions below lie
	 * under it.
	 */
	public static final int GAME_AREA_WIDTH = 154;		
	public static final int GAME_AREA_HEIGHT = 144;
	public static final int TOWER_WIDTH = 6;
	public static final int READY_GO_POSITION_Y = 62;
	public static final int SCREEN_WIDTH = 176;
	public static final int SCREEN_WIDTH_HALF = SCREEN_WIDTH>>1;
	public static final int MOVE_LIMIT_HORIZONTAL_LEFT = 20;
	public static final int MOVE_LIMIT_HORIZONTAL_RIGHT = 30;
	public static final int GAME_AREA_WIDTH_HALF = GAME_AREA_WIDTH>>1;
	public static final int READY_GO_POSITION_X = GAME_AREA_WIDTH_HALF;
	public static final int FINISHED_POSITION_X = READY_GO_POSITION_X-45;
	public static final int FINISHED_POSITION_Y = READY_GO_POSITION_Y-48;
	public static final int STAR_BACKGROUND_REPEAT_Y = 16;
	/**
	 * x of the 6-pixel tower indicator, placing it at columns 163 to 168 of the 176-pixel width.
	 */
	public static final int TI_XOFF = 163;

	static final int TIME_YPOS = 155;
	// internal clock
	static final int CLOCKN_YPOS = TIME_YPOS+11;

	/**
	 * MAX_GAPS caps wobble_amount; TDIV over TOWER_DIVIDE scales whgt into whgt_s, so 6 gives
	 * 12/11 = 1.
	 */
	public static final int MAX_GAPS = 5;
	public static final int TDIV = 2;
	public static final int TOWER_DIVIDE = 11;

	public final int DOTS_XPOS = 98+10;
	public final int DOTS_YPOS = CLOCKN_YPOS;
	public final int WOBBLE_XPOS = 35;
	public final int WOBBLE_YPOS = 144;
	public final int SCORE_XPOS  = 31;
	public final int SCORE_YPOS  = TIME_YPOS;

	public final int TIME_XPOS = 96;

	public int wobble_amount;
	public boolean update_wobblem;

	static boolean show_ww;

	/**
	 * whgt is the water height in pixels above the 528 world bottom, 6 at each level start.
	 */
	public static int whgt;
	public static int whgt_s,thgt_s;

	public static final int MOVE_SPEED_HORIZONTAL = 4;

	/**
	 * Lifter position in world coordinates; once liftery passes 544 it is no longer drawn.
	 */
	public static int lifterx;
	public static int liftery;

	public static int crate_xsave;

	public int [] crot_tab = {0,1,2,3};	// crate rotation for each sub block

	public int scrmul;
	public int scrmul_disp;

	/**
	 * Start countdown in frames: 60 at level start, 0 once play may begin.
	 */
	public static int three21go;

	/**
	 * Frames left before the next one-pixel rise; it runs down to -1 before being reset.
	 */
	public static int water_rise_delay;

	public static final int WATER_INITIAL_DELAY = 500;
	public static final int WATER_DELAY = 20;
	public static final int TOWER_WATER_COLOUR = 1077424;


	public Image ignumbers;

	long frametime;

	public int nativeformat;

	public final static int PSSTILL =0;
	public final static int PSFALLING = 1;
	public final static int PSJUMPING = 2;
	public final static int PSSLAMMING = 3;
	public final static int PSHELPED = 4;



	// player frames
	public final static int PF_STAND_NOBLK = 0;
	public final static int PF_STAND_WTBLK = 1;
	public final static int PF_MOVE_NOBLK = 2;
	public final static int PF_MOVE_WTBLK = 3;
	public final static int PF_JUMPU_NOBLK = 4;
	public final static int PF_JUMPU_WTBLK = 5;
	public final static int PF_DROPPING = 6;
	public final static int PF_JUMPSIDE_NOBLK = 7;
	public final static int PF_JUMPSIDE_WTBLK = 8;
	public final static int PF_DROPSIDE_NOBLK = 9;
	public final static int PF_DROPSIDE_WTBLK = 10;
	public final static int PF_SLAM_WTBLK = 11;

	public final static int NUM_OPTIONS = 6;

	public final static int GRAVITY = 6;
	public final static int MOVEMENT_HORIZONTAL = 6;
	public final static int MOVEMENT_VERTICAL = 6;


	/**
	 * Frame counter, reset each level; bit 3 drives the flashing texts and bit 1 the water
	 * animation.
	 */
	public int cur_game_frame;

	/**
	 * Frames left of the Game Over and Well Done messages, 0 meaning none; draw holds each at 1
	 * once it runs out.
	 */
	public static int gameo_counter;
	public static int gamew_counter;

	public boolean ingame_active;

	public boolean game_paused;
	public static int PauseMenuHighlight = 0;

	/**
	 * Per-frame vertical moves ending in the 32768 marker; both tables sum to -77, which initLevel
	 * logs.
	 */
	public final static int PJUMPTAB1[] = { -13,-12,-11,-9,-8,-7,-6,-5,-4,-2,32768};
	public final static int SLAMTAB1[] = { -18,-16,-13,-12,-10,-8,32768};

	/**
	 * Held crate offsets, four per player frame: x facing right, y, x facing left and a fourth
	 * value; frames shown without a crate hold zeros.
	 */
	public final static int PCRATE_ADJ[] = 
	{
				0,0,0,0, 15,0,17,0,
				0,0,0,0, 17,-2,17,0,
				0,0,0,0, 15,-7,17,0,
				15,4,19,0, 0,0,0,0,
				18,-3,16,0, 0,0,0,0,
				14,-5,14,0, 0,0,0,0
	};


	/**
	 * Record store name and record ID shared by loadHiscores and saveHiscores.
	 */
	public final static String HSAVENAME = "Eggo";

	public final static int HRECNUM = 1;

	public final static int NUM_HISCORE_PLACES = 5;

	/**
	 * Default four-character names, each ending in a space.
	 */
	public final static String HNAMES[] = { "ACE ","BEE ","CUB ","DOE ","ELK " };

	public final static int READY_TIME = 15;

	public int hiscr_pos[];
	public int hiscr_score[];

	public StringBuffer hiscr_name[];

	public RecordStore hiscore_RMS;


	boolean start_game = false;


	/**
	 * Fills the defaults (the names above, scores 200, 175, 150, 125, 100), overlays whatever is
	 * stored, then saves at once so the record exists and holds the loaded options.
	 */
	public void initHiscores()
	{
		hiscr_pos = new int[NUM_HISCORE_PLACES];
		hiscr_score = new int[NUM_HISCORE_PLACES];
		hiscr_name = new StringBuffer[NUM_HISCORE_PLACES];

		for(int i=0;i<NUM_HISCORE_PLACES;i++)
		{
			hiscr_name[i] = new StringBuffer(HNAMES[i]);
			hiscr_name[i].ensureCapacity(4);
			hiscr_name[i].setLength(4);
			hiscr_pos[i] = i;
			hiscr_score[i] = 200-(i*25);
		}

		loadHiscores();
		saveHiscores();
	}

	/**
	 * Record layout: sound option, vibrate option, then for each of five places its position,
	 * score and UTF name. Any exception, such as no record yet, leaves the remaining defaults in
	 * place, while values read before the failure are kept.
	 */
	public void loadHiscores()
	{
		try {
			hiscore_RMS = RecordStore.openRecordStore(HSAVENAME, true);

			byte[] record = hiscore_RMS.getRecord(HRECNUM);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(record));

			// options are stored in front of the table
			MFCache.sound_option = dis.readInt();
			MFCache.vibrate_option = dis.readInt();

			for(int i=0;i<NUM_HISCORE_PLACES;i++)
			{
				hiscr_pos[i] = dis.readInt();
				hiscr_score[i] = dis.readInt();
				String sc = dis.readUTF();
				// The stored name goes in front of the current one and setLength(4) cuts the rest,
				// e.g. stored "BOB " before "ACE " gives "BOB ".
				hiscr_name[i].insert(0,sc);
				hiscr_name[i].setLength(4);
			}

			dis.close();
		}
		catch(Exception e) {
			// no record yet
		}
		finally {
			try {
				hiscore_RMS.closeRecordStore();
			} catch(RecordStoreException e) {
				//nothing
			}
		}
	}

	/**
	 * Writes the layout loadHiscores reads. If getRecord fails the record is added first; in a new
	 * store the first added record gets ID 1, the HRECNUM used here, and setRecord then writes the
	 * same bytes again. All errors are ignored, so a failed save leaves the old record as it was.
	 */
	public void saveHiscores()
	{
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);

			dos.writeInt(MFCache.sound_option);
			dos.writeInt(MFCache.vibrate_option);

			for(int i=0;i<NUM_HISCORE_PLACES;i++)
			{
				dos.writeInt(hiscr_pos[i]);
				dos.writeInt(hiscr_score[i]);
				dos.writeUTF(hiscr_name[i].toString());
			}

			byte[] data = bos.toByteArray();
			dos.close();

			hiscore_RMS = RecordStore.openRecordStore(HSAVENAME, true);

			try {
				hiscore_RMS.getRecord(HRECNUM);
			} catch(Exception e) {
				// first save - create the record
				hiscore_RMS.addRecord(data, 0, data.length);
			}

			hiscore_RMS.setRecord(HRECNUM, data, 0, data.length);
		}
		catch(Exception e) {
			//nothing
		}
		finally {
			try {
				hiscore_RMS.closeRecordStore();
			} catch(RecordStoreException e) {
				//nothing
			}
		}
	}

	/**
	 * Finds the first place whose score the new one equals or beats, moves the entries below it
	 * down one and drops the last, then returns that index, or -1 if the score is below all five.
	 * Example: scores 200, 175, 150, 125, 100 and a score of 160 return 2, leaving 200, 175, 150,
	 * 150, 125 for the caller to overwrite at index 2. A tie goes above the existing entry.
	 */
	public int checkForhiscore(int score)
	{
		for(int i=0;i<NUM_HISCORE_PLACES;i++)
		{
			if(score >= hiscr_score[i])
			{
				// move lower entries down one place
				if(i != NUM_HISCORE_PLACES-1)
				{
					for(int j=NUM_HISCORE_PLACES-1;j>i;j--)
					{
						hiscr_score[j] = hiscr_score[j-1];
						String sc = hiscr_name[j-1].toString();
						hiscr_name[j].insert(0,sc);
						hiscr_name[j].setLength(4);
					}
				}
				return i;
			}
		}
		return -1;
	}


/**
 * Runs once a second on the Timer's thread and advances the clock digits only while start_clock is
 * set and neither the game nor the app is paused. Digits carry like a clock: 0:59 becomes 1:00,
 * and 9:59 wraps to 0:00.
 */
public static class clockTask extends TimerTask {

	public void run() {


		if(!MFMain.app_paused)
		{
			if( (main.start_clock == true) &&  (main.game_paused == false))
			{
				if( ++main.clocksec > 9)
				{
					main.clocksec = 0;

					if( ++main.clocktsec > 5)	
					{
						main.clocktsec = 0;
						if( ++main.clockmin > 9 )
						{
							main.clockmin = 0;
						}	
					}
				} //end of second counter
			}
		}

	} //end of run for timer task

  /**
   * The MIDlet whose clock fields this task updates.
   */
  private final MFMain main;

  public clockTask(MFMain parent) {
	main=parent;
  }

}

}
