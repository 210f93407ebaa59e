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

	/** Gear (item type 0): {icon, price, required level, category: 0 weapon, 1 armour, 4 trinket}. */
	public static short[][] equipStats = {
			{0, 100, 1, 0}, {1, 400, 3, 0}, {2, 300, 2, 0}, {3, 80, 1, 1}, {4, 350, 3, 1}, {5, 120, 1, 4},
			{6, 300, 2, 4}};

	/** Per piece of gear: 1 max hp, 3 max mp, 4 attack, 5 defence, 6 crit %, 7 stun chance %, 8 poison chance %. */
	public static short[][] equipBonuses = {
			{0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 25, 0, 0, 5, 0, 0, 0, 0},
			{0, 0, 0, 0, 18, 0, 0, 0, 10, 0, 0, 0}, {0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0},
			{0, 50, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0},
			{0, 0, 0, 20, 0, 0, 8, 0, 0, 0, 0, 0}};

	/** {name, description, action of the pickup actor when dropped}. */
	public static String[][] equipTexts = {
			{"铁剑", "普通的铁剑", "0"}, {"精钢剑", "精钢打造的长剑", "0"},
			{"毒牙匕首", "淬毒的匕首", "0"}, {"布衣", "粗布衣服", "0"},
			{"锁子甲", "铁环编成的甲胄", "0"}, {"护身符", "提高暴击", "0"},
			{"狼牙项链", "狼牙串成的项链", "0"}};

	/** Per shop, the gear it sells. */
	public static short[][] equipLists = {{0, 2, 1, 3, 4, 5, 6}};

	/**
	 * Stackable things (item type 1): {icon, price, 0, bag tab: 0 consumables, 2 materials and gems, 3 quest things}.
	 * 12, 13 and 14 are the smith's gems for weapons, armour and trinkets (Item.getSpriteId).
	 */
	public static short[][] scrollStats = {
			{7, 20, 0, 0}, {8, 20, 0, 0}, {9, 60, 0, 0}, {10, 60, 0, 0}, {11, 200, 0, 0}, {12, 10, 0, 2},
			{13, 16, 0, 2}, {14, 30, 0, 2}, {15, 0, 0, 3}, {16, 0, 0, 3}, {17, 0, 0, 3}, {18, 0, 0, 3},
			{19, 100, 0, 2}, {20, 100, 0, 2}, {21, 150, 0, 2}};

	/** What a consumable restores: 0 hp, 2 mp. */
	public static short[][] scrollEffects = {
			{100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 50, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{300, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 150, 0, 0, 0, 0, 0, 0, 0, 0, 0},
			{999, 0, 999, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new short[12], new short[12], new short[12], new short[12],
			new short[12], new short[12], new short[12], new short[12], new short[12], new short[12]};

	public static String[][] scrollTexts = {
			{"小红药水", "恢复100点生命", "0"},
			{"小蓝药水", "恢复50点魔法", "0"},
			{"大红药水", "恢复300点生命", "0"},
			{"大蓝药水", "恢复150点魔法", "0"},
			{"万灵药", "恢复全部生命和魔法", "0"},
			{"兽皮", "可以卖给商店", "0"},
			{"狼牙", "可以卖给商店", "0"},
			{"铁矿石", "可以卖给商店", "0"},
			{"龙鳞", "任务物品，无法出售", "0"},
			{"村长的信", "任务物品，无法出售", "0"},
			{"矿洞钥匙", "任务物品，无法出售", "0"},
			{"古老的地图", "任务物品，无法出售", "0"},
			{"战魂晶", "镶嵌武器的宝石", "0"},
			{"金刚晶", "镶嵌护甲的宝石", "0"},
			{"雷霆晶", "镶嵌饰品的宝石", "0"}};

	/** Per shop, the stackable things it sells. */
	public static short[][] scrollLists = {{0, 1, 2, 3, 12, 13, 14}};

	/** Skills (item type 2): {icon, 0, 0 or -1 for the top tier, 0, 0, 0, price}. */
	public static short[][] itemStats = {
			{22, 0, 0, 0, 0, 0, 0}, {23, 0, 0, 0, 0, 0, 0}, {24, 0, 0, 0, 0, 0, 0}, {22, 0, -1, 0, 0, 0, 0},
			{23, 0, -1, 0, 0, 0, 0}, {24, 0, -1, 0, 0, 0, 0}};

	/** What a skill adds: 4 attack, 5 defence, 6 crit. */
	public static short[][] itemEffects = {
			{0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 30, 0, 0, 0, 0, 0, 0, 0},
			{0, 0, 0, 0, 0, 30, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0}};

	public static String[][] itemTexts = {
			{"旋风斩", "挥剑旋转，攻击+10", "0"},
			{"铁壁", "凝气护体，防御+10", "0"},
			{"疾风", "出手更快，暴击+5%", "0"},
			{"旋风斩·贰", "挥剑旋转，攻击+30", "0"},
			{"铁壁·贰", "凝气护体，防御+30", "0"},
			{"疾风·贰", "出手更快，暴击+15%", "0"}};

	/** Per shop, the skills it sells (none). */
	public static short[][] itemLists = {{}};

	/** Per skill: {0, 0, the next tier (-1 none), 0, 0, 0, the skill points that raise it to the next tier}. */
	public static short[][] table = {
			{0, 0, 3, 0, 0, 0, 2}, {0, 0, 4, 0, 0, 0, 2}, {0, 0, 5, 0, 0, 0, 2}, {0, 0, -1, 0, 0, 0, 0},
			{0, 0, -1, 0, 0, 0, 0}, {0, 0, -1, 0, 0, 0, 0}};

}
