/*
 * Runs the game's pause-style menus as static state and routines: equipment slots, item level-up
 * attempts with gems, bag use and selling, skill point spending, buying, a quest list, a recipe
 * list and a map teleport list. openMenu pushes a menu id onto menuStack (or unwinds to it if
 * already open) and runs its setup through enterMenu. Each frame, updateCurrentMenu routes input
 * to the handler for currentMenu, and paintMenu draws the world and then the menu on top of the
 * stack. The equip, bag, skill and buy screens share the one menuState list model, and each
 * screen's boolean message flags act as modal overlays that swallow input until key 8192 clears
 * them. openMenu must run before paintMenu, since paintMenu indexes menuStack[stackTop] and
 * stackTop starts at -1.
 */
package unnamed;

import game.CMIDlet;

import javax.microedition.lcdui.Graphics;

public final class EquipMenu {

    /**
     * Shared list and cursor model for every list screen here; setState picks which list it shows
     * (0 equip slots, 1 to 3 equip candidates, 4 to 7 bag tabs, 8 and 9 buy lists, 10 skills), so
     * entering one screen replaces whatever list another screen left in it.
     */
    public static MenuState menuState = MenuState.MAIN;
    /**
     * Id that updateCurrentMenu dispatches on; paintMenu reads menuStack[stackTop] instead, and
     * openMenu keeps the two equal by setting both together.
     */
    private static int currentMenu;

    /**
     * Ids of the open menus from the root at index 0 upward; openMenu never stores the same id
     * twice because reopening an id truncates the stack back to it.
     */
    private static int[] menuStack = new int[20];

    /**
     * Index of the top entry, -1 while nothing has been opened.
     */
    private static int stackTop = -1;

    /**
     * Assigned from GameCanvas.sceneState only in enterShop here; the equip, bag, skill and buy
     * routines read gold, stats and inventory through it.
     */
    public static GameScene player;

    /**
     * Single sprite reused for every item icon; placeIcon creates it on first use and then only
     * moves it and changes its frame before each drawPortrait call.
     */
    public static Cursor icon;

    public static GameCanvas canvas;

    /**
     * First zone shown in the four-row map list; the selected zone is selCol + selRow, so selCol
     * acts as the scroll position (0 to 12).
     */
    private static int selCol;

    /**
     * Row of the highlight inside the visible four-row map window (0 to 3).
     */
    private static int selRow;

    /**
     * Overlay flag set when the chosen zone is not yet visited; while set, updateMapView only
     * waits for key 8192.
     */
    public static boolean mapLocked = false;

    /**
     * Overlay flag set when the chosen zone's map is the one already loaded.
     */
    public static boolean mapInUse = false;

    /**
     * Selected index into Notice.entries on the recipe list (menu 17); wraps at both ends.
     */
    public static int weaponIndex = 0;

    /**
     * Index into Recipe.recipes read by paintRecipeInfo; it must be set to a valid index before
     * menu 16 is painted, since -1 would fail the array access.
     */
    public static int recipeIndex = -1;

    /**
     * Frame counter for the blinking hint on menu 0, cycled by paintSubMenu.
     */
    public static int blinkTick = 0;

    /**
     * Highlighted entry on menu 0, 0 to 5; confirming opens menu subCursor + 1, so menus 1 to 6.
     */
    public static int subCursor = 0;

    /**
     * One row per quest from StageData.questIds(): [0] title with a status suffix, [1]
     * description, [2] reward text.
     */
    public static String[][] listRows;

    /**
     * Index of the first quest row shown; the selected row is listScroll + listOffset.
     */
    public static int listScroll;

    /**
     * Cursor row inside the visible window, 0 up to min(4, rows) - 1.
     */
    public static int listOffset;

    /**
     * Quest id picked from the task list, or -1 when none; picking the same quest again resets it
     * to -1.
     */
    public static int selectedId = -1;

    /**
     * Number parsed from the picked quest's description by GameCanvas.parseDigits.
     */
    public static int selectedGoal = 0;

    /**
     * Labels for the three equipment slots; slot index 0, 1, 2 pairs with player stats 20, 21 and
     * 24 in updateEquip.
     */
    private static final String[] slotNames = {"\u6b66\u5668", "\u62a4\u7532", "\u9970\u54c1"};

    /**
     * Stat changes the candidate item would cause, one per effect index 1, 3, 4, 5 and 6;
     * paintEquip adds each to the stat of the same index.
     */
    public static short[] statDelta = new short[5];

    /**
     * False while choosing an equipment slot, true while choosing which item to put in it.
     */
    private static boolean inTargetSlot = false;

    /**
     * Value of the chosen slot's stat entry (20, 21 or 24), handed to unequipById when the first
     * row of the candidate list is confirmed.
     */
    private static int targetId;

    /**
     * Overlay flag raised when player.equipItem refuses the item; blocks equip input until key
     * 8192.
     */
    public static boolean levelTooLowShown;

    public static String levelTooLowMsg = "\u7b49\u7ea7\u4e0d\u591f\uff0c\u65e0\u6cd5\u88c5\u5907";

    /**
     * Items offered for level-up, from getEquippedItems; when null the smith screen draws nothing
     * and skips the level-up and browse input.
     */
    public static Item[] equips;

    /**
     * Position in equips; wraps in both directions in updateSmith.
     */
    public static int equipIndex;

    public static String equipName;

    public static String equipDesc;

    public static String equipEffect;

    /**
     * Set by refreshSmithInfo when the selected item reports isMaxLevel; confirming then shows the
     * noSlotMsg overlay instead of rolling.
     */
    public static boolean equipMaxed;

    /**
     * Set by refreshSmithInfo when the gems owned are fewer than the next level needs.
     */
    public static boolean cannotAfford;

    /**
     * Overlay after a successful roll; dismissing it recomputes the smith text.
     */
    public static boolean smithSuccess;

    public static String successMsg = "\u606d\u559c\uff0c\u9576\u5d4c\u6210\u529f\uff01";

    public static boolean showNoSlot;

    public static String noSlotMsg = "\u88c5\u5907\u63d2\u69fd\u5df2\u6ee1";

    public static boolean showNoGem;

    public static String noGemMsg = "\u5b9d\u77f3\u4e0d\u591f";

    /**
     * Overlay shown after a failed roll, offering a choice; key 8192 on it reverts the item's
     * level.
     */
    public static boolean confirmSmith;

    public static String confirmSmithMsg = "\u5f88\u9057\u61be\uff0c\u6253\u9020\u5931\u8d25\u662f\u5426\u8d2d\u4e70\u6b66\u5668\u4fdd\u7ea7\uff1f";

    /**
     * Bag tab 0 to 3, shown through list states 4 to 7; only tab 0 opens the use/sell choice, the
     * others go straight to selling.
     */
    private static int bagTab;
    /**
     * True while the use/sell choice box is open on bag tab 0; subIndex 0 is use, 1 is sell.
     */
    private static boolean inSubMenu;
    private static int subIndex;
    /**
     * True while choosing how many to sell; countValue runs from 1 to the item's stack count.
     */
    private static boolean inCountPick;
    private static int countValue;
    private static String sellLabel;
    private static boolean cannotSellFlag;
    private static String cannotSellMsg;

    /**
     * Bag overlay flag; updateBag clears it on key 8192, and no routine shown here sets it.
     */
    public static boolean showInfo;
    public static String infoMsg;

    /**
     * Overlay after a skill reaches its point threshold; dismissing it also resets the list so the
     * replaced skill shows.
     */
    private static boolean skillDone;
    private static String skillUpMsg;
    private static boolean noSkillPoint;
    private static String noSkillMsg;
    private static boolean maxSkillFlag;
    private static String maxSkillMsg;
    /**
     * Plain value behind setCurrentMode/getCurrentMode; updateMenu sets it to 0 before jumping to
     * the buy menu.
     */
    private static byte currentMode;

    /**
     * Buy list selector: 0 uses list state 8 and addItem, 1 uses list state 9 and stockItem.
     */
    private static int buyKind;
    private static boolean buyCountPick;
    /**
     * Quantity in the buy picker; starts at 1 when the picker opens and is reset to 0 on cancel.
     */
    private static int buyCount;
    private static boolean buyDone;
    /**
     * Shared by the map teleport and buy screens: set when gold is short, and cleared by enterBuy
     * and by key 8192 on either screen.
     */
    public static boolean insufficientGold;
    private static String buySuccessMsg;
    private static String goldShortMsg;

    static {
        // Layout table kept from the original build; nothing reads it
        short[][][] menuLayout = {

                {
                        {30, 192, 60, 260, 100},
                        {58, 192, 88, 260, 101},
                        {86, 192, 116, 260, 102},
                        {114, 192, 144, 260, 103},
                        {142, 192, 172, 260, 104},
                        {170, 192, 200, 260, 105},
                        {64, 295, 175, 320, 1000}
                },

                new short[0][],

                {
                        {50, 140, 182, 160, 0},
                        {50, 160, 182, 180, 1},
                        {50, 180, 182, 200, 2}
                },

                {
                        {54, 72, 79, 96, 100},
                        {88, 72, 114, 96, 101},
                        {124, 72, 150, 96, 102},
                        {160, 72, 185, 96, 103},
                        {49, 116, 180, 135, 0},
                        {49, 134, 180, 154, 1},
                        {49, 154, 180, 173, 2},
                        {49, 173, 180, 190, 3}
                },

                {
                        {35, 243, 69, 258, 0},
                        {176, 243, 204, 258, 0},
                        {83, 66, 104, 96, 0},
                        {138, 66, 159, 96, 0}
                },

                {
                        {46, 146, 158, 167, 0},
                        {48, 168, 158, 187, 1},
                        {48, 173, 179, 193, 2}
                },

                {
                        {48, 82, 179, 102, 0},
                        {48, 102, 179, 122, 1},
                        {48, 122, 179, 142, 2},
                        {48, 142, 179, 162, 3}
                },

                {
                        {72, 138, 168, 158, 0},
                        {72, 178, 168, 198, 1}
                },

                new short[0][],

                {
                        {102, 122, 140, 141, 0},
                        {102, 140, 140, 158, 1}
                },

                new short[0][],

                {
                        {45, 73, 83, 90, 101},
                        {83, 73, 122, 90, 100},
                        {50, 96, 180, 116, 0},
                        {50, 116, 180, 136, 1},
                        {50, 136, 180, 156, 2},
                        {50, 156, 180, 176, 3},
                        {50, 176, 180, 196, 4}
                },

                {
                        {87, 156, 106, 170, 0},
                        {133, 156, 152, 170, 0},
                        {67, 191, 94, 204, 0},
                        {148, 191, 175, 204, 0}
                },

                new short[0][],
                new short[0][],
                new short[0][],
                new short[0][],

                {
                        {73, 150, 168, 171, 0}
                },

                {
                        {0, 185, 50, 220, 0},
                        {180, 185, 240, 220, 0}
                },

                {
                        {34, 245, 65, 261, 0},
                        {174, 245, 208, 261, 0}
                }
        };

        // Starting state for the bag, skill and buy screens plus their message text; sell counts
        // start at 1 and buy counts at 0.
        bagTab = 0;
        inSubMenu = false;
        inCountPick = false;
        countValue = 1;
        sellLabel = "\u51fa\u552e";
        cannotSellFlag = false;
        cannotSellMsg = "\u65e0\u6cd5\u51fa\u552e\uff01";
        skillUpMsg = "\u606d\u559c\uff0c\u6280\u80fd\u5df2\u5347\u7ea7\uff01";
        noSkillPoint = false;
        noSkillMsg = "\u6ca1\u6709\u6280\u80fd\u70b9\u4e86";
        maxSkillFlag = false;
        maxSkillMsg = "\u6280\u80fd\u5df2\u8fbe\u6700\u9ad8\u7b49\u7ea7";
        currentMode = 0;
        buyKind = 0;
        buyCountPick = false;
        buyCount = 0;
        buyDone = false;
        insufficientGold = false;
        buySuccessMsg = "\u8d2d\u4e70\u6210\u529f";
        goldShortMsg = "\u91d1\u94b1\u4e0d\u8db3";
    }

    /**
     * Draws a scroll thumb in the given layout cell: the cell's bounds are x, y, width, height in
     * layout space and are shifted by UiManager's offsets to screen space; nothing is drawn when
     * all entries fit.
     */
    public static final void drawScrollBar(Graphics graphics, int screen, int cell, int total, int visible, int position, int color) {
        if (total <= visible) {
            return;
        }
        short[] bounds = UiManager.getRect(screen, cell);
        int x = bounds[0] - UiManager.offsetX;
        int y = bounds[1] - UiManager.offsetY;
        int width = bounds[2];
        int height = bounds[3];
        int barHeight;
        int barY;
        if (total <= visible) {
            barHeight = height;
            barY = y;
        } else {
            // Thumb length is proportional to the visible share and its top moves linearly from
            // the cell top to the cell bottom over positions 0 to total - 1; e.g. height 100,
            // total 16, visible 4 gives a 25-pixel thumb, at y + 0 for position 0 and y + 75 for
            // position 15.
            barHeight = visible * height / total;
            barY = y + position * (height - barHeight) / (total - 1);
        }
        // The clip is left at the thumb rectangle when this returns.
        graphics.setClip(x, barY, width, barHeight);
        graphics.setColor(color);
        graphics.fillRect(x, barY, width, barHeight);
    }

    /**
     * Fills statDelta with the difference between the item's effects and those of the item already
     * in the matching slot; null zeroes every delta, which paintEquip shows as unchanged stats.
     */
    public static final void refreshStatPreview(Item item) {
        if (item == null) {
            for (int i = 0; i < statDelta.length; i++) statDelta[i] = 0;
            return;
        }
        short[] effects = item.getEffects();
        short[] currentEffects = null;
        int slot = -1;
        // Category 0 maps to slot stat 20, 1 to 21 and 4 to 24, the stat entries that hold the id
        // of the equipped item.
        switch (item.getCategory()) {
            case 0:
                slot = 20;
                break;
            case 1:
                slot = 21;
                break;
            case 4:
                slot = 24;
                break;
        }

        Item equipped;
        // A negative slot value means nothing is equipped, so currentEffects stays null and each
        // delta equals the candidate's full effect.
        if (player.stats[slot] >= 0) {
            // Equipped items are looked up by the decimal string of their id in player.itemsById.
            if ((equipped = (Item) player.itemsById.get(String.valueOf(player.stats[slot]))) != null) {
                currentEffects = equipped.getEffects();
            } else {
                // Debug output when the slot holds an id with no matching item; the deltas are
                // then computed against zero.
                System.out.println("------------------\u5f53\u524d\u6b66\u5668\u4e3a\u7a7a");
            }
        }
        // E.g. candidate effects[1] = 30 against equipped effects[1] = 22 gives statDelta[0] = 8;
        // each result is cast to short.
        statDelta[0] = (short) (effects[1] - (currentEffects != null ? currentEffects[1] : 0));
        statDelta[1] = (short) (effects[3] - (currentEffects != null ? currentEffects[3] : 0));
        statDelta[2] = (short) (effects[4] - (currentEffects != null ? currentEffects[4] : 0));
        statDelta[3] = (short) (effects[5] - (currentEffects != null ? currentEffects[5] : 0));
        statDelta[4] = (short) (effects[6] - (currentEffects != null ? currentEffects[6] : 0));
    }

    /**
     * Moves the shared icon sprite to the centre of a layout cell and sets its frame; frame -1
     * means the item has no icon and leaves the sprite where it was.
     */
    public static final void placeIcon(int screen, int cell, int frame) {
        if (frame == -1) return;
        short[] bounds = UiManager.getRect(screen, cell);
        int x = (bounds[0] + bounds[2] / 2) - UiManager.offsetX;
        int y = (bounds[1] + bounds[3] / 2) - UiManager.offsetY;
        short cursorType = Assets.cursorType;
        // Created on first use with the image picked by Assets.cursorType; later calls only
        // reposition it.
        if (icon == null) {
            icon = new Cursor(Assets.cursorImages[cursorType], x, y, frame);
            ResourceLoader.load(Assets.uiImages);
        }
        icon.x = x;
        icon.y = y;
        icon.setFrame(frame);
    }

    /**
     * Per-frame input entry point for the menu system.
     */
    public static final void updateCurrentMenu() {
        updateMenu(currentMenu);
    }

    /**
     * Clears the screen to colour 0, draws the world underneath, resets the clip to the full 320
     * by 240 screen and the default font, then draws the top menu.
     */
    public static final void paintMenu(Graphics graphics) {
        GameCanvas.fillScreen(graphics, 0);
        ResourceLoader.load(Assets.uiImages);
        GameCanvas.drawWorld(graphics);
        graphics.setClip(0, 0, 320, 240);
        graphics.setFont(Fonts.defaultFont);
        paintSubMenu(graphics, menuStack[stackTop]);
    }

    /**
     * Draws every cell of a layout screen in index order, so later cells land on top of earlier
     * ones.
     */
    public static final void paintSlots(Graphics graphics, int screen) {
        for (int j = 0; j < UiManager.cells[screen].length; j++)
            UiManager.drawCell(graphics, screen, j);

    }

    /**
     * Refreshes canvas from the MIDlet, then searches the stack from the bottom; if menuId is
     * already open, every menu above it is dropped, e.g. stack [0, 2] and openMenu(0) leaves [0];
     * otherwise the id is pushed. Setup runs in both cases, so returning to a menu re-initialises
     * it.
     */
    public static final void openMenu(int menuId) {
        canvas = CMIDlet.canvas;
        boolean found = false;
        for (int depth = 0; depth <= stackTop; depth++) {
            if (menuStack[depth] != menuId) continue;
            found = true;
            stackTop = depth;
            currentMenu = menuStack[stackTop];

            if (stackTop > 0) {
            }
            break;
        }

        if (!found) {
            currentMenu = menuId;
            stackTop++;

            menuStack[stackTop] = currentMenu;
        }
        enterMenu(currentMenu);
    }

    /**
     * Runs a menu's setup; ids with no case here (1, 17, 18) need none. Menus 6 and 16 both
     * rebuild the quest rows.
     */
    private static void enterMenu(int menuId) {
        switch (menuId) {
            case 0:
                enterShop();
                break;

            case 11:
                enterBuy();
                break;

            case 2:
                enterEquip();
                break;

            case 4:
                enterSmith();
                break;

            case 3:
                enterBag();
                break;

            case 5:
                enterSkillUp();
                break;

            case 6:
            case 16:
                loadTaskList();
                break;
        }
    }

    /**
     * Routes one frame of input to the handler for menuId, then applies two rules common to all
     * menus.
     */
    private static void updateMenu(int menuId) {
        switch (menuId) {
            case 0:
                updateListSelect();
                break;

            case 11:
                updateBuy();
                break;

            case 2:
                updateEquip();
                break;

            case 4:
                updateSmith();
                break;

            case 3:
                updateBag();
                break;

            case 1:
                updateShopExit();
                break;

            case 5:
                updateSkill();
                break;

            case 17:
                updateRecipeSelect();
                break;

            case 16:
                updateExitBack();
                break;

            case 6:
                updateTaskList();
                break;

            case 18:
                updateMapView();
                break;
        }
        // Any key press restarts UiManager's text scrolling from offset 0.
        if (KeyInput.anyKeyPressed()) {
            UiManager.scrollOffset = 0;
        }
        // Key 16 jumps to the buy menu from any menu except 16 and 17, resetting the mode and the
        // menu 0 cursor; the keys are cleared so the same press is not handled again.
        if (KeyInput.isPressed(16) && menuId != 16 && menuId != 17) {
            setCurrentMode((byte) 0);
            openMenu(11);
            subCursor = 0;
            KeyInput.clearKeys();
        }
    }

    /**
     * While any of the three teleport overlays is up, only key 8192 acts and it clears all three
     * together.
     */
    private static void updateMapView() {
        if (mapLocked || insufficientGold || mapInUse) {
            if (KeyInput.isPressed(8192)) {
                mapLocked = false;
                insufficientGold = false;
                mapInUse = false;
                KeyInput.clearKeys();
            }
            return;
        }
        moveMapCursor();
        updateMapTeleport();
    }

    /**
     * Moves the map selection and reports whether it changed. Key 1 moves the highlight up a row,
     * scrolls the window when it is on the top row, and at zone 0 wraps to selCol 12, selRow 3
     * (zone 15). Key 2 moves down a row, scrolls once the highlight is on row 3, and at selCol 12,
     * selRow 3 wraps back to 0, 0.
     */
    public static final boolean moveMapCursor() {
        int oldCol = selCol;
        int oldRow = selRow;
        if (KeyInput.isPressed(1)) {
            if (selRow > 0) {
                selRow--;
            } else if (selCol > 0) {
                selCol--;
            } else {
                selCol = Math.max(12, 0);
                selRow = (16 - selCol) - 1;
            }
        } else if (KeyInput.isPressed(2)) {
            if (selRow < 3 && selRow < 15) {
                selRow++;
            } else if (selCol < 12) {
                selCol++;
            } else {
                selRow = 0;
                selCol = 0;
            }
        }
        return oldCol != selCol || oldRow != selRow;
    }

    /**
     * Key 20480 tries to teleport to zone selCol + selRow: when StageData.flags[47] is 0 only a
     * notice is shown; otherwise an unvisited zone raises mapLocked, fewer than 200 gold raises
     * insufficientGold, and the map already loaded raises mapInUse.
     */
    private static void updateMapTeleport() {
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            if (StageData.flags[47] == 0) {
                Notice.showMessage("\u8bd5\u73a9\u5173\u5361\u65e0\u6cd5\u4f20\u9001\uff01", 1);
                return;
            }
            if (Zone.zones[selCol + selRow].visited) {
                if (GameCanvas.sceneState.gold < 200L) {
                    insufficientGold = true;
                } else if (GameCanvas.mapId != Zone.zones[selCol + selRow].id + 2) {
                    // Only this path charges the 200 gold, before startMap loads the zone with its
                    // count and level.
                    GameCanvas.sceneState.gold -= 200L;
                    GameCanvas.startMap(Zone.zones[selCol + selRow].id + 2, Zone.zones[selCol + selRow].count, Zone.zones[selCol + selRow].level, 1, false);
                } else {
                    mapInUse = true;
                }
            } else {
                mapLocked = true;
            }
            KeyInput.clearKeys();
            return;
        }
        // Key 8192 leaves the map list for scene 4.
        if (KeyInput.isPressed(8192)) {
            GameCanvas.setScene(4);
            KeyInput.clearKeys();
        }
    }

    /**
     * Recipe list input: key 8192 returns to scene 4, key 20480 shows the entry under the
     * highlight, and keys 1 and 2 move the highlight with wraparound, e.g. with 5 entries pressing
     * key 1 at index 0 selects index 4.
     */
    private static void updateRecipeSelect() {
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            GameCanvas.setScene(4);
            return;
        }
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            // The entry is located again by its string through Notice.indexOf, and that index is
            // used for both the entry and its name.
            byte entryId = Notice.indexOf(Notice.entries[weaponIndex]);
            Notice.showEntry(entryId, Notice.entryName(entryId));
            return;
        }
        if (KeyInput.isPressed(1)) {
            KeyInput.clearKeys();
            weaponIndex--;
            if (weaponIndex < 0) weaponIndex = Notice.entries.length - 1;
        }
        if (KeyInput.isPressed(2)) {
            KeyInput.clearKeys();
            weaponIndex++;
            if (weaponIndex > Notice.entries.length - 1) weaponIndex = 0;
        }
    }

    /**
     * Key 8192 goes back to whichever scene GameCanvas recorded as the last one.
     */
    private static void updateExitBack() {
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            GameCanvas.setScene(GameCanvas.lastSceneId);
        }
    }

    /**
     * Draws one menu by id, then adds menu 0's hint and soft-key labels along the bottom edge.
     */
    private static void paintSubMenu(Graphics graphics, int menuId) {
        switch (menuId) {
            case 0:
                paintShopHome(graphics);
                break;

            case 11:
                paintBuy(graphics);
                break;

            case 2:
                paintEquip(graphics);
                break;
            case 16:
                paintRecipeInfo(graphics);
                break;

            case 17:
                paintRecipe(graphics);
                break;

            case 4:
                paintSmith(graphics);
                break;

            case 3:
                paintBag(graphics);
                break;

            case 1:
                paintStatus(graphics);
                break;

            case 5:
                paintSkill(graphics);
                break;

            case 6:
                paintTaskList(graphics);
                break;

            case 18:
                paintMapList(graphics);
                break;
        }
        if (menuId == 0) {
            int textColor = 0;
            // Colour cycle for the hint: ticks 1 to 7 (and 0 on the first pass) use 0x4a4e8, tick
            // 8 draws white and leaves the counter at 9, and the next frame resets it to 0 and
            // draws colour 0, so the pattern repeats every 9 frames.
            if (blinkTick > 8) blinkTick = 0;
            else if (blinkTick > 7) textColor = 0xffffff;
            else textColor = 0x4a4e8;
            blinkTick++;
            Dialog.drawText(graphics, "\u63090\u952e\u8fdb\u5165\u968f\u8eab\u7684\u5546\u5e97", 160, 237, 33, textColor, 0);
        }
        if (menuId == 0) {
            // The current colour is saved and restored around the two labels so later drawing
            // keeps it.
            int savedColor = graphics.getColor();

            Dialog.drawText(graphics, "\u786e\u5b9a", 0, 240, 36, 0x4a4e8, 0);
            Dialog.drawText(graphics, "\u8fd4\u56de", 320, 240, 40, 0x4a4e8, 0);
            graphics.setColor(savedColor);
        }
    }

    /**
     * Shows four zone names starting at zone selCol, an animated marker on the highlighted row, a
     * hint for the selected zone, a scroll bar over 16 zones, and any teleport overlay.
     */
    private static void paintMapList(Graphics graphics) {
        paintSlots(graphics, 18);
        UiManager.drawTextByType(graphics, "\u5730\u56fe\u540d", 18, 9, 0, 0, 0xffffff, 0xffffffff);
        for (int i = 0; i < 4; i++) {
            UiManager.drawTextByType(graphics, Zone.zones[i + selCol].name, 18, 10 + i, 0, 0, 0xffffff, 30);
            if (selCol + selRow == i + selCol) {
                short[] bounds = UiManager.getRect(18, 10 + i);
                // The marker sits 7/8 of the way across the row and halfway down it.
                int animX = (bounds[0] - UiManager.offsetX) + bounds[2] * 7 / 8;
                int animY = (bounds[1] - UiManager.offsetY) + bounds[3] * 4 / 8;
                UiManager.uiAnim.x = animX;
                UiManager.uiAnim.y = animY;
                // Frame 14 is set, and UiManager.anims loaded, only when the animation is on some
                // other frame, so this happens once rather than every frame.
                if (UiManager.uiAnim.frame != 14) {
                    UiManager.uiAnim.setFrame(14);
                    ResourceLoader.load(UiManager.anims);
                }
                UiManager.uiAnim.tick();
                UiManager.uiAnim.render(graphics);
            }
        }

        String mapHint;
        // Visited zones get a hint built around the zone's name; unvisited zones get a fixed
        // message.
        if (Zone.zones[selCol + selRow].visited)
            mapHint = new StringBuffer().append("\u4f7f\u7528\u77ac\u95f4\u4f20\u9001\u81f3").append(Zone.zones[selCol + selRow].name).append("\u6bcf\u6b21\u4f7f\u7528\u6d88\u8017200\u91d1\u5e01\uff01").toString();
        else
            mapHint = "\u5c1a\u672a\u6210\u529f\u5f00\u542f\u5730\u56fe\uff01";
        UiManager.drawTextByType(graphics, mapHint, 18, 14, 17, 0, 0xffffff, selCol + selRow);
        drawScrollBar(graphics, 18, 15, 16, 4, selCol + selRow, 0xff0000);
        if (mapLocked)
            Dialog.drawConfirm(graphics, "\u60a8\u5c1a\u672a\u5f00\u542f\u5730\u56fe\uff0c\u4f20\u9001\u5931\u8d25\uff01", null, "\u8fd4\u56de", 0xffffff, 0);
        if (insufficientGold)
            Dialog.drawConfirm(graphics, "\u91d1\u94b1\u4e0d\u8db3\uff0c\u4f20\u9001\u5931\u8d25\uff01", null, "\u8fd4\u56de", 0xffffff, 0);
        if (mapInUse)
            Dialog.drawConfirm(graphics, "\u60a8\u76ee\u524d\u6b63\u5728\u6b64\u5730\u56fe\uff0c\u4f20\u9001\u5931\u8d25\uff01", null, "\u8fd4\u56de", 0xffffff, 0);
    }

    /**
     * Lists every Notice entry one per row from cell 7 and puts the animated marker at the right
     * edge of row 7 + weaponIndex, 2/5 of the way down it.
     */
    private static void paintRecipe(Graphics graphics) {
        paintSlots(graphics, 17);
        for (int i = 0; i < Notice.entries.length; i++)
            UiManager.drawTextByType(graphics, Notice.entries[i], 17, 7 + i, UiManager.getCellAlign(17, 7 + i), 0, 0xffffff, 0xffffffff);

        short[] bounds = UiManager.getRect(17, 7 + weaponIndex);
        int animX = (bounds[0] - UiManager.offsetX) + bounds[2];
        int animY = (bounds[1] - UiManager.offsetY) + ((bounds[3] << 1) / 5);
        UiManager.uiAnim.x = animX;
        UiManager.uiAnim.y = animY;
        if (UiManager.uiAnim.frame != 14) {
            UiManager.uiAnim.setFrame(14);
            ResourceLoader.load(UiManager.anims);
        }
        UiManager.uiAnim.tick();
        UiManager.uiAnim.render(graphics);
    }

    /**
     * Shows the title, description and reward of Recipe.recipes[recipeIndex] in cells 9, 11 and
     * 13.
     */
    private static void paintRecipeInfo(Graphics graphics) {
        paintSlots(graphics, 16);
        Recipe recipe = Recipe.recipes[recipeIndex];
        UiManager.drawTextByType(graphics, recipe.title, 16, 9, UiManager.getCellAlign(16, 9), 0, 0xffffff, 0xffffffff);
        UiManager.drawTextByType(graphics, recipe.desc, 16, 11, UiManager.getCellAlign(16, 11), 0, 0xffffff, 2);
        UiManager.drawTextByType(graphics, recipe.reward, 16, 13, UiManager.getCellAlign(16, 13), 0, 0xffffff, 0xffffffff);
    }

    /**
     * Draws the background cell, the highlighted one of cells 2 to 7 picked by subCursor, and cell
     * 8.
     */
    private static void paintShopHome(Graphics graphics) {
        UiManager.drawCell(graphics, 0, 1);
        UiManager.drawAnimCell(graphics, 0, 2 + subCursor, new short[]{
                0, 0
        });
        UiManager.drawCell(graphics, 0, 8);
    }

    /**
     * Prints player stats into screen 1's cells: single values for 5, 4, 6 (with a percent sign),
     * 19 and gold, and current/maximum pairs for 2/3, 0/1 and 35/11.
     */
    private static void paintStatus(Graphics graphics) {
        paintSlots(graphics, 1);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[5]).append("").toString(), 1, 19, 0, 0, 0xffffffff, 19);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[4]).append("").toString(), 1, 20, 0, 0, 0xffffffff, 20);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[6]).append("%").toString(), 1, 25, 0, 0, 0xffffffff, 25);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[2]).append("/").append(GameCanvas.sceneState.stats[3]).toString(), 1, 21, 0, 0, 0xffffffff, 21);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[0]).append("/").append(GameCanvas.sceneState.stats[1]).toString(), 1, 22, 0, 0, 0xffffffff, 22);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[35]).append("/").append(GameCanvas.sceneState.stats[11]).toString(), 1, 23, 0, 0, 0xffffffff, 23);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[19]).append("").toString(), 1, 24, 0, 0, 0xffffffff, 0xffffffff);
        UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.gold).append("").toString(), 1, 18, 0, 0, 0xffffffff, 0xffffffff);
        // Stat 37 picks which of layout screens 14 and 15 is drawn over the status screen.
        if (GameCanvas.sceneState.stats[37] == 0)
            paintSlots(graphics, 14);
        else
            paintSlots(graphics, 15);
    }

    /**
     * Rebuilds listRows from the current quest ids; a quest whose status is 99 gets one suffix and
     * every other status gets the other. An empty id list yields zero rows.
     */
    private static void loadTaskList() {
        int[] questIds = StageData.questIds();
        listRows = new String[questIds.length][3];
        for (int i = 0; i < questIds.length; i++) {
            listRows[i][0] = Recipe.recipes[questIds[i]].title;
            if (Recipe.recipes[questIds[i]].status == 99) {
                listRows[i][0] += "(\u672a\u63d0\u4ea4)";
            } else {
                listRows[i][0] += "(\u672a\u5b8c\u6210)";
            }
            listRows[i][1] = Recipe.recipes[questIds[i]].desc;
            listRows[i][2] = Recipe.recipes[questIds[i]].reward;
        }

        // The cursor and scroll restart at the first row and UiManager's scrolling text is reset
        // for the new list.
        listScroll = 0;
        listOffset = 0;
        UiManager.scrollId = -1;
        UiManager.setScrollTarget(0);
    }

    /**
     * Key 20480 matches the selected row to a quest by comparing descriptions; picking the tracked
     * quest again clears selectedId, otherwise the matching quest becomes tracked and its goal
     * number is parsed. Either way, and on key 8192, control returns to menu 0.
     */
    private static void updateTaskList() {
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            if (listOffset + listScroll < listRows.length) {
                int[] questIds = StageData.questIds();
                for (int i = 0; i < questIds.length; i++) {
                    // The loop keeps going after a match, so if two quests share a description the
                    // later one is kept.
                    if (listRows[listOffset + listScroll][1].equals(Recipe.recipes[questIds[i]].desc)) {
                        if (selectedId == questIds[i]) {
                            selectedId = -1;
                            break;
                        }
                        selectedId = questIds[i];
                        selectedGoal = GameCanvas.parseDigits(listRows[listOffset + listScroll][1]);
                    }
                }
            }
            openMenu(0);
            return;
        }
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            openMenu(0);
            return;
        }
        // The cursor moves within the window first and the list scrolls only once the cursor is at
        // the top.
        if (KeyInput.isPressed(1)) {
            if (listOffset > 0) listOffset--;
            else if (listScroll > 0) listScroll--;

            UiManager.setScrollTarget(listOffset + listScroll);
            return;
        }
        // E.g. with 6 rows, listOffset goes up to 3 and then listScroll up to 2, reaching row 5.
        if (KeyInput.isPressed(2)) {
            int visibleRows = Math.min(4, listRows.length);
            if (listOffset < visibleRows - 1) listOffset++;
            else if (listScroll < listRows.length - 4) listScroll++;

            UiManager.setScrollTarget(listOffset + listScroll);
        }
    }

    /**
     * Draws the cursor (only when there are rows), up to four titles from cell 18, and the
     * selected quest's description in cell 12 and its prefixed reward in cell 23, which uses cell
     * 12's alignment.
     */
    private static void paintTaskList(Graphics graphics) {
        paintSlots(graphics, 6);
        if (listRows.length > 0)
            UiManager.drawAnimCell(graphics, 6, 14 + listOffset, null);
        int visibleRows = Math.min(4, listRows.length);
        for (int j = 0; j < visibleRows; j++) {
            short[] bounds = UiManager.getRect(6, 18 + j);
            Rect rect = new Rect(bounds[0] - UiManager.offsetX, bounds[1] - UiManager.offsetY, bounds[2], bounds[3]);
            UiManager.drawClippedText(graphics, listRows[listScroll + j][0], rect, 0, 0xffffff, j + listScroll);
        }

        if (listOffset + listScroll < listRows.length)
            UiManager.drawTextByType(graphics, listRows[listOffset + listScroll][1], 6, 12, UiManager.getCellAlign(6, 12), 0, 0xffffff, listOffset + listScroll);
        if (listOffset + listScroll < listRows.length)
            UiManager.drawTextByType(graphics, new StringBuffer().append("\u4efb\u52a1\u5956\u52b1\uff1a").append(listRows[listOffset + listScroll][2]).toString(), 6, 23, UiManager.getCellAlign(6, 12), 0, 0xffffff, listOffset + listScroll);
    }

    /**
     * Captures the game state every other screen here reads through player.
     */
    private static void enterShop() {
        player = GameCanvas.sceneState;
    }

    /**
     * Keys 4 and 8 move the menu 0 cursor through 0 to 5 with wraparound; key 20480 opens menu
     * subCursor + 1 and key 8192 leaves for scene 4.
     */
    private static void updateListSelect() {
        if (KeyInput.isPressed(4))
            if (subCursor > 0) subCursor--;
            else subCursor = 5;
        if (KeyInput.isPressed(8))
            if (subCursor < 5) subCursor++;
            else subCursor = 0;
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            openMenu(subCursor + 1);
        }
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            GameCanvas.setScene(4);
        }
    }

    /**
     * The status screen (menu 1) only takes key 8192, which returns to menu 0.
     */
    private static void updateShopExit() {
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            openMenu(0);
        }
    }

    /**
     * Starts on the slot list with the first row selected and no preview.
     */
    private static void enterEquip() {
        inTargetSlot = false;
        refreshStatPreview(null);
        menuState.setState(0, true);
    }

    /**
     * Draws current stats with the preview deltas applied, then either the slot list or the
     * candidate list, a scroll bar, the selected item's description and any refusal overlay.
     */
    private static void paintEquip(Graphics graphics) {
        paintSlots(graphics, 2);
        // Delta i maps to stat 1, 3, 4, 5 or 6, the same effect indices refreshStatPreview
        // subtracts, e.g. stats[1] = 50 with statDelta[0] = 8 shows 58 in green with the rising
        // marker.
        for (int i = 0; i < statDelta.length; i++) {
            int statIndex = 0;
            switch (i) {
                case 0:
                    statIndex = 1;
                    break;

                case 1:
                    statIndex = 3;
                    break;

                case 2:
                    statIndex = 4;
                    break;

                case 3:
                    statIndex = 5;
                    break;

                case 4:
                    statIndex = 6;
                    break;
                default:
                    break;
            }
            int color = 0;
            String arrow = " ";
            if (statDelta[i] > 0) {
                color = 0x34ec34;
                arrow = "\u5347";
            } else if (statDelta[i] < 0) {
                color = 0xff0000;
                arrow = "\u964d";
            }
            // The first four values use cells 16 - i and 36 - i; the fifth is shown as a
            // percentage in cells 38 and 39.
            if (i != 4) {
                UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[statIndex] + statDelta[i]).append("").toString(), 2, 16 - i, 0, color, 0xffffff, 16 - i);
                UiManager.drawTextByType(graphics, arrow, 2, 36 - i, 0, color, 0, 36 - i);
                continue;
            }
            UiManager.drawTextByType(graphics, new StringBuffer().append(GameCanvas.sceneState.stats[statIndex] + statDelta[i]).append("%").toString(), 2, 38, 0, color, 0xffffff, 16 - i);
            UiManager.drawTextByType(graphics, arrow, 2, 39, 0, color, 0, 36 - i);
        }

        // Candidate list: the first list entry is a fixed label and confirming it removes the
        // current item; every other row shows its item name after a fixed prefix.
        if (inTargetSlot) {
            int rows = Math.min(menuState.visibleCount(), menuState.itemCount());
            UiManager.drawAnimCell(graphics, 2, 19 + menuState.cursorY, null);
            for (int row = 0; row < rows; row++)
                if (row + menuState.scrollTop == 0) {
                    String label = "\u8fd4\u56de";
                    if (targetId >= 0) label = "\u8fd4\u56de";
                    UiManager.drawTextByType(graphics, label, 2, 19, 0, 0, 0xffffff, 19);
                } else {
                    Item item = menuState.itemAt(row + menuState.scrollTop);
                    String label = "\u88c5\u5907" + item.getName();
                    UiManager.drawTextByType(graphics, label, 2, 19 + row, 0, 0, 0xffffff, 19);
                }

        } else {
            // Slot list: each slot takes three cells, 22 + row * 3 for the slot label, 23 for the
            // icon and 24 for the equipped name or a placeholder when empty.
            String slotName = null;
            int row;
            UiManager.drawAnimCell(graphics, 2, 19 + menuState.cursorY, null);

            Item item;
            for (row = 0; row < menuState.visibleCount(); row++) {
                slotName = slotNames[row + menuState.scrollTop];
                UiManager.drawTextByType(graphics, slotName, 2, 22 + row * 3, 0, 0, 0xffffff, 22);
                String itemName;
                if ((item = menuState.itemAt(row + menuState.scrollTop)) != null) {
                    itemName = item.getName();
                    UiManager.drawTextByType(graphics, itemName, 2, 24 + row * 3, 0, 0, 0xffffff, 24);
                    placeIcon(2, 23 + row * 3, item.getIcon());
                    GameCanvas.drawPortrait(graphics, icon);
                } else {
                    itemName = "\u672a\u88c5\u5907";
                    UiManager.drawTextByType(graphics, itemName, 2, 24 + row * 3, 0, 0, 0xffffff, 24);
                }
            }
        }
        if (menuState.itemCount() > 0)
            drawScrollBar(graphics, 2, 31, menuState.itemCount(), menuState.visibleCount(), menuState.getSlot(), 0xff0000);
        // Item index 21 with attrs[0] equal to 0 gets extra text appended to its description.
        if (menuState.current() != null)
            if (menuState.current().getIndex() == 21 && menuState.current().attrs[0] == 0) {
                UiManager.drawTextByType(graphics, new StringBuffer().append(menuState.current().getDescription()).append("&\u62b5\u6297\u9f99\u5a01\uff08\u964d&\u4f4e50%\u7729\u6655\u65f6\u95f4\uff09").toString(), 2, 18, 17, 0, 0xffffff, 19 + menuState.getSlot());
            } else {
                UiManager.drawTextByType(graphics, menuState.current().getDescription(), 2, 18, 17, 0, 0xffffff, 19 + menuState.getSlot());
            }
        if (levelTooLowShown)
            Dialog.drawConfirm(graphics, levelTooLowMsg, null, "\u8fd4\u56de", 0xffffff, 0);
    }

    /**
     * The refusal overlay is handled first and blocks everything else until key 8192.
     */
    private static void updateEquip() {
        if (levelTooLowShown) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                levelTooLowShown = false;
            }
            return;
        }
        // The preview is recomputed only when the cursor actually moves while in the candidate
        // list.
        boolean changed = menuState.moveCursor();
        Item item = menuState.current();
        if (changed && inTargetSlot) refreshStatPreview(item);
        // In the candidate list key 8192 goes back to the slot list unchanged; key 20480 on list
        // index 0 unequips the slot's item and on any other row tries to equip it, staying put
        // with the overlay if equipItem returns false.
        if (inTargetSlot) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                inTargetSlot = false;
                refreshStatPreview(null);
                menuState.setState(0, false);
            }
            if (KeyInput.isPressed(20480)) {
                KeyInput.clearKeys();
                if (menuState.getSlot() == 0) {
                    player.unequipById(targetId);
                } else if (!player.equipItem(item)) {
                    levelTooLowShown = true;
                    return;
                }
                inTargetSlot = false;
                refreshStatPreview(null);
                menuState.setState(0, false);
            }
            return;
        }
        // Leaving the slot list goes to scene 16 when the last scene was 15, 16 or 18, and
        // otherwise back to menu 0.
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            if (GameCanvas.lastSceneId == 15 || GameCanvas.lastSceneId == 16 || GameCanvas.lastSceneId == 18)
                GameCanvas.setScene(16);
            else
                openMenu(0);
            return;
        }
        // Slot 0, 1 or 2 loads candidate list 1, 2 or 3 and remembers the id stored in stat 20, 21
        // or 24.
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            inTargetSlot = true;
            switch (menuState.getSlot()) {
                case 0:
                    menuState.setState(1, true);
                    targetId = player.stats[20];
                    break;

                case 1:
                    menuState.setState(2, true);
                    targetId = player.stats[21];
                    break;

                case 2:
                    menuState.setState(3, true);
                    targetId = player.stats[24];
                    break;
            }
        }
    }

    /**
     * Loads the items offered for level-up and computes the text for the first one; with no items
     * the flags are left as they were.
     */
    private static void enterSmith() {
        equips = GameCanvas.sceneState.getEquippedItems();
        if (equips == null) return;
        equipIndex = 0;
        cannotAfford = false;
        equipMaxed = false;
        refreshSmithInfo();
    }

    /**
     * Draws the selected item's icon, name, gem status text and next-level effect, plus whichever
     * result overlays are up.
     */
    private static void paintSmith(Graphics graphics) {
        if (equips == null) return;
        paintSlots(graphics, 4);
        if (equips == null) return;
        ResourceLoader.load(Assets.uiImages);
        placeIcon(4, 14, equips[equipIndex].getIcon());
        GameCanvas.drawPortrait(graphics, icon);
        UiManager.drawTextByType(graphics, equipName, 4, 13, 17, 0, 0xffffff, 13);
        short[] bounds = UiManager.getRect(4, 19);
        // Recomputed every frame so the text follows gem counts and levels as they change.
        refreshSmithInfo();
        TextBox.drawScrolled(graphics, equipDesc, 0, bounds[0] - UiManager.offsetX, bounds[1] - UiManager.offsetY, bounds[2], bounds[3], 17, 0, 0xffffff);
        UiManager.drawTextByType(graphics, equipEffect, 4, 15, 17, 0, 0xffffff, 15);
        if (smithSuccess)
            Dialog.drawConfirm(graphics, successMsg, null, "\u8fd4\u56de", 0xffffff, 0);
        if (showNoGem)
            Dialog.drawConfirm(graphics, noGemMsg, null, "\u8fd4\u56de", 0xffffff, 0);
        if (showNoSlot)
            Dialog.drawConfirm(graphics, noSlotMsg, null, "\u8fd4\u56de", 0xffffff, 0);
        if (confirmSmith)
            Dialog.drawConfirm(graphics, confirmSmithMsg, "\u662f", "\u5426", 0xffffff, 0);
    }

    /**
     * Builds the smith text for equips[equipIndex]: items at maximum level get a fixed message and
     * equipMaxed; otherwise the gem type follows the category, cannotAfford compares the gems the
     * next level needs with countStock, and the description lists gems owned, level - 1 over
     * attrs[5] - 1 and the success chance for the current level.
     */
    public static final void refreshSmithInfo() {
        if (equips == null)
            return;
        UiManager.scrollId = -1;
        Item item = equips[equipIndex];
        equipName = item.getName();
        if (item.isMaxLevel()) {
            equipDesc = "\u88c5\u5907\u63d2\u69fd\u5df2\u6ee1\uff01";
            equipEffect = " ";
            equipMaxed = true;
            return;
        }
        int nextLevel = item.getLevel() + 1;
        short category = item.getCategory();
        String gemName = category == 0 ? "\u6218\u9b42\u6676" : category == 1 ? "\u91d1\u521a\u6676" : "\u96f7\u9706\u6676";
        int needed = item.getAmount(nextLevel);
        int owned = GameCanvas.sceneState.countStock(item);
        if (needed > owned) cannotAfford = true;
        else cannotAfford = false;

        equipDesc = new StringBuffer().append("\u6709").append(gemName).append(owned).append("&").append("\u5df2\u9576\u5d4c\u5b9d\u77f3").append(item.getLevel() - 1).append("/").append(item.attrs[5] - 1).append("&\u6210\u529f\u7387\uff1a").append(item.rollChance(item.getLevel())).append("%").toString();

        // The effect line uses the bonus at the next level: entry 4 for category 0, entry 5 for
        // category 1 and entry 6 (as a percentage) for any other category.
        short[] bonus = item.computeBonus((short) (item.getLevel() + 1));
        short attackBonus = bonus[4];
        short defenseBonus = bonus[5];
        short critBonus = bonus[6];
        if (category == 0) equipEffect = new StringBuffer().append("\u653b\u51fb + ").append(attackBonus).append("(\u4e0e\u88c5\u5907\u81ea\u8eab\u57fa\u7840\u653b\u51fb\u6709\u5173)").toString();
        else if (category == 1) equipEffect = new StringBuffer().append("\u9632\u5fa1 + ").append(defenseBonus).append("(\u4e0e\u88c5\u5907\u81ea\u8eab\u57fa\u7840\u9632\u5fa1\u6709\u5173)").toString();
        else equipEffect = new StringBuffer().append("\u66b4\u51fb + ").append(critBonus).append("%").toString();
        equipMaxed = false;
    }

    /**
     * Overlays are handled in a fixed order (success, no gem, no slot, failure choice), and each
     * one returns so only one reacts in a frame.
     */
    private static void updateSmith() {
        if (smithSuccess) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                refreshSmithInfo();
                smithSuccess = false;
            }
            return;
        }
        if (showNoGem) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                showNoGem = false;
            }
            return;
        }
        if (showNoSlot) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                showNoSlot = false;
            }
            return;
        }
        if (confirmSmith) {
            // Key 20480 on the failure choice acts only while Notice.unlocked[6] is set; with
            // StageData.flags[47] at 1 it clears that flag, otherwise it shows a notice.
            if (KeyInput.isPressed(20480) && Notice.unlocked[6]) {
                KeyInput.clearKeys();
                if (StageData.flags[47] == 1) {
                    Notice.setUnlocked((byte) 6, false);
                    refreshSmithInfo();
                } else {
                    Notice.showMessage("\u8bd5\u73a9\u5173\u5361\u5c1a\u672a\u5f00\u542f", 1);
                }
            }
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                // Key 20480 on the failure choice is not taken, so key 8192 subtracts each entry
                // of the item's current-level bonus from the player stat at the same index and
                // then resets the item's level.
                short[] cost = equips[equipIndex].computeBonus(equips[equipIndex].getLevel());
                for (int i = 0; i < cost.length; i++) {
                    GameCanvas.sceneState.stats[i] -= cost[i];
                }
                equips[equipIndex].resetLevel();
                refreshSmithInfo();
                confirmSmith = false;
            }
            return;
        }
        // Leaves for scene 16 or menu 0 by the same rule as the equip screen; the rest of the
        // frame still runs.
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            if (GameCanvas.lastSceneId == 15 || GameCanvas.lastSceneId == 16 || GameCanvas.lastSceneId == 18) GameCanvas.setScene(16);
            else openMenu(0);
        }
        if (equips == null) return;
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            if (equipMaxed) {
                showNoSlot = true;
                return;
            }
            if (cannotAfford) {
                showNoGem = true;
                return;
            }
            // Success when the 1 to 100 roll is at or below rollChance for the current level, e.g.
            // chance 60 passes on a roll of 45 and fails on 61.
            int roll = MathUtil.random(1, 100);
            short level;
            if (roll <= equips[equipIndex].rollChance(level = equips[equipIndex].getLevel())) {
                // The item is unequipped before levelUp and re-equipped after it, so the player's
                // stats are rebuilt from the new level.
                GameCanvas.sceneState.unequipItem(equips[equipIndex]);
                equips[equipIndex].levelUp();
                GameCanvas.sceneState.equipItem(equips[equipIndex]);
                // Gems are removed as item id 0x1000 | spriteId, in the amount for level + 1
                // captured before levelUp; the failure branch removes the same amount.
                GameCanvas.sceneState.dropItemById(0x1000 | equips[equipIndex].getSpriteId(), equips[equipIndex].getAmount(level + 1));
                smithSuccess = true;
                return;
            } else {
                GameCanvas.sceneState.dropItemById(0x1000 | equips[equipIndex].getSpriteId(), equips[equipIndex].getAmount(level + 1));
                confirmSmith = true;
                KeyInput.clearKeys();
                return;
            }
        }
        // Browsing with keys 4 and 8 wraps around and needs at least two items.
        if (equips.length < 2) return;
        if (KeyInput.isPressed(4)) {
            equipIndex--;
            if (equipIndex < 0) equipIndex = equips.length - 1;
            refreshSmithInfo();
        } else if (KeyInput.isPressed(8)) {
            equipIndex++;
            if (equipIndex >= equips.length) equipIndex = 0;
            refreshSmithInfo();
        }
    }

    /**
     * Opens the bag on tab 0 (list state 4) with no choice box or count picker open.
     */
    private static void enterBag() {
        inCountPick = false;
        inSubMenu = false;
        bagTab = 0;
        menuState.setState(4, true);
    }

    /**
     * Input goes to the first open layer only: info overlay, cannot-sell overlay, count picker,
     * use/sell choice, and finally the item list.
     */
    private static void updateBag() {
        if (showInfo) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                showInfo = false;
            }
            return;
        }
        if (cannotSellFlag) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                cannotSellFlag = false;
            }
            return;
        }
        if (inCountPick) {
            // Keys 4 and 8 step the sell count through 1 up to the stack size with wraparound.
            if (KeyInput.isPressed(4)) {
                if (countValue > 1)
                    countValue--;
                else
                    countValue = menuState.current().getCount();
                return;
            }
            if (KeyInput.isPressed(8)) {
                if (countValue < menuState.current().getCount())
                    countValue++;
                else
                    countValue = 1;
                return;
            }
            if (KeyInput.isPressed(20480)) {
                KeyInput.clearKeys();
                switch (bagTab) {
                    default:
                        player.dropItemStack(menuState.current(), countValue);
                        break;

                    case 1:
                        player.dropItemStack(menuState.current(), countValue);
                        break;
                }
                // Selling pays half the price per unit with integer division, e.g. 3 units at
                // price 15 pay 45 / 2 = 22 gold.
                player.gold += (countValue * menuState.current().getPrice()) / 2;
                inCountPick = false;
                menuState.reset();
                return;
            }
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                inCountPick = false;
            }
            return;
        }
        if (inSubMenu) {
            // Keys 1 and 2 both flip between use (0) and sell (1).
            if (KeyInput.isPressed(1) || KeyInput.isPressed(2)) subIndex = subIndex == 0 ? 1 : 0;
            if (KeyInput.isPressed(20480)) {
                KeyInput.clearKeys();
                switch (subIndex) {
                    case 0:
                        inSubMenu = false;
                        GameCanvas.sceneState.useItem(menuState.current());
                        menuState.reset();
                        break;

                    case 1:
                        // Item index 33 cannot be sold from this choice box.
                        if (menuState.current().getIndex() == 33) {
                            cannotSellFlag = true;
                            return;
                        }
                        inSubMenu = false;
                        inCountPick = true;
                        countValue = 1;
                        menuState.reset();
                        break;
                }
            }
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                inSubMenu = false;
            }
            return;
        }
        menuState.moveCursor();
        menuState.refresh();
        // Keys 4 and 8 cycle the four tabs with wraparound; a change loads list state 4 + tab and
        // resets UiManager's scrolling text.
        int previousTab = bagTab;
        if (KeyInput.isPressed(4))
            if (bagTab > 0) bagTab--;
            else bagTab = 3;
        if (KeyInput.isPressed(8))
            if (bagTab < 3) bagTab++;
            else bagTab = 0;
        if (previousTab != bagTab) {
            UiManager.scrollId = -1;
            switch (bagTab) {
                case 0:
                    menuState.setState(4, true);
                    break;

                case 1:
                    menuState.setState(5, true);
                    break;

                case 2:
                    menuState.setState(6, true);
                    break;

                case 3:
                    menuState.setState(7, true);
                    break;
            }
        }
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            // Confirming on an empty tab does nothing.
            if (menuState.itemCount() <= 0)
                return;
            Item item = menuState.current();
            switch (bagTab) {
                case 0:
                    inSubMenu = true;
                    subIndex = 0;
                    break;

                case 1:
                case 2:
                case 3:
                    // Outside tab 0, an item with price 0 or less cannot be sold.
                    if (item.getPrice() > 0) {
                        inCountPick = true;
                        countValue = 1;
                        break;
                    }
                    cannotSellFlag = true;
                    return;
            }
        }
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            openMenu(0);
        }
    }

    /**
     * Draws the tabs, up to visibleCount item rows, the description and scroll bar, then the
     * choice box or count picker and any overlay.
     */
    private static void paintBag(Graphics graphics) {
        int tabCell = 5 + bagTab;
        // The selected tab cell is given the position stored in its own parameters just for this
        // draw, and reset to -1 right after; the choice box highlight uses the same pattern on
        // screen 9.
        UiManager.setX(3, tabCell, UiManager.getCellParam(3, tabCell));
        UiManager.setY(3, tabCell, UiManager.getCellAnim(3, tabCell));
        paintSlots(graphics, 3);
        UiManager.setX(3, tabCell, (short) -1);
        UiManager.setY(3, tabCell, (short) -1);
        int rows = Math.min(menuState.itemCount(), menuState.visibleCount());
        UiManager.drawAnimCell(graphics, 3, 25 + menuState.cursorY, null);
        // Each row takes three cells: 29 + k * 3 for the icon, 30 for the name and 31 for the
        // stack count.
        for (int k = 0; k < rows; k++) {
            Item item;
            if ((item = menuState.itemAt(k + menuState.scrollTop)) != null) {
                String itemName = item.getName();
                UiManager.drawTextByType(graphics, itemName, 3, 30 + k * 3, 0, 0, 0xffffff, 30);
                UiManager.drawTextByType(graphics, new StringBuffer().append(item.getCount()).append("").toString(), 3, 31 + k * 3, 0, 0, 0xffffff, 31);
                placeIcon(3, 29 + k * 3, item.getIcon());
                GameCanvas.drawPortrait(graphics, icon);
            }
        }

        if (menuState.current() != null) if (menuState.current().getIndex() == 21 && menuState.current().attrs[0] == 0) {
            UiManager.drawTextByType(graphics, new StringBuffer().append(menuState.current().getDescription()).append("&\u62b5\u6297\u9f99\u5a01\uff08\u964d&\u4f4e50%\u7729\u6655\u65f6\u95f4\uff09").toString(), 3, 21, 17, 0, 0xffffff, menuState.getSlot());
        } else {
            UiManager.drawTextByType(graphics, menuState.current().getDescription(), 3, 21, 17, 0, 0xffffff, menuState.getSlot());
        }
        if (menuState.itemCount() > 0)
            drawScrollBar(graphics, 3, 42, menuState.itemCount(), menuState.visibleCount(), menuState.getSlot(), 0xff0000);
        if (inSubMenu) {
            UiManager.setX(9, 2 + subIndex, UiManager.getCellParam(9, 2 + subIndex));
            UiManager.setY(9, 2 + subIndex, UiManager.getCellAnim(9, 2 + subIndex));
            paintSlots(graphics, 9);
            UiManager.setX(9, 2 + subIndex, (short) -1);
            UiManager.setY(9, 2 + subIndex, (short) -1);
        } else if (inCountPick) {
            paintSlots(graphics, 12);
            UiManager.drawTextByType(graphics, sellLabel, 12, 5, 17, 0x3acff, 0xffffff, 5);
            UiManager.drawTextByType(graphics, menuState.current().getName(), 12, 7, 17, 0, 0xffffff, 7);
            UiManager.drawTextByType(graphics, new StringBuffer().append(countValue).append("").toString(), 12, 4, 17, 0, 0xffffff, 4);
            // Shows the same half-price total that confirming will pay.
            UiManager.drawTextByType(graphics, new StringBuffer().append((countValue * menuState.current().getPrice()) / 2).append("").toString(), 12, 6, 17, 0, 0xffffff, 6);
        }
        if (cannotSellFlag)
            Dialog.drawConfirm(graphics, cannotSellMsg, null, "\u8fd4\u56de", 0xffffff, 0);
        if (showInfo)
            Dialog.drawConfirm(graphics, infoMsg, null, "\u8fd4\u56de", 0xffffff, 0);
    }

    /**
     * Loads the skill list (state 10) and clears keys so the press that opened the menu does not
     * spend a point.
     */
    private static void enterSkillUp() {
        menuState.setState(10, true);
        KeyInput.clearKeys();
    }

    /**
     * Overlays come first; dismissing the level-up overlay also resets the list so the replaced
     * skill shows.
     */
    private static void updateSkill() {
        GameScene scene = GameCanvas.sceneState;
        if (noSkillPoint || maxSkillFlag) {
            if (KeyInput.isPressed(8192)) {
                maxSkillFlag = false;
                noSkillPoint = false;
                skillDone = false;
                KeyInput.clearKeys();
            }
            return;
        }
        if (skillDone) {
            if (KeyInput.isPressed(8192)) {
                maxSkillFlag = false;
                noSkillPoint = false;
                skillDone = false;
                KeyInput.clearKeys();
                menuState.reset();
            }
            return;
        }
        menuState.moveCursor();
        if (KeyInput.isPressed(8192)) {
            KeyInput.clearKeys();
            if (GameCanvas.lastSceneId == 15 || GameCanvas.lastSceneId == 16 || GameCanvas.lastSceneId == 18) GameCanvas.setScene(16);
            else openMenu(0);
            return;
        }
        // Holding key 20480 keeps spending, one point per frame, until points run out, a skill is
        // at its maximum (getMinLevel below 0), or a level-up overlay appears.
        if (KeyInput.isPressed(20480) || KeyInput.isHeld(20480)) {
            if (scene.stats[36] <= 0) {
                noSkillPoint = true;
                return;
            }
            if (menuState.current().getMinLevel() < 0) {
                maxSkillFlag = true;
                return;
            }
            // Column 6 of the skill's table row is the points needed; each spend moves one point
            // from stat 36 into the skill's attrs[4].
            short pointsNeeded = SkillTable.table[menuState.current().getIndex()][6];
            scene.stats[36]--;
            menuState.current().attrs[4]++;
            // E.g. with 5 needed and attrs[4] going from 4 to 5, a new skill item is made from
            // column 2 of the row and replaces the old one in every slot of equippedItems that
            // holds that same object.
            if (menuState.current().attrs[4] >= pointsNeeded) {
                // Replace the skill with its next tier wherever it is equipped
                Item item = Item.create((short) 2, SkillTable.table[menuState.current().getIndex()][2]);
                for (int i = 0; i < scene.equippedItems.length; i++) {
                    if (scene.equippedItems[i] == menuState.current()) scene.equippedItems[i] = item;
                }

                skillDone = true;
            }
        }
    }

    /**
     * Draws the free points, the cursor, each visible skill with a progress bar and spent/needed
     * text, the description, an overlay layout and at most one message overlay.
     */
    private static void paintSkill(Graphics graphics) {
        paintSlots(graphics, 5);
        UiManager.drawTextByType(graphics, new StringBuffer().append(player.stats[36]).append("").toString(), 5, 15, 17, 0, 0xffffff, 15);
        UiManager.drawAnimCell(graphics, 5, 8 + menuState.cursorY, new short[]{
                0, 0
        });
        for (int i = 0; i < Math.min(menuState.itemCount(), menuState.visibleCount()); i++) {
            short[] bounds = UiManager.getRect(5, 11 + i);
            Rect rect = new Rect(bounds[0] - UiManager.offsetX, bounds[1] - UiManager.offsetY, bounds[2], bounds[3]);
            short pointsNeeded = SkillTable.table[menuState.itemAt(i + menuState.scrollTop).getIndex()][6];
            short pointsSpent = menuState.itemAt(i + menuState.scrollTop).attrs[4];
            // The bar is skipped when a skill needs 0 points, which also avoids dividing by zero;
            // e.g. a 120-pixel cell with 3 of 4 points gives a 90-pixel bar.
            if (pointsNeeded > 0) {
                int barWidth = (bounds[2] * pointsSpent) / pointsNeeded;
                graphics.setClip(0, 0, 320, 240);
                graphics.setColor(0x34af34);
                graphics.fillRoundRect(bounds[0] - UiManager.offsetX, (bounds[1] - UiManager.offsetY) + 1, barWidth, bounds[3] - 2, 3, 3);
            }
            // The last argument is 0 for the row under the cursor and 1 for the others.
            UiManager.drawClippedText(graphics, new StringBuffer().append(menuState.itemAt(i + menuState.scrollTop).getName()).append(" ").append(pointsSpent).append("/").append(pointsNeeded).toString(), rect, 0, 0xffffff, i == menuState.cursorY ? 0 : 1);
        }

        UiManager.drawTextByType(graphics, menuState.current().getDescription(), 5, 6, 17, 0, 0xffffff, menuState.getSlot());
        if (GameCanvas.sceneState.stats[37] == 0)
            paintSlots(graphics, 14);
        else
            paintSlots(graphics, 15);
        if (skillDone) {
            Dialog.drawConfirm(graphics, skillUpMsg, null, "\u8fd4\u56de", 0xffffff, 0);
            return;
        }
        if (noSkillPoint) {
            Dialog.drawConfirm(graphics, noSkillMsg, null, "\u8fd4\u56de", 0xffffff, 0);
            return;
        }
        if (maxSkillFlag)
            Dialog.drawConfirm(graphics, maxSkillMsg, null, "\u8fd4\u56de", 0xffffff, 0);
    }

    public static final void setCurrentMode(byte mode) {
        currentMode = mode;
    }

    public static final byte getCurrentMode() {
        return currentMode;
    }

    /**
     * Opens the buy screen on list 8 with no picker or overlay showing.
     */
    public static final void enterBuy() {
        insufficientGold = false;
        buyDone = false;
        buyCount = 0;
        buyCountPick = false;
        buyKind = 0;
        menuState.setState(8, true);
    }

    /**
     * Empties the shared list model before the buy screen hands control to another scene.
     */
    public static final void closeMenu() {
        menuState.clear();
    }

    /**
     * The success overlay, then the gold-short overlay, take input before anything else.
     */
    public static final void updateBuy() {
        if (buyDone) {
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                buyDone = false;
            }
            return;
        }
        if (insufficientGold) {
            // Key 20480 on the gold-short overlay acts only when Notice.unlocked[3] is set and
            // StageData.flags[47] is 1, the same condition paintBuy uses to show the two-button
            // version; it clears that flag, and the overlay stays until key 8192.
            if (KeyInput.isPressed(20480) && Notice.unlocked[3] && StageData.flags[47] == 1) {
                KeyInput.clearKeys();
                Notice.setUnlocked((byte) 3, false);
            }
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                insufficientGold = false;
            }
            return;
        }
        if (buyCountPick) {
            // Key 4 stops at 1 and key 8 has no upper limit, so the total is what limits a
            // purchase.
            if (KeyInput.isPressed(4) && buyCount > 1) buyCount--;
            if (KeyInput.isPressed(8)) buyCount++;
            int totalPrice = menuState.current().getPrice() * buyCount;
            if (KeyInput.isPressed(20480)) {
                KeyInput.clearKeys();
                // E.g. price 120 and count 3 need at least 360 gold; with less the gold-short
                // overlay opens and the picker stays open behind it.
                if (totalPrice > player.gold) {
                    insufficientGold = true;
                    return;
                }
                buyCountPick = false;
                buyDone = true;
                player.addGold(-totalPrice);
                // Kind 0 adds each unit with addItem and kind 1 with stockItem, one call per unit.
                switch (buyKind) {
                    case 0:
                        for (int i = 0; i < buyCount; i++)
                            player.addItem(menuState.current());

                        break;

                    case 1:
                        for (int i = 0; i < buyCount; i++)
                            player.stockItem(menuState.current());

                        break;
                }
            }
            if (KeyInput.isPressed(8192)) {
                KeyInput.clearKeys();
                buyCountPick = false;
                buyCount = 0;
            }
            return;
        }
        // Keys 4 and 8 switch between the two lists instead of moving the cursor in that frame.
        if (KeyInput.isPressed(4) || KeyInput.isPressed(8)) {
            buyKind = buyKind == 0 ? 1 : 0;
            menuState.setState(buyKind == 0 ? 8 : 9, true);
        } else {
            menuState.moveCursor();
        }
        // Keys 8192 and 16 leave the shop, going back to scene 16 when that was the last scene and
        // to scene 4 otherwise.
        if (KeyInput.isPressed(8192) || KeyInput.isPressed(16)) {
            KeyInput.clearKeys();
            if (GameCanvas.lastSceneId == 16) {
                closeMenu();
                GameCanvas.setScene(GameCanvas.lastSceneId);
            } else {
                closeMenu();
                GameCanvas.setScene(4);
            }
        }
        if (KeyInput.isPressed(20480)) {
            KeyInput.clearKeys();
            buyCount = 1;
            buyCountPick = true;
        }
    }

    /**
     * Draws the list tabs, gold, up to visibleCount rows of icon, name and price, a scroll bar and
     * the description, then the quantity picker and overlays.
     */
    public static final void paintBuy(Graphics graphics) {
        paintSlots(graphics, 11);
        // Cell 11 is highlighted for list 0 and cell 10 for list 1.
        UiManager.drawAnimCell(graphics, 11, 10 + (buyKind == 0 ? 1 : 0), new short[]{
                0, 0
        });
        UiManager.drawCell(graphics, 11, 14);
        UiManager.drawCell(graphics, 11, 16);
        UiManager.drawTextByType(graphics, new StringBuffer().append(player.gold).append("").toString(), 11, 28, 17, 0, 0xffffff, 28);
        int rows = Math.min(menuState.visibleCount(), menuState.itemCount());
        UiManager.drawAnimCell(graphics, 11, 23 + menuState.cursorY, new short[]{
                0, 0
        });
        String name = null;
        for (int k = 0; k < rows; k++) {
            Item item = menuState.itemAt(k + menuState.scrollTop);
            name = item.getName();
            UiManager.drawTextByType(graphics, name, 11, 31 + k * 2, 0, 0, 0xffffff, 37);
            placeIcon(11, 30 + k * 2, item.getIcon());
            GameCanvas.drawPortrait(graphics, icon);
            short[] bounds = UiManager.getRect(11, 40 + k);
            // Each price is drawn with GameCanvas.font, to the right of and below the row's cell
            // 40 + k.
            Dialog.drawFontText(graphics, GameCanvas.font, new StringBuffer().append(item.getPrice()).append("").toString(), bounds[0] + bounds[2] + 30, bounds[1] + bounds[3] + 12, 40, 10);
        }

        if (menuState.itemCount() > 0)
            drawScrollBar(graphics, 11, 29, menuState.itemCount(), menuState.visibleCount(), menuState.getSlot(), 0xff0000);
        if (menuState.current() != null)
            UiManager.drawTextByType(graphics, menuState.current().getDescription(), 11, 19, 17, 0, 0xffffff, menuState.getSlot());
        if (buyCountPick) {
            paintSlots(graphics, 12);
            UiManager.drawTextByType(graphics, "\u8d2d\u4e70", 12, 5, 17, 0x3acff, -1, 5);
            UiManager.drawTextByType(graphics, menuState.current().getName(), 12, 7, 17, 0, 0xffffff, 7);
            UiManager.drawTextByType(graphics, new StringBuffer().append(buyCount).append("").toString(), 12, 4, 17, 0, 0xffffff, 4);
            UiManager.drawTextByType(graphics, new StringBuffer().append(menuState.current().getPrice() * buyCount).append("").toString(), 12, 6, 17, 0, 0xffffff, 6);
        }
        // The success overlay returns early so no gold-short overlay is drawn with it.
        if (buyDone) {
            Dialog.drawConfirm(graphics, buySuccessMsg, null, "\u8fd4\u56de", 0xffffff, 0);
            return;
        }
        if (insufficientGold)
            if (Notice.unlocked[3] && StageData.flags[47] == 1)
                Dialog.drawConfirm(graphics, new StringBuffer().append(goldShortMsg).append(",\u662f\u5426\u8d2d\u4e70\u91d1\u5e01\uff1f").toString(), "\u786e\u5b9a", "\u8fd4\u56de", 0xffffff, 0);
            else
                Dialog.drawConfirm(graphics, goldShortMsg, null, "\u8fd4\u56de", 0xffffff, 0);
    }

}
