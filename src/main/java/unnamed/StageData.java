package unnamed;

/**
 * The stage's state: its flags (43 kill total, 47 full game opened, 55 a found item) and the stage events.
 * An actor's event is its kind (attr 5), its parameters attr 15 and 16; it fires when the hero's body
 * overlaps the actor's box (attrs 10-13).
 */
public final class StageData {

	/** Starts the scripted scene the actor directs. */
	public static final int EVENT_SCENE = 0;

	/** Takes the hero to map attr 15, entry point attr 16. */
	public static final int EVENT_EXIT = 1;

	/** Offers quest attr 15. */
	public static final int EVENT_OFFER = 2;

	/** Hands in quest attr 15 for attr 16 gold. */
	public static final int EVENT_HAND_IN = 3;

	/**
	 * Indexed by flag number, 0 to 63.
	 */
	public static int[] flags = new int[64];

	public static int lockCount;

	public static int shakeCount;

	/** True while a scripted scene plays: no event fires. */
	public static boolean locked;

	private static short[] heroBox = new short[4];

	private static short[] eventBox = new short[4];

	/**
	 * An actor (re)entering play: a quest already taken is not offered again, one handed in not again handed
	 * in. (A director whose scene has played stays out of play: takeOver marks it gone in its attrs.)
	 */
	public static final void register(Actor actor) {
		// The && short-circuits, so the recipes are indexed only for offer and hand-in actors,
		// whose attr 15 is a quest id.
		int quest = actor.getAttr(16399);
		actor.done = actor.kind == EVENT_OFFER && Recipe.recipes[quest].progress > 0
				|| actor.kind == EVENT_HAND_IN && Recipe.recipes[quest].progress > 1;
	}

	/** Fires the actor's event if the hero has reached it; done once it has. */
	public static final void bindActor(Actor actor) {
		GameScene hero = GameCanvas.sceneState;
		// Box 1 is the hero's body, loaded into shared scratch arrays on each call.
		hero.loadBox(1, heroBox);
		// No overlap: nothing fires and the actor is not marked done.
		if (!Dialog.overlaps(heroBox, Actor.copyBox(actor.actorIndex, eventBox))) {
			return;
		}
		int value = actor.getAttr(16399);
		switch (actor.kind) {
			case EVENT_SCENE :
				actor.takeOver();
				break;
			case EVENT_EXIT :
				GameCanvas.startMap(value, actor.getAttr(16400), hero.stats[19], 0, false);
				break;
			case EVENT_OFFER :
				// The quest is taken before its menu opens.
				Recipe.recipes[value].progress = 1;
				EquipMenu.recipeIndex = value;
				GameCanvas.setScene(GameCanvas.SCENE_MENU);
				EquipMenu.openMenu(16);
				break;
			case EVENT_HAND_IN :
				Recipe quest = Recipe.recipes[value];
				// Refreshing first counts the kills made since the last check.
				refresh(value);
				if (quest.status != 99) {
					// Not done yet: the actor is left undone, so the hand-in is tried again at the
					// next overlap.
					return;
				}
				int gold = actor.getAttr(16400);
				hero.addGold(gold);
				hero.addPopup(0, "完成任务：" + quest.title + " 金钱+" + gold, (byte) 1);
				// progress 2 keeps register from putting the hand-in back in play.
				quest.progress = 2;
				quest.status = 100;
				break;
		}
		actor.done = true;
	}

	/** The quests taken and not handed in, for the quest list. */
	public static final int[] questIds() {
		// Two passes: count, then fill an array of that size; the first pass also refreshes each
		// quest.
		int count = 0;
		for (int q = 0; q < Recipe.recipes.length; q++) {
			if (Recipe.recipes[q].progress == 1) {
				refresh(q);
				count++;
			}
		}
		int[] ids = new int[count];
		count = 0;
		for (int q = 0; q < Recipe.recipes.length; q++) {
			if (Recipe.recipes[q].progress == 1) {
				ids[count++] = q;
			}
		}
		return ids;
	}

	/** A taken quest is done (99) once its kills reach the number in its desc; one without a number at once. */
	private static void refresh(int q) {
		Recipe quest = Recipe.recipes[q];
		// Quest 4's desc holds 3, so it is done once counters[4] reaches 3.
		if (quest.progress == 1 && GameCanvas.counters[q] >= GameCanvas.parseDigits(quest.desc)) {
			quest.status = 99;
		}
	}

}
