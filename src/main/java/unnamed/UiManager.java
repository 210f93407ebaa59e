/*
 * Loads the UI layout and draws its cells. The constructor reads label strings and a table of
 * forms from a resource, where each form is a list of 18-short cells. It then loads images once
 * and sets the drawing offset. Drawing methods take a form and cell index, read the cell rectangle
 * from shorts 9 to 12, and subtract offsetX and offsetY to get screen coordinates. Two shared
 * Cursors animate cells. Two separate scroll states persist in static fields across frames: one
 * for text boxes keyed per call, one for clipped single-line text keyed through setScrollTarget.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class UiManager {

    /**
     * Subtracted from every cell coordinate; with the constructor's -72 and -16, a cell at (0,0)
     * draws at (72,16).
     */
    public static int offsetX;
    public static int offsetY;
    /**
     * Indexed by form, cell and field: fields 2 and 3 are what getX and getY access, 9 to 12 are
     * the rectangle x, y, width and height, 13 an anchor code, 14 a type, 15 a parameter and 16 an
     * animation frame.
     */
    public static short[][][] cells;
    public static String[] labels;
    public static short[][] labelData;
    /**
     * Filled by ResourceLoader.loadImages; a null images[0] means loading hasn't happened yet.
     */
    public static ResourceLoader[] images = new ResourceLoader[20];
    public static Texture[] anims = new Texture[20];
    private static ResourceLoader imageLoader;
    public static Cursor dynAnim;
    public static short animIndex;
    /**
     * Frame number last looked up by drawAnimCell or playCellAnim.
     */
    public static short cellFrame;
    public static Cursor uiAnim;

    public static int scrollOffset = 0;//每帧绘制开始偏移值
    /**
     * Key of the text box that scrollOffset belongs to; drawing with another key restarts the
     * scroll.
     */
    public static int scrollId = 0;
    public static int scrollDelay = 1500;//滚动等待时间
    public static long scrollStart;

    /**
     * Key chosen by setScrollTarget; drawClippedText only scrolls text passed with this key.
     */
    public static int clipId;
    public static int clipOffset;
    public static long clipStart;
    public static long clipDelay = 1500L;

    /**
     * Loading must come first, since every accessor indexes cells.
     */
    public UiManager() {
        loadResource("/bin/uiform.bin");
        initImages();
        offsetX = -72;
        offsetY = -16;
    }

    /**
     * Strings precede cells in the stream, so the two reads must stay in this order; an exception
     * is printed and leaves the tables as far as reading got.
     */
    public static final void loadResource(String resPath) {
        DataInputStream is = null;
        try {
            readStrings(is = new DataInputStream("".getClass().getResourceAsStream(resPath)));
            readCells(is);
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Format: a short count, then for each label a short length, that many shorts, and a UTF
     * string.
     */
    private static void readStrings(DataInputStream is) throws IOException {
        int stringCount = is.readShort();
        labels = new String[stringCount];
        labelData = new short[stringCount][];
        for (int i = 0; i < stringCount; i++) {
            labelData[i] = new short[is.readShort()];
            for (int j = 0; j < labelData[i].length; j++) {
                labelData[i][j] = is.readShort();
            }
            labels[i] = is.readUTF();
        }
    }

    /**
     * Format: a short form count, then for each form a short cell count followed by 18 shorts per
     * cell; a negative count throws, and loadResource catches it.
     */
    private static void readCells(DataInputStream is) throws IOException {
        short formCount = is.readShort();
        cells = new short[formCount][][];
        for (int i = 0; i < formCount; i++) {
            cells[i] = new short[is.readShort()][];
            for (int j = 0; j < cells[i].length; j++) {
                cells[i][j] = new short[18];

                for (int k = 0; k < 18; k++) {
                    cells[i][j][k] = is.readShort();
                }
            }
        }
    }

    /**
     * The images[0] check makes repeated calls skip reloading; both cursors draw from images[0].
     */
    public static final void initImages() {
        if (images[0] == null) {
        	imageLoader = new ResourceLoader();
            ResourceLoader.loadImages("/bin/uires.bin", new int[]{0}, images, anims);
            dynAnim = new Cursor(images[0], 0, 0, 0);
            uiAnim = new Cursor(images[0], 0, 0, 0);
        }
    }

    public static final short getX(int formId, int cellId) {
        return cells[formId][cellId][2];
    }

    public static final short getY(int formId, int cellId) {
        return cells[formId][cellId][3];
    }

    public static final void setX(int formId, int cellId, short x) {
        cells[formId][cellId][2] = x;
    }

    public static final void setY(int formId, int cellId, short y) {
        cells[formId][cellId][3] = y;
    }

    /**
     * Returns a new array, so callers can change it without altering the cell.
     */
    public static final short[] getRect(int formId, int cellId) {
        short[] temp = new short[4];
        System.arraycopy(cells[formId][cellId], 9, temp, 0, 4);
        return temp;
    }

    public static final short getCellAlign(int formId, int cellId) {
        return (short) GameCanvas.anchorOf(cells[formId][cellId][13]);
    }

    public static final int getCellType(int formId, int cellId) {
        return cells[formId][cellId][14];
    }

    public static final short getCellParam(int formId, int cellId) {
        return cells[formId][cellId][15];
    }

    public static final short getCellAnim(int formId, int cellId) {
        return cells[formId][cellId][16];
    }

    /**
     * A cell id of -1 prints a message and draws nothing; a negative stored x also skips drawing.
     */
    public static final void drawCell(Graphics g, int formId, int cellId) {
        if (cellId == -1) {
        	System.out.println("ui数据已经被逻辑删除");
            return;
        }
        if (getX(formId, cellId) >= 0) {
            playCellAnim(formId, cellId);
            drawAnim(g);
        }
    }

    /**
     * Centers uiAnim on the cell rectangle: x 10 and width 40 with offsetX -72 give 10+20+72 =
     * 102. setFrame runs only when the frame changes, so a running animation isn't restarted each
     * call. A negative frame draws nothing.
     */
    public static final void drawAnimCell(Graphics g, int formId, int cellId, short[] view) {
        cellFrame = getCellAnim(formId, cellId);
        if (cellFrame < 0) {
            return;
        }
        short[] box = getRect(formId, cellId);
        int posX = box[0] + box[2] / 2 - offsetX;
        int posY = box[1] + box[3] / 2 - offsetY;
        uiAnim.x = posX;
        uiAnim.y = posY;
        if (uiAnim.frame != cellFrame) {
        	uiAnim.setFrame(cellFrame);
        }
        ResourceLoader.load(anims);
        uiAnim.tick();
        uiAnim.render(g);
    }

    /**
     * Takes the frame from field 3, the one getY returns. Unlike drawAnimCell, it calls setFrame
     * every time and neither ticks nor renders, leaving that to drawAnim. A negative frame prints
     * a message.
     */
    public static final void playCellAnim(int formId, int cellId) {
        cellFrame = getY(formId, cellId);
        if (cellFrame < 0) {
        	System.out.println("动画ID不存在");
            return;
        }
        short[] box = getRect(formId, cellId);
        int posX = box[0] + box[2] / 2 - offsetX;
        int posY = box[1] + box[3] / 2 - offsetY;
        dynAnim.x = posX;
        dynAnim.y = posY;
        dynAnim.setFrame(cellFrame);
        ResourceLoader.load(anims);
    }

    public static final void drawAnim(Graphics g) {
        dynAnim.tick();
        dynAnim.render(g);
    }

    /**
     * Anchor 17 centers the text horizontally at the rectangle's top; any other anchor places it 2
     * pixels in from the top-left corner. A non-negative strokeColor first draws it four times,
     * shifted one pixel left, right, down and up, as an outline.
     */
    public static final void drawText(Graphics g, String text, int formId, int cellId, int anchor, int textColor, int strokeColor) {
        short[] rect = getRect(formId, cellId);
        int drawX = 0;
        int drawY = 0;
        if (anchor == 17) {
            drawX = rect[0] + rect[2] / 2 - offsetX;
            drawY = rect[1] + 0 - offsetY;
        } else {
            drawX = rect[0] + 2 - offsetX;
            drawY = rect[1] + 2 - offsetY;
        }
        if (strokeColor >= 0) {
            TextPainter.draw(g, text, drawX + 1, drawY, anchor, strokeColor);
            TextPainter.draw(g, text, drawX - 1, drawY, anchor, strokeColor);
            TextPainter.draw(g, text, drawX, drawY + 1, anchor, strokeColor);
            TextPainter.draw(g, text, drawX, drawY - 1, anchor, strokeColor);
        }
        TextPainter.draw(g, text, drawX, drawY, anchor, textColor);
    }

    /**
     * Cell type 0 wraps the text into a TextBox, type 1 scrolls it vertically, and any other type
     * falls back to drawText.
     */
    public static final void drawTextByType(Graphics g, String text, int formId, int cellId, int anchor, int textColor, int strokeColor, int scrollKey) {
        short[] rect = getRect(formId, cellId);
        int drawH = 0;
        switch (getCellType(formId, cellId)) {
            case 0:
                TextBox.draw(g, text,
                        new Rect(rect[0] - offsetX,
                                rect[1] - offsetY, rect[2], rect[3]),
                        textColor, strokeColor);

                break;
            case 1:
                // A different key resets the offset and restarts the wait.
                if (scrollId != scrollKey) {
                    scrollOffset = 0;
                    scrollId = scrollKey;
                    scrollStart = System.currentTimeMillis();
                }
                drawH = TextBox.drawScrolled(g, text,
                        scrollOffset,
                        rect[0] - offsetX,
                        rect[1] - offsetY,
                        rect[2],
                        rect[3], anchor, textColor, strokeColor);
                // After scrollDelay milliseconds, moves up one step per call, but only when the
                // drawn height exceeds the box height.
                if ((System.currentTimeMillis() - scrollStart) >= (scrollDelay) &&  drawH > rect[3]) {
                    scrollOffset--;
                }
                // Once the text has scrolled past its own height, it restarts from the bottom
                // edge. With a box 50 high and text 80 high, the offset runs from 0 to -81 and
                // then jumps to 50.
                if (-scrollOffset > drawH) {
                    scrollOffset = rect[3];
                }
                break;
            default:
                drawText(g, text, formId, cellId, anchor, textColor, strokeColor);
        }


    }

    /**
     * Draws one line clipped to the rectangle. It scrolls left only for the key chosen by
     * setScrollTarget, after clipDelay milliseconds, and only when the estimated width exceeds the
     * clip.
     */
    public static final void drawClippedText(Graphics g, String text, Rect clip, int textColor, int strokeColor, int scrollKey) {
        if (text == null || text == "") {
            return;
        }
        boolean scrollText = false;
        if (scrollKey == clipId) {
            if (System.currentTimeMillis() - (clipStart) >= (clipDelay)) {
                // Width is estimated as the character count times the width of one wide glyph,
                // while the wrap-around below uses the real stringWidth.
                if (text.length() * g.getFont().stringWidth("宽") > clip.width) {
                    scrollText = true;
                }
            }
        }
        int drawOffset = 0;
        if (scrollText) {
            drawOffset = clipOffset;
        }
        // The clip is 3 pixels narrower than the rectangle.
        g.setClip(clip.x, clip.y, clip.width - 3, clip.height);

        if (strokeColor >= 0) {
            TextPainter.draw(g, text, clip.x - drawOffset+1, clip.y+1, 20, strokeColor);
            TextPainter.draw(g, text, clip.x - drawOffset-1, clip.y-1, 20, strokeColor);
            TextPainter.draw(g, text, clip.x - drawOffset, clip.y+1, 20, strokeColor);
            TextPainter.draw(g, text, clip.x - drawOffset, clip.y-1, 20, strokeColor);
        }
        TextPainter.draw(g, text, clip.x - drawOffset, clip.y, 20, textColor);
        if (scrollText) {
            // Advances 3 pixels per call; past the text width, the offset becomes minus the clip
            // width, so in a 100-wide clip it restarts at -100.
            clipOffset += 3;
            if (clipOffset > g.getFont().stringWidth(text)) {
                clipOffset = (short) -clip.width;
            }
        }
    }

    /**
     * The same key keeps the current offset and timer; a new key restarts from 0 and waits
     * clipDelay again.
     */
    public static final void setScrollTarget(int scrollKey) {
        if (clipId != scrollKey) {
            clipId = scrollKey;
            clipOffset = 0;
            clipStart = System.currentTimeMillis();
        }
    }
}
