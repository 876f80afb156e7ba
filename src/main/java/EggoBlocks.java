/*
 * Keeps a block tower as a grid of tile numbers and handles dropping pieces onto it, scoring,
 * eroding rows, drawing it and testing the player against it. The grid is 28 rows of 8 ints; only
 * columns 0 to 6 are in play, and row 23 is filled as a floor. checkPlaceshape drops the piece
 * under the pointer to where it rests and stores that spot in static fields, which placeShape
 * writes from and drawBlockoutline draws from, so a check must come first. updateGapmap counts
 * filled cells per row; startRowerode picks rows from those counts and checkRemoverows removes
 * them one per interval on later calls. Tower height changes are published to MFMain.thgt_s.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class EggoBlocks {
  public static final int TLANCHOR = Graphics.TOP | Graphics.LEFT;
  /**
   * The tile sheet is cut as 8 across by 4 high cells of 30 by 30 pixels, giving 32 slots, of
   * which only the first NUMBER_OF_TILES are kept.
   */
  public static final int PACKED_TILES_ACROSS = 8;
  public static final int PACKED_TILES_HIGH = 4;
  public static final int BLOCK_HEIGHT = 30;
  public static final int PLACE_OFFSET_X = 25;
  /**
   * Added to the pointer position in checkPlaceshape before it is turned into a map cell.
   */
  public static final int PLACE_OFFSET_Y = -28;
  /**
   * Each map row is 8 ints wide so a row starts at row << 3, but the loops use only columns 0 to 6
   * and step past column 7.
   */
  public static final int MAP_WIDTH = 8;
  public static final int BLOCK_WIDTH = 30;
  public static final int GAME_WIDTH = 210;

  private static final int L = 30;
  private static final int L2 = 60;
  private static final int L3 = 90;
  private static final int L4 = 120;

  /**
   * Added to the player y to pick the two map rows that checkTowercollision tests.
   */
  private static final int COLLISIONS_OFFSET_Y_1 = 37;
  private static final int COLLISIONS_OFFSET_Y_2 = 45;

  /**
   * Also sizes erodemap, whose 9 slots hold up to 5 row numbers plus 127 terminators.
   */
  private static final int BLOCK_ROWS_ON_SCREEN = 8; //must be < 28
  /**
   * Tile 30 is laid by the random filler block and tile 29 forms the floor row.
   */
  public static final int NUMBER_OF_TILES = 31;
  public Image gtiles[];

  public static final int BMAP_HGT       = 24;            //24
  public static final int BMAP_HGTP      = L * BMAP_HGT;    //720
  /**
   * Largest y, after offsets, that placing, outline drawing and tower collision handle; values
   * above it or below 0 count as off the map.
   */
  public static final int BMAP_HGTP_MAGIC_NUMBER = 675;

//placements (CUMULATIVE):
//---0 ->
//---1 <-
//---2 rotation
//---3 ^ up
//---4 points to award
//---5->+3 ->+6 ->+9 - tileswanted

  public static final int[] cross_block1/* A */ = {0, 3, 2, 0,35, 0, 1, 0, 2, 3, 4, 0, 5, 0};
  /**
   * In each record, blk[0] equal to 0 lets the box shift right at the left wall, blk[1] equal to 3
   * shifts it left at the right wall, blk[2] picks the box row tested for support, blk[3] is the
   * row of the top tile, blk[4] the score and blk[5..13] the 3x3 tiles in reading order, 0 meaning
   * empty.
   */
  public static final int[] l_block1    /* B */ = {0, 2, 1, 0,15, 0, 1, 0, 2, 6, 0, 0, 0, 0};
  public static final int[] l_block2    /* C */ = {1, 3, 1, 0,15, 0, 1, 0, 0, 7, 4, 0, 0, 0};
  public static final int[] l_block3    /* D */ = {1, 3, 2, 1,15, 0, 0, 0, 0, 8, 4, 0, 5, 0};
  public static final int[] l_block4    /* E */ = {0, 2, 2, 1,15, 0, 0, 0, 2, 9, 0, 0, 5, 0};
  public static final int[] zo_block1   /* F */ = {0, 3, 1, 0,20, 2, 9, 0, 0, 7, 4, 0, 0, 0};
  public static final int[] zo_block2   /* G */ = {1, 3, 2, 0,20, 0, 0, 1, 0, 8, 6, 0, 5, 0};
  public static final int[] zo_block3   /* H */ = {0, 3, 2, 1,20, 0, 0, 0, 2, 9, 0, 0, 7, 4};
  public static final int[] zo_block4   /* I */ = {0, 2, 2, 0,20, 0, 1, 0, 8, 6, 0, 5, 0, 0};
  public static final int[] s3_block1   /* J */ = {1, 2, 2, 0,10, 0,10, 0, 0,11, 0, 0,12, 0};
  public static final int[] s3_block2   /* K */ = {0, 3, 1, 1,10, 0, 0, 0,13,14,15, 0, 0, 0};
  public static final int[] s1_block1   /* L */ = {1, 2, 1, 1, 5, 0, 0, 0, 0,16, 0, 0, 0, 0};
  public static final int[] s2_block1   /* M */ = {1, 2, 1, 0,10, 0,17, 0, 0,18, 0, 0, 0, 0};
  public static final int[] s2_block2   /* N */ = {1, 3, 1, 1,10, 0, 0, 0, 0,19,20, 0, 0, 0};
  public static final int[] s2_block3   /* O */ = {1, 2, 2, 1,10, 0, 0, 0, 0,17, 0, 0,18, 0};
  public static final int[] s2_block4   /* P */ = {0, 2, 1, 1,10, 0, 0, 0,19,20, 0, 0, 0, 0};
  public static final int[] zg_block1   /* Q */ = {0, 3, 1, 0,20, 0,21,20,19,22, 0, 0, 0, 0};
  public static final int[] zg_block2   /* R */ = {1, 3, 2, 0,20, 0,17, 0, 0,23,24, 0, 0,18};
  public static final int[] zg_block3   /* S */ = {0, 3, 2, 1,20, 0, 0, 0, 0,21,20,19,22, 0};
  public static final int[] zg_block4   /* T */ = {0, 2, 2, 0,20,17, 0, 0,23,24, 0, 0,18, 0};
  public static final int[] c_block1    /* U */ = {0, 3, 1, 0,30,25,14,26,12, 0,12, 0, 0, 0};
  public static final int[] c_block2    /* V */ = {1, 3, 2, 0,30, 0,13,26, 0, 0,11, 0,13,27};
  public static final int[] c_block3    /* W */ = {0, 3, 2, 1,30, 0, 0, 0,10, 0,10,28,14,27};
  public static final int[] c_block4    /* X */ = {0, 2, 2, 0,30,25,15, 0,11, 0, 0,28,15, 0};

  /**
   * Indexed by shape number: shape >> 2 picks one of 8 families and the low two bits the rotation,
   * so shapes 0 to 31 are listed; shape >> 2 equal to 8 is the random filler, which the methods
   * handle before indexing this table.
   */
  public static final int block_map_ptrs[][] = {
    cross_block1, cross_block1, cross_block1, cross_block1, //A
    s3_block1, s3_block2, s3_block1, s3_block2, //JK
    s1_block1, s1_block1, s1_block1, s1_block1, //L
    l_block1, l_block2, l_block3, l_block4, //BCDE
    s2_block1, s2_block2, s2_block3, s2_block4, //MNOP
    zg_block1, zg_block2, zg_block3, zg_block4, //QRST
    zo_block1, zo_block2, zo_block3, zo_block4, //FGHI
    c_block1, c_block2, c_block3, c_block4};     //UVWX

//Rec format: x,y,w,h ... then terminator (mega visible)
  public static final int[] rc_cross_block1 = {L,  0,   L , L3,     0,L, L3, L, 127};
  public static final int[] rc_l_block1     = {L,  0,   L ,L2,     0,L, L2, L, 127};
  public static final int[] rc_l_block2     = {L,  0,   L ,L2,     L,L, L2, L, 127};
  public static final int[] rc_l_block3     = {L,  L,   L ,L2,     L,L, L2, L, 127};
  public static final int[] rc_l_block4     = {L,  L,   L ,L2,     0,L, L2, L, 127};
  public static final int[] rc_zo_block1    = {0,  0,   L2,L ,     L,L, L2, L, 127};
  public static final int[] rc_zo_block2    = {L,  L,   L ,L2,     L2, 0, L, L2,127};
  public static final int[] rc_zo_block3    = {0,  L,   L2,L ,     L,L2, L2, L, 127};

  public static final int[] rc_zo_block4    = {L,0,  L,L2,   0,L,L,L2, 127};
  public static final int[] rc_s3_block1    = {L,  0,   L , L3,         127};
  public static final int[] rc_s3_block2    = {0,  L,  L3,    L,       127};
  public static final int[] rc_s1_block1    = {L,  L,   L , L,        127};
  public static final int[] rc_s2_block1    = {L,  0,   L ,L2,        127};
  public static final int[] rc_s2_block2    = {L,  L,  L2, L,     127};
  public static final int[] rc_s2_block3    = {L,  L,   L ,L2,         127};
  public static final int[] rc_s2_block4    = {0 ,  L,  L2, L,        127};
  public static final int[] rc_zg_block1    = {L,  0,  L2,L ,    0,L,L2,L,127};
  public static final int[] rc_zg_block2    = {L, 0,  L,L2, L2,L, L,L2, 127};
  public static final int[] rc_zg_block3    = {L,  L,   L2, L,    0,L2, L2, L,127};
  public static final int[] rc_zg_block4    = {0, 0,   L, L2,  L, L,  L, L2, 127};
  /**
   * The C shapes list three rectangles and no 127; drawBlockoutline stops after three rectangles
   * anyway.
   */
  public static final int[] rc_c_block1    = {0, 0,   L2+L, L,  0, 0,  L, L2,  L2,0, L, L2};
  public static final int[] rc_c_block2    = {L,   0,   L2, L,    L,L2, L2, L,  L2,0, L,  L2+L};
  public static final int[] rc_c_block3   = {0,  L,    L,L2,     L2, L, L, L2,   0,L2, L2+L, L};
  public static final int[] rc_c_block4    = {0,0, L,L2+L,  0,0,  L2, L,  0,L2,    L2,    L};
  /**
   * Same shape order as block_map_ptrs; each rectangle is in pixels from the top-left of the 3x3
   * placement box.
   */
  public static final int[][] block_rec_ptrs = {
    rc_cross_block1, rc_cross_block1, rc_cross_block1, rc_cross_block1,
    rc_s3_block1, rc_s3_block2, rc_s3_block1, rc_s3_block2,
    rc_s1_block1, rc_s1_block1, rc_s1_block1, rc_s1_block1,
    rc_l_block1, rc_l_block2, rc_l_block3, rc_l_block4,
    rc_s2_block1, rc_s2_block2, rc_s2_block3, rc_s2_block4,
    rc_zg_block1, rc_zg_block2, rc_zg_block3, rc_zg_block4,
    rc_zo_block1, rc_zo_block2, rc_zo_block3, rc_zo_block4,
    rc_c_block1, rc_c_block2, rc_c_block3, rc_c_block4};

  public int nativeformat;
  /**
   * Set by checkPlaceshape to the pointer position after offsets; shape_placey is -1 when off the
   * map, which hides the outline.
   */
  public static int shape_placex;
  public static int shape_placey;
  /**
   * Map index of the top-left cell of the 3x3 box where the piece rests; placeShape writes tiles
   * from here.
   */
  public static int shape_placedp;
  /**
   * Pixel shift of the box from the pointer column: -30 normally, 0 at the left wall, -60 at the
   * right wall.
   */
  public static int shape_place_xoff;
  public static int cycle_colour;
  public static int cycle_adjust;
  public boolean eroding_rows;
  public static int erode_count;
  public static int erode_row_adjust;
  /**
   * Top row of the tower (lower means taller), kept from 0 to 23; MFMain.thgt_s gets (23 -
   * theight) * 30, e.g. 18 gives 150.
   */
  public static int theight;

  /**
   * Filled play cells per row, set by updateGapmap: 7 means full, 0 empty.
   */
  static int[] gapmap;
  static int[] erodemap;
  public int erode_delay;
  static int[] map;
  public MFMain parent;

    public EggoBlocks(MFMain parent) {
        this.parent = parent;
        System.out.println("BLOCK_ROWS_ON_SCREEN 8");
        map       = new int[224];
        gapmap    = new int[28];
        erodemap  = new int[BLOCK_ROWS_ON_SCREEN + 1];

        gtiles = new Image[NUMBER_OF_TILES];
        Image big = MFCache.loadGFX("blks1.png");
        int i = 0;
        for (int y = 0; y < PACKED_TILES_HIGH; y++) {
            for (int x = 0; x < PACKED_TILES_ACROSS; x++) {
                // m is the tile number in reading order across the sheet; the range check drops
                // the 32nd cell.
                i++; int m = (y * PACKED_TILES_ACROSS) + x;
                if (m >= 0 && m < NUMBER_OF_TILES) {
                    gtiles[m] = Image.createImage(BLOCK_WIDTH, BLOCK_HEIGHT);
                    // Drawing the sheet at a negative offset into a 30x30 image copies out just
                    // that one cell.
                    gtiles[m].getGraphics().drawImage(
                        big, -(x * BLOCK_WIDTH), -(y * BLOCK_HEIGHT), TLANCHOR
                    );
                }
            }
        }
        big = null;
        System.gc();
    }

    public void clean() {
        parent = null;
        gapmap = null;
        erodemap = null;
        map = null;
        for (int i = 0; i < NUMBER_OF_TILES; i++) {
            gtiles[i] = null;
        }
        MFCache.forceGC();
    }

    public void clearMap() {
    //Clear the map
    for (int m = 0; m < 224; m++) {
      map[m] = 0;
    }
    for (int m = 0; m < 28; m++) {
      gapmap[m] = 0;
    }
    //Bounding floor (makes it eazier to code!)
    for (int m = 0; m < 7; m++) {
      // Gives the drop search in checkPlaceshape a support row at the bottom of the grid.
      map[MAP_WIDTH * (BMAP_HGT - 1) + m] = NUMBER_OF_TILES - 2;
    }
    //cycling water parms
    cycle_colour = 0xff;
    cycle_adjust = - 0x10;
    // With only the floor, theight is 23 and thgt_s works out to 0.
    theight = BMAP_HGT - 1;
    eroding_rows = false;
  }

  public boolean checkPlaceshape(int shape, int xpos, int ypos) {
    //Check the shape coords on the blockmap, return true if ok..
    xpos += PLACE_OFFSET_X;
    ypos += PLACE_OFFSET_Y;
    // Off-map positions mark the outline hidden through shape_placey = -1.
    if (ypos > BMAP_HGTP_MAGIC_NUMBER || ypos < 0) {
      shape_placey = -1;
      return false;
    }
    // random filler block, always placeable
    if (shape >> 2 == 8) {
      return true;
    }
    if (xpos < 0) {
      xpos = 0;
    }
    // Cell under the pointer: e.g. pointer (0, 100) becomes (25, 72), giving row 2, column 0,
    // index 16.
    int mapp = ypos / L * MAP_WIDTH + xpos / L;
    final int[] blk = block_map_ptrs[shape];
    int tmap;
    int tmap2;
    int tmap3;
    int ymap = 5;
    // The box starts one column left of the pointer cell and is moved back in at the walls; in the
    // example, xpos 25 is at the left wall, so a piece with blk[0] 0 keeps index 16 and shift 0.
    mapp--;
    shape_place_xoff = - L;
    if (xpos <= L) {
      //left wall
      if (blk[0] == 0) {mapp++; shape_place_xoff = 0;}
    } else if (xpos >= GAME_WIDTH - L) {
      //right wall
      if (blk[1] == 3) {mapp--; shape_place_xoff = - L2;}
    }

    // the shape row given by blk[2] is tested against the row below it
    int rot = blk[2];
    // Only the tiles of box row blk[2] are tested for support; mapb follows that row as the box
    // moves down.
    tmap  = blk[rot * 3 + 5]; tmap2 = blk[rot * 3 + 6]; tmap3 = blk[rot * 3 + 7];
    int mapb = mapp + rot * MAP_WIDTH;
    do {
      // A filled cell just below any tile of that row means the piece rests here; the whole box is
      // then checked for overlap, stepping 3 cells then 5 to reach the next row.
      if ((tmap != 0 && map[mapb + 8] != 0) || (tmap2 != 0 && map[mapb + 9] != 0)
        || (tmap3 != 0 && map[mapb + 10] != 0)) {
        shape_placex = xpos;
        shape_placey  = ypos;
        shape_placedp = mapp;
        for (int y = 0; y < 3; y++) {
          for (int x = 0; x < 3; x++) {
            if (blk[ymap++] != 0) {
              if (map[mapp] != 0) {
                return false;
              }
            }
            mapp++;
          }
          mapp += 5;
        }
        return true;
      }
      // No support yet: move the box and ypos down one row.
      mapb += MAP_WIDTH;
      ypos  += L;
      mapp += MAP_WIDTH;
    } while ((mapp / MAP_WIDTH) <= BMAP_HGT - 1);
    // Ran past row 23 without support: record the last position and refuse.
    shape_placex  = xpos;
    shape_placey  = ypos;
    shape_placedp = mapp;
    return false;
  }

  public void placeShape(int shape) {
    // Random filler: fills 7 empty cells, scanning from row 22 upward, left to right, in rows
    // gapmap does not mark full, and scores 5; gapmap must be current.
    if (shape >> 2 == 8) {
      int linesToGo = MAP_WIDTH - 1;
      int zthgt = 0;
      for (int y = BMAP_HGT - 2; y >= 0; y--) {
        if (gapmap[y] != MAP_WIDTH - 1) {
          zthgt = y;
          for (int x = 0; x < MAP_WIDTH - 1; x++) {
            int mapd = (y * MAP_WIDTH) + x;
            if (map[mapd] == 0) {
              map[mapd] = NUMBER_OF_TILES - 1;
              linesToGo--;
              if (linesToGo <= 0) {
                // Setting y to -1 also ends the outer loop.
                y = -1;
                break;
              }
            }
          }
        }
      }
      parent.pscore += 5;
      if (zthgt < theight) {
        theight = zthgt - 1;
        if (theight < 0) {
          theight = 0;
        }
        MFMain.thgt_s = - (theight - (BMAP_HGT - 1)) * L;
      }
      return;
    }
    // Relies on checkPlaceshape having just run for this shape, since the start cell comes from
    // shape_placedp.
    int mapd = shape_placedp;
    int mapdp;
    int ymap = 5;
    int tmap;
    int rrows = 0;
    final int blk[] = block_map_ptrs[shape];
    // mapd >> 3 is the box's top row and blk[3] the row of its top tile, giving the new top; a
    // higher top sets theight one row above it, clamped at 0.
    int zthgt = (blk[3] + (mapd >> 3));
    if (zthgt < theight) {
      theight = zthgt - 1;
      if (theight < 0) {
        theight = 0;
      }
      MFMain.thgt_s = - (theight - (BMAP_HGT - 1)) * L;
    }
    parent.pscore += blk[4];
    for (int y = 0; y < 3; y++) {
      boolean tm = false;
      for (int x = 0; x < 3; x++) {
        if ((tmap = blk[ymap++]) != 0) {
          map[mapd] = tmap;
          tm = true;
        }
        mapd++;
      }
      if (tm) {
        // Masking with 0xf8 rounds the last written cell down to its row start, e.g. cell 46 gives
        // 40, so that row's 7 play cells are counted.
        mapdp = (mapd - 1) & 0xf8;
        int tmapa = 0;
        if (map[mapdp++] != 0) { tmapa++; }
        if (map[mapdp++] != 0) { tmapa++; }
        if (map[mapdp++] != 0) { tmapa++; }
        if (map[mapdp++] != 0) { tmapa++; }
        if (map[mapdp++] != 0) { tmapa++; }
        if (map[mapdp++] != 0) { tmapa++; }
        if (map[mapdp++] != 0) { tmapa++; }
        // A full row only scores here; it stays in the map.
        if (tmapa == 7) {
          rrows++;
        }
      }
      mapd += 5;
    }
    // Bonus for rows this piece completed: 50, 150 or 450, with 2 or 3 rows also setting the score
    // multiplier.
    if (rrows == 1) {
      parent.pscore += 50;
    } else if (rrows == 2) {
      parent.pscore += 150;
      parent.scrmul = 1;
      parent.scrmul_disp = 20;
    } else if (rrows == 3) {
      parent.pscore += 450;
      parent.scrmul = 2;
      parent.scrmul_disp = 20;
    }
  }

  /**
   * Returns true when any of the row's 7 play cells is empty, removing the row first when erode is
   * set; a full row returns false.
   */
  public boolean checkEroderow(int row, boolean erode) {
    //Erode a row, return true if it was eroded!
    int mapd = row << 3;
    for (int x = 0; x < MAP_WIDTH - 1; x++) {
      if (map[mapd + x] == 0) {
        //A gap in the row: erode it
        if (erode) {
          removeRow(row);
        }
        return true;
      }
    }
    return false;
  }

  public void removeRow(int row) {
    //This removes a row, shifts each row above down
    int mapp = row << 3;
    // Working upward, each row gets the row above it; after column 6, subtracting 14 lands on
    // column 0 of the row above. When row is 2 or more, row 0 stays unchanged and row 1 is emptied
    // after the loop.
    for (int y = row; y > 1; y--) {
      map[mapp]= map[mapp - MAP_WIDTH]; ++mapp;
      map[mapp]= map[mapp - MAP_WIDTH]; ++mapp;
      map[mapp]= map[mapp - MAP_WIDTH]; ++mapp;
      map[mapp]= map[mapp - MAP_WIDTH]; ++mapp;
      map[mapp]= map[mapp - MAP_WIDTH]; ++mapp;
      map[mapp]= map[mapp - MAP_WIDTH]; ++mapp;
      map[mapp]= map[mapp - MAP_WIDTH];
      mapp -= 14;
    }
    map[mapp++] = 0;
    map[mapp++] = 0;
    map[mapp++] = 0;
    map[mapp++] = 0;
    map[mapp++] = 0;
    map[mapp++] = 0;
    map[mapp++] = 0;
    // Losing a row lowers the tower top by one, capped at the floor row 23.
    theight++;
            if (theight > BMAP_HGT - 1) {
                theight = BMAP_HGT - 1;
            }
            MFMain.thgt_s =  - (theight - (BMAP_HGT - 1)) * L;
  }

  public void drawBlockoutline(Graphics g, int type, boolean valid) {
    //Draw a recticule on the screen, coord is x,y,w,h. end with 127 byte
    //valid = true (draw green) false (draw red)
    if (MFMain.pypos > BMAP_HGTP_MAGIC_NUMBER || shape_placey < 0) {
            // if outside of view
      return;
    }
    if (type >> 2 == 8) {
      return;
    }
    int ypos;
    // Snap to the 30-pixel grid and apply the same wall shift as the placement box.
    int xpos = shape_placex - shape_placex % L;
    ypos = shape_placey - shape_placey % L;
    xpos += shape_place_xoff;
    int zpos = 0;
    final int rpc[] = block_rec_ptrs[type];
    int xa, ya, wa, ha;
    if (valid) {
      g.setColor(0, cycle_colour, 0);
    } else {
      g.setColor(cycle_colour, 0, 0);
    }
    // Draws at most three rectangles, stopping at 127; MFMain.pysave shifts y into screen space.
    for (int i = 3; i > 0; i--) {
      xa = rpc[zpos++]; if (xa == 127) { break; }
      ya = rpc[zpos++];
      wa = rpc[zpos++];
      ha = rpc[zpos++];
      g.fillRect(xa + xpos,
        (ya - MFMain.pysave) + ypos, wa , ha);
    }
    // Steps brightness by 16: falling below 0x80 clamps to 0x80 and turns upward, reaching 0xff
    // clamps and turns downward.
    cycle_colour += cycle_adjust;
    if (cycle_colour >= 0xff) {
      cycle_adjust = -  cycle_adjust;
      cycle_colour = 0xff;
    } else if (cycle_colour < 0x80) {
      cycle_adjust = - cycle_adjust;
      cycle_colour = 0x80;
    }
  }

  public void drawBlockmap(Graphics g) {
    //Draw from the blocks graphics
    g.translate(0, MFCache.disp_yoff - MFMain.pysave % L - g.getTranslateY());
    // First map row shown is pysave / 30; 8 rows of 7 play cells are drawn, moving down 30 pixels
    // per row.
    int mapd = (MFMain.pysave / L * MAP_WIDTH), mapdo;
    int i  = BLOCK_ROWS_ON_SCREEN;
    while (i > 0) {
      mapdo = 0;
      for (int x = 0; x < MAP_WIDTH - 1; x++) {
        if (map[mapd] != 0) {
          g.drawImage(gtiles[map[mapd]], mapdo, 0, TLANCHOR);
        } mapd++;
        mapdo += L;
      }
      mapd++;
      g.translate(0, L);
      i--;
    }
    // Resets the origin to the display offsets for later drawing.
    g.translate(MFCache.disp_xoff - g.getTranslateX(), MFCache.disp_yoff - g.getTranslateY());
  }

  /**
   * Returns false and sets MFMain.pontower only when a cell is filled in the row at y + 45 and
   * both cells are empty in the row at y + 37, e.g. y 110 tests row 5 then row 4.
   */
  public boolean checkTowercollision(int x, int y) {
    //check for collision on the tower game, return true if okay
    if (y > BMAP_HGTP_MAGIC_NUMBER || y < 0) {
      return true;
    }
    // Columns tested are (x + 20) / 30 and (x + 28) / 30; left of -30 only the second is used.
    int mapdh = (x + (L - 10)) / L;
    int mapdhh = (x + (L - 2)) / L;
    if (x < - (L - 0)) {
      mapdh = mapdhh;
    }
    int mapdl = (y + COLLISIONS_OFFSET_Y_2) / L * MAP_WIDTH;
    int mapdhg = (y + COLLISIONS_OFFSET_Y_1) / L * MAP_WIDTH;
    int mh = map[mapdl + mapdh];
    int mhh = map[mapdl + mapdhh];
    if (mh == 0 && mhh == 0) {
      return true;
    }
    mh = map[mapdhg + mapdh];
    mhh = map[mapdhg + mapdhh];
    if (mh == 0 && mhh == 0) {
      MFMain.pontower = true;
      return false;
    } return true;
  }

  public void updateGapmap() {
    //Gap this on the screen
    int mapd = (BMAP_HGT - 2) * MAP_WIDTH;
    int xw = 0;
    for (int y = BMAP_HGT - 2; y >= 0; y--) {
      int tmapa = 0;
      if (map[mapd++] != 0) { tmapa++; }
      if (map[mapd++] != 0) { tmapa++; }
      if (map[mapd++] != 0) { tmapa++; }
      if (map[mapd++] != 0) { tmapa++; }
      if (map[mapd++] != 0) { tmapa++; }
      if (map[mapd++] != 0) { tmapa++; }
      if (map[mapd++] != 0) { tmapa++; }
      gapmap[y] = tmapa;
      // Rows neither empty nor full are totalled into parent.wobble_amount.
      if (tmapa != 0 && tmapa < MAP_WIDTH - 1) {
        xw++;
      }
      mapd -= (MAP_WIDTH + MAP_WIDTH - 1);
    }
    parent.wobble_amount = xw;
  }

  public void startRowerode() {
        //Erode a row down
        if (!eroding_rows) {
          erode_count = 0;
          erodemap[0] = 127; erodemap[1] = 127; erodemap[2] = 127;
          erodemap[3] = 127; erodemap[4] = 127; erodemap[5] = 127;
          erodemap[6] = 127; erodemap[7] = 127; erodemap[8] = 127;
          for (int y = BMAP_HGT - 2; y >= 0; y--) {
            if (gapmap[y] != 0 && gapmap[y] < MAP_WIDTH - 1) {
              erodemap[erode_count++] = y; //Erode the row
              // Stops after 5 rows, so slot 5 onward keeps 127.
              if (erode_count > 4) {
                break;
              }
            }
          }
          // With no partly filled row there is nothing to erode.
          if (erode_count == 0) { return; }
          erode_row_adjust = 0;
          erode_count = 0;
          erode_delay = 0;
          eroding_rows = true;
          // Holds the water back during erosion; checkRemoverows sets it to 1 when done.
          parent.water_rise_delay = 1000;
          MFMain.show_ww = false;
        }
  }

  public void checkRemoverows() {
    if (eroding_rows) {
      // One listed row is handled every 21 calls, the first at once since erode_delay starts at 0.
      if (erode_delay-- > 0) { return; } else { erode_delay = 20; }
      // Rows are listed bottom first and each removal shifts the rows above down one, hence
      // erode_row_adjust; e.g. with rows 20 and 18, after 20 goes the old row 18 is at 19.
      int mapd = (erodemap[erode_count] + erode_row_adjust) * MAP_WIDTH;
       // The row is rechecked and removed only if it still has a gap.
       if (map[mapd++] == 0 || map[mapd++] == 0 || map[mapd++] == 0
         || map[mapd++] == 0 || map[mapd++] == 0 || map[mapd++] == 0
         || map[mapd++] == 0) {
       removeRow(erodemap[erode_count] + erode_row_adjust);
       erode_row_adjust++;
       MFCache.vibrate(10, 100);
       }
     erode_count++;
        // The 127 terminator ends erosion and lets the water rise again.
        if (erodemap[erode_count] == 127) {
      eroding_rows = false;
      parent.water_rise_delay = 1;
        }
    }
  }

  public boolean canMoveL(int x, int y) {
        //return true if a block is beside the player on the left
        if (x < -(L - 0) ||  y < 0) { return false; }
        int mapdh0 = (x + (L - 10)) / L;
        int mapd = ((y + (L - 1)) / L) * MAP_WIDTH + mapdh0 ;
        int mapd1 = ((y + (L + 10)) / L) * MAP_WIDTH + mapdh0;
        boolean leftwall = ((map[mapd] | map[mapd1]) != 0);
        return (leftwall);
  }

  public boolean canMoveR(int x, int y) {
        //return true if a block is beside the player on the right
        if (y < 0) { return false; }
        int mapdh0 = (x + (L - 2)) / L;
        int mapd = ((y + (L - 1)) / L) * MAP_WIDTH + mapdh0;
        int mapd1 = ((y + (L + 10)) / L) * MAP_WIDTH + mapdh0;
        boolean rightwall = ((map[mapd] | map[mapd1]) != 0);
        return (rightwall);
  }

}
