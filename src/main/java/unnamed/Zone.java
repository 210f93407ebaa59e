/*
 * Tracks per-area progress (count, level, visited) in a static table of 16 zones indexed by id,
 * named from ZONE_NAMES. initZones must run before syncZone or resetZones, which both read zones.
 * syncZone copies a visited zone's progress into the shared table entry with the same id, and
 * resetZones clears all progress but keeps ids and names.
 */
package unnamed;

public final class Zone {

	public int id;

	public int level;

	public int count;

	public boolean visited;

	public static final String[] ZONE_NAMES = new String[]{"奥格城", "凄凉之地", "荒芜平原", "逆风小径", "哀嚎盆地", "灼热峡谷",
			"战歌禁地", "黑石山", "废弃矿道", "黑石矿洞", "龙窟", "黑石深渊", "深渊甬道", "恶魔巢穴", "废弃之城", "魔龙之巢"};

	public static Zone[] zones;

	public static final Zone create(int id, int count, int level, boolean visited) {
		Zone zone = new Zone();
		zone.id = id;
		zone.count = count;
		zone.level = level;
		zone.visited = visited;
		// id must lie in 0..15 to index ZONE_NAMES.
		zone.name = ZONE_NAMES[zone.id];
		return zone;
	}

	public static final void initZones() {
		Zone[] tempZones = new Zone[16];
		for (int i = 0; i < tempZones.length; i++) {
			tempZones[i] = Zone.create(i, 0, 0, false);
		}
		zones = tempZones;
	}

	public String name;

	public final void syncZone() {
		if (!this.visited)
			return;
		for (int i = 0; i < zones.length; i++) {
			// Only an entry not yet visited is overwritten, so progress already in the table is
			// kept.
			if (zones[i].id == this.id && !zones[i].visited) {
				zones[i].count = this.count;
				zones[i].level = this.level;
				zones[i].visited = this.visited;
			}
		}
	}

	public static final void resetZones() {
		for (int i = 0; i < zones.length; i++) {
			zones[i].count = 0;
			zones[i].level = 0;
			zones[i].visited = false;
		}
	}

}
