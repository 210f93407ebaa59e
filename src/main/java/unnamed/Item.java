/*
 * Describes one inventory entry: equipment, scroll, consumable or gold. It is identified by a kind
 * and a row index into the SkillTable text, stat and effect tables, and most getters switch on the
 * kind to pick the right table. Equipment also carries a level, from which refreshBonus rebuilds
 * the bonus array as baseBonus plus a level-dependent increase from computeBonus. Items are built
 * with create or, for a whole shop, createList; create also fills the packed id that assignId may
 * later replace once.
 */
package unnamed;

public final class Item {

	public static final int ITEM_TYPE_EQUIP = 0;

	public static final int ITEM_TYPE_SCROLL = 1;

	public static final int ITEM_TYPE_ITEM = 2;

	public static final int ITEM_TYPE_GOLD = 3;

	/**
	 * Per-item state indexed by the ATTR_ITEM..ATTR_MAX_LEVEL constants.
	 */
	public short[] attrs = new short[6];

	/**
	 * Bonus values from the equipment table, kept so refreshBonus can recompute bonus from scratch
	 * at any level.
	 */
	public short[] baseBonus = new short[ATTR_TOTAL_NUM];

	public short[] bonus = new short[ATTR_TOTAL_NUM];

	/**
	 * Lets rollChance return 0 once for rolls at index 9 or above.
	 */
	private boolean firstRoll = true;

	public static int[] chanceTable = new int[]{100, 95, 90, 85, 80, 70, 75, 65, 55, 50, 45};

	private boolean idAssigned;

	public static final short ATTR_ITEM = 0;

	public static final short ATTR_INDEX = 1;

	public static final short ATTR_COUNT = 2;

	public static final short ATTR_ID = 3;

	public static final short ATTR_LEVEL = 4;

	public static final short ATTR_MAX_LEVEL = 5;

	/**
	 * From here on the constants index bonus arrays and SkillTable stat rows, not attrs, so some
	 * values repeat those above.
	 */
	public static final short ATTR_MAX_HP = 1;

	public static final short ATTR_MAGIC = 3;

	public static final short ATTR_REQ_LEVEL = 2;

	public static final short ATTR_ATK = 4;

	public static final short ATTR_DEF = 5;

	public static final short ATTR_CRIT = 6;

	public static final int ATTR_TOTAL_NUM = 12;

	public final short getKind() {
		return this.attrs[ATTR_ITEM];
	}

	public final short getIndex() {
		return this.attrs[ATTR_INDEX];
	}

	public final short getCount() {
		return this.attrs[ATTR_COUNT];
	}

	public final String getName() {
		String str = null;
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				str = SkillTable.equipTexts[this.attrs[ATTR_INDEX]][0];
				break;
			case ITEM_TYPE_SCROLL :
				str = SkillTable.scrollTexts[this.attrs[ATTR_INDEX]][0];
				break;
			case ITEM_TYPE_ITEM :
				str = SkillTable.itemTexts[this.attrs[ATTR_INDEX]][0];
				break;
			default :
				str = "未命名";
		}
		return str;
	}

	public final String getDescription() {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				return describeBonuses();
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollTexts[this.attrs[ATTR_INDEX]][1];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemTexts[this.attrs[ATTR_INDEX]][1];
			default :
				return "无描述";
		}
	}

	public final String getFlavor() {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				return SkillTable.equipTexts[this.attrs[ATTR_INDEX]][2];
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollTexts[this.attrs[ATTR_INDEX]][2];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemTexts[this.attrs[ATTR_INDEX]][2];
			default :
				return "无描述";
		}
	}

	public final short getPrice() {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				// Equipment price rises 20 per level above 1: a base of 100 at level 3 gives 100 +
				// 60 - 20 = 140.
				return (short) (SkillTable.equipStats[this.attrs[ATTR_INDEX]][1]
						+ this.attrs[ATTR_LEVEL] * 20 - 20);
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollStats[this.attrs[ATTR_INDEX]][1];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemStats[this.attrs[ATTR_INDEX]][6];
		}
		return -1;
	}

	public final short getCategory() {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				// Reads stat column 3 (ATTR_REQ_LEVEL + 1); computeBonus and getSpriteId treat 0,
				// 1 and 4 from it as attack, defence and crit gear.
				return SkillTable.equipStats[this.attrs[ATTR_INDEX]][ATTR_REQ_LEVEL + 1];
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollStats[this.attrs[ATTR_INDEX]][3];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemStats[this.attrs[ATTR_INDEX]][1];
		}
		return -1;
	}

	public final short getIcon() {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				return SkillTable.equipStats[this.attrs[ATTR_INDEX]][0];
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollStats[this.attrs[ATTR_INDEX]][0];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemStats[this.attrs[ATTR_INDEX]][0];
			case ITEM_TYPE_GOLD :
				return 0;
		}
		return -1;
	}

	/**
	 * Items match by display name alone, so two copies of an item at different levels are equal.
	 * obj must be non-null because getClass is called on it.
	 */
	public final boolean equals(Object obj) {
		if (obj.getClass() != getClass())
			return false;
		if (this == obj || getName().equals(((Item) obj).getName()))
			return true;
		return false;
	}

	public final short getStat(int which) {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				return SkillTable.equipStats[this.attrs[ATTR_INDEX]][which];
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollStats[this.attrs[ATTR_INDEX]][which];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemStats[this.attrs[ATTR_INDEX]][which];
		}
		return -1;
	}

	public final short[] getEffects() {
		switch (this.attrs[ATTR_ITEM]) {
			case ITEM_TYPE_EQUIP :
				return this.bonus;
			case ITEM_TYPE_SCROLL :
				return SkillTable.scrollEffects[this.attrs[ATTR_INDEX]];
			case ITEM_TYPE_ITEM :
				return SkillTable.itemEffects[this.attrs[ATTR_INDEX]];
		}
		return null;
	}

	public static final Item create(short itemType, short index) {

		// Negative inputs yield null, so callers such as createList can end up with null slots.
		if (index < 0 || itemType < 0) {
			return null;
		}

		Item item = new Item();

		item.attrs[ATTR_ITEM] = itemType;
		item.attrs[ATTR_INDEX] = index;
		// Packs the kind above bit 12 and the index below it: kind 1, index 5 gives 4096 | 5 =
		// 4101.
		item.attrs[ATTR_ID] = (short) (itemType << 12 | index);
		if (item.attrs[ATTR_ITEM] == ITEM_TYPE_EQUIP) {
			// Equipment starts at level 1 of 10 with bonus equal to the raw table row. Consumables
			// copy their effect row, and scrolls keep an all-zero bonus because getEffects reads
			// their table row directly.
			System.arraycopy(SkillTable.equipBonuses[item.attrs[ATTR_INDEX]], 0, item.baseBonus, 0, item.baseBonus.length);
			System.arraycopy(SkillTable.equipBonuses[item.attrs[ATTR_INDEX]], 0, item.bonus, 0, item.bonus.length);
			item.attrs[ATTR_LEVEL] = 1;
			item.attrs[ATTR_MAX_LEVEL] = 10;
		} else if (item.attrs[ATTR_ITEM] == ITEM_TYPE_ITEM) {
			System.arraycopy(SkillTable.itemEffects[item.attrs[ATTR_INDEX]], 0, item.bonus, 0, item.bonus.length);
		}
		return item;
	}

	public final short getId() {
		return this.attrs[ATTR_ID];
	}

	public static final boolean isSame(Item item1, Item item2) {
		return item1.getName().equals(item2.getName());
	}

	/**
	 * The array length matches the shop's list for the requested kind. Any kind other than equip,
	 * scroll or item returns null.
	 */
	public static final Item[] createList(byte shop, byte itemType) {
		int equipNum = SkillTable.equipLists[shop].length;
		int scrollNum = SkillTable.scrollLists[shop].length;
		int itemNum = SkillTable.itemLists[shop].length;
		int num = 0;
		Item[] tempItemStore = null;
		switch (itemType) {
			case ITEM_TYPE_EQUIP : {
				tempItemStore = new Item[equipNum];
				for (int i = 0; i < equipNum; i++) {
					tempItemStore[num++] = create((short) ITEM_TYPE_EQUIP, SkillTable.equipLists[shop][i]);
				}
				break;
			}
			case ITEM_TYPE_SCROLL : {
				tempItemStore = new Item[scrollNum];
				for (int i = 0; i < scrollNum; i++) {
					tempItemStore[num++] = create((short) ITEM_TYPE_SCROLL, SkillTable.scrollLists[shop][i]);
				}
				break;
			}
			case ITEM_TYPE_ITEM : {
				tempItemStore = new Item[itemNum];
				for (int i = 0; i < itemNum; i++) {
					tempItemStore[num++] = create((short) ITEM_TYPE_ITEM, SkillTable.itemLists[shop][i]);
				}
				break;
			}
		}
		return tempItemStore;
	}

	public final void levelUp() {
		++this.attrs[ATTR_LEVEL];
		refreshBonus();
	}

	public final void resetLevel() {
		this.attrs[ATTR_LEVEL] = 1;
		refreshBonus();
	}

	public final short[] computeBonus(short level) {
		// Worked example for attack gear with base b: level 3 gives 2 << 1 = 4 plus 2b. Level 1
		// shifts by -1, which Java masks to 31, so 2 << 31 = 0 and only 2b remains. Crit gear
		// gives 2 * (level - 1), e.g. 8 at level 5, and exactly 25 at the max level.
		level -= 1;
		short[] bonus = new short[ATTR_TOTAL_NUM];
		switch (getCategory()) {
			case 0 :
				bonus[ATTR_ATK] = (short) ((2 << level - 1) + this.baseBonus[ATTR_ATK] * 2);
				break;
			case 1 :
				bonus[ATTR_DEF] = (short) ((2 << level - 1) + this.baseBonus[ATTR_DEF] * 2);
				break;
			case 4 :
				if (level + 1 == this.attrs[ATTR_MAX_LEVEL]) {
					bonus[ATTR_CRIT] = 25;
				} else {
					bonus[ATTR_CRIT] = (short) (2 * level);
				}
				break;
		}
		return bonus;
	}

	/**
	 * Ignores its argument and always reports a quantity of 1.
	 */
	public final int getAmount(int index) {
		return 1;
	}

	public final int getSpriteId() {
		// Categories other than 1 and 4 fall back to sprite 12.
		int pictNo = 12;
		switch (getCategory()) {
			case 0 :
				pictNo = 12;
				break;
			case 1 :
				pictNo = 13;
				break;
			case 4 :
				pictNo = 14;
				break;
		}
		return pictNo;
	}

	public final int rollChance(int num) {
		// Indices 0 to 8 always read the table. From 9 up, the first call on this item returns 0
		// and later calls read the table.
		if (num < 9) {
			return chanceTable[num];
		}
		if (this.firstRoll) {
			this.firstRoll = false;
			return 0;
		}
		return chanceTable[num];
	}

	public final String describeBonuses() {
		// Entries after the level requirement are prefixed with '&', and only positive bonuses are
		// listed.
		StringBuffer sb = new StringBuffer();
		String str = null;
		str = new StringBuffer().append("需要等级 ").append(getStat(ATTR_REQ_LEVEL)).toString();
		sb.append(str);
		if (this.bonus[ATTR_ATK] > 0) {
			str = new StringBuffer().append("&攻击+ ").append(this.bonus[ATTR_ATK]).toString();
			sb.append(str);
		}
		if (this.bonus[ATTR_DEF] > 0) {
			str = new StringBuffer().append("&防御+ ").append(this.bonus[ATTR_DEF]).toString();
			sb.append(str);
		}
		if (this.bonus[ATTR_CRIT] > 0) {
			str = new StringBuffer().append("&暴击+ ").append(this.bonus[ATTR_CRIT]).append("%").toString();
			sb.append(str);
		}
		if (this.bonus[ATTR_MAX_HP] > 0) {
			str = new StringBuffer().append("&生命+ ").append(this.bonus[ATTR_MAX_HP]).toString();
			sb.append(str);
		}
		if (this.bonus[ATTR_MAGIC] > 0) {
			str = new StringBuffer().append("&魔法+ ").append(this.bonus[ATTR_MAGIC]).toString();
			sb.append(str);
		}
		return sb.toString();
	}

	public final int getMinLevel() {
		// Only consumables have a minimum level here; every other kind reports -1.
		if (getKind() != ITEM_TYPE_ITEM)
			return -1;
		return SkillTable.itemStats[this.attrs[ATTR_INDEX]][ATTR_REQ_LEVEL];
	}

	public final void assignId(int id) {
		// Only the first call takes effect. The id written by create is not guarded, so that first
		// call still overwrites it.
		if (this.idAssigned) {
			return;
		}
		this.idAssigned = true;
		this.attrs[ATTR_ID] = (short) id;
	}

	public final void refreshBonus() {
		// The result is baseBonus plus the level increase, so repeated calls at the same level
		// give the same values rather than stacking.
		short[] modify = computeBonus(this.attrs[ATTR_LEVEL]);
		for (int i = 0; i < this.bonus.length; i++) {
			this.bonus[i] = (short) (this.baseBonus[i] + modify[i]);
		}
	}

	public final short getLevel() {
		return this.attrs[ATTR_LEVEL];
	}

	/**
	 * Leaves bonus as is; levelUp and resetLevel are the paths that also call refreshBonus.
	 */
	public final void setLevel(short level) {
		this.attrs[ATTR_LEVEL] = level;
	}

	public final boolean isMaxLevel() {
		// Uses exact equality, and levelUp has no cap, so a level pushed past the max no longer
		// counts as maxed.
		if (this.attrs[ATTR_LEVEL] == this.attrs[ATTR_MAX_LEVEL]) {
			return true;
		}
		return false;
	}

}
