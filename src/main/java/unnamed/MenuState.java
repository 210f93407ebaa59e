package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The list a menu shows over the hero's items, with its cursor. Lists: 0 the three equipment slots, 1-3 the
 * carried gear that can go into the weapon, armour or trinket slot (row 0 is "back"), 4-7 the bag's tabs
 * (consumables, gear, materials and gems, quest things), 8 and 9 the shop's gear and stackable things, 10 the
 * skills. Worn gear shows only in list 0.
 */
public final class MenuState {

	/** Rows on the screen per list, as the forms hold them. */
	private static final int[] VISIBLE = {3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 3};

	public static final MenuState MAIN = new MenuState();

	public int cursorY;

	public int scrollTop;

	private int list;

	private Vector items = new Vector();

	/** The cursor each list had when it was left, for a return without reset. */
	private int[] savedCursor = new int[VISIBLE.length];

	private int[] savedScroll = new int[VISIBLE.length];

	public final void setState(int list, boolean resetCursor) {
		// The list being left keeps its cursor for a later return without reset.
		this.savedCursor[this.list] = this.cursorY;
		this.savedScroll[this.list] = this.scrollTop;
		this.list = list;
		this.cursorY = resetCursor ? 0 : this.savedCursor[list];
		this.scrollTop = resetCursor ? 0 : this.savedScroll[list];
		this.refresh();
	}

	public final Item current() {
		return this.itemAt(this.getSlot());
	}

	public final Item itemAt(int index) {
		return index < this.items.size() ? (Item) this.items.elementAt(index) : null;
	}

	public final int itemCount() {
		return this.items.size();
	}

	public final int visibleCount() {
		return VISIBLE[this.list];
	}

	public final int getSlot() {
		return this.scrollTop + this.cursorY;
	}

	/** Up and down move the cursor, scrolling at the ends of the visible rows; true if it moved. */
	public final boolean moveCursor() {
		int slot = this.getSlot();
		if (KeyInput.isPressed(1) && slot > 0) {
			if (this.cursorY > 0) {
				this.cursorY--;
			} else {
				// At the top visible row, the list scrolls instead of the cursor moving.
				this.scrollTop--;
			}
		} else if (KeyInput.isPressed(2) && slot < this.items.size() - 1) {
			if (this.cursorY < this.visibleCount() - 1) {
				this.cursorY++;
			} else {
				this.scrollTop++;
			}
		}
		return this.getSlot() != slot;
	}

	/** Reads the list again from the hero and the shop tables, keeping the cursor on the list. */
	public final void refresh() {
		GameScene hero = GameCanvas.sceneState;
		this.items.removeAllElements();
		switch (this.list) {
			case 0 :
				for (int i = 0; i < hero.slots.length; i++) {
					this.items.addElement(hero.slots[i]);
				}
				break;
			case 8 :
			case 9 :
				// Lists 8 and 9 ask the shop for its group 0 and group 1.
				Item[] wares = Item.createList((byte) 0, (byte) (this.list - 8));
				for (int i = 0; i < wares.length; i++) {
					this.items.addElement(wares[i]);
				}
				break;
			case 10 :
				for (int i = 0; i < hero.equippedItems.length; i++) {
					this.items.addElement(hero.equippedItems[i]);
				}
				break;
			default :
				if (this.list < 4) {
					// The null row 0 is "back", and it stays first.
					this.items.addElement(null);
				}
				for (Enumeration e = hero.itemsById.elements(); e.hasMoreElements();) {
					Item item = (Item) e.nextElement();
					if (this.shows(item, hero)) {
						// in the order of the ids
						int at = this.items.size();
						// Keeps the rows sorted by id: with ids 3 and 9 shown, a 5 goes between
						// them. The walk stops at the null row.
						while (at > 0 && this.itemAt(at - 1) != null && this.itemAt(at - 1).getId() > item.getId()) {
							at--;
						}
						this.items.insertElementAt(item, at);
					}
				}
		}
		// When the list has shrunk, the cursor steps back onto its last row. An empty list leaves
		// it at 0.
		while (this.getSlot() > 0 && this.getSlot() >= this.items.size()) {
			if (this.cursorY > 0) {
				this.cursorY--;
			} else {
				this.scrollTop--;
			}
		}
	}

	/** Whether a carried item belongs in list 1-7: gear that is not worn by its slot, other things by their bag tab. */
	private boolean shows(Item item, GameScene hero) {
		if (item.getKind() != 0) {
			// Other kinds go by category to a bag tab: category 0 to list 4, 3 to list 7.
			return item.getCategory() == this.list - 4;
		}
		if (item == hero.slots[0] || item == hero.slots[1] || item == hero.slots[2]) {
			return false;
		}
		// List 5 shows all unworn gear. Lists 1 and 2 show categories 0 and 1, and list 3 shows
		// category 4.
		return this.list == 5 || this.list < 4 && item.getCategory() == (this.list == 3 ? 4 : this.list - 1);
	}

	/** After a use, a sale or a new skill tier: reads the list again and starts the description's text over. */
	public final void reset() {
		this.refresh();
		UiManager.scrollId = -1;
	}

	/** Empties the list when the shop closes. */
	public final void clear() {
		this.items.removeAllElements();
		this.cursorY = 0;
		this.scrollTop = 0;
	}

}
