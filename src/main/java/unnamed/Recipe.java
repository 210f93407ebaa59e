package unnamed;

/** The quests. */
public final class Recipe {

	public static Recipe[] recipes = new Recipe[10];

	public String title;

	public String desc;

	public String reward;

	/** 99: done, not handed in. */
	public int status;

	/** 1 while taken. */
	public int level;

}
