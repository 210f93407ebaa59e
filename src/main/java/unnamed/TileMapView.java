/*
 * Draws a scrolling 16-pixel tile map for a 320x240 screen, plus a mini-map and debug overlays.
 * updateViewport draws only the columns and rows that have just come into view into a wrapping
 * off-screen image. render then copies that image to the screen in one to four pieces, or draws
 * tiles straight to the screen when smooth scrolling is off. When a background picture is loaded,
 * the camera is scaled down for the buffer, and the overlay tiles are drawn each frame on top of
 * that picture. The map, buffer, visible cell range and background are static, so every instance
 * shares them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMapView {

  /**
   * Shared by all instances; the constructor replaces it, so the last view built decides which map
   * every static method reads.
   */
  public static MapData map;
  public static int bufferWidth;
  public static int bufferHeight;
  /**
   * Ring buffer; createBuffer must run before updateViewport or render, which both read
   * bufferWidth and bufferHeight.
   */
  public static Image buffer;
  public static Graphics bufferGraphics;
  /**
   * Cell range already drawn into the buffer; updateViewport compares each new range against these
   * to find which columns and rows need redrawing.
   */
  public static int cellLeft;
  public static int cellRight;
  public static int cellTop;
  public static int cellBottom;
  /**
   * When false, render copies nothing from the buffer and drawBackground returns at once.
   */
  public static boolean layerReady;
  public static boolean backgroundLoaded;
  public static int bgWidth;
  public static int bgHeight;
  /**
   * Pairs of width and height, read at 2*index by loadBackground; each entry shown here is 464 by
   * 240.
   */
  public static short bgSizes[] = {
    464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 
    464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 
    464, 240, 464, 240, 464, 240, 464, 240, 464, 240, 
    464, 240, 464, 240, 464, 240, 464, 240, 464, 240
  };
  /**
   * Per-index y value for bgY, which drawBackground uses as the picture's bottom edge.
   */
  public static short bgOffsets[] = {
    128, 320, 320, 320, 320, 320, 320, 320, 320, 128, 
    128, 128, 128, 128, 128, 128, 320, 128
  };
  /**
   * Image name per index, handed to Dialog.loadImage.
   */
  public static String bgNames[] = {
    "bg2", "bg3", "bg1", "bg3", "bg3", "bg3", "bg3", "bg3", "bg3", "bg2", 
    "bg2", "bg2", "bg2", "bg2", "bg2", "bg2", "bg1", "bg2"
  };
  public static Image bgImage;
  public static short bgY;
  /**
   * drawBackground starts tiling from bgX + bgShift; neither field is assigned in this class.
   */
  public static short bgX;
  public static int bgShift;

  /**
   * Layer numbers tested against drawCellRange's layer loop counter; the static block sets them to
   * 0, 1 and 2.
   */
  public static byte LAYER_GROUND;
  public static byte LAYER_OVERLAY;
  public static byte LAYER_DYNAMIC;
  
  /**
   * True copies the ring buffer each frame; false makes render call drawTiles for the whole screen
   * instead.
   */
  public static boolean smoothScroll = true;
  public short miniMapWidth = 0;
  public short miniMapHeight = 0;
  public short miniMapHalfWidth = 0;
  public short miniMapHalfHeight = 0;
  private int miniMapDestX = 0;
  private int miniMapDestY = 0;
  private int miniMapViewX = 0;
  private int miniMapViewY = 0;
  /**
   * Stack of actor indices waiting for a mini-map dot, holding up to 30 entries.
   */
  private int[] pendingSprites = new int[30];
  /**
   * Index of the top entry; -1 means the stack is empty.
   */
  public int pendingCount = -1;
  private static Image miniMapImage = null;

  /**
   * Only stores the map; createBuffer, updateViewport with full set to true, and initMiniMap must
   * still be called before drawing.
   */
  public TileMapView(MapData mapData) {
    map = mapData;
  }

  /**
   * A background is loaded only when GameCanvas flag 2 or 4 is set; otherwise the picture is
   * dropped and the buffer and tiles fill the whole view.
   */
  public static final void loadBackground(int index) 
  {
    if (!GameCanvas.hasFlag((byte)2) && !GameCanvas.hasFlag((byte)4)) 
    {
      backgroundLoaded = false;
      bgImage = null;
    } 
    else 
    {
      backgroundLoaded = true;
      // Index 3 reads bgSizes[6] and bgSizes[7], giving 464 by 240, with bgY 320 and the image
      // named bg3.
      bgWidth = bgSizes[2 * index];
      bgHeight = bgSizes[2 * index + 1];
      loadBackgroundImage(index);
      bgY = bgOffsets[index];
    }
  }

  private static void loadBackgroundImage(int index) 
  {
    bgImage = Dialog.loadImage(bgNames[index]);
  }
  
  /**
   * Needs bgImage loaded by loadBackground, because it reads the image width whenever a flag is
   * set and layerReady is true.
   */
  public static final void drawBackground(Graphics graphics) 
  {
    if (!GameCanvas.hasFlag((byte)2) && !GameCanvas.hasFlag((byte)4) || !layerReady)
    {
      return;
    }
    graphics.setClip(0, 0, 320, 240);
    int yOffset;
    int x;
    // With flag 4 the picture stays fixed vertically; otherwise it moves up as the camera moves
    // down.
    if (true == GameCanvas.hasFlag((byte)4)) 
    {
      yOffset = 0;
    } 
    else 
    {
      yOffset = Camera.cameraY;
    }
    // Anchor 36 is BOTTOM|LEFT, so copies are laid rightward from x until one starts past the
    // screen's right edge.
    for (x = bgX + bgShift; x <= 320; x += bgImage.getWidth()) 
    {
      graphics.drawImage(bgImage, x, bgY - yOffset, 36);
    }
    // Anchor 40 is BOTTOM|RIGHT, so copies end at x and step leftward until the left edge is
    // covered.
    for (x = bgX + bgShift; x >= 0; x -= bgImage.getWidth()) 
    {
      graphics.drawImage(bgImage, x, bgY - yOffset, 40);
    }
  }
  
  public static final void createBuffer() 
  {
    /*
      We need buffer:
        1 tile wider than screen width
        2 tiles taller than screen height
    */
    bufferWidth = 336;
    bufferHeight = 272;
    
    // 336 by 272 holds exactly 21 columns by 17 rows, which is the width of the ranges
    // updateViewport draws (cellLeft..cellLeft+20 and cellTop..cellTop+16).
    buffer = Image.createImage(bufferWidth, bufferHeight);
    bufferGraphics = buffer.getGraphics();
  }

  /**
   * Finds the cells the camera covers and draws into the buffer only the part that was not there
   * before, then stores the new range. The first call must pass full as true, or the buffer stays
   * empty outside the scrolled strips.
   */
  public final void updateViewport(int cameraX, int cameraY, boolean full) {
    if (Config.debugView)
    {
      return;
    }
    int cellLeft;
    int cellRight;
    int cellTop;
    int cellBottom;

    if (backgroundLoaded) 
    {
      // Parallax scaling: with a map 1600 pixels wide, cameraX 640 becomes
      // 640*(464-320)/(1600-320) = 72, so the tiles move at the background's slower speed.
      cameraX = cameraX * (bgWidth - 320) / (map.pixelWidth - 320);
      cameraY = cameraY * (bgHeight - 240) / (map.pixelHeight + 1 - 240);
    }
    //visible cell range
    cellLeft = (cameraX) / 16;
    // 21 columns and 17 rows: one more than fit on screen each way, so a partial tile at either
    // edge is always in the buffer.
    cellRight = cellLeft + 20;
    cellTop= (cameraY) / 16;
    cellBottom = cellTop + 15 + 1 ;
    //first draw of buffer
    if (full) {
      // After this the stored range equals the new range, so the two checks below do nothing on a
      // full draw.
      drawCellRange(cellLeft, cellTop, cellRight, cellBottom);
      TileMapView.cellLeft = cellLeft;
      TileMapView.cellTop = cellTop;
      TileMapView.cellRight = cellRight;
      TileMapView.cellBottom = cellBottom;
    }

    //redraw only the columns that scrolled into view
    if (TileMapView.cellLeft != cellLeft || cellRight != TileMapView.cellRight) {
      int from;
      int to;
      // Moving right from columns 3..23 to 5..25 draws only 24..25; 24*16 % 336 = 48, so they
      // overwrite the slots of columns 3..4, which have just scrolled off.
      if (TileMapView.cellLeft < cellLeft) {
        from = TileMapView.cellRight + 1;
        to = cellRight;
      } else {
        from = cellLeft;
        to = TileMapView.cellLeft - 1;
      }
      drawCellRange(from, cellTop, to, cellBottom);
      TileMapView.cellLeft = cellLeft;
      TileMapView.cellRight = cellRight;
    }
    //redraw only the rows that scrolled into view
    if (TileMapView.cellTop != cellTop || TileMapView.cellBottom != cellBottom) {
      int from;
      int to;
      // Same as the columns: scrolling down draws the rows after the old bottom, scrolling up
      // draws the rows before the old top, always across the new column range.
      if (TileMapView.cellTop < cellTop) {
        from = TileMapView.cellBottom + 1;
        to = cellBottom;
      } else {
        from = cellTop;
        to = TileMapView.cellTop - 1;
      }
      drawCellRange(cellLeft, from, cellRight, to);
      TileMapView.cellTop = cellTop;
      TileMapView.cellBottom = cellBottom;
    }
    
    }
  
  /**
   * Draws every layer of each cell in the range into the buffer at its wrapped position; the range
   * is clamped to the map first, so the caller may pass cells off the edge.
   */
  public final void drawCellRange(int startCol, int startRow, int endCol, int endRow) 
  {
    int tileId = 0;
    int bufferX;
    int sheetIdx;
    int tileIndex;
    int refIdx;
    
    //check range boundaries
    if (startCol < 0) 
    {
      startCol = 0;
    }
    if (startRow < 0) 
    {
      startRow = 0;
    }
    if (endCol >= map.cols) 
    {
      endCol = map.cols - 1;
    }
    if (endRow >= map.rows) 
    {
      endRow = map.rows - 1;
    }
    // A cell's buffer position is its pixel position modulo the buffer size; the wrap at the end
    // of each row and column keeps it in step without another modulo.
    int bufferY =  startRow * 16 % bufferHeight;
    for (int row = startRow; row <= endRow; ++row) 
    {
      bufferX = startCol * 16 % bufferWidth;
      //for every cell in row
      for (int col = startCol; col <= endCol; ++col) 
      {
        for (int layer = 0; layer < map.layerCount; ++layer) 
        {
          int cellIdx = map.cols * row + col;
          if (layer == LAYER_GROUND) 
          {
            // Ids below -1 are read as unsigned bytes (for example -2 becomes 254), so only -1
            // means the cell is empty.
            if ((tileId = map.groundIds[cellIdx]) < -1) 
            {
              tileId &= 255;
            }
          } else if (layer == LAYER_OVERLAY) 
          {
            if ((tileId = map.overlayIds[cellIdx]) < -1) 
            {
              tileId &= 255;
            }
          } 
          else if (layer == LAYER_DYNAMIC) 
          {
              tileId = map.tileAt(col, row);
          }
          if (tileId >= 0) 
          {
            if (layer == LAYER_GROUND) 
            {
              // Two lookups: the meta pair at 2*id gives a reference and a frame, and the ref pair
              // at 2*reference gives the sheet number and the tile within it.
              int ref = map.groundMeta[tileId << 1] & 255;
              byte tileFrame = map.groundMeta[(tileId << 1) + 1];
              refIdx = ref << 1;
              sheetIdx = map.groundRefs[refIdx++];
              tileIndex = map.groundRefs[refIdx] & 255;
              MapData.tileSheets[sheetIdx].drawTile(bufferGraphics, tileIndex, bufferX, bufferY, 20, tileFrame);
            }
            else if (layer == LAYER_OVERLAY) 
            {
              // With a background loaded, overlays are left out of the buffer because drawTiles
              // paints them over the background every frame.
              if (!backgroundLoaded) 
              {
                int ref = map.overlayMeta[tileId << 1] & 255;
                byte tileFrame = map.overlayMeta[(tileId << 1) + 1];
                refIdx = ref << 1;
                sheetIdx = map.overlayRefs[refIdx++];
                tileIndex = map.overlayRefs[refIdx] & 255;
                MapData.tileSheets[sheetIdx].drawTile(bufferGraphics, tileIndex, bufferX, bufferY, 20, tileFrame);
              }
            } 
            else if (layer == LAYER_DYNAMIC && Config.showMarkers) 
            {
              drawTileMarker(tileId, bufferX, bufferY, row);
            }
          } 
          else if (layer == LAYER_GROUND) 
          {
            // Empty ground is painted black so the slot's old contents do not show; this leaves
            // the clip narrowed to this cell.
            bufferGraphics.setColor(0);
            bufferGraphics.setClip(bufferX, bufferY, 16, 16);
            bufferGraphics.fillRect(bufferX, bufferY, 16, 16);
          }
        }
        
        //wrap around the ring buffer
        if ((bufferX += 16) >= bufferWidth) //out of buffer bounds
        {
          bufferX -= bufferWidth;
        }
      }
      if ((bufferY += 16) >= bufferHeight)
      {
        bufferY -= bufferHeight;
      }
    }
    
  }

  //Fill tile with color so can paint the specific ones, for debug  
  public final void drawTileMarker(int tileType, int bufferX, int bufferY, int row)
  {
    // Resets the clip first, because the black fill in drawCellRange can leave it narrowed to
    // another cell.
    bufferGraphics.setClip(0, 0, bufferWidth, bufferHeight);
    switch (tileType) 
    {
      case 1:
        bufferGraphics.setColor(1193046);
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        break;
      case 3:
        bufferGraphics.setColor(0xff);  //blue
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        bufferGraphics.setColor(0);
        bufferGraphics.drawString(String.valueOf(row), bufferX, bufferY, 20);
        break;
      case 4:
      case 5:
      case 6:
        bufferGraphics.setColor(291);
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        break;
      case 8:
      case 9:
        bufferGraphics.setColor(16715270);
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        break;

      case 10:
        bufferGraphics.setColor(0xff00);  //green
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        bufferGraphics.setColor(0);
        bufferGraphics.drawString(String.valueOf(row), bufferX, bufferY, 20);

        break;

      case 12:
        bufferGraphics.setColor(16776966); //yellow
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        break;
      case 17:
        bufferGraphics.setColor(0xff);  //blue
        bufferGraphics.fillRect(bufferX, bufferY, 15, 15);
        break;
      }
  }
  
  //Draw buffer on the screen at the camera coordinates
  public final void render(Graphics graphics, int cameraX, int cameraY) {
    // Maps the camera onto the ring buffer and copies the buffer to the screen; when the 320x240
    // window crosses the buffer's right or bottom edge, the copy is split so the wrapped part
    // lands on the far side of the screen.
    int endX;
    int startY;
    int endY = 0;
    int startX;
    int origX = cameraX;
    int origY = cameraY;

    // Debug view replaces the whole frame with a grey screen and cell labels.
    if (Config.debugView) {
      graphics.setClip(0, 0, 320, 240);
      graphics.setColor(0x9F9F9F);
      graphics.fillRect(0, 0, 320, 240);
      drawTileLabels(cameraX, cameraY, graphics);
      return;
    }

    if (backgroundLoaded) 
    {
      cameraX = cameraX * (bgWidth - 320) / (map.pixelWidth  - 320);
      cameraY = cameraY * (bgHeight - 240) / (map.pixelHeight - 240);
      // startX and endX are the buffer columns at the screen's left and right edges; endX below
      // startX means the window wraps.
      startX = cameraX % bufferWidth;
      endX = (cameraX + 320) % bufferWidth;
    } 
    else 
    {
      startX = cameraX % bufferWidth;
      endX = (cameraX + 320) % bufferWidth;
    }

    if (backgroundLoaded) 
    {
      // With every height in bgSizes at 240 the scaled cameraY is 0, so this branch runs with
      // startY 0 and endY 0; that falls to the vertically wrapped path, where the second strip has
      // zero height.
      if (cameraY >= bgHeight - 240) 
      {
        startY = bgHeight - 240;
      } 
      else 
      {
        startY = cameraY;
        endY = (cameraY + 240) % bufferHeight;
      }
    } 
    else 
    {
      startY = cameraY % bufferHeight;
      endY = (cameraY + 240) % bufferHeight;
    }
        
    if (layerReady) 
    {
      // Uses the unscaled camera, breaking it into a cell plus a pixel offset within that cell.
      if (!smoothScroll) 
      {
        drawTiles(graphics, origX / 16, origY / 16, origX % 16, origY % 16);
      } 
      else if (endX > startX) 
      {
        //buffer not wrapped horizontally
        if (endY > startY) 
        {
          drawImageRegion(graphics, startX, startY, 320, 240, 0, 0);
        } 
        else 
        {
          //bottom part of the buffer to the top of the screen
          drawImageRegion(graphics, startX, startY, 320, 240 - endY, 0, 0);
          //top part of the buffer to the bottom of the screen
          drawImageRegion(graphics, startX, 0, 320, endY, 0, 240 - endY);
        }
      } 
      else 
      {
        // Example: startX 100 gives endX (100+320) % 336 = 84, so a 236-wide strip from x 100
        // fills the screen's left side and the buffer's first 84 columns go at screen x 236.
        if (endY > startY) 
        {
          //right part of the buffer to the left of the screen
          drawImageRegion(graphics, startX, startY, 320 - endX, 240, 0, 0);
          //left part of the buffer to the right of the screen
          drawImageRegion(graphics, 0, startY, endX, 240, 320 - endX, 0);
        } 
        else 
        {
          //buffer wrapped in both directions: four pieces
          drawImageRegion(graphics, startX, startY, 320 - endX, 240 - endY, 0, 0);
          drawImageRegion(graphics, startX, 0, 320 - endX, endY, 0, 240 - endY);
          drawImageRegion(graphics, 0, startY, endX, 240 - endY, 320 - endX, 0);
          drawImageRegion(graphics, 0, 0, endX, endY, 320 - endX, 240 - endY);
        }
      }
    }
    // The background is painted after the buffer copy, and with a background loaded the overlay
    // tiles are drawn last so they sit on top of it.
    drawBackground(graphics);
    if (backgroundLoaded && layerReady) 
    {
      drawTiles(graphics, origX / 16, origY / 16, origX % 16, origY % 16);
    }

  }

  /**
   * Draws tiles straight onto the screen, 21 columns by 16 rows starting at the given cell and
   * shifted up and left by the pixel offset. Ground is drawn only without a background, and
   * overlays always.
   */
  private void drawTiles(Graphics graphics, int startCol, int startRow, int offsetX, int offsetY) 
  {
    int col;
    int row;
    int px;
    int py;
    int tileIndex;
    byte tileFrame;
    int lastRow = startRow + 15;
    int lastCol = startCol + 20;

    for (row = startRow; row <= lastRow; ++row) {
      if (row >= 0) if (row < map.rows) {
        for (col = startCol; col <= lastCol; ++col) {
          if (col >= 0) if (col < map.cols) {    //for every cell from col to col+20
            int groundId;
            int overlayId;
            int refIdx;
            byte sheetIdx;
            //calc position to draw on screen
            px = (col - startCol) * MapData.tileW - offsetX;
            py = (row - startRow) * MapData.tileH - offsetY;
            // Any id other than -1 is read as an unsigned byte, so negative ids from -128 to -2
            // become 128 to 254.
            if ((groundId = map.groundIds[row * map.cols + col]) != -1) {
              groundId &= 255;
            }

            // With a background, ground already comes from the buffer copy in render.
            if (!backgroundLoaded) 
            {
              if (groundId > -1) 
              {
                tileFrame = map.groundMeta[(groundId << 1) + 1];
                refIdx = (map.groundMeta[groundId << 1] & 255) << 1;
                sheetIdx = map.groundRefs[refIdx++];
                tileIndex = map.groundRefs[refIdx] & 255;
                MapData.tileSheets[sheetIdx].drawTile(graphics, tileIndex, px, py, 20, tileFrame);
              }
            }
            if ((overlayId = map.overlayIds[row * map.cols + col]) != -1) {
              overlayId &= 255;
            }
            if (overlayId > -1) 
            {
              tileFrame = map.overlayMeta[(overlayId << 1) + 1];
              refIdx = (map.overlayMeta[overlayId << 1] & 255) << 1;
              sheetIdx = map.overlayRefs[refIdx++];
              tileIndex = map.overlayRefs[refIdx] & 255;
              MapData.tileSheets[sheetIdx].drawTile(graphics, tileIndex, px, py, 20, tileFrame);
            }
          }
        }
      }
    }
 

  }

  /**
   * Debug view: fills each visible cell with a color picked from its tileAt code, leaving a
   * 1-pixel gap, and for most codes writes the code in the square.
   */
  public final void drawTileLabels(int cameraX, int cameraY, Graphics graphics) {
    int startCol = cameraX / 16;
    int endCol = (cameraX + 320) / 16;
    int startRow = cameraY / 16;
    int endRow = (cameraY + 240) / 16;
    
    for (int row = startRow; row <= endRow; ++row) {
      for (int col = startCol; col <= endCol; ++col) {
        int x = col * 16;
        int y = row * 16;
        // Reset for each cell so the clip left by earlier drawing cannot hide squares.
        graphics.setClip(0, 0, bufferWidth, bufferHeight);
        switch (map.tileAt(col, row)) {
          case 17:
            graphics.setColor(65262);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            break;
          case 9:
            graphics.setColor(65472);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            graphics.setColor(0);
            graphics.drawString(String.valueOf(9), x - cameraX, y - cameraY, 20);
            break;
          case 8:
            graphics.setColor(65504);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            graphics.setColor(0);
            graphics.drawString(String.valueOf(8), x - cameraX, y - cameraY, 20);
            break;
          case 10:
            if ((map.tileAt(col, row) & 64) == 64) {
              graphics.setColor(11141290);
              graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            } else {
              graphics.setColor(11141120);
              graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            }

            graphics.setColor(0);
            // Code 10 is labelled with its column number rather than the code.
            graphics.drawString(String.valueOf(col), x - cameraX, y - cameraY, 20);
            break;
          case 7:
            graphics.setColor(61632);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            graphics.setColor(0);
            graphics.drawString(String.valueOf(7), x - cameraX, y - cameraY, 20);
            break;
          case 6:
            graphics.setColor(1044704);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            graphics.setColor(0);
            graphics.drawString(String.valueOf(6), x - cameraX, y - cameraY, 20);
            break;
          case 5:
            graphics.setColor(16773120);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            graphics.setColor(0);
            graphics.drawString(String.valueOf(5), x - cameraX, y - cameraY, 20);
            break;
          case 4:
            graphics.setColor(16777184);
            graphics.fillRect(x - cameraX, y - cameraY, 15, 15);
            graphics.setColor(0);
            graphics.drawString(String.valueOf(4), x - cameraX, y - cameraY, 20);
        }
      }
    }


  }

  //cuts part of the buffer to screen in specified place
  public static final void drawImageRegion(Graphics graphics, int srcX, int srcY, int width, int height, int destX, int destY) 
  {
    // Clips to the destination rectangle and draws the whole buffer shifted so that the source
    // point (srcX, srcY) lands on (destX, destY). The clip is left set afterwards.
    graphics.setClip(destX, destY, width, height);
    graphics.drawImage(buffer, destX - srcX, destY - srcY, 20);
  }

  /**
   * Builds the one-pixel-per-cell map image and sizes a mini-map window of at most 128 by 35
   * cells, centered on screen point (256, 17).
   */
  public final void initMiniMap() {
    createMiniMapImage();
    if (35 > map.rows) {
      miniMapHeight = (short) map.rows;
    } else {
      miniMapHeight = (35);
    }

    if (128 > map.cols) {
      miniMapWidth = (short) map.cols;
    } else {
      miniMapWidth = (128);
    }

    miniMapHalfWidth = (short) (miniMapWidth >> 1);
    miniMapHalfHeight = (short) (miniMapHeight >> 1);
    // A 200 by 30 map gives a 128 by 30 window placed at (192, 2).
    miniMapDestX = 256 - (miniMapWidth >> 1);
    miniMapDestY = 17 - (miniMapHeight >> 1);
  }

  /**
   * Shows a window of the mini-map image centered on the camera's cell, clamped so it never runs
   * past the map's edges. It stores the window origin that drawPendingSprites needs, so it must be
   * called first.
   */
  public final void drawMiniMapViewport(int cameraX, int cameraY, Graphics graphics) {
    // Camera x 480 is cell 30; 30 - 64 = -34, which clamps to 0.
    miniMapViewX = (cameraX >> 4) - miniMapHalfWidth;
    miniMapViewY = (cameraY >> 4) - miniMapHalfHeight;
    if (miniMapViewX < 0) {
      miniMapViewX = 0;
    } else if (miniMapViewX > map.cols - miniMapWidth) {
      miniMapViewX = map.cols - miniMapWidth;
    }

    if (miniMapViewY < 0) {
      miniMapViewY = 0;
    } else if (miniMapViewY > map.rows - miniMapHeight) {
      miniMapViewY = map.rows - miniMapHeight;
    }

    graphics.drawRegion(miniMapImage, miniMapViewX, miniMapViewY, miniMapWidth, miniMapHeight, 0, miniMapDestX, miniMapDestY, 20);
    // Restores the full-screen clip for the drawing that follows.
    graphics.setClip(0, 0, 320, 240);
  }

  /**
   * Draws the whole mini-map centered on the 320x240 screen, one pixel per cell, with a frame
   * around it.
   */
  public final void drawMiniMap(Graphics graphics) {
    int left = 160 - (map.cols >> 1);
    int top = 120 - (map.rows >> 1);
    graphics.drawImage(miniMapImage, left, top, 20);

    //mark the scene actor's position
    if (GameCanvas.sceneState.minimapColor != -1) {
      // Drops 8 low bits, then divides by 16 to turn the position into a cell.
      int cellX = GameCanvas.sceneState.posX >> 8 >> 4;
      int cellY = GameCanvas.sceneState.posY >> 8 >> 4;
      graphics.setColor(GameCanvas.sceneState.minimapColor);
      // The 2 by 4 mark is drawn 3 pixels higher, so its lower end sits on the actor's cell.
      graphics.fillRect(left + cellX, top + cellY - 3, 2, 4);
    }

    graphics.setColor(4081246);
    graphics.drawRect(left, top, map.cols, map.rows);
  }

  /**
   * Queues an actor for a dot in the mini-map window. Actors with a negative color or index are
   * ignored, and once 30 are queued further calls are dropped.
   */
  public final void addPendingSprite(Actor actor) {
    if (actor.minimapColor >= 0)
      if (pendingCount < pendingSprites.length - 1)
        if (actor.actorIndex >= 0) {
      ++pendingCount;
      pendingSprites[pendingCount] = actor.actorIndex;
    }
  }

  /**
   * Pops every queued entry, so the stack is always empty on return; each actor gets at most one
   * dot per call.
   */
  public final void drawPendingSprites(Graphics graphics) {
    while (pendingCount >= 0) {
      // A slot of -1 means the actor is gone from the pool, so its entry is discarded.
      if (GameCanvas.actorSlot[pendingSprites[pendingCount]] == -1) {
        --pendingCount;
        continue;
      }

      Actor actor = GameCanvas.actorPool[GameCanvas.actorSlot[pendingSprites[pendingCount]]];
      if (actor.classId != 40) {
        // Position relative to the window origin stored by drawMiniMapViewport.
        int cellX = (actor.posX >> 8 >> 4) - miniMapViewX;
        int cellY = (actor.posY >> 8 >> 4) - miniMapViewY;
        // Strict bounds: cells in the window's first column or first row get no dot.
        if (cellX < miniMapWidth) 
          if (cellX > 0) 
            if (cellY < miniMapHeight) 
              if (cellY > 0) {
          graphics.setColor(actor.minimapColor);
          graphics.fillRect(miniMapDestX + cellX, miniMapDestY + cellY - 2, 1, 3);
          --pendingCount;
          continue;
        }

        --pendingCount;
      } else { 
                
        --pendingCount;
      }
    }
  }

  /**
   * Turns each map.tiles code into one pixel: code 17 gets one color, the listed codes share a
   * second, and every other code gets a third.
   */
  private static void createMiniMapImage() {
    int[] pixels = new int[map.cols * map.rows];

    int index = (pixels.length) - 1;
    while (index >= 0) {
      // The case labels fall through, so every code from -124 down to 12 in this group writes the
      // same color.
      switch (map.tiles[index])
      {
        case 17:
          pixels[index] = -256;
          break;

        case -124:
        case -123:
        case -122:
        case -120:
        case -119:
        case -116:

        case 4:
          case 5:
          case 6:

        case 8:
          case 9:

        case 10:
        case 12:
          pixels[index] = -1;
          break;

        default:
          pixels[index] = -2146223465;
        }
      --index;
    }
    // Passing true for processAlpha keeps each pixel's alpha byte.
    miniMapImage = Image.createRGBImage(pixels, map.cols, map.rows, true);
  }

  static 
  {
    // Layer ids match the loop counter in drawCellRange, so layer 0 is ground, 1 overlay and 2 the
    // tileAt codes.
    LAYER_GROUND  = 0;
    LAYER_OVERLAY = 1;
    LAYER_DYNAMIC = 2;
  }
  
}
