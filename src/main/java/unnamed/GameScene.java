package unnamed;

import java.util.Hashtable;

/**
 * The hero. Its animation's actions: 0 hurt, 1 stand, 2 walk, 3 jump, 4 fall, 5 and 6 the attack combo,
 * 7 fall down dead, 8 the special attack, 19 held by a boss. The keys walk (left, right), jump (up),
 * attack (fire) and, with down held, use the special attack.
 */
public final class GameScene extends Actor {

	/**
	 * Speeds and gravity carry 8 fraction bits: 3 << 8 is 768, three whole units a frame.
	 */
	public static final int WALK_SPEED = 3 << 8;

	public static final int JUMP_SPEED = 14 << 8;

	public static final int GRAVITY = 1 << 8;

	public static final int FALL_SPEED = 12 << 8;

	/** Ticks that a boss's hold (startSequence) lasts. */
	public static int eventTimer;

	/** Frames since the hero last moved up or down (set by Actor), and the top of its last jump. */
	public int stopY;

	public int baseY;

	/** The equipped weapon, armour and trinket (null where none). */
	public Item[] slots = new Item[3];

	/** The skills. */
	public Item[] equippedItems = new Item[3];

	/** Everything the hero carries, by id. */
	public Hashtable itemsById = new Hashtable();

	public long gold;

	private int sequenceNext = -1;

	private boolean comboQueued;

	/** A new hero at level 1. */
	public final void init() {
		this.classId = 0;
		this.kind = -1;
		this.actorIndex = -1;
		this.animIndex = Assets.classAnim[0];
		this.actionId = 1;
		this.minimapColor = 0x00ff00;
		this.tempValue = 0x060a;
		this.stats[37] = 0;
		this.stats[20] = this.stats[21] = this.stats[24] = -1;
		eventTimer = 0;
		this.levelUp(1);
		this.giveStartingKit();
		this.popups.removeAllElements();
	}

	/** Puts the hero at (x, y) of a newly started map. */
	public final void enterMap(int x, int y) {
		this.setPosition(x, y);
		this.resetMove();
		this.moveFlags |= 16777217;
		this.activeState = 0;
		this.reset();
		this.setFlag(-2147483640);
		this.startAnimIfReady(1);
	}

	public final boolean update() {
		if (!super.update()) {
			return false;
		}
		// The struck flag (set as canHitActor sets it) is taken once and gives 20 frames of
		// cooldown.
		if (this.hasFlag(1074790400)) {
			this.clearFlag(1074790400);
			this.cooldown = 20;
		}
		if (this.hasFlag(1074266112)) {
			this.clearFlag(1074266112);
		}
		// Death comes first, then a boss's hold; the keys steer the hero only when no scene plays.
		if (this.stats[0] <= 0) {
			this.updateDead();
		} else if (eventTimer > 0) {
			eventTimer--;
			if (eventTimer == 0) {
				// A next action of -1 means standing.
				this.startAnimIfReady(this.sequenceNext >= 0 ? this.sequenceNext : 1);
			}
		} else if (GameCanvas.activeScene < 0) {
			this.control();
		}
		this.fall();
		this.move();
		if (Camera.useBounds) {
			// a locked camera (a boss's arena) keeps the hero on the screen, as it keeps the boss
			this.clampToBounds(Camera.mapBounds);
		}
		this.land();
		if (this.canLevelUp()) {
			this.levelUp(this.stats[19] + 1);
		}
		return true;
	}

	private void control() {
		// The hero counts as on the ground when it has no vertical speed; land() zeroes the speed
		// on a floor.
		boolean ground = this.velY == 0;
		switch (this.actionId) {
			case 0 :
				this.velX = 0;
				if (this.animation.hasInput(4)) {
					this.startAnimIfReady(1);
				}
				return;
			case 5 :
			case 6 :
			case 8 :
				this.velX = 0;
				// Attack pressed during an attack queues the next hit. Only combo[0] can chain,
				// into combo[1], so at most two hits follow each other.
				if (KeyInput.isPressed(4096)) {
					this.comboQueued = true;
				}
				this.hitAll();
				if (this.animation.hasInput(4)) {
					int[] combo = ActionTable.comboActions[0];
					if (this.comboQueued && this.actionId == combo[0]) {
						this.startAnimIfReady(combo[1]);
					} else {
						this.changeState(0);
						this.startAnimIfReady(1);
					}
					this.comboQueued = false;
				}
				return;
		}
		if (KeyInput.isPressed(4096)) {
			// on the ground or in a jump: a flyer is struck from below (Mob.updateChase waits for a rising hero)
			this.comboQueued = false;
			// the special attack takes its strength from the armour (Actor.prepareAttack)
			if (KeyInput.isHeld(2) && this.slots[1] != null) {
				this.changeState(13);
				this.startAnimIfReady(ActionTable.comboActions[12][0]);
			} else {
				this.startAnimIfReady(ActionTable.comboActions[0][0]);
			}
			return;
		}
		// When both are held, left wins.
		int dir = KeyInput.isHeld(4) ? -1 : KeyInput.isHeld(8) ? 1 : 0;
		if (dir != 0 && dir != this.facingSign()) {
			this.setFacing(dir);
			// The current action restarts so that the new facing takes effect.
			this.startAnimIfReady(this.actionId);
		}
		this.velX = dir * WALK_SPEED;
		// A jump only starts from the ground. A negative speed is upward.
		if (KeyInput.isPressed(1) && ground) {
			this.startAnimIfReady(3);
			this.velY = -JUMP_SPEED;
		} else if (ground) {
			int action = dir != 0 ? 2 : 1;
			if (this.actionId != action) {
				this.startAnimIfReady(action);
			}
		} else if (this.velY > 0 && this.actionId != 4) {
			this.startAnimIfReady(4);
		}
	}

	private void updateDead() {
		this.velX = 0;
		if (this.actionId != 7) {
			this.startAnimIfReady(7);
		} else if (this.animation.hasInput(4)) {
			// back to the map's start with full health
			this.stats[0] = this.stats[1];
			GameCanvas.startMap(GameCanvas.mapId, 0, this.stats[19], 0, false);
		}
	}

	private void fall() {
		// Gravity adds one unit a frame up to the fall speed. From a jump at -14 it takes 26
		// frames to reach 12.
		if (this.velY < FALL_SPEED) {
			this.velY += GRAVITY;
		}
		this.accelX = 0;
		this.accelY = 0;
	}

	/** After a move: on a floor or under a ceiling the vertical speed stops. */
	private void land() {
		if ((this.collisionFlags & 8) != 0 || this.blockedBelow && this.velY > 0) {
			this.velY = 0;
		}
	}

	/** The ready frames of an attack hit each monster and object in reach. */
	private void hitAll() {
		for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.actorNext[i]) {
			Actor actor = GameCanvas.actorPool[i];
			if (actor instanceof Mob) {
				// A monster is hit only while it is alive and out of cooldown, and only on the
				// hero's ready frame within reach.
				if (actor.stats[0] > 0 && actor.cooldown <= 0 && this.isReady() && this.canAttack(actor)) {
					actor.setFlag(1082130432);
					actor.prepareAttack(this);
					Mob mob = (Mob) actor;
					// State 13 is the special attack (see control), which also starts the
					// monster's effect.
					if (this.state == 13 && mob.renderer != null) {
						Difficulty.enabled = true;
						mob.renderer.active = true;
						mob.renderer.tick = 0;
					}
				}
			} else {
				this.canHitActor(actor);
			}
		}
	}

	/** The hero's attack test against one actor: in reach on a ready frame, the actor is marked hit. */
	public final boolean canHitActor(Actor actor) {
		if (this.actionId < 5 || this.actionId > 8 || !this.isReady() || !this.canAttack(actor)) {
			return false;
		}
		actor.setFlag(1074790400);
		return true;
	}

	/** A boss's hold: plays action for eventTimer ticks, then next (-1: stand). */
	public final void startSequence(int action, int next, boolean lock) {
		this.startAnimIfReady(action);
		this.sequenceNext = next;
		// Without lock the hold ends at once: eventTimer 0 hands control back to the keys.
		if (!lock) {
			eventTimer = 0;
		}
	}

	public final void addGold(int amount) {
		this.gold += amount;
	}

	/** Takes a new piece of the item's gear into the bag, with an id of its own. */
	public final boolean addItem(Item item) {
		Item piece = Item.create(item.getKind(), item.getIndex());
		// Takes the first free id from 0x4000 up: with 0x4000 and 0x4001 taken, the piece gets
		// 0x4002.
		int id = 0x4000;
		while (this.itemsById.containsKey(String.valueOf(id))) {
			id++;
		}
		piece.assignId(id);
		// Gear is one piece per entry, never a stack.
		piece.attrs[2] = 1;
		this.itemsById.put(String.valueOf(id), piece);
		return true;
	}

	/** Adds one to the stack of the item's kind. */
	public final boolean stockItem(Item item) {
		Item stack = (Item) this.itemsById.get(String.valueOf(item.getId()));
		if (stack == null) {
			stack = Item.create(item.getKind(), item.getIndex());
			this.itemsById.put(String.valueOf(stack.getId()), stack);
		}
		stack.attrs[2]++;
		return true;
	}

	/** Puts a piece of gear on in its slot, taking off what was there; false when the hero's level is too low. */
	public final boolean equipItem(Item item) {
		if (item.getStat(Item.ATTR_REQ_LEVEL) > this.stats[19]) {
			return false;
		}
		// Categories 0 and 1 go into slots 0 and 1; category 4 goes into the trinket slot 2.
		int slot = item.getCategory() == 4 ? 2 : item.getCategory();
		if (this.slots[slot] != null) {
			this.unequipItem(this.slots[slot]);
		}
		this.slots[slot] = item;
		// stats 20 and 21 hold the weapon's and armour's ids, and 24 the trinket's; -1 when empty.
		this.stats[slot == 2 ? 24 : 20 + slot] = item.getId();
		this.addBonus(item, 1);
		return true;
	}

	public final void unequipItem(Item item) {
		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i] == item) {
				this.slots[i] = null;
				this.stats[i == 2 ? 24 : 20 + i] = -1;
				this.addBonus(item, -1);
			}
		}
	}

	/** Adds (sign 1) or takes off (-1) a piece of gear's bonus: 1 max hp, 3 max mp, 4 attack, 5 defence, 6 crit. */
	private void addBonus(Item item, int sign) {
		short[] effects = item.getEffects();
		// Stat 2 is the current mp, which a bonus does not raise.
		for (int k = 1; k <= 6; k++) {
			if (k != 2) {
				this.stats[k] += sign * effects[k];
			}
		}
		// Taking gear off can lower a maximum, so the current hp and mp are cut down to it.
		this.stats[0] = (short) Math.min(this.stats[0], this.stats[1]);
		this.stats[2] = (short) Math.min(this.stats[2], this.stats[3]);
	}

	public final void unequipById(int id) {
		Item item = (Item) this.itemsById.get(String.valueOf(id));
		if (item != null) {
			this.unequipItem(item);
		}
	}

	/** The worn gear, null if none. */
	public final Item[] getEquippedItems() {
		int count = 0;
		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i] != null) {
				count++;
			}
		}
		if (count == 0) {
			return null;
		}
		Item[] worn = new Item[count];
		count = 0;
		for (int i = 0; i < this.slots.length; i++) {
			if (this.slots[i] != null) {
				worn[count++] = this.slots[i];
			}
		}
		return worn;
	}

	/** How many of the smith's gems for the item's kind of gear the hero has. */
	public final int countStock(Item item) {
		// Gem stacks are kept under 0x1000 | the gear's sprite id: sprite 5 is key "4101".
		Item gems = (Item) this.itemsById.get(String.valueOf(0x1000 | item.getSpriteId()));
		return gems == null ? 0 : gems.getCount();
	}

	/** Uses one of a consumable: it restores hp (effect 0) and mp (effect 2) up to their maximums. */
	public final void useItem(Item item) {
		short[] effects = item.getEffects();
		this.stats[0] = (short) Math.min(this.stats[0] + effects[0], this.stats[1]);
		this.stats[2] = (short) Math.min(this.stats[2] + effects[2], this.stats[3]);
		this.dropItemStack(item, 1);
	}

	/** Takes count off the stack with that id; the stack goes when none is left. */
	public final void dropItemById(int id, int count) {
		// The stack must exist.
		Item stack = (Item) this.itemsById.get(String.valueOf(id));
		stack.attrs[2] -= count;
		if (stack.attrs[2] <= 0) {
			this.itemsById.remove(String.valueOf(id));
		}
	}

	public final void dropItemStack(Item item, int count) {
		this.dropItemById(item.getId(), count);
	}

	/** What a new hero starts with: its three skills (nothing else gives them). */
	private void giveStartingKit() {
		for (short i = 0; i < this.equippedItems.length; i++) {
			// Skill i is item i of the item type.
			this.equippedItems[i] = Item.create((short) Item.ITEM_TYPE_ITEM, i);
		}
	}

}
