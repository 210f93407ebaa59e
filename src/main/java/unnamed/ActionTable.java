package unnamed;

public final class ActionTable {

	/** Per hero state, the actions of its combo; row 12 is the special attack that uses the second slot. */
	public static final int[][] comboActions = {
			{5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, {8}};

}
