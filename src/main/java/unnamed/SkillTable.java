package unnamed;

/** The game's data tables: growth by level, and the items. */
public final class SkillTable {

	/**
	 * Per role and property, cubic growth coefficients {a, b, c, d} (Actor.computeStats); property 11 is the
	 * experience a level needs and, for a monster, the experience its kill gives (Actor.dropLoot).
	 * Roles: 0 the hero, 1 a common monster, 2 a boss.
	 */
	public static final short[][][] levelStats = {
			{{0, 0, 2000, 10000}, {0, 0, 2000, 10000}, {0, 0, 500, 5000}, {0, 0, 500, 5000}, {0, 0, 300, 1000},
					{0, 0, 100, 200}, {0, 0, 0, 500}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
					{0, 0, 2000, 3000}},
			{{0, 0, 1000, 3000}, {0, 0, 1000, 3000}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 200, 500}, {0, 0, 0, 0},
					{0, 0, 0, 500}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 500, 500}},
			{{0, 0, 5000, 30000}, {0, 0, 5000, 30000}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 300, 1200},
					{0, 0, 100, 300}, {0, 0, 0, 500}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
					{0, 0, 2000, 8000}}};

	public static short[][] equipStats;

	public static short[][] equipBonuses;

	public static String[][] equipTexts;

	public static short[][] equipLists;

	public static short[][] scrollStats;

	public static short[][] scrollEffects;

	public static String[][] scrollTexts;

	public static short[][] scrollLists;

	public static short[][] itemStats;

	public static short[][] itemEffects;

	public static String[][] itemTexts;

	public static short[][] itemLists;

	public static short[][] table;

}
