/*
 * Drives the running game through whole frames to check the hero's movement, the fight and its
 * rewards. Each test starts from a fresh game with the hero on map 2. It places the hero with
 * Phone.heroAt, holds keys through KeyInput and advances time with GameCanvas.step. It then reads
 * the shared static state: the actor pool and its active list, the kill counters, the camera and
 * the hero's stats. Positions are fixed point with 8 fraction bits, so >> 8 gives pixels, while
 * setPosition and heroAt take pixels.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.actor;
import static unnamed.Phone.frames;
import static unnamed.Phone.heroAt;
import static unnamed.Phone.press;

import org.junit.Before;
import org.junit.Test;

/** The hero's moves, the fight, the monsters and the rewards. */
public class FightTest {

	/**
	 * The hero is the scene state itself, so reading its fields sees every change the frames make.
	 */
	GameScene hero;

	@Before
	public void start() throws Exception {
		Phone.newGame();
		this.hero = GameCanvas.sceneState;
	}

	/** Fire, with the monster kept in reach until the attack's frames have played. */
	static void attack(Actor monster) {
		KeyInput.keyDown(4096);
		for (int i = 0; i < 8; i++) {
			// + binds before >>, so this is (hero posX + 20 px in fixed point) >> 8: the hero's
			// pixel x plus 20, set again each frame so the monster cannot step out of reach.
			monster.setPosition(GameCanvas.sceneState.posX + (20 << 8) >> 8, 271);
			GameCanvas.step();
		}
		KeyInput.keyUp(4096);
	}

	@Test
	public void theHeroWalksStopsAtAWallJumpsOntoAPlatformAndTakesASlope() {
		heroAt(420, 271);
		press(8, 20);
		assertEquals("stopped by the step", 439, this.hero.posX >> 8);
		heroAt(330, 271);
		press(1, 1);
		frames(40);
		// 13 * 16 - 1 = 207: the feet rest on the last pixel row above tile row 13, with 16-pixel
		// tiles.
		assertEquals("up through the one-way platform and onto it", 13 * 16 - 1, this.hero.posY >> 8);
		heroAt(520, 271);
		press(8, 25);
		assertEquals("up the slope onto the hill", 255, this.hero.posY >> 8);
	}

	@Test
	public void aKillGivesExperienceALevelCoinsAndCountsForItsQuest() {
		heroAt(735, 271);
		frames(1);
		Actor monster = actor(19);
		// No dodge, so the first blow must land.
		monster.dodgeChance = 0;
		// Attr 15 is the loot chance, and 101 makes the drop sure.
		monster.setAttr((short) 15, 101);
		monster.stats[0] = monster.stats[1] = 100;
		int health = monster.stats[0];
		attack(monster);
		assertTrue("hit", monster.stats[0] < health);
		assertEquals("its damage number", 1, monster.popups.size());
		this.hero.stats[35] = 25;
		// With the quest at progress 1, this kill is the one counters[5] records.
		Recipe.recipes[5].progress = 1;
		long gold = this.hero.gold;
		monster.stats[0] = 1;
		// Lets the first attack's frames finish so the second fire starts a new swing.
		frames(12);
		attack(monster);
		frames(1);
		assertEquals(4, monster.state);
		assertEquals("level 2", 2, this.hero.stats[19]);
		// 120 is the hero's stats[1] at level 2.
		assertEquals(120, this.hero.stats[1]);
		// 25 exp before the kill ends as 5, read as 35 in all less the 30 that level 1 needed.
		assertEquals("the exp beyond the level", 35 - 30, this.hero.stats[35]);
		int coins = 0;
		for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.actorNext[i]) {
			// Spawned actors have actorIndex < 0, so only dropped coins of class 1 count, not map
			// actors.
			coins += GameCanvas.actorPool[i].classId == 1 && GameCanvas.actorPool[i].actorIndex < 0 ? 1 : 0;
		}
		// Coins already walked over show as gold, so each 5 gold gained stands for one coin: e.g.
		// 1 on the ground and 5 gold gained gives 1 + 1 = 2.
		assertEquals("two coins of 5 gold, on the ground or picked up", 2, coins + (int) (this.hero.gold - gold) / 5);
		frames(60);
		// actorSlot -1 means the map actor is no longer in play, as Phone.actor reads it.
		assertEquals("gone", -1, GameCanvas.actorSlot[19]);
		assertEquals(1, GameCanvas.counters[5]);
	}

	@Test
	public void eachMonsterTypeActsAndHurtsTheHero() {
		// a shot (AI type 4) flies and hurts the hero it meets
		heroAt(1500, 271);
		this.hero.stats[0] = this.hero.stats[1];
		// A zero cooldown leaves the hero open to the shot's hit.
		this.hero.cooldown = 0;
		// spawnActor takes fixed-point coordinates, hence << 8.
		Actor shot = Actor.spawnActor(2, 1400 << 8, 250 << 8, false);
		shot.stats[4] = 10;
		// Bounded at 20 frames; the shot leaves play when activeState goes negative.
		for (int f = 0; f < 20 && shot.activeState >= 0; f++) {
			GameCanvas.step();
		}
		assertEquals("the shot is gone", -1, shot.activeState);
		assertTrue(this.hero.stats[0] < this.hero.stats[1]);
		assertEquals("the hero's hurt action", 0, this.hero.actionId);
		// boss 111 before boss 105, whose arena keeps the hero until it is down
		int[] monsters = {19, 21, 22, 23, 36, 34};
		for (int i = 0; i < monsters.length; i++) {
			Actor monster = actor(monsters[i]);
			heroAt((monster.posX >> 8) - 50, 271);
			this.hero.stats[0] = this.hero.stats[1];
			int x = monster.posX;
			int action = monster.actionId;
			int state = monster.state;
			// Stops at the first change in x, action or state, giving up after 200 frames.
			for (int f = 0; f < 200 && monster.posX == x && monster.actionId == action && monster.state == state; f++) {
				GameCanvas.step();
			}
			assertTrue("AI type " + Assets.classAi[monster.classId] + " acts",
					monster.posX != x || monster.actionId != action || monster.state != state);
		}
	}

	@Test
	public void eachBossSetsTheHudBarToItsHealthAndItsDeathSlowsTheWorldWithARedFlash() {
		// 34 is of AI type 105, 36 of 111
		int[] bosses = {34, 36};
		for (int i = 0; i < bosses.length; i++) {
			Actor boss = actor(bosses[i]);
			heroAt((boss.posX >> 8) - 70, 271);
			// Two frames let the boss's AI run and set the HUD bar.
			frames(2);
			assertTheBarShowsHalfTheHealthOf(boss);
			boss.stats[0] = 1;
			// At 1 health a blow of 5 kills it, so tryDamage reports true.
			assertTrue(boss.tryDamage(5));
			frames(1);
			assertTrue(Difficulty2.enabled);
			assertEquals(0xff0000, GameCanvas.flashColor);
			// While the slow is on, scaleByMode turns 300 into 100, a third.
			assertEquals(100, this.hero.scaleByMode(300));
			frames(120);
			assertFalse("over when its fall has played", Difficulty2.enabled);
			assertEquals(300, this.hero.scaleByMode(300));
		}
	}

	@Test
	public void duringBoss105sFightBoss111NeitherSetsTheBarNorHoldsTheHero() {
		heroAt(2000, 271);
		frames(1);
		assertTrue("the arena holds the camera", Camera.useBounds);
		// as far right as the arena lets the hero go, where the view comes nearest to boss 111
		heroAt(3000, 271);
		// A long cooldown keeps any blow from stopping the 200 frames.
		this.hero.cooldown = 1000;
		for (int f = 0; f < 200; f++) {
			GameCanvas.step();
			// Checked every frame: boss 111 must never start the hold timer.
			assertEquals("not held", 0, GameScene.eventTimer);
		}
		// The bar still follows boss 34, not 111.
		assertTheBarShowsHalfTheHealthOf(actor(34));
	}

	/** The boss at half its health: the HUD bar is at half its length. */
	private static void assertTheBarShowsHalfTheHealthOf(Actor boss) {
		// the last boss's flash, which counts down as it is drawn, is over
		GameCanvas.flashTimer = 0;
		// Half of stats[1], narrowed back to short for the stats array.
		boss.stats[0] = (short) (boss.stats[1] / 2);
		frames(1);
		int[] screen = WorldTest.paint();
		// Pixel (100, 226) lies on the bar and (200, 226) past its half.
		assertEquals("the HUD bar", 0xff00ff, WorldTest.at(screen, 100, 226));
		assertTrue("at half its length", WorldTest.at(screen, 200, 226) != 0xff00ff);
	}

	@Test
	public void aMonsterBoss111SummonsHasItsTemplatesHealthAndItsKillCounts() {
		heroAt(3200, 271);
		frames(1);
		Recipe.recipes[5].progress = 1;
		int kills = GameCanvas.counters[5];
		// a copy of map actor 5, as Mob.spawnMinion makes it
		Actor summoned = Actor.spawnActor(5, 3220 << 8, 150 << 8, false);
		frames(1);
		// 30 is the template's maximum health, copied into the summoned actor.
		assertEquals(30, summoned.stats[1]);
		summoned.dodgeChance = 0;
		summoned.stats[0] = 1;
		attack(summoned);
		frames(60);
		assertEquals(kills + 1, GameCanvas.counters[5]);
		// the template it was copied from has come into play in its pocket, and acts there when the hero is back
		heroAt(300, 271);
		// No assertion follows; the frames only have to run without throwing.
		frames(200);
	}

	@Test
	public void aJumpAndFireUnderAFlyerStrikesIt() {
		heroAt(960, 271);
		frames(1);
		Actor flyer = actor(21);
		flyer.dodgeChance = 0;
		int health = flyer.stats[0];
		// its shots do not interrupt the jump
		this.hero.cooldown = 60;
		press(1, 1);
		// -2 << 8 is -512: the loop runs while the hero rises faster than 2 pixels a frame,
		// stopping near the top of the jump.
		while (this.hero.velY < -2 << 8) {
			frames(1);
		}
		// it hovers 90 to 130 pixels over the hero's feet, and stays while the hero rises
		KeyInput.keyDown(4096);
		for (int i = 0; i < 8; i++) {
			// 271 - 120 = 151 puts the flyer 120 pixels above the hero's feet.
			flyer.setPosition((this.hero.posX >> 8) + 30, 271 - 120);
			GameCanvas.step();
		}
		KeyInput.keyUp(4096);
		assertTrue(flyer.stats[0] < health);
	}

	@Test
	public void aFlyersShotFliesAtTheHerosMiddle() {
		heroAt(960, 271);
		Actor flyer = actor(21);
		Actor shot = null;
		for (int f = 0; f < 300 && shot == null; f++) {
			GameCanvas.step();
			for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.actorNext[i]) {
				// The flyer's shot is the actor with the flyer's animation attr and a frameTimer
				// of 100.
				if (GameCanvas.actorPool[i].animId == flyer.getAttr(16438) && GameCanvas.actorPool[i].frameTimer == 100) {
					shot = GameCanvas.actorPool[i];
				}
			}
		}
		// boxA then holds the hero's box as two corners, and their midpoint is its middle.
		this.hero.loadBox(1, Actor.boxA);
		double toHero = Math.atan2((Actor.boxA[1] + Actor.boxA[3]) / 2 - (shot.posY >> 8), (Actor.boxA[0] + Actor.boxA[2]) / 2 - (shot.posX >> 8));
		// Both headings come from atan2(dy, dx) and must agree within 0.1 radian.
		assertEquals("its heading", toHero, Math.atan2(shot.velY, shot.velX), 0.1);
	}

	@Test
	public void thePatrollingObjectStrikesTheHeroWhereItStands() {
		Actor patrol = actor(22);
		int x = patrol.posX;
		heroAt(x >> 8, 271);
		int health = this.hero.stats[0];
		frames(60);
		assertTrue(this.hero.stats[0] < health);
		// The patrol's fixed-point x is unchanged after 60 frames.
		assertEquals("it stays to be seen there", x, patrol.posX);
	}

	@Test
	public void aMonsterStrikesAHeroStandingInFrontOfIt() throws Exception {
		// The private random source is reached by reflection so that each seed gives a repeatable
		// run.
		java.lang.reflect.Field random = MathUtil.class.getDeclaredField("rnd");
		random.setAccessible(true);
		for (long seed = 1; seed <= 5; seed++) {
			Phone.newGame();
			this.hero = GameCanvas.sceneState;
			((java.util.Random) random.get(null)).setSeed(seed);
			// 25 pixels in front of monster 19, not attacking: it decides to strike
			heroAt(735, 271);
			int health = this.hero.stats[0];
			for (int f = 0; f < 50 && this.hero.stats[0] == health; f++) {
				GameCanvas.step();
			}
			assertEquals("seed " + seed + ": the number over the hero", 1, this.hero.popups.size());
			// The strike must take more than 10% of the starting health.
			assertTrue("seed " + seed + ": more than a tenth of its health", health - this.hero.stats[0] > health / 10);
		}
	}

	@Test
	public void defenceCritAndDodgeShapeTheDamage() {
		Actor monster = actor(19);
		monster.stats[0] = 100;
		monster.stats[1] = 100;
		monster.stats[5] = 5;
		monster.applyHealthChange(-20);
		// A blow of 20: a tenth (2) goes through, and the other 18 less defence 5 gives 13, so 100
		// - 2 - 13 = 85.
		assertEquals("a tenth, and nine tenths less the defence", 100 - 2 - (18 - 5), monster.stats[0]);
		// A chance of 101 makes the dodge sure, so health stays at 85.
		monster.dodgeChance = 101;
		monster.applyHealthChange(-20);
		assertTrue(monster.dodged);
		assertEquals(85, monster.stats[0]);
		this.hero.stats[6] = 100;
		// Starts animation 5 and advances it four ticks before prepareAttack is asked about the
		// blow.
		this.hero.startAnimIfReady(5);
		this.hero.animation.tick();
		this.hero.animation.tick();
		this.hero.animation.tick();
		this.hero.animation.tick();
		assertTrue("critical", monster.prepareAttack(this.hero));
		// On a critical, attackParams[3] is speed() plus twice the attack stat.
		assertEquals(this.hero.speed() + 2 * this.hero.stats[4], monster.attackParams[3]);
	}

	@Test
	public void aHitMonsterIsHurtAndTheSpecialAttackBurnsItOverTime() {
		// the special attack needs armour on: a robe
		this.hero.addItem(Item.create((short) 0, (short) 3));
		// The robe is the first gear taken, so it is numbered 0x4000.
		this.hero.equipItem((Item) this.hero.itemsById.get(String.valueOf(0x4000)));
		heroAt(735, 271);
		frames(1);
		Mob monster = (Mob) actor(19);
		// neither a dodge nor the monster's own blow stops the attack
		monster.dodgeChance = 0;
		this.hero.cooldown = 40;
		// Key 2 is held with fire throughout attack, which gives the special attack this test
		// checks.
		KeyInput.keyDown(2);
		attack(monster);
		KeyInput.keyUp(2);
		// State 5 is the monster's hurt state.
		assertEquals("hurt", 5, monster.state);
		assertTrue(monster.renderer.active);
		int health = monster.stats[0];
		// Moved away so no further hits land during the burn.
		monster.setPosition(900, 271);
		frames(40);
		// The 40 frames hold two burn ticks, each taking Difficulty.normalAmount.
		assertEquals("two ticks of the burn", health - 2 * Difficulty.normalAmount, monster.stats[0]);
	}

}
