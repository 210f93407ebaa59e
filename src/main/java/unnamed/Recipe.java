package unnamed;

/**
 * The quests. A kill quest's target is the number in its desc (GameCanvas.parseDigits); Actor.recordKill
 * counts kills of class 34 for quest 4, class 5 for quest 5 and class 11 for quest 9 in GameCanvas.counters.
 * A quest without a number is done once taken: it is handed in where it leads to.
 */
public final class Recipe {

	/**
	 * The array index is the quest id, and GameCanvas.counters is indexed by the same id.
	 */
	public static Recipe[] recipes = new Recipe[]{
			new Recipe("初到奥格城", "城门守卫说长老在找你，去城中见他。", "金钱100"),
			new Recipe("长老的信", "把长老的信送到凄凉之地的哨站。", "金钱150"),
			new Recipe("止血草", "药师缺少止血草，去荒芜平原采一些回来。", "金钱200"),
			new Recipe("失踪的商队", "去逆风小径打听失踪商队的下落。", "金钱300"),
			new Recipe("狼患", "城外的野狼伤了不少路人，消灭3只野狼。", "金钱300"),
			new Recipe("亡者不宁", "骷髅兵在凄凉之地游荡，击败3个骷髅兵。", "金钱300"),
			new Recipe("峡谷的火光", "灼热峡谷夜夜冒出火光，前去查明原因。", "金钱500"),
			new Recipe("矿道异响", "废弃矿道里传出怪声，去矿道深处看看。", "金钱600"),
			new Recipe("黑石的秘密", "把黑石山找到的石板交给长老。", "金钱800"),
			new Recipe("蝙蝠成灾", "矿洞里的蝙蝠越来越多，消灭3只蝙蝠。", "金钱300")};

	public String title;

	public String desc;

	public String reward;

	/** 99: done, not handed in; 100: handed in. */
	public int status;

	/** 1 while taken, 2 handed in. */
	public int progress;

	/**
	 * Quests are built only by this table; status and progress start at 0, not taken.
	 */
	private Recipe(String title, String desc, String reward) {
		this.title = title;
		this.desc = desc;
		this.reward = reward;
	}

}
