/*
 * Full-screen canvas that turns key events into flags in keys for MFMain to read, and paints the
 * game. Until MFMain.boFinishedInitialisation it shows a loading screen with a progress bar; after
 * that it delegates to parent.draw and overlays any queued debug markers. The first paint only
 * switches to full-screen mode. Show and hide notifications set MFMain's pause and redraw flags,
 * and a key press during the demo ends it.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MFCanvas extends Canvas{
    public MFMain  parent;
    /**
     * Slots 0 to 9 are digits; MFMain's named key indices must also be below 21.
     */
    public final static    int NUM_KEYS = 21;
    /**
     * Expected number of loadProgress calls; the loading bar is full when nObjectsLoaded reaches
     * it.
     */
    public final static    int OBJECTS_TO_LOAD = 41;

    public boolean[]    keys;
    public boolean      any_key_pressed;
    public int          current_key;
    public static int nObjectsLoaded = 0;
    public static final int MAX_DEBUG_POINTS=10;
    /**
     * Stores x,y pairs, so point n occupies entries 2n and 2n+1.
     */
    public static final int[] anDebugPoint=new int [2*MAX_DEBUG_POINTS];
    public static int nDebugPoints=0;
    public static int nBackGroundPosition=0;
    boolean bFullScreen=false;

    public MFCanvas(MFMain parent){
	super();
        this.parent=parent;
        setFullScreenMode(true);
        MFCache.getDispProperties(this);
        keys=new boolean[NUM_KEYS];
        any_key_pressed=false;
    }

    /**
     * Repeats the getDispProperties calculation with the new size.
     */
    protected void sizeChanged(int w,int h) {
	    MFCache.disp_width=w;
	    MFCache.disp_height=h;
	    MFCache.disp_centerx=MFCache.disp_width>>1;
	    MFCache.disp_centery=MFCache.disp_height>>1;
	    MFCache.disp_xoff=(MFCache.disp_width-MFCache.DISP_PREF_WIDTH)/2;
	    if(MFCache.disp_xoff<0) {
			    MFCache.disp_xoff=0;
	    }
	    MFCache.disp_yoff=(MFCache.disp_height-MFCache.DISP_PREF_HEIGHT)/2;
	    if(MFCache.disp_yoff<0) {
			    MFCache.disp_yoff=0;
	    }
    }

    /**
     * Stores the point shifted by the display offsets. Once 10 points are queued, further ones are
     * dropped until DrawDebug empties the queue.
     */
    public static void AddDebugPos(int x,int y)
    {
	    if(nDebugPoints<MAX_DEBUG_POINTS)
	    {
		System.out.println("Logging "+x +", " +y);
		anDebugPoint[2*nDebugPoints]=x+MFCache.disp_xoff;
		anDebugPoint[(2*nDebugPoints)+1]=y+MFCache.disp_yoff;
		nDebugPoints++;
	    }
    }

    /**
     * Centers imgTarget on each point, raised by nBackGroundPosition, then empties the queue, so
     * each point shows for one paint only.
     */
    public static void DrawDebug(Graphics g)
    {
	    for(int nPointNum=0;nPointNum<nDebugPoints;nPointNum++)
	    {
		g.drawImage(	MFMain.imgTarget, 
				anDebugPoint[2*nPointNum]-(MFMain.imgTarget.getWidth()/2),
				anDebugPoint[(2*nPointNum)+1]-(MFMain.imgTarget.getHeight()/2)-nBackGroundPosition,
				Graphics.LEFT|Graphics.TOP);
	    }
	    nDebugPoints=0;
    }

    public void showgameCommandListener(){
    }
    public void hidegameCommandListener(){
    }

    public void clean(){
        parent=null;
        keys=null;
        MFCache.forceGC();
    }

    protected void paint(Graphics g) {
	if(!bFullScreen)
	{
	    setFullScreenMode(true);
	    bFullScreen=true;
	    return;
	}
	// Geometry is refreshed on every paint before drawing.
	MFCache.getDispProperties( this );
	if(!MFMain.boFinishedInitialisation)
	{
	    DrawPlainLoadingScreen(g);
	    return;
	}
        try{
            parent.draw(g);
	    g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);
	    DrawDebug(g);
        } catch (Exception pex) {
            try{
                System.out.println("Exception Painting game : "+pex.toString());
		pex.printStackTrace();
		Thread.sleep(4000);
            } catch (Exception ex) {
            }
        }
    }

    protected void keyPressed(int keyCode) {
        setKey(keyCode,true);
        // Any key ends demo mode: the score is zeroed, ingame_active is cleared and every key,
        // including the one just set, is released.
        if(parent.demo_mode){
            parent.pscore=0;
            parent.demo_mode=false;
            parent.ingame_active=false;
	    clearAllKeys();
        }
        any_key_pressed=true;
        return;
    }

    protected void keyReleased(int keyCode) {
        setKey(keyCode,false);
        // Cleared on any release, even while another key is still down.
        any_key_pressed=false;
        return;
    }

    protected void setKey(int keyCode, boolean value){
	int action;
	// getGameAction throws IllegalArgumentException for an invalid code; action 0 then matches no
	// branch.
	try {
	    action = getGameAction(keyCode);
    	} catch(IllegalArgumentException iae) {
        	action = 0;
    	}

        // Every key press or release resets the demo idle timer.
        parent.demo_start_time=0;
        // Digits use slots 0 to 9; fire sets both SOFT_KEY1 and SEVEN.
        if (keyCode==-7) {
	    keys[MFMain.SOFT_KEY2]=value;
        } else if (keyCode==-6) {
            keys[MFMain.SOFT_KEY3]=value;
        } else if (action==Canvas.UP) {
            keys[MFMain.UP]=value;
        } else if (action==Canvas.DOWN) {
            keys[MFMain.DOWN]=value;
        } else if (action==Canvas.LEFT) {
            keys[MFMain.LEFT]=value;
        } else if (action==Canvas.RIGHT) {
            keys[MFMain.RIGHT]=value;
        } else if (action==Canvas.FIRE) {
            keys[MFMain.SOFT_KEY1]=value;
            keys[MFMain.SEVEN] = value;
        }

        // Digits are checked separately, so a digit that also maps to a game action sets both
        // flags.
        if(keyCode>='0' && keyCode<='9')
            keys[keyCode-'0']=value;
    }

    public void clearAllKeys(){
        for(int i=0;i<NUM_KEYS;i++){
            keys[i]=false;
        }
    }


    /**
     * Clears both pause flags and sets clear_screen, full_refresh, chiscore_screen and
     * update_wobblem so the next draw repaints everything.
     */
    protected void showNotify(){
        parent.game_paused = false;
        MFMain.app_paused = false;
        MFMain.clear_screen = true;
        MFMain.full_refresh = true;
        parent.chiscore_screen=true;
        parent.update_wobblem=true;
        return;
    }

    protected void hideNotify(){
        // parent is null after clean(), so without this check a hide notification would throw a
        // NullPointerException.
        if(parent!=null){
            parent.game_paused=true;
            MFMain.app_paused=true;
        }
        return;
    }


    public static void log (String s){
                System.out.println (s);
    }


    /**
     * Called by MFCache.loadGFX for each image and repaints, so the loading bar advances during
     * loading.
     */
    public static void loadProgress (){
        nObjectsLoaded ++;
        MFMain.repaintGame();
    }

    /**
     * Fills a black 40x15 box at x,y and draws a black copy one pixel down-right, then the white
     * text on top.
     */
    public static void drawShadowedText(Graphics g, String str, int x, int y, int anchor){
        g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);
        g.setColor(0);
        g.fillRect(x,y,40,15);
        g.drawString(str,x+1,y+1,anchor);
        g.setColor(0xffffff);
        g.drawString(str,x,y,anchor);
    }

    /**
     * On a 240-wide screen the frame is 192 wide; after 20 of 41 loads the filled bar is 192*20/41
     * = 93 pixels, centered under the text.
     */
    public static void DrawPlainLoadingScreen(Graphics g)
    {
	    g.setClip(0,0,MFCache.disp_width,MFCache.disp_height);
	    g.setColor(0);
	    g.fillRect(0,0,MFCache.disp_width,MFCache.disp_height);
	    g.setColor(0xffffff);
	    g.drawString("Loading", MFCache.disp_width/2, MFCache.disp_height/2, Graphics.TOP|Graphics.HCENTER);
	    int x = MFCache.disp_width/2;
	    int y = MFCache.disp_height*3/4;
	    int height = 20;
	    int MaxWidth = MFCache.disp_width*4/5;
	    int width = MaxWidth *MFCanvas.nObjectsLoaded/MFCanvas.OBJECTS_TO_LOAD;
	    g.drawRect(x - MaxWidth/2,y,MaxWidth,height);
	    g.fillRect(x - width/2,y,width,height);
    }
}
