package unnamed;

/** The list a menu shows over the hero's items, with its cursor. */
public final class MenuState {

	public static final MenuState MAIN = new MenuState();

	public int cursorY;

	public int scrollTop;

	public final void setState(int list, boolean resetCursor) {
	}

	public final Item current() {
		return null;
	}

	public final Item itemAt(int index) {
		return null;
	}

	public final int itemCount() {
		return 0;
	}

	public final int visibleCount() {
		return 0;
	}

	public final int getSlot() {
		return 0;
	}

	public final boolean isChanged() {
		return false;
	}

	public final void refresh() {
	}

	public final void reset() {
	}

	public final void clear() {
	}

}
