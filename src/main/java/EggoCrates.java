/*
 * Manages the falling crates the player catches, using slots 1 to 11 of shared static arrays that
 * hold each crate's position, fall speed, graphic type and on-screen flag. Crate types and columns
 * come from a 128-entry table filled by initCrates. crate_rand_offset walks that table in a cycle,
 * so the spawn order repeats after 128 crates. initCrate adds crates over time, and drawUpdate
 * moves and draws the active ones and marks which are visible. checkCrateGrab tests only crates
 * marked by the latest drawUpdate, and discardCrate puts a held crate back into play.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EggoCrates{
    public MFMain          parent;

    public final static int MAX_RAND_BLOCKS=128;

    /**
     * Parallel per-slot arrays indexed 1 to 11. They are static, so every instance shares them and
     * each constructor reallocates them.
     */
    public static boolean  active[];
    public static boolean  onscrn[];
    public static int      type[];
    public static int      x[];
    /**
     * World y positions; drawUpdate and drawPcrate subtract parent.pysave to get the screen y.
     */
    public static int      BlockPosY[];
    public static int      BlockFallRate[];
    public int             init_delay;
    public final static int
        MAX_CRATES=12, BLOCK_FALL_RATE=1;

    public static int      nativeformat;
    public static Image    crategraraw;
    /**
     * Next index into the two random tables; it wraps to 0 at MAX_RAND_BLOCKS.
     */
    public static int      crate_rand_offset;
    public static int      crate_rand_tab_type[];
    public static int      crate_rand_tab_x[];

    public final static int    MAGIC_CATCH_OFFSET_X=16,
                MAGIC_CATCH_OFFSET_Y=16;        /* Really dumb magic numbers. These need nuking */

    /**
     * Frame lookup for held crates, with row ptype and column prot. A row whose four values are
     * equal looks the same at every rotation.
     */
    public static final int    crate_gra_offset[] = {
        0,  0, 0,  0,
        1,  9, 1,  9,
        2,  2, 2,  2,
        3, 10, 11, 12,
        4, 13, 4,  13,
        5, 14, 5,  14,
        6, 15, 6,  15,
        7, 16, 17, 18,
        8, 8,  8,  8
    };

    public EggoCrates(MFMain parent) {
        this.parent = parent;
        active=new boolean[MAX_CRATES];
        onscrn=new boolean[MAX_CRATES];
        type=new int[MAX_CRATES];
        x=new int[MAX_CRATES];
        BlockPosY=new int[MAX_CRATES];
        BlockFallRate=new int[MAX_CRATES];

        crate_rand_tab_type=new int[MAX_RAND_BLOCKS];
        crate_rand_tab_x=new int[MAX_RAND_BLOCKS];
        // Goes through MFCache.loadGFX, so it also advances the loading bar.
        crategraraw=MFCache.loadGFX("drops.png");

        initCrates();
    }

    public void clean(){
        parent=null;
        active=null;
        onscrn=null;
        type=null;
        x=null;
        BlockPosY=null;
        BlockFallRate=null;
        crategraraw=null;
        crate_rand_tab_type=null;
        crate_rand_tab_x=null;
        MFCache.forceGC();

    }

    public void initCrates(){

        for (int i=11; i>0; i--) {
            active[i]=false;
            onscrn[i]=false;
        }

        for(int i_c=0;i_c<MAX_RAND_BLOCKS;i_c++){
            // The low three bits give types 0 to 7. The x draw folds 7 to 6 and multiplies by 16,
            // so the columns are 0 to 96 in steps of 16.
            int temp=MFCache.random.nextInt() & 7;
            crate_rand_tab_type[i_c]=temp;
            temp=MFCache.random.nextInt() & 7;
            if(temp==7){
                temp--;
            }
            crate_rand_tab_x[i_c]=temp<<4;
        }
        /*
         * Put in a type 8 crate every so often depending on level
         */
        for(int i_c=(20+(parent.cur_level*2));i_c<MAX_RAND_BLOCKS;i_c+=(20+(parent.cur_level*2))){
            // The step is 20+2*cur_level. At level 0, entries 20, 40, ..., 120 become type 8; at
            // level 5 the gap is 30.
            crate_rand_tab_type[i_c]=8;
        }
        if(parent.demo_mode){
            // In demo mode the first 64 entries are replaced by type/x pairs read from
            // attract_mode_data, so the crate order follows that data instead of the random draws.
            for(int i_c=0;i_c<64;i_c++){
                crate_rand_tab_type[i_c]= parent.attract_mode_data[6300+(i_c*2)];
                crate_rand_tab_x[i_c]=parent.attract_mode_data[6300+(i_c*2)+1];
            }
        }
        crate_rand_offset=0;
        // Seeds slots 11 to 8 already in the column, 42 apart, at (12-i)*42-16. Slot 11 gets y 26,
        // slot 10 gets 68, slot 9 gets 110 and slot 8 gets 152.
        for (int i=11; i>7; i--) {
            active[i]=true;
            BlockPosY[i]=((11-i+1)*42)-MAGIC_CATCH_OFFSET_Y;
            BlockFallRate[i]=BLOCK_FALL_RATE;
            type[i]=crate_rand_tab_type[crate_rand_offset];
            x[i]=crate_rand_tab_x[crate_rand_offset];
            crate_rand_offset++;
            if(crate_rand_offset>=MAX_RAND_BLOCKS){
                crate_rand_offset=0;
            }
        }
        // 127 is already past the 42-call threshold, so the first initCrate call spawns a crate at
        // once.
        init_delay=127;
        System.gc();
        return;
    }

    public void drawUpdate(Graphics g) {
        for (int i=11; i>0; i--) {
            g.setClip(0,0,EggoBlocks.GAME_WIDTH,189);
            if (active[i]) {

                // Position advances inside the draw pass, so crate movement is tied to how often
                // this runs.
                BlockPosY[i]+=BlockFallRate[i];
                // A crate past EggoBlocks.BMAP_HGTP frees its slot and is not drawn.
                if(BlockPosY[i]>EggoBlocks.BMAP_HGTP){
                    active[i]=false;
                    onscrn[i]=false;
                    continue;
                }
                onscrn[i]=false;
                int py=BlockPosY[i]-parent.pysave;
                // onscrn is set only when the screen y is strictly between -30 and 190, which
                // limits which crates checkCrateGrab can catch.
                if ((py<190)
                        && (py>-30)) {
                    onscrn[i]=true;
                    // Clipping to a 30x30 cell and shifting the sheet up by type*30 shows only
                    // that type's frame. For example, type 3 draws the sheet at py-90.
                    g.clipRect(x[i],py,30,30);
                    g.drawImage(crategraraw,x[i],py-(type[i]*30),Graphics.LEFT|Graphics.TOP);
                }
            }
        }
        g.setClip(0,0,EggoBlocks.GAME_WIDTH,190);
        return;
    }

    public void drawPcrate(Graphics g, int ptype, int pcx,int pcy,int prot) {
        g.setClip(0,0,EggoBlocks.GAME_WIDTH,190);
        int py=pcy-parent.pysave;
        g.clipRect(pcx,py,30,30);
        // The table has 4 entries per row, so ptype must be 0 to 8 and prot 0 to 3. The result is
        // a frame number from 0 to 18.
        int adjptype = crate_gra_offset[(ptype<<2) + prot];
        g.drawImage(crategraraw,pcx,py-(adjptype * 30),Graphics.LEFT|Graphics.TOP);
        g.setClip(0,0,EggoBlocks.GAME_WIDTH,190);
        return;
    }

    /**
     * Counts calls and spawns at most one crate every 42 calls, at y -30 just above view. The
     * counter resets before the free-slot search, so when slots 1 to 11 are all busy the spawn is
     * skipped and the next try waits another 42 calls.
     */
    public void initCrate() {
        init_delay++;
        if (init_delay < 42) {
            return;
        }
        init_delay=0;
        int i;
        // Takes the highest-numbered free slot; i reaching 0 means no slot is free.
        for (i=11; i>0; i--) {
            if (!active[i]) {
                break;
            }
        }
        if(i==0){
            return;
        }

        active[i]=true;
        BlockPosY[i]=-30;
        BlockFallRate[i]=BLOCK_FALL_RATE;
        type[i]=crate_rand_tab_type[crate_rand_offset];
        x[i]=crate_rand_tab_x[crate_rand_offset];
        crate_rand_offset++;
        if(crate_rand_offset>=MAX_RAND_BLOCKS){
            crate_rand_offset=0;
        }
        return;
    }


    /**
     * Compares each visible crate's top-left with the player position plus 16 on each axis, and
     * catches it within 15 horizontally and 30 vertically. For example, pxpos 40 gives 56, so a
     * crate at x 64 (diff 8) qualifies. Only the first match from slot 11 down is taken: its type
     * goes to parent.phasblk, psubblk resets to 0 and the slot is freed.
     */
    public void checkCrateGrab(){
        int         xdiff;
        int         ydiff;
        int         pxcp=parent.pxpos+MAGIC_CATCH_OFFSET_X;
        int         pycp=parent.pypos+MAGIC_CATCH_OFFSET_Y;

        for(int i=11;i>0;i--){
            if(onscrn[i]){
                xdiff=x[i]-pxcp;
                if(xdiff<0){
                    xdiff=-xdiff;
                }
                ydiff=BlockPosY[i]-pycp;
                if(ydiff<0){
                    ydiff=-ydiff;
                }
                if((ydiff<=30)&&
                        (xdiff<=15)){
                    parent.phasblk=type[i];
                    parent.psubblk=0;
                    active[i]=false;
                    onscrn[i]=false;
                    return;
                }
            }
        }
        return;
    }
    /**
     * Puts the given crate in a free slot just past the catch reach below the player, so that
     * checkCrateGrab does not take it straight back, falling 8 times faster, at xpos. It does not
     * advance the random table.
     */
    public void discardCrate(int xpos, int ptype) {

        int i;
        for (i=11; i>0; i--) {
            if (!active[i]) {
                break;
            }
        }
        // With no free slot the discarded crate is simply lost.
        if(i==0){
            return;
        }
        active[i]=true;
        // This makes ydiff 31 in checkCrateGrab, one past its limit of 30.
        BlockPosY[i]=parent.pypos+MAGIC_CATCH_OFFSET_Y+31;
        BlockFallRate[i]=BLOCK_FALL_RATE*8;
        type[i]=ptype;
        x[i]=xpos;
        return;
    }
}
