/*
 * Game entity runtime: position, velocity and acceleration are ints in 1/256 pixel, and per-entity
 * attributes live in the shared short array Assets.stateMem, starting at
 * Assets.stateBase[actorIndex]. activate binds an actor to a pool slot and reads its attributes,
 * and reset gives it fresh runtime state. update runs tickStates and tryAttack, and the tick and
 * move methods advance it further. deactivate writes selected flag bits back to attribute 2 and
 * unlinks the actor from the pool. Movement runs move, then computeMove (a tile sweep in
 * resolveBox plus slope snapping in findGround), then scanTerrain, then applyVelocity. Combat has
 * two phases: an attacker's fireAt fills the victim's attackParams through prepareAttack and sets
 * a pending-hit bit, and the victim's tryAttack consumes it on its next update.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * reset, update, changeState, onFrame, render and tryDamage are not final and can be overridden;
 * every other public method here is final.
 */
public class Actor {
   public int             actorIndex;
   public int             classId;
   public int             kind;
   /**
    * Stays -1 for pooled actors. spawnActor stores the source actor's index here after reset, and
    * getAttr then reads that source's attributes whenever actorIndex is negative.
    */
   public int             animId        = -1;
   /**
    * Fixed point with 8 fractional bits: activate turns attribute 8 = 40 into 40 << 8 = 10240, and
    * drawing uses posX >> 8 to get whole pixels back.
    */
   public int             posX;
   public int             posY;
   public int             velX;
   public int             velY;
   public int             accelX;
   public int             accelY;
   public int             frameTimer;
   
   /**
    * reset builds it once from Assets.animations[animIndex] and keeps it across later resets;
    * unlink releases it and sets it to null, so the next reset rebuilds it.
    */
   public Cursor          animation;
   /**
    * Holds the pool slot while the actor is active and is negative otherwise. activate refuses to
    * run while it is >= 0, and pause and deactivate do nothing while it is negative.
    */
   public int             activeState;
   public int             state;
   
   public int             animIndex;
   public int             actionId;
   /**
    * setFlag, clearFlag and hasFlag strip the top two bits of their argument with 0x3FFFFFFF. So
    * -2147483647 (0x80000001) addresses bit value 1, the bit setFacing uses for facing left, and
    * 1090519040 (0x41000000) addresses 0x01000000.
    */
   public int             stateFlags;
   /**
    * pushX and pushY are budgets that tickPhysics drains by |velX| and |velY| on each call; pushed
    * stays set until both budgets reach zero.
    */
   public int             pushX;
   public int             pushY;
   /**
    * countdown, delay, reloadCount and nextAction drive tickTimers. countdown delays the start,
    * reloadCount names an action started once, delay counts animation input-4 events, and
    * nextAction follows when repeatFlag is set.
    */
   public int             countdown;
   public int             stateTicks;
   public int             delay;
   public int             reloadCount;
   public int             nextAction;
   /**
    * Index use in this class: [0] is lowered by damage and kept within 0..[1]; [2] is kept within
    * 0..[3]; [4] adds to hit damage; [5] reduces damage taken; [6] is the crit threshold; [11] is
    * the exp threshold; [19] is the level, capped at 99; [25]/[26] hold the current/previous
    * state; [35] is accumulated exp; [36] receives dropped points; [37] is the
    * SkillTable.levelStats row.
    */
   public short           stats         [] = new short[38];
   /**
    * reset zeroes these. dropLoot puts a template's attribute-15 value in params[0] of each coin,
    * and puts an item's type and sub id in params[0] and params[1].
    */
   public int             params        [] = new int[23];
   public int             prevState;
   /**
    * Index into Assets.actionData[activeScene] of the script that updateAction plays, or -1 when
    * there is none. While it is set during an active scene, pause refuses to run.
    */
   public int             pendingAnim;
   /**
    * Current 9-byte record in the pendingAnim script; updateAction moves it back and forth to
    * follow GameCanvas.frameKey.
    */
   public int             frameIndex    = 0;

   public int             minimapColor     = -1;
   public int             cooldown;
   public boolean         visible;
   /**
    * boxA and boxB are scratch boxes shared by every actor, laid out [left, top, right, bottom] in
    * pixels after loadBox. Each test reloads them, so their contents are valid only until the next
    * method that loads into them runs.
    */
   public static short[]  boxA          = new short[4];
   public static short[]  boxB          = new short[4];
   public byte            frameData     [][];
   public byte            altFrames     [][];
   public short           keyCode;
   public short           keyCode2      = 0;
   public byte            rawData       [];
   public boolean         onGround;
   public int             tempValue;
   public boolean         active;

   public int             cameraY;
   /**
    * Per-tick displacement in fixed point, chosen by move or computeMove; applyVelocity uses it
    * and then zeroes it.
    */
   public int             velStepX;
   public int             velStepY;
   public short           boxCur        [] = new short[4];
   /**
    * A one-shot clamp for resolveBox. setLimit(null) widens it to ±32767 with hasLimit false, and
    * resolveBox resets it that way after using it.
    */
   public short           boxLimit      [] = new short[4];
   public boolean         hasLimit;
   /**
    * Bits used here: 0x1000000 enables the tile sweep in move, 1 enables the ground probe, 8 stops
    * movement when that probe travels its full 20 px, 16 keeps the direction of travel when
    * clipped, and 32 freezes applyVelocity.
    */
   public int             moveFlags;
   /**
    * External displacement added to velocity in computeMove; move zeroes it at the end of every
    * call, so a push lasts one move.
    */
   public int             moveX;
   public int             moveY;
   /**
    * When true, the ground probe in computeMove sweeps 20 px upward instead of downward.
    */
   public boolean         facingLeft;
   /**
    * Bits set by computeMove and findGround: 1 probe active, 2 probe travelled its full 20 px with
    * moveFlags bit 8 set, 4 horizontal stop, 8 vertical stop or ground snap, 64/128 slope side,
    * 256 two-tile slope.
    */
   public int             collisionFlags;
   /**
    * hitCount and hitBlock react to low-6-bit tile code 13 under the box; see scanTerrain.
    */
   public int             hitCount;
   public boolean         hitBlock;
   /**
    * scanTerrain results, all cleared at its start; outOfBounds alone is set when the box bottom
    * is outside the scannable rows.
    */
   public boolean         outOfBounds;
   public boolean         blockedAhead;
   public boolean         wallAhead;
   public boolean         blockedBehind;
   public boolean         blockedAbove;
   public boolean         blockedBelow;
   public boolean         groundFront;
   public boolean         groundBack;
   public boolean         blockedSide;
   public boolean         onSlope;
   public int             slopeDir;
   /**
    * Filled by prepareAttack on the actor being hit: [0] reaction action, [1] stun value, [2]
    * push, [3] damage, [4] attacker facing.
    */
   public int[] attackParams = new int[5];

   /**
    * Zero means applyMove pushes along facing. startAnimIfReady clears it, and tryAttack sets it
    * from attackParams[4].
    */
   public int             knockDir;
   /**
    * Chooses which sides followOwner may snap to: 1 rising, 2 falling, 4 and 8 horizontal.
    */
   public int moveMask;
   /**
    * Owner used by applyAiHint and followOwner; unlink clears this field on every listed actor
    * whose target is the one being unlinked.
    */
   public Actor           target;
   public Cursor          effect;

   public int             levelAnimId   = -1;
   public Cursor          overlayAnim;
   /**
    * Percent chance compared with MathUtil.random(0, 100) before armour in applyHealthChange.
    */
   public short           dodgeChance;
   /**
    * Holds the result of the last crit roll in prepareAttack, and makes the matching damage popup
    * use type 1.
    */
   public boolean         inAttack      = false;
   public static int      expBonus      = 1;
   public String          levelText     = "";
   /**
    * Two exclusive status slots, managed by tryGuard, tickStates and clearState: slot 0 sets bit
    * 0x2000000, which stops update; slot 1 deals guardValues[1] of periodic damage.
    */
   public boolean[]       guardFlags    = new boolean[2];
   public int[]           guardTimers   = new int[2];
   public int[]           guardValues   = new int[2];
   /**
    * Cursor that drawSubLabel shows for an active status; tickStates needs it for slot 1 to
    * expire, and updateAnim ticks it.
    */
   public Cursor          hpBar;
   public static byte     skillCount    = 5;

   private int[]          prevBox       = new int[4];
   private int[]          origBox       = new int[4];
   private short[]        tmpBox        = new short[4];
   /**
    * Paired with unitY, turns a hit tile index into an edge pixel in resolveBox: indices 0 and 1
    * give (tile + 1) * 16, indices 2 and 3 give tile * 16 - 1.
    */
   private static final short unitX[] = {1, 1, 0, 0};
   private static final short unitY[] = {0, 0, -1, -1};
   public boolean pushed;
   /**
    * emptyBytesArray puts this same array into every result it returns.
    */
   public static final byte[] defaultData = {2};
   /**
    * One-shot camera override read by updateCamera; that call zeroes it unless a hold or pin bit
    * is set.
    */
   public static int      frameStep     = 0;
   public boolean         attackDone;
   public boolean done;
   public boolean dodged;
   public boolean hasTimer;
   public boolean levelUpFlag;
   public boolean repeatFlag;
   public boolean lootDropped;
   /**
    * Actor indices fired by tryFireSkill, -1 when a slot is empty.
    */
   public int[] skillSlots      = new int[skillCount];
   /**
    * Contact markers from followOwner: 10 means touching on that side, -1 means no contact.
    */
   public byte hitLeft;
   public byte hitAbove;
   public byte hitRight;
   public byte hitBelow;
   /**
    * Tile-id bit masks used by terrainFlags: platformMask is 1 << 17, floorMask covers ids 7, 10,
    * 11, 15, 16, and wallMask covers 10, 11, 15, 16.
    */
   public static int platformMask = 131072;
   public static int floorMask = 101504;
   public static int wallMask = 101376;
   public static short minHp;
   /**
    * Held camera coordinates that updateCamera uses when its hold bits are set.
    */
   public static int prevX;
   public static int prevY;

   /**
    * Gives the actor a fresh runtime state and starts actionId, then registers it with StageData
    * and runs one update. Attribute reads need activate or spawnActor to have set actorIndex or
    * animId first.
    */
   public void reset() {
      this.velX = 0;
      this.velY = 0;
      this.accelX = 0;
      this.accelY = 0;
      this.cooldown = 0;
      // Per-class starting timer taken from Assets.classParam.
      this.frameTimer = Assets.classParam[this.classId];
      this.stateTicks = 0;
      // Setting bit 0x400000 here makes the startAnimIfReady call below run loadOffsets, which
      // replaces the zeroed velocity and acceleration with the animation's offsets.
      this.setFlag(1077936128);
      this.visible = false;
      this.animId = -1;
      this.pushed = false;
      this.hasTimer = false;
      this.onGround = false;
      this.lootDropped = false;
      this.attackDone = false;

      // The Cursor is created only when missing, such as on first use or after unlink released it,
      // and is placed at the current pixel position.
      if (this.animation == null && this.animIndex != -1) {
         this.animation = new Cursor(Assets.animations[this.animIndex], this.posX >> 8, this.posY >> 8);
      }

      for (int i = 0; i < this.params.length; ++i) {
         this.params[i] = 0;
      }

      this.pendingAnim = -1;
      target = null;
      // Popups left from before the reset are dropped.
      popups.removeAllElements();

      this.startAnimIfReady(this.actionId);
      StageData.register(this);
      this.setFlag(1074266112);
      this.active = true;
      this.clearAllStates();
      // update may, already in this call, consume a trigger, a pending hit or a push.
      this.update();
   }

   /**
    * Marks the actor inactive without touching the pool list or the attribute memory. It refuses
    * while a scene script still drives the actor or while bit 256 is set.
    */
   public final boolean pause() {
      if (this.activeState < 0) {
         return false;
      } else if (GameCanvas.activeScene >= 0 && this.pendingAnim >= 0) {
         return false;
      } else if (this.hasFlag(-2147483648 + 256)) {
         return false;
      } else {
         this.activeState = -1;
         return true;
      }
   }

   /**
    * Binds an inactive actor to pool slot state and to attribute block index. It reads attribute 2
    * as flags, 0 as class, 8/9 as pixel position, 5 as kind, 7 as action and 3 as state.
    */
   public final boolean activate(int state, int index, boolean force) {
      if (this.activeState >= 0) {
         return false;
      } else {
         this.actorIndex = index;
         if (this.actorIndex >= 0) {
            this.stateFlags = this.getAttr(2);
            // Bit 2 is set and persisted by deactivate and takeOver, so an actor that was removed
            // or taken over comes back only when force is true.
            if (!force && this.hasFlag(-2147483646)) {
               return false;
            }

            this.classId = this.getAttr(0);
            this.posX = this.getAttr(8) << 8;
            this.posY = this.getAttr(9) << 8;
            this.kind = this.getAttr(5);
            this.animIndex = Assets.classAnim[this.classId];
            if (Config.debug && this.hasFlag(-2147483640) && this.animIndex > 0 && Assets.animations[this.animIndex] == null) {
               System.out.println("I'm are a foolish pig~~~ToT");
               System.out.println("m_classID>>=" + this.classId + "   Animationsi's flag is not seleceted");
            }

            this.actionId = this.getAttr(7);
            this.state = this.getAttr(3);
         } else {
            // With no attribute block, flags start from a fixed word whose usable bits, after
            // stripping, are 4 and 8.
            this.stateFlags = -2147483636;
         }

         this.activeState = state;
         return true;
      }
   }

   /**
    * Removes every reference to this actor held by the scene state or by actors on the active
    * list, walking from activeHead through actorNext, then releases the animation.
    */
   public final void unlink() {
      if (target != null) {
         target = null;
      }

      if (GameCanvas.sceneState.target == this) {
         GameCanvas.sceneState.target = null;
      }

      for (int i = GameCanvas.activeHead; i != -1; i = GameCanvas.actorNext[i]) {
         Actor actor;
         if ((actor = GameCanvas.actorPool[i]).target == this) {
            actor.target = null;
         }
      }

      if (this.animation != null) {
         this.animation.release();
         this.animation = null;
      }
   }

   /**
    * Marks the actor removed with bits 128 and 2 (and 64 when finished), clears bit 256, persists
    * the flags, and takes the actor out of the pool.
    */
   public final void deactivate(boolean finished) {
      if (this.activeState < 0) return;

      this.setFlag(-2147483520);
      this.clearFlag(-2147483648 + 256);
      this.setFlag(-2147483648 + 2);
      if (this instanceof Mob) {
         System.out.println("\u7f16\u53f7" + this.classId);
      }

      if (this instanceof Mob) {
         this.recordKill(this);
      }

      if (finished) {
         this.setFlag(-2147483584);
      }

      this.velX = 0;
      if (this.actorIndex >= 0) {
         // Only bits in 0x300000FF, that is the low eight bits and bits 28–29, go back to
         // attribute 2, so bit 2 survives and runtime bits such as 0x400000 do not.
         this.setAttr((short) 2, this.stateFlags & 805306623);
      }

      // The successor is read before deactivateActor relinks the pool, so drawHead can move past
      // this actor if drawing would have started from it.
      int index = this.activeState;
      int next = GameCanvas.actorNext[index];
      if (GameCanvas.deactivateActor(this.activeState) != null) {
         this.unlink();
         if (GameCanvas.drawHead == index) {
            GameCanvas.drawHead = next;
         }
      }

      this.setAttr((short) 2, this.stateFlags & 805306623);
   }

   /**
    * While recipe 4, 5 or 9 has progress 1, a kill counts toward it: class 34 for counter 4, class
    * 5 for counter 5, and class 11 outside action 6 for counter 9. Each counted kill also
    * increments StageData.flags[43].
    */
   private void recordKill(Actor actor) {
      if (Recipe.recipes[4].progress == 1 || Recipe.recipes[5].progress == 1 || Recipe.recipes[9].progress == 1) {
         if (Recipe.recipes[4].progress == 1 && actor.classId == 34) {
            GameCanvas.counters[4]++;
            StageData.flags[43]++;
         }

         if (Recipe.recipes[5].progress == 1 && actor.classId == 5 && Recipe.recipes[5].progress == 1) {
            GameCanvas.counters[5]++;
            StageData.flags[43]++;
         }

         if (Recipe.recipes[9].progress == 1 && actor.classId == 11 && this.actionId != 6) {
            GameCanvas.counters[9]++;
            StageData.flags[43]++;
         }
      }
   }

   /**
    * Stores value, truncated to short, at stateBase[actorIndex] + (idx & 255). Only the low byte
    * picks the slot, so 16400 (0x4010) writes slot 16; actors without an attribute block are
    * skipped.
    */
   public final void setAttr(short idx, int value) {
      if (this.actorIndex < 0) return;
      if (this.actorIndex >= 0) {
         Assets.stateMem[(idx & 255) + Assets.stateBase[this.actorIndex]] = (short) value;
      }
   }

   public static final void setAttrOf(int actor, short idx, int value) {
      if (actor < 0) return;
      Assets.stateMem[(idx & 255) + Assets.stateBase[actor]] = (short) value;
   }

   /**
    * True only when every bit of the stripped mask is set, so -2147483636 strips to 12 and needs
    * both bit 4 and bit 8.
    */
   public final boolean hasFlag(int mask) {
      mask &= 1073741823;
      if ((this.stateFlags & mask) == mask) return true;
      return false;
   }

   /**
    * The sign of dir picks the side, and dir == 0 leaves facing unchanged; the animation's dir is
    * kept in step when one exists.
    */
   public final void setFacing(int dir) {
      if (dir < 0) {
         this.setFlag(-2147483647);
         if (this.animation != null) {
            this.animation.dir = -1;
         }
      } else if (dir > 0) {
         this.clearFlag(-2147483647);
         if (this.animation != null) {
            this.animation.dir = 1;
         }
      }
   }

   /**
    * Turns toward target: a target 20 px to the right gives a positive difference and faces right.
    */
   public final void pushFrom(Actor target) {
      this.setFacing(target.posX - this.posX);
   }

   public final int facingSign() {
      if (this.hasFlag(-2147483647)) return -1;
      return 1;
   }

   /**
    * Maps 1 to 1, and every other value, including 0, to -1.
    */
   public final int dirSign(int dir) {
      if (dir == 1) return 1;
      return -1;
   }

   public final void setPosition(int x, int y) {
      this.posX = x << 8;
      this.posY = y << 8;
   }

   /**
    * True when actor is in front. This at 100 px and actor at 150 px facing right gives -50 ^ 1 <
    * 0, which is true; facing left, XOR with -1 flips the sign, so it is true when the actor is at
    * or left of this one.
    */
   public final boolean getFacing(Actor actor) {
      if ((this.posX - actor.posX ^ this.facingSign()) < 0) return true;
      return false;
   }

   public final void setFlag(int flag) {
      this.stateFlags |= flag & 1073741823;
   }

   public final void clearFlag(int flag) {
      this.stateFlags &= ~(flag & 1073741823);
   }

   /**
    * Reads per-class bits from Assets.classFlags; unlike hasFlag, any one matching bit is enough.
    */
   public final boolean testStatus(int flag) {
      if ((Assets.classFlags[this.classId] & flag) != 0) return true;
      return false;
   }

   /**
    * Compares the two body boxes (part 1) and overwrites boxA and boxB.
    */
   public final boolean collidesWith(Actor other) {
      this.loadBox(1, boxA);
      other.loadBox(1, boxB);
      return Dialog.overlaps(boxA, boxB);
   }

   /**
    * Copies attribute slots 10–13 of actor idx without any position offset.
    */
   public static final short[] copyBox(int idx, short[] dst) {
      System.arraycopy(Assets.stateMem, Assets.stateBase[idx] + 10, dst, 0, 4);
      return dst;
   }

   /**
    * A negative actorIndex reads the attributes of animId (a spawned copy's source) instead, and
    * gives 0 when that is negative too. An offset past the end of stateMem returns the array's
    * last element.
    */
   public final short getAttr(int idx) {
      if (this.actorIndex < 0) return this.getAttrOf(idx, this.animId);

      if ((idx & 255) + Assets.stateBase[this.actorIndex] >= Assets.stateMem.length)
         return Assets.stateMem[Assets.stateMem.length - 1];

      return Assets.stateMem[(idx & 255) + Assets.stateBase[this.actorIndex]];
   }

   public final short getAttrOf(int idx, int agent) {
      if (agent < 0) return 0;
      return Assets.stateMem[(idx & 255) + Assets.stateBase[agent]];
   }

   /**
    * Part 1 copies animation.box[0..3] (body) and any other part copies box[4..7] (attack area);
    * Dialog.offsetBox then moves the copy to world pixels.
    */
   public final void loadBox(int part, short[] dst) {
      int off = part == 1 ? 0 : 4;
      System.arraycopy(this.animation.box, off, dst, 0, 4);
      Dialog.offsetBox(dst, this.posX >> 8, this.posY >> 8);
   }

   public final void loadBoxRaw(int part, short[] dst) {
      int off = part == 1 ? 0 : 4;
      System.arraycopy(this.animation.box, off, dst, 0, 4);
   }

   /**
    * Offset bytes are whole pixels, so a byte of 3 becomes 768. The x terms are mirrored when the
    * facing-left bit is set.
    */
   public final void loadOffsets() {
      byte[] offsets = this.animation.getOffsetBytes();
      this.velX = offsets[0] << 8;
      this.velY = offsets[1] << 8;
      this.accelX = offsets[2] << 8;
      this.accelY = offsets[3] << 8;

      if (this.hasFlag(-2147483647)) {
         this.velX = -this.velX;
         this.accelX = -this.accelX;
      }
   }

   /**
    * Rejects -1. Persists the new state in attribute 3, keeps the old one in prevState and
    * stats[26], clears animation inputs with mask 15, and restarts stateTicks. Entering state 4
    * calls dropLoot, which runs at most once per reset.
    */
   public boolean changeState(int newState) {
      if (newState == -1) {
         return false;
      }
      setAttr((short) 3, newState);

      this.prevState = this.state;
      this.state = newState;
      this.animation.clearInput(15);
      this.setFrames((short) this.prevState, (short) this.state);
      this.stateTicks = 0;
      if (newState == 4) {
         this.dropLoot();
      }
      return true;
   }

   /**
    * Records action even when no animation data exists, in which case only a diagnostic prints.
    * Actors frozen by bit 0x1000000 keep their current animation, and exceptions from setAction
    * are printed without stopping.
    */
   public final void startAnimIfReady(int action) {
      this.actionId = action;
      if (this.animation != null && this.animation.frames != null) {
         if (this.hasFlag(1090519040)) {
            return;
         }
         this.animation.dir = this.facingSign();
         this.animation.setPos(this.posX >> 8, this.posY >> 8);
         try {
			this.animation.setAction(action);
		} catch (Exception e) {
			e.printStackTrace();
		}
         // Offsets load only if bit 0x400000 was already set; the bit is then set on every call
         // that gets this far, so every later action reloads velocity from its offsets.
         if (this.hasFlag(1077936128)) {
            this.loadOffsets();
         }

         this.setFlag(1077936128);
         // Cleared so applyMove falls back to facing; tryAttack sets knockDir after calling this
         // method for that reason.
         this.knockDir = 0;

         if (this == GameCanvas.sceneState) {
            GameCanvas.sceneState.stopY = 5;
         }

         return;
      }
      System.out.println("actorID>>>" + this.actorIndex + " , aiID>>>" + Assets.classAi[this.classId] + ">>>>\u7684\u52a8\u753b\u6570\u636e\u4e3anull");
   }

   /**
    * hpBar keeps ticking while bit 0x1000000 freezes the actor; only the body animation stops.
    */
   public final void updateAnim() {
      if (this.animation == null) {
         return;
      }
      
      if(hpBar != null) {
    	  hpBar.tick();
      }

      if (this.hasFlag(1090519040)) {
         return;
      }

      this.animation.tick();
   }

   /**
    * Works only while the hero's stats[0] > 0. It deactivates the previously controlled actor
    * after clearing its pendingAnim, marks this one with persisted bit 2, and points the scene
    * playback globals at it; frameKey -1 restarts key matching.
    */
   public final void takeOver() {
      if (GameCanvas.sceneState.stats[0] > 0) {
         if (GameCanvas.currentActor != null && GameCanvas.currentActor != this) {
            GameCanvas.currentActor.pendingAnim = -1;
            GameCanvas.currentActor.deactivate(false);
         }

         this.setFlag(-2147483646);
         if (this.actorIndex >= 0) {
            this.setAttr((short) 2, this.stateFlags & 805306623);
         }

         GameCanvas.activeScene = GameCanvas.findSceneOfActor(this.actorIndex);
         GameCanvas.targetActor = this.actorIndex;
         GameCanvas.currentActor = this;
         GameCanvas.frameKey = -1;
      }
   }

   /**
    * Plays a script of 9-byte records: bytes 0–1 hold the key, 2 the action, 4–5 x, 6–7 y, and 8
    * control bits. The loop moves frameIndex until its key equals frameKey or frameKey lies
    * between two keys, then the record is applied or positions are interpolated.
    */
   public final void updateAction() {
      byte[] animData = Assets.actionData[GameCanvas.activeScene][this.pendingAnim];
      int bound = animData.length / 9;
      int entryOffset;

      while (true) {
         entryOffset = this.frameIndex * 9;
         byte encoded = animData[entryOffset + 8];

         // On an exact key match the record is applied only when frameTick is a multiple of 3.
         // Control bit 2 clears flag 8 (otherwise it is set), bit 1 sets facing left, bit 8 ends
         // the script, and bit 4 removes any actor other than targetActor.
         if (GameCanvas.frameKey == Dialog.readShort(animData[entryOffset + 0], animData[entryOffset + 0 + 1])) {
            if (GameCanvas.frameTick % 3 == 0) {
               if ((encoded & 2) == 2) {
                  this.clearFlag(-2147483640);
               } else {
                  this.setFlag(-2147483640);
               }

               if ((encoded & 1) == 1) {
                  this.setFlag(-2147483647);
               } else {
                  this.clearFlag(-2147483647);
               }

               if ((encoded & 8) == 8) {
                  this.pendingAnim = -1;
                  return;
               }

               if ((encoded & 4) == 4 && this.actorIndex != GameCanvas.targetActor) {
                  this.pendingAnim = -1;
                  this.deactivate(false);
                  return;
               }

               int action = animData[entryOffset + 2] & 255;
               this.posX = Dialog.readShort(animData[entryOffset + 4], animData[entryOffset + 4 + 1]) << 8;
               this.posY = Dialog.readShort(animData[entryOffset + 6], animData[entryOffset + 6 + 1]) << 8;
               // Actors whose class AI is 2 also drive the HUD. Actions 1/2 show or hide it and
               // 9/10/11 select tabs 1/2/0; any other action except 12 and 13 clears the stage
               // when animIndex is 3.
               if (Assets.classAi[this.classId] == 2) {
                  if (action == 1) {
                     Hud.setVisible(true);
                  } else if (action == 2) {
                     Hud.setVisible(false);
                  }

                  if (action == 9) {
                     Hud.setTab(1);
                  } else if (action == 10) {
                     Hud.setTab(2);
                  } else if (action == 11) {
                     Hud.setTab(0);
                  } else if (action != 12 && action != 13 && this.animIndex == 3) {
                     GameCanvas.clearStage();
                  }
               }

               this.startAnimIfReady(action);
            }
            break;
         }

         // The search stops when frameKey is past the last key, read as unsigned, or strictly
         // between this key and the next.
         if (GameCanvas.frameKey > (Dialog.readShort(animData[animData.length - 9 + 0], animData[animData.length - 9 + 0 + 1]) & '\uffff')
               || GameCanvas.frameKey > Dialog.readShort(animData[entryOffset + 0], animData[entryOffset + 0 + 1])
                     && GameCanvas.frameKey < Dialog.readShort(animData[entryOffset + 0 + 9], animData[entryOffset + 0 + 1 + 9])) {
            break;
         }

         // Steps back a record; running off the front clears flag 8 and leaves the actor at record
         // 0.
         if (GameCanvas.frameKey < Dialog.readShort(animData[entryOffset + 0], animData[entryOffset + 0 + 1])) {
            this.frameIndex--;
            if (this.frameIndex < 0) {
               this.clearFlag(-2147483640);
               this.frameIndex = 0;
               return;
            }
            continue;
         }

         if (GameCanvas.frameKey >= Dialog.readShort(animData[entryOffset + 0 + 9], animData[entryOffset + 0 + 1 + 9])) {
            ++this.frameIndex;
         }
      }

      if (this.velX == 0 && this.velY == 0 && this.accelX == 0 && this.accelY == 0) {
         // no own motion: interpolate between this key frame and the next one
         if (this.frameIndex < bound - 1) {
            int startX = Dialog.readShort(animData[entryOffset + 4], animData[entryOffset + 4 + 1]);
            int startY = Dialog.readShort(animData[entryOffset + 6], animData[entryOffset + 6 + 1]);
            int endX = Dialog.readShort(animData[entryOffset + 4 + 9], animData[entryOffset + 4 + 9 + 1]);
            int endY = Dialog.readShort(animData[entryOffset + 6 + 9], animData[entryOffset + 6 + 9 + 1]);
            // Keys count units of 3 ticks. Keys 10 and 20 with x 100 and 160 at frameTick 45 give
            // duration 30 and elapsed 15, so x = 100 + 60 * 15 / 30 = 130, and the whole sum is
            // then shifted into fixed point.
            int duration = (Dialog.readShort(animData[entryOffset + 0 + 9], animData[entryOffset + 0 + 1 + 9]) - Dialog.readShort(animData[entryOffset + 0],
                     animData[entryOffset + 0 + 1])) * 3;
            int elapsed = GameCanvas.frameTick - Dialog.readShort(animData[entryOffset + 0], animData[entryOffset + 0 + 1]) * 3;
            this.posX = startX + (endX - startX) * elapsed / duration << 8;
            this.posY = startY + (endY - startY) * elapsed / duration << 8;
         }

         return;
      }

      // With its own motion, the actor treats the script position as a start point and integrates
      // velocity through scaleByMode.
      this.velX += this.scaleByMode(this.accelX);
      this.velY += this.scaleByMode(this.accelY);
      this.posX += this.scaleByMode(this.velX);
      this.posY += this.scaleByMode(this.velY);
   }

   /**
    * Divides by 3 when Difficulty2.enabled, truncating toward zero: 256 becomes 85 and -2 becomes
    * 0.
    */
   public final int scaleByMode(int value) {
      if (Difficulty2.enabled) {
         return value / 3;
      } else {
         return value;
      }
   }

   /**
    * For an actor with kind >= 0 that is not done, while StageData is unlocked, bindActor may set
    * done; true then makes update stop for this tick. Whenever bindActor runs, clearFrames resets
    * stats[25] and stats[26] to -1.
    */
   public final boolean checkTrigger() {
      if (this.kind > -1 && !this.done && !StageData.locked) {
         StageData.bindActor(this);
         this.clearFrames();
         if (this.done) {
            return true;
         }
      }

      return false;
   }

   public final void setFrames(short previous, short current) {
      this.stats[25] = current;
      this.stats[26] = previous;
   }

   public final void clearFrames() {
      this.stats[25] = -1;
      this.stats[26] = -1;
   }

   /**
    * Builds a mode word: the top byte always comes from frameStep, and each of the low two bytes
    * comes from frameStep when that byte is nonzero, otherwise from tempValue. The low byte is a
    * vertical offset and the second byte a horizontal one, both centred on 8.
    */
   public final void updateCamera() {
      int mode = frameStep & ~0xffffff;
      mode |= ((frameStep & 0xff) != 0 ? frameStep : this.tempValue) & 0xff;
      mode |= ((frameStep & 0xff00) != 0 ? frameStep : this.tempValue) & 0xff00;

      if ((mode & 268435456) == 0 && (mode & 1073741824) == 0) {
         // A low byte of 10 puts the camera target (10 - 8) * 15 = 30 px above the actor. With
         // only 0x10000000 set, cameraY keeps its previous value.
         this.cameraY = (this.posY >> 8) - ((mode & 255) - 8) * 15;
      } else if ((mode & 536870912) != 0) {
         this.cameraY = Camera.targetY;
      }

      // A second byte of 0x0A gives (0x0A00 - 0x800) >> 8 = 2, so 40 px. The offset is mirrored
      // for a left-facing actor unless frameStep supplied that byte.
      int horizontal = ((mode & '\uff00') - 2048 >> 8) * 20;
      if (this.facingSign() == -1 && (frameStep & '\uff00') == 0) {
         horizontal = -horizontal;
      }

      int x = (this.posX >> 8) - horizontal;

      // 0x2000000 holds x at prevX, 0x4000000 holds y at prevY, and 0x8000000 holds both; every
      // mode that holds x also clamps the actor inside the view.
      if ((mode & 33554432) != 0) {
         x = prevX;
         this.clampToCamera();
      } else if ((mode & 67108864) != 0) {
         this.cameraY = prevY;
      } else if ((mode & 134217728) != 0) {
         x = prevX;
         this.cameraY = prevY;
         this.clampToCamera();
      }

      if ((mode & 1073741824) != 0) {
         x = Camera.targetX;
         this.cameraY = Camera.targetY;
      }

      Camera.setTarget(x, this.cameraY);

      // With no hold or pin bit set the frameStep override lasts one call; held modes stay until
      // frameStep changes.
      if ((mode & 33554432) == 0 && (mode & 67108864) == 0 && (mode & 134217728) == 0 && (mode & 268435456) == 0 && (mode & 1073741824) == 0 && (mode & 536870912) == 0) {
         frameStep = 0;
      }
   }

   /**
    * Keeps the actor within Camera.targetX ± 160 px, inset by the absolute back-side box edge, and
    * stops x motion only when the actor is moving toward that edge. targetX 400 with back edge -12
    * puts the left limit at 252 px.
    */
   public final void clampToCamera() {
      short backEdge = this.facingSign() == 1 ? this.animation.box[0] : this.animation.box[2];
      if (this.posX <= Camera.targetX - 160 + Math.abs(backEdge) << 8 && this.velX <= 0) {
         this.posX = Camera.targetX - 160 + Math.abs(backEdge) << 8;
         this.accelX = 0;
         this.velX = 0;
      } else if (this.posX >= Camera.targetX + 160 - Math.abs(backEdge) << 8 && this.velX >= 0) {
         this.posX = Camera.targetX + 160 - Math.abs(backEdge) << 8;
         this.accelX = 0;
         this.velX = 0;
      }
   }

   /**
    * Same rule as clampToCamera, using bounds[0] and bounds[2] in pixels as the edges.
    */
   public final void clampToBounds(short[] bounds) {
      short backEdge = this.facingSign() == 1 ? this.animation.box[0] : this.animation.box[2];
      if (this.posX <= bounds[0] + Math.abs(backEdge) << 8 && this.velX <= 0) {
         this.posX = bounds[0] + Math.abs(backEdge) << 8;
         this.accelX = 0;
         this.velX = 0;
      } else if (this.posX >= bounds[2] - Math.abs(backEdge) << 8 && this.velX >= 0) {
         this.posX = bounds[2] - Math.abs(backEdge) << 8;
         this.accelX = 0;
         this.velX = 0;
      }
   }

   public final void decCooldown() {
      --this.cooldown;
      if (this.cooldown <= 0) {
         this.cooldown = 0;
      }
   }

   public final void resetMove() {
      this.moveFlags = 0;
      this.moveX = 0;
      this.moveY = 0;
      this.collisionFlags = 0;
      this.setLimit(null);
   }

   /**
    * Copies exactly four entries from limit, in [left, top, right, bottom] order.
    */
   public final void setLimit(short[] limit) {
      if (limit == null) {
         this.boxLimit[0] = -32767;
         this.boxLimit[1] = -32767;
         this.boxLimit[2] = 32767;
         this.boxLimit[3] = 32767;
         this.hasLimit = false;
      } else {
         System.arraycopy(limit, 0, this.boxLimit, 0, 4);
         this.hasLimit = true;
      }
   }

   /**
    * In collision mode (0x1000000), computeMove picks a clipped step, and scanTerrain then reads
    * the body box moved by that step, so its flags describe the destination. Otherwise the raw
    * velocity is used and collisionFlags are cleared. onFrame runs after the step is applied.
    */
   public final void move() {
      if ((this.moveFlags & 16777216) != 0) {
         this.computeMove();
         this.loadBox(1, boxA);
         if (this.velStepX != 0) {
            boxA[0] = (short) (boxA[0] + (this.scaleByMode(this.velStepX) >> 8));
            boxA[2] = (short) (boxA[2] + (this.scaleByMode(this.velStepX) >> 8));
         }

         if (this.velStepY != 0) {
            boxA[1] = (short) (boxA[1] + (this.scaleByMode(this.velStepY) >> 8));
            boxA[3] = (short) (boxA[3] + (this.scaleByMode(this.velStepY) >> 8));
         }

         this.scanTerrain(boxA, this.facingSign(), 0);
      } else {
         this.collisionFlags = 0;
         this.velStepX = this.scaleByMode(this.velX);
         this.velStepY = this.scaleByMode(this.velY);
      }

      this.applyVelocity();
      this.onFrame();
      this.moveX = 0;
      this.moveY = 0;
   }

   /**
    * For the hero, the tick on which velY crosses from <= 0 to > 0 records posY in baseY; y grows
    * downward, so this is the top of an upward arc.
    */
   public final void applyVelocity() {
      if (this == GameCanvas.sceneState && this.velY <= 0
            && this.velY + this.scaleByMode(this.accelY) > 0) {
         GameCanvas.sceneState.baseY = this.posY;
      }

      int startY = this.posY;
      // Bit 32 freezes position and velocity, but the chosen step is still discarded below.
      if ((this.moveFlags & 32) == 0) {
         this.posX += this.scaleByMode(this.velStepX);
         this.posY += this.scaleByMode(this.velStepY);
         this.velX += this.scaleByMode(this.accelX);
         this.velY += this.scaleByMode(this.accelY);
      }

      this.velStepY = 0;
      this.velStepX = 0;

      if (this == GameCanvas.sceneState && this.posY != startY) {
         GameCanvas.sceneState.stopY = 5;
      }
   }

   /**
    * Runs one move with velY = 25600 (100 px downward) and then zeroes velY; in collision mode the
    * sweep stops the box at the first floor.
    */
   public final void jump() {
      this.velY = 100 << 8;
      this.move();
      this.velY = 0;
   }

   /**
    * Mirrors the actor about its body box so that box stays in place: x-range -10..6 shifts posX
    * by -4 px and becomes -6..10, leaving the world left edge at the same pixel. Box entries 4, 6,
    * 8 and 9 are negated, then facing, velX and accelX are mirrored.
    */
   public final void flip() {
      short left = this.animation.box[0];
      short right = this.animation.box[2];
      this.posX = this.posX + (left + right << 8);
      this.animation.setBox(0, -right);
      this.animation.setBox(2, -left);
      left = this.animation.box[8];
      short top = this.animation.box[9];
      this.animation.setBox(8, -left);
      this.animation.setBox(9, -top);
      left = this.animation.box[4];
      top = this.animation.box[6];
      this.animation.setBox(4, -left);
      this.animation.setBox(6, -top);
      this.setFacing(-this.facingSign());
      this.animation.dir = this.facingSign();
      this.velX = -this.velX;
      this.accelX = -this.accelX;
   }

   public final void clearTerrainFlags() {
      this.outOfBounds = false;
      this.blockedAhead = false;
      this.blockedBehind = false;
      this.blockedAbove = false;
      this.blockedBelow = false;
      this.groundFront = false;
      this.groundBack = false;
      this.onSlope = false;
      this.blockedSide = false;
      this.wallAhead = false;
   }

   /**
    * Reads 16 px tiles around box, laid out [left, top, right, bottom] in pixels, in the facing
    * direction and sets the blocked, ground and slope flags. Only boxes whose bottom lies in
    * 1..pixelHeight-2 are scanned.
    */
   public final void scanTerrain(short[] box, int facing, int mode) {
      this.clearTerrainFlags();
      if (box[3] < TileMapView.map.pixelHeight - 1 && box[3] >= 1) {
         if (box[1] < 1) {
            box[1] = 1;
         }

         // Map edges count as walls: the facing side gets blockedAhead and wallAhead, the other
         // side blockedBehind.
         if (box[0] <= 1) {
            if (facing > 0) {
               this.blockedBehind = true;
            } else {
               this.blockedAhead = true;
               this.wallAhead = true;
            }
         }

         if (box[2] >= TileMapView.map.pixelWidth - 1) {
            if (facing < 0) {
               this.blockedBehind = true;
            } else {
               this.blockedAhead = true;
               this.wallAhead = true;
            }
         }

         // Box [20, 8, 35, 40] covers columns 1..2 and rows 0..2, with centre column 55 / 32 = 1
         // and outer right column 36 / 16 = 2.
         int left = box[0] / 16;
         int right = box[2] / 16;
         int top = box[1] / 16;
         int bottom = box[3] / 16;
         int centerCol = (box[0] + box[2]) / 32;
         int centerRow = (box[1] + box[3]) / 32;
         int outerLeft = (box[0] - 1) / 16;
         int outerRight = (box[2] + 1) / 16;
         int outerTop = (box[1] - 1) / 16;
         int outerBottom = (box[3] + 1) / 16;
         int front;
         int back;
         int frontOuter;
         int backOuter;
         if (facing > 0) {
            front = right;
            back = left;
            frontOuter = outerRight;
            backOuter = outerLeft;
         } else {
            front = left;
            back = right;
            frontOuter = outerLeft;
            backOuter = outerRight;
         }

         int cols = TileMapView.map.cols;
         int topRow = top * cols;
         int bottomRow = bottom * cols;
         byte tile = 0;

         try {
            tile = TileMapView.map.tiles[bottomRow + centerCol];
         } catch (Exception exception) {
            exception.printStackTrace();
         }

         // Low-6-bit code 13 under the box centre increments hitCount; the floor scan below can
         // also set hitBlock, but never clears it once set.
         if ((tile & 63) == 13) {
            ++this.hitCount;
            this.hitBlock = true;
         } else {
            this.hitBlock = false;
         }

         // column in front of the box
         int idx = topRow + frontOuter;
         // Rows top..bottom inclusive are tested in the column just outside the front edge: any
         // low-7-bit code >= 10 blocks, and code 10 also marks a wall.
         int row = top - 1;
         while (row != bottom) {
            ++row;
            if (((tile = TileMapView.map.tiles[idx]) & 127) >= 10) {
               this.blockedAhead = true;
               if ((tile & 127) == 10) {
                  this.wallAhead = true;
               }
            }
            idx += cols;
         }

         // A second pass over rows top..centerRow marks a slope at code 11 when the tile above it
         // is below 10.
         idx = topRow + frontOuter;
         row = top - 1;
         while (row != centerRow) {
            ++row;
            if (((tile = TileMapView.map.tiles[idx]) & 63) == 11 && (TileMapView.map.tiles[idx - cols] & 127) < 10) {
               this.onSlope = true;
            }
            idx += cols;
         }

         // row below the box
         idx = bottomRow + front;
         // When the bottom edge is on the last pixel of its row (box[3] = 31 gives bottom 1 and
         // outer 2), the row below is scanned; otherwise the bottom's own row is scanned.
         if (outerBottom > bottom) {
            idx += cols;
         }

         // col runs from front to back inclusive, and idx moves in step with it.
         int col = front + facing;
         while (col != back) {
            col -= facing;
            tile = TileMapView.map.tiles[idx];
            if ((tile & 63) == 11) {
               // slopeDir becomes -facing when the next tile toward the front has code < 10, and
               // facing otherwise.
               this.slopeDir = (TileMapView.map.tiles[idx + facing] & 63) < 10 ? -facing : facing;
            }

            // Code 17 counts as ground only when already onGround, and codes 4–9 count through
            // isSolid.
            if ((tile & 127) >= 10 && (tile & 127) != 17 || isSolid(tile) || this.onGround && (tile & 127) == 17) {
               this.blockedBelow = true;
               if (col == front) {
                  this.groundFront = true;
               }

               if (col == back) {
                  this.groundBack = true;
               }

               if ((tile & 63) == 13) {
                  ++this.hitCount;
                  this.hitBlock = true;
               } else if (!this.hitBlock) {
                  this.hitBlock = false;
               }
            }

            idx -= facing;
         }

         // column behind the box
         idx = topRow + backOuter;
         // Column just outside the back edge, rows top..bottom: any code >= 10 blocks behind.
         row = top - 1;
         while (row != bottom) {
            ++row;
            if (((tile = TileMapView.map.tiles[idx]) & 127) >= 10) {
               this.blockedBehind = true;
            }
            idx += cols;
         }

         // row above the box
         idx = topRow + front;
         // Scans the top row itself, or the row above it when the top edge is the first pixel of
         // its tile (box[1] = 32 scans row 1).
         if (outerTop < top) {
            idx -= cols;
         }

         col = front + facing;
         while (col != back) {
            col -= facing;
            tile = TileMapView.map.tiles[idx];
            if ((tile & 63) == 11 && (TileMapView.map.tiles[idx + facing] & 63) >= 10 && col != back) {
               this.onSlope = true;
            }

            if ((tile & 127) >= 10 && (tile & 127) != 17) {
               this.blockedAbove = true;
            }

            idx -= facing;
         }

         // After the loop idx has moved past the back column, so idx + facing is the above-row
         // tile at back; if that tile is solid, the slope found above is cancelled.
         if (this.blockedAbove && this.onSlope && ((tile = TileMapView.map.tiles[idx + facing]) & 127) >= 10) {
            this.onSlope = false;
         }

         return;
      }

      this.outOfBounds = true;
   }

   /**
    * Low-6-bit codes 4 through 9.
    */
   public static final boolean isSolid(int tile) {
      return (tile & 63) >= 4 && (tile & 63) <= 9;
   }

   /**
    * Turns velocity plus moveX/moveY into a tile-clipped step in velStepX/velStepY and sets
    * collisionFlags. A zero-width or zero-height box leaves the step fields untouched.
    */
   public final void computeMove() {
      this.collisionFlags = 0;
      this.loadBox(1, boxCur);
      if (boxCur[0] != boxCur[2] && boxCur[1] != boxCur[3]) {
         int dx = this.velX + this.moveX;
         int dy = this.velY + this.moveY;
         // Ground probe: with no vertical speed and moveFlags bit 1, a 20 px probe is swept and
         // collisionFlags bit 1 marks it.
         if (this.velY == 0 && (this.moveFlags & 1) != 0) {
            this.collisionFlags |= 1;
            dy = this.facingLeft ? -20 << 8 : 20 << 8;
         }

         // Leading edges: index 2 (right) when moving right or standing, otherwise 0; index 3
         // (bottom) when moving down, otherwise 1.
         int edgeX = dx >= 0 ? 2 : 0;
         int edgeY = dy >= 0 ? 3 : 1;
         System.arraycopy(boxCur, 0, tmpBox, 0, 4);
         tmpBox[edgeX] = (short) (tmpBox[edgeX] + (dx >> 8));
         tmpBox[edgeY] = (short) (tmpBox[edgeY] + (dy >> 8));
         int hit = this.resolveBox(boxCur, tmpBox, edgeX, edgeY);
         this.collisionFlags |= hit;
         this.prevBox[0] = tmpBox[0];
         this.prevBox[1] = tmpBox[1];
         this.prevBox[2] = tmpBox[2];
         this.prevBox[3] = tmpBox[3];
         if ((this.moveFlags & 4) != 0) {
            this.collisionFlags |= hit;
         }

         this.origBox[0] = boxCur[0];
         this.origBox[1] = boxCur[1];
         this.origBox[2] = boxCur[2];
         this.origBox[3] = boxCur[3];
         this.prevBox[0] = tmpBox[0];
         this.prevBox[1] = tmpBox[1];
         this.prevBox[2] = tmpBox[2];
         this.prevBox[3] = tmpBox[3];
         // The pixel distance each leading edge actually travelled after clipping.
         int stepX = this.prevBox[edgeX] - this.origBox[edgeX];
         int stepY = this.prevBox[edgeY] - this.origBox[edgeY];
         // With bit 16 and a stop, the step keeps its direction. dx = dy = 2560 clipped to stepX 4
         // and stepY 8 gives ratios 640 and 320, so stepY = 2560 / 640 = 4, the same 40%. If
         // either ratio is 256 or less, both steps are zeroed.
         if ((this.moveFlags & 16) != 0 && (this.collisionFlags & 12) != 0) {
            if (stepX == 0) {
               stepY = 0;
            } else if (stepY == 0) {
               stepX = 0;
            } else {
               int ratioX = dx / stepX;
               int ratioY = dy / stepY;
               if (ratioX > 256 && ratioY > 256) {
                  if (ratioX < ratioY) {
                     stepX = dx / ratioY;
                  } else if (ratioX > ratioY) {
                     stepY = dy / ratioX;
                  }
               } else {
                  stepX = 0;
                  stepY = 0;
               }
            }
         }

         // A probe that travelled its full 20 px becomes bit 2 and no movement when moveFlags bit
         // 8 is set; a probe that was clipped clears bit 1.
         if ((this.collisionFlags & 1) != 0) {
            if (stepY == dy >> 8) {
               if ((this.moveFlags & 8) != 0) {
                  stepX = 0;
                  stepY = 0;
                  this.collisionFlags &= -2;
                  this.collisionFlags |= 2;
               }
            } else {
               this.collisionFlags &= -2;
            }
         }

         // While not rising, findGround runs at the origin plus the step; when it finds a surface
         // at y, the step is adjusted so the origin ends at y - 1, and bit 8 is set.
         if (this.velY >= 0) {
            int nextX = (this.posX >> 8) + stepX;
            int nextY = (this.posY >> 8) + stepY;
            int ground = this.findGround(nextX, nextY);
            if (ground >= 0) {
               stepY += ground - nextY - 1;
               this.collisionFlags |= 8;
            }
         }

         // An unclipped axis keeps its full fixed-point value, so sub-pixel speed survives; a
         // clipped axis uses whole pixels.
         if (dx >> 8 == stepX) {
            this.velStepX = dx;
         } else {
            this.velStepX = stepX << 8;
         }

         if (dy >> 8 == stepY) {
            this.velStepY = dy;
         } else {
            this.velStepY = stepY << 8;
         }

      }
   }

   /**
    * Sweeps the leading edges of src toward dst across 16 px tiles and clips dst at the first wall
    * or floor. It returns 4 for a horizontal stop and 8 for a vertical one; axis0 is 0 or 2 and
    * axis1 is 1 or 3.
    */
   public final int resolveBox(short[] src, short[] dst, int axis0, int axis1) {
      int result = 0;
      if (dst[axis0] == src[axis0] && dst[axis1] == src[axis1]) {
         return 0;
      }

      // The one-shot limit clamps first: an edge outside it is set to the limit's edge with the
      // same index, and the limit is then widened again.
      if (this.hasLimit) {
         if (dst[axis0] < this.boxLimit[0] || dst[axis0] > this.boxLimit[2]) {
            dst[axis0] = this.boxLimit[axis0];
            result = 4;
         }

         if (dst[axis1] < this.boxLimit[1] || dst[axis1] > this.boxLimit[3]) {
            dst[axis1] = this.boxLimit[axis1];
            result |= 8;
         }

         this.setLimit(null);
      }

      // crossStart is the row just past the leading y edge (bottom + 1 when moving down). The edge
      // indices give ±1 steps (2 → +1, 0 → -1, 3 → +1, 1 → -1), and colEnd/rowEnd lie one tile
      // past the destination.
      int half = axis1 >> 1;
      short srcMain = src[axis0];
      int srcCross = src[axis1] + half;
      short srcFar = src[2 - axis0];
      short srcCrossFar = src[4 - axis1];
      short dstMain = dst[axis0];
      short dstCross = dst[axis1];
      int mainStart = srcMain >> 4;
      int farCol = srcFar >> 4;
      int dstCol = dstMain >> 4;
      int crossStart = srcCross >> 4;
      int crossFar = srcCrossFar >> 4;
      int dstRow = dstCross >> 4;
      int stepX = axis0 - 1;
      int stepY = axis1 - 2;
      boolean sameRow = crossStart == dstRow;
      int col = sameRow ? mainStart : farCol;
      int colEnd = dstCol + stepX;
      int rowEnd = dstRow + stepY;
      // Records only whether this sweep moves downward.
      this.onGround = stepY == 1;

      for (; col != colEnd; col += stepX) {
         // sameRow and inRange only ever turn true within a column, so floors count from row
         // crossStart onward and walls from column mainStart onward.
         if (!sameRow) {
            sameRow = col == mainStart;
         }

         boolean inRange = !sameRow;

         for (int row = sameRow ? crossFar : crossStart; row != rowEnd; row += stepY) {
            if (!inRange) {
               inRange = row == crossStart;
            }

            int flags = this.terrainFlags(col, row, this.moveFlags);
            if (inRange && ((flags & 8) != 0 || (flags & 512) != 0 && stepY == 1)) {
               result |= 8;
               // Moving down into row 5 sets the bottom to 5 * 16 - 1 = 79, and moving up into row
               // 5 sets the top to 6 * 16 = 96; rowEnd shrinks so later columns stop at that row.
               dst[axis1] = (short) ((row + unitX[axis1] << 4) + unitY[axis1]);
               rowEnd = row + stepY;
               break;
            }

            // A wall ends the sweep at once: moving right into column 4 sets the right edge to 63.
            if (sameRow && (flags & 4) != 0) {
               int hit = result | 4;
               dst[axis0] = (short) ((col + unitX[axis0] << 4) + unitY[axis0]);
               return hit;
            }
         }
      }

      return result;
   }

   /**
    * Turns the tile id into one bit and tests it against the static masks. A Java shift uses only
    * the low five bits of its count, so ids 32 and up wrap. With the initial masks, every wall id
    * (flag 4) is also a floor id (flag 8), and only id 17 gives 512.
    */
   public final int terrainFlags(int col, int row, int moveType) {
      int tileBit = 1 << TileMapView.map.tileAt(col, row);
      int flags = 0;
      if ((tileBit & wallMask) != 0) {
         flags = 4;
      }
      if ((tileBit & floorMask) != 0) {
         flags |= 8;
      }
      if ((tileBit & platformMask) != 0) {
         flags |= 512;
      }
      return flags;
   }

   /**
    * Returns the ground surface y in pixels under x near y, or -1. Mask 5104 marks ground ids 4–9
    * and 12; when (x, y) is not ground the next pixel down is tried, and on id 7 the tile above is
    * used when it is ground too.
    */
   public final int findGround(int x, int y) {
      int col = x >> 4;
      int row = y >> 4;
      int tile = TileMapView.map.tileAt(col, row);
      int bit;
      if (((bit = 1 << tile) & 5104) == 0) {
         row = y + 1 >> 4;
         tile = TileMapView.map.tileAt(col, row);
         if (((bit = 1 << tile) & 5104) == 0) {
            return -1;
         }
      } else if ((bit & 128) != 0) {
         tile = TileMapView.map.tileAt(col, --row);
         if (((bit = 1 << tile) & 5104) == 0) {
            row++;
            tile = TileMapView.map.tileAt(col, row);
            bit = 1 << tile;
         }
      }

      int result;
      // Ids 4–6 step a slope in thirds, 8–9 in halves, and 12 is a full 16 px diagonal; other
      // ground is flat at its row top. The tile byte's high bit picks the rising side: clear
      // reverses frac and sets collision bit 64, set sets 128.
      if ((bit & 4976) != 0) {
         int frac = x & 15;
         if ((TileMapView.map.tiles[row * TileMapView.map.cols + col] & 128) == 0) {
            frac = 16 - frac;
            this.collisionFlags |= 64;
         } else {
            this.collisionFlags |= 128;
         }

         if ((bit & 112) != 0) {
            // Id 4 in row 5 at frac 3 with the high bit set gives 96 - (32 + 3) / 3 = 85.
            result = (row + 1 << 4) - ((6 - tile << 4) + frac) / 3;
         } else if ((bit & 768) != 0) {
            result = (row + 1 << 4) - ((9 - tile << 4) + frac) / 2;
            this.collisionFlags |= 256;
         } else {
            // Id 12 in row 5 at x = 83 (frac 3, high bit set) gives 96 - 3 = 93.
            result = (row + 1 << 4) - frac;
         }
      } else {
         result = row << 4;
      }

      return result;
   }

   /**
    * Compares this actor's attack area (part 2) with target's body box; a null target gives false.
    */
   public final boolean canAttack(Actor target) {
      if (target != null) {
         this.loadBox(2, boxA);
         target.loadBox(1, boxB);
         return Dialog.overlaps(boxA, boxB);
      } else {
         return false;
      }
   }

   /**
    * Called on the actor being hit, with the attacker passed as target; every entry of
    * attackParams is filled from the attacker's current frame, and the return says whether the hit
    * was critical.
    */
   public final boolean prepareAttack(Actor target) {
      boolean crit = false;

      for (int i = 0; i < this.attackParams.length; ++i) {
         this.attackParams[i] = 255;
      }

      this.attackParams[0] = target.damage();
      this.attackParams[1] = target.range();
      this.attackParams[2] = target.power() * target.facingSign();
      int hitDamage;
      // Only an attack by the hero can crit. In hero state 13 the damage is instead the chosen
      // slot's effects[4] plus stats[4].
      if (target == GameCanvas.sceneState) {
         if (target.state == 13) {
            short[] effects;
            // Slot 1 is used when the hero's action equals ActionTable.comboActions[12][0],
            // otherwise slot 0.
            if (GameCanvas.sceneState.actionId == ActionTable.comboActions[12][0]) {
               effects = GameCanvas.sceneState.slots[1].getEffects();
            } else {
               effects = GameCanvas.sceneState.slots[0].getEffects();
            }
            hitDamage = effects[4] + GameCanvas.sceneState.stats[4];
         } else {
            this.inAttack = false;
            if (this instanceof Mob) {
               Mob mob = (Mob) this;
               // A Mob victim with a renderer, while Difficulty is enabled at level 0 and in
               // action 3, is always critted.
               if (mob.renderer != null && Difficulty.enabled && Difficulty.level == 0 && mob.actionId == 3) {
                  crit = true;
               } else {
                  crit = target.rollCrit();
               }
            } else {
               crit = target.rollCrit();
            }

            // A crit doubles only the stats[4] term: speed 5 with stats[4] 12 gives 5 + 24 = 29
            // instead of 17.
            hitDamage = target.speed() + target.stats[4] * (crit ? 2 : 1);
            if (crit) {
               Hud.showBanner(2, 100);
            }

            this.inAttack = crit;
         }
      } else {
         hitDamage = target.speed() + target.stats[4];
      }

      this.attackParams[3] = hitDamage;
      this.attackParams[4] = target.facingSign();
      return crit;
   }

   /**
    * damage, range, power and speed look up per-frame values for actionId at the animation's
    * current frame.
    */
   public final int damage() {
      return this.animation.getDamage(this.actionId, this.animation.frame);
   }

   public final int range() {
      return this.animation.getRange(this.actionId, this.animation.frame);
   }

   public final int power() {
      return this.animation.getPower(this.actionId, this.animation.frame);
   }

   public final int speed() {
      return this.animation.getSpeed(this.actionId, this.animation.frame);
   }

   public final boolean hasPower() {
      return this.power() != 0;
   }

   public final void applyRange() {
      this.animation.extra = this.range();
   }

   /**
    * Speed value 11 pushes backward; otherwise the push follows knockDir, or facing when knockDir
    * is 0. Class status bit 8 routes the push through moveX so move's sweep clips it, otherwise
    * posX jumps directly; power 3 facing right adds 768.
    */
   public final void applyMove() {
      if (this.speed() == 11) {
         if (this.testStatus(8)) {
            this.moveX = (this.power() << 8) * -this.facingSign();
         } else {
            this.posX += (this.power() << 8) * -this.facingSign();
         }
      } else {
         int dir = this.knockDir == 0 ? this.facingSign() : this.knockDir;
         if (this.testStatus(8)) {
            this.moveX = (this.power() << 8) * dir;
         } else {
            this.posX += (this.power() << 8) * dir;
         }
      }

   }

   public final void applyStun() {
      this.animation.extra = this.attackParams[1];
   }

   /**
    * Pushes by attackParams[2] pixels, routed the same way as in applyMove.
    */
   public final void applyMoveX() {
      if (this.testStatus(8)) {
         this.moveX = this.attackParams[2] << 8;
      } else {
         this.posX += this.attackParams[2] << 8;
      }

   }

   /**
    * Consumes the pending-hit bit 0x800000 that the attacker's fireAt set, ends guard slot 0, and
    * applies attackParams[3] through tryDamage. A landed hit on an unfrozen actor plays a reaction
    * and applies stun and knockback.
    */
   public final void tryAttack() {
      if (this.hasFlag(1082130432)) {
         this.clearFlag(1082130432);
         this.clearState(0);
         if (this.tryDamage(this.attackParams[3]) && !this.hasFlag(1090519040)) {
            if (this instanceof Mob) {
               Mob mob = (Mob) this;
               // Renderer-driven Mobs at Difficulty level 0 react with action 3, unless they are
               // classes 8, 39 or 49 or already in action 3.
               if (mob.renderer != null && mob.renderer.active && Difficulty.level == 0) {
                  if (mob.classId != 8 && mob.classId != 39 && mob.classId != 49 && mob.actionId != 3) {
                     this.startAnimIfReady(3);
                  } else {
                     this.startAnimIfReady(this.attackParams[0]);
                  }
               } else {
                  this.startAnimIfReady(this.attackParams[0]);
               }
            } else {
               this.startAnimIfReady(this.attackParams[0]);
            }

            // Set after startAnimIfReady, because that call zeroes knockDir.
            this.knockDir = this.attackParams[4];
            this.applyStun();
            this.applyMoveX();
            this.attackDone = true;
         }

      }
   }

   /**
    * Needs the frame's ready data for actionId and animation.flags == 0; a missing animation or
    * any exception counts as not ready.
    */
   public final boolean isReady() {
      if (this.animation == null) {
         return false;
      }
      try {
         return this.animation.isReady(this.actionId, this.animation.frame) && this.animation.flags == 0;
      } catch (Exception exception) {
         return false;
      }
   }

   /**
    * Empty hook called by move after the step is applied and before moveX/moveY are zeroed.
    */
   public void onFrame() {
   }

   /**
    * Compares target's body box with this actor's box from attribute slots 10–13, whose
    * coordinates are used as stored.
    */
   public final boolean inRangeOf(Actor target) {
      target.loadBox(1, boxA);
      copyBox(this.actorIndex, boxB);
      return Dialog.overlaps(boxA, boxB);
   }

   /**
    * Mask bits 4 and 8 test the two horizontal sides and 1 and 2 the vertical ones, with 16
    * forcing the overlap test. Box edges are stretched by the velocities when the actors close on
    * each other, then tested and restored; the result repeats the bits that overlapped.
    */
   public final int checkCollision(Actor other, int mask) {
      int result = 0;
      if ((mask & 15) == 0) {
         return 0;
      }
      other.loadBox(1, boxA);
      this.loadBox(1, boxB);

      boolean force = (mask & 16) != 0;
      if ((mask & 4) == 4) {
         boolean allow;
         int ia;
         int ib;

         // Bit 4 on a right-facing actor requires other at or right of this and closing
         // (other.velX < 0 or this.velX > 0); other's left and this's right edges are stretched.
         // Facing left mirrors this.
         if (!this.hasFlag(-2147483647)) {
            allow = !(other.velX >= 0 && this.velX <= 0 || other.posX < this.posX);
            ia = 0;
            ib = 2;
         } else {
            allow = !(other.velX <= 0 && this.velX >= 0 || other.posX > this.posX);
            ia = 2;
            ib = 0;
         }

         if (force || allow) {
            if (allow) {
               // The stretch is undone afterwards because boxA and boxB are reused by the next
               // direction test.
               boxA[ia] = (short) (boxA[ia] + (other.velX >> 8));
               boxB[ib] = (short) (boxB[ib] + (this.velX >> 8));
            }

            if (Dialog.overlaps(boxA, boxB)) result = 4;

            if (allow) {
               boxA[ia] = (short) (boxA[ia] - (other.velX >> 8));
               boxB[ib] = (short) (boxB[ib] - (this.velX >> 8));
            }
         }
      }

      // Bit 8 tests the side opposite bit 4.
      if ((mask & 8) == 8) {
         boolean allow;
         int ia;
         int ib;

         if (!this.hasFlag(-2147483647)) {
            allow = !(other.velX <= 0 && this.velX >= 0 || other.posX > this.posX);
            ia = 2;
            ib = 0;
         } else {
            allow = !(other.velX >= 0 && this.velX <= 0 || other.posX < this.posX);
            ia = 0;
            ib = 2;
         }

         if (force || allow) {
            if (allow) {
               boxA[ia] = (short) (boxA[ia] + (other.velX >> 8));
               boxB[ib] = (short) (boxB[ib] + (this.velX >> 8));
            }

            if (Dialog.overlaps(boxA, boxB)) result |= 8;

            if (allow) {
               boxA[ia] = (short) (boxA[ia] - (other.velX >> 8));
               boxB[ib] = (short) (boxB[ib] - (this.velX >> 8));
            }
         }
      }

      // Bit 1 requires other moving down or this moving up, with this box's vertical centre at or
      // below other's bottom; other's bottom and this's top are stretched.
      if ((mask & 1) == 1) {
         boolean allow = !(other.velY <= 0 && this.velY >= 0
               || (this.posY >> 8) + (this.animation.box[1] + this.animation.box[3]) / 2 < (other.posY >> 8)
                     + other.animation.box[3]);

         if (force || allow) {
            if (allow) {
               boxA[3] = (short) (boxA[3] + (other.velY >> 8));
               boxB[1] = (short) (boxB[1] + (this.velY >> 8));
            }

            if (Dialog.overlaps(boxA, boxB)) result |= 1;

            if (allow) {
               boxA[3] = (short) (boxA[3] - (other.velY >> 8));
               boxB[1] = (short) (boxB[1] - (this.velY >> 8));
            }
         }
      }

      // Bit 2 mirrors bit 1 with other below this actor.
      if ((mask & 2) == 2) {
         boolean allow = !(other.velY >= 0 && this.velY <= 0
               || (this.posY >> 8) + (this.animation.box[3] + this.animation.box[1]) / 2 > (other.posY >> 8)
                     + other.animation.box[1]);

         if (force || allow) {
            if (allow) {
               boxA[1] = (short) (boxA[1] + (other.velY >> 8));
               boxB[3] = (short) (boxB[3] + (this.velY >> 8));
            }

            if (Dialog.overlaps(boxA, boxB)) result |= 2;

            if (allow) {
               boxA[1] = (short) (boxA[1] - (other.velY >> 8));
               boxB[3] = (short) (boxB[3] - (this.velY >> 8));
            }
         }
      }
      return result;
   }

   /**
    * Snaps this actor against owner's body box according to moveMask and its vertical motion,
    * marking contact sides with 10. It returns true for any non-null owner, even when nothing
    * touched.
    */
   public final boolean followOwner(Actor owner) {
      if (owner == null) {
         return false;
      }

      this.hitLeft = -1;
      this.hitRight = -1;
      this.hitAbove = -1;
      this.hitBelow = -1;
      int dy = this.posY - owner.posY >> 8;
      owner.loadBoxRaw(1, boxA);
      short[] obox = boxA;

      // Falling with moveMask bit 2 puts the origin on owner's box top and stops all motion;
      // rising with bit 1 puts it on owner's box bottom and reverses velY.
      if (this.velY > 0) {
         if ((this.moveMask & 2) != 0) {
            this.posY = owner.posY + (obox[1] << 8);
            this.hitBelow = 10;
            this.velX = this.velStepX = 0;
            this.velY = this.velStepY = 0;
            this.accelY = 0;
            return true;
         }
      } else if (this.velY < 0) {
         if ((this.moveMask & 1) != 0) {
            this.posY = owner.posY + (obox[3] << 8);
            this.velY = this.velStepY = -this.velY;
            this.hitAbove = 10;
            return true;
         }
      } else {
         // Without vertical speed, contact needs exact pixel equality of own bottom with owner's
         // top, or of own top with owner's bottom.
         if (dy + this.animation.box[3] == obox[1]) {
            this.hitBelow = 10;
            return true;
         }

         if (dy + this.animation.box[1] == obox[3]) {
            this.hitAbove = 10;
            return true;
         }
      }

      // Bit 4 places the actor 1 px beside owner with owner ahead of it, and bit 8 places it with
      // owner behind. Owner right edge 12 and own left edge -8 give posX = owner.posX + 21 px.
      if ((this.moveMask & 4) != 0) {
         if (this.hasFlag(-2147483647)) {
            this.hitLeft = 10;
         } else {
            this.hitRight = 10;
         }

         if (this.hitLeft == 10) {
            this.posX = owner.posX + (owner.animation.box[2] - this.animation.box[0] << 8);
            this.posX += 256;
         } else if (this.hitRight == 10) {
            this.posX = owner.posX + (owner.animation.box[0] - this.animation.box[2] << 8);
            this.posX -= 256;
         }
      } else if ((this.moveMask & 8) != 0) {
         if (!this.hasFlag(-2147483647)) {
            this.hitLeft = 10;
         } else {
            this.hitRight = 10;
         }

         if (this.hitLeft == 10) {
            this.posX = owner.posX + (owner.animation.box[2] - this.animation.box[0] << 8);
            this.posX += 256;
         } else if (this.hitRight == 10) {
            this.posX = owner.posX + (owner.animation.box[0] - this.animation.box[2] << 8);
            this.posX -= 256;
         }
      }

      return true;
   }

   /**
    * Turns followOwner contacts into terrain flags; blockedSide is set only when the contact is on
    * the facing side.
    */
   public final void applyAiHint() {
      if (this.target != null && this.followOwner(this.target)) {
         if (this.hitAbove == 10) {
            this.blockedAbove = true;
         }

         if (this.hitBelow == 10) {
            this.blockedBelow = true;
         }

         if (this.hitLeft == 10 && this.facingSign() == -1 || this.hitRight == 10 && this.facingSign() == 1) {
            this.blockedSide = true;
         }
      }

   }

   /**
    * Returns the pooled actor for serialNo, activating and resetting one when its slot is empty;
    * returns null when activation fails.
    */
   public final Actor findActor(int serialNo, boolean force) {
      if (GameCanvas.actorSlot[serialNo] < 0) {
         Actor actor;
         if ((actor = GameCanvas.activateActor(serialNo, force)) == null) {
            return null;
         }

         actor.reset();
      }

      return GameCanvas.actorPool[GameCanvas.actorSlot[serialNo]];
   }

   /**
    * Returns false during loading, after a trigger fires, or while bit 32, 0x1000000 or 0x2000000
    * is set. tickStates and tryAttack run before the last two checks.
    */
   public boolean update() {
      if (GameCanvas.sceneId == GameCanvas.SCENE_LOADING) {
         return false;
      } else {
    	  // Triggers are skipped in scenes 15–19 and while StageData has locks or shakes pending.
    	  if (GameCanvas.sceneId != 16 && GameCanvas.sceneId != 19 && GameCanvas.sceneId != 15 && GameCanvas.sceneId != 17 && GameCanvas.sceneId != 18) {
    		  if (StageData.lockCount == 0 && StageData.shakeCount == 0) {
    			  if (this.checkTrigger()) {
    				  return false;
    			  }
    		  }
    	  }

         if (this.hasFlag(-2147483616)) {
            return false;
         } else {
            this.tickStates();
            this.tryAttack();
            if (!this.blocksUpdate() || this.active) {
               if (!this.hasFlag(1090519040) && !this.hasFlag(1107296256)) {
                  // A ready frame with nonzero power pushes the actor through applyMove.
                  if (this.isReady() && this.hasPower()) {
                     this.applyMove();
                  }

                  return true;
               } else {
                  return false;
               }
            } else {
               return false;
            }
         }
      }
   }

   public final boolean blocksUpdate() {
      return false;
   }

   /**
    * Hits the hero when this actor's attack area is non-empty, its frame is ready and the area
    * overlaps the hero's body. The hero gets the pending-hit bit and attackParams, is turned
    * toward the attacker, and may get a spawned effect at its body centre.
    */
   public final void fireAt() {
      this.loadBox(2, boxA);
      if (boxA[0] != boxA[2] && boxA[1] != boxA[3]) {
         if (!this.isReady()) {
            return;
         }

         if (this.canAttack(GameCanvas.sceneState)) {
            Actor hero = GameCanvas.sceneState;
            this.applyRange();
            hero.setFlag(1082130432);
            hero.prepareAttack(this);
            if (!hero.getFacing(this)) {
               hero.flip();
            }

            // (l + r) << 7 is the centre already in fixed point: box 100..120 gives 220 << 7 =
            // 28160 = 110 << 8.
            hero.loadBox(1, boxA);
            Actor child = null;
            if (this.getAttr(16400) >= 0) {
               child = spawnActor(hero.getAttr(16400), boxA[0] + boxA[2] << 7, boxA[3] + boxA[1] << 7, this.facingSign() == -1);
            }

            // The spawned effect gets timer 100 and the action returned by MathUtil.random(0, 6).
            if (child != null) {
               child.frameTimer = 100;
               child.startAnimIfReady(MathUtil.random(0, 6));
            }
         }

      }
   }

   /**
    * Draws only with an animation, and animIndex 16 only in the play scene; otherwise minimapColor
    * becomes -1. Popups are drawn 48 px above the origin in screen coordinates.
    */
   public void render(Graphics g) {
      if (this.animation == null) {
         this.minimapColor = -1;
         return;
      } else if (this.animIndex == 16 && GameCanvas.sceneId != GameCanvas.SCENE_PLAY) {
         this.minimapColor = -1;
         return;
      } else {
         this.animation.setPos(this.posX >> 8, this.posY >> 8);
         this.animation.draw(g, null);
         this.drawPopups(g, (this.posX >> 8) - Camera.cameraX, (this.posY >> 8) - Camera.cameraY - 48);
         this.drawAnimOverlay(g);
         this.drawSubLabel(g);
         if (this.classId == 49) {
            this.drawPowerBar(g);
         }

         // Parsed as ai == 100 || (ai == 101 && actionId != 6).
         if (Assets.classAi[this.classId] == 100 || Assets.classAi[this.classId] == 101 && this.actionId != 6) {
            this.drawHpBar(g);
         }

      }
   }

   /**
    * Draws a 20×4 outline 16 px left of and 64 px above the origin, filled stats[0] * 19 /
    * stats[1] px wide, so 30 of 60 gives 9 px. The stats[1] check keeps the division defined;
    * animIndex 5 and 35 and state 4 show no bar.
    */
   private void drawHpBar(Graphics g) {
      if (this.animIndex != 5 && this.animIndex != 35) {
         if (this.state != 4 && this.stats[1] != 0) {
            g.setColor(0);
            int x = (this.posX >> 8) - Camera.cameraX - 16;
            int y = (this.posY >> 8) - Camera.cameraY - 64;
            g.drawRect(x, y, 20, 4);
            g.setColor(16711680);
            g.fillRect(x + 1, y + 1, this.stats[0] * 19 / this.stats[1], 3);
         }
      }
   }

   /**
    * Draws while Mob.busy, filling progress * 248 / waitTicks px, so frame 10 of 40 gives 62.
    * Progress is the animation frame in state 13 or pending action 4 or 1, otherwise countdown2;
    * waitTicks 0 draws only the background.
    */
   private void drawPowerBar(Graphics g) {
      if (Mob.busy) {
         this.loadBox(1, boxA);
         g.setColor(1089791);
         g.fillRect(70, 66, 250, 7);
         g.setColor(16764672);
         Mob mob = (Mob) this;
         if (mob.waitTicks == 0) {
            return;
         }

         int width;
         if (this.state == 13) {
            width = this.animation.frame * 248 / mob.waitTicks;
         } else if (mob.pendingAction != 4 && mob.pendingAction != 1) {
            width = mob.countdown2 * 248 / mob.waitTicks;
         } else {
            width = this.animation.frame * 248 / mob.waitTicks;
         }

         g.fillRect(71, 67, width, 5);
      }
   }

   /**
    * Each call builds a new outer array whose first row is the shared defaultData, so writes into
    * that row show in every result.
    */
   public static final byte[][] emptyBytesArray() {
      return new byte[][]{defaultData, new byte[0]};
   }

   /**
    * Each entry is String[3] {label, age, type}. A null label becomes the amount, so negative
    * amounts start with "-".
    */
   public final void addPopup(int amount, String label, byte type) {
      if (label == null) {
         label = String.valueOf(amount);
      }

      this.popups.addElement(new String[]{label, String.valueOf(0), String.valueOf(type)});
   }

   public Vector popups = new Vector();

   public final void drawPopups(Graphics g, int x, int y) {
      if (this.popups.size() == 0) {
         return;
      } else {
         for (int index = 0; index < this.popups.size(); ++index) {
            String[] entry = (String[]) this.popups.elementAt(index);
            int age = Integer.parseInt(entry[1]);
            int type = Integer.parseInt(entry[2]);
            // Labels starting with "-" go to EffectManager as positive numbers, styled 0, 2 or 1
            // by type, and are removed at once; index-- revisits the slot the next entry moved
            // into.
            if (entry[0].startsWith("-")) {
               if (type == 0) {
                  EffectManager.spawnNumber(0, -Integer.parseInt(entry[0]), x, y, 0, 0);
               } else if (type == 2) {
                  EffectManager.spawnNumber(0, -Integer.parseInt(entry[0]), x, y, 2, 0);
               } else {
                  EffectManager.spawnNumber(0, -Integer.parseInt(entry[0]), x, y, 1, 0);
               }

               this.popups.removeElementAt(index--);
            } else {
               // Text popups rise 3 px per frame and stack by index. Each is removed and
               // reinserted with its new age until age 20, then dropped, with --index
               // compensating.
               ++age;
               if (age > 0) {
                  Dialog.drawText(g, entry[0], x, y - 55 - age * 3 - (index - 1) * (Fonts.lineHeight + 10), 33, 16764672, 9262607);
               }

               this.popups.removeElementAt(index);
               if (age < 20) {
                  entry[1] = String.valueOf(age);
                  entry[2] = String.valueOf(type);
                  this.popups.insertElementAt(entry, index);
               } else {
                  --index;
               }
            }
         }

      }
   }

   /**
    * Keeps stats[2] within 0..stats[3] and stats[0] within 0..stats[1].
    */
   public final void clampStamina() {
      if (this.stats[2] < 0) {
         this.stats[2] = 0;
      } else if (this.stats[2] > this.stats[3]) {
         this.stats[2] = this.stats[3];
      }

      if (this.stats[0] < 0) {
         this.stats[0] = 0;
      } else if (this.stats[0] > this.stats[1]) {
         this.stats[0] = this.stats[1];
      }

   }

   /**
    * Does nothing when id is already current; otherwise loads the overlay through public slot 0.
    */
   public final void setLevelAnim(int id) {
      if (this.levelAnimId != id) {
         this.levelAnimId = id;
         this.loadPublicAnim(0);
      }
   }

   /**
    * Slots 0–3 pick Assets.publicAnim0..3 and slots 4–5 pick none; an out-of-range id only prints
    * a diagnostic. The overlay is created only when absent, centred on the body box 20 px above
    * its top.
    */
   public final void loadPublicAnim(int slot) {
      int publicAnimId = -1;
      if (this.levelAnimId == -1) {
         return;
      }

      switch (slot) {
         case 0:
            publicAnimId = Assets.publicAnim0;
            break;
         case 1:
            publicAnimId = Assets.publicAnim1;
            break;
         case 2:
            publicAnimId = Assets.publicAnim2;
            break;
         case 3:
            publicAnimId = Assets.publicAnim3;
            break;
         case 4:
            publicAnimId = -1;
            break;
         case 5:
            publicAnimId = -1;
      }

      if (publicAnimId < 0 || publicAnimId > Assets.animations.length) {
         System.out.println(">>\u516c\u5171\u52a8\u753b\u7ed8\u5236(): Public AnimationID=" + publicAnimId + ", \u8bf7\u68c0\u6d4b\u516c\u5171\u52a8\u753b\u7684\u8bbe\u7f6e\u662f\u5426\u6b63\u786e\uff01\uff01\uff01\uff01\uff01");
      }

      if (this.overlayAnim == null) {
         int x = (this.posX >> 8)
               + (this.animation.box[0] + this.animation.box[2]) / 2;
         int y = (this.posY >> 8) + this.animation.box[1] - 20;
         this.overlayAnim = new Cursor(Assets.animations[publicAnimId], x,
               y, this.levelAnimId);
      }

   }

   /**
    * When drawPortraitIfVisible returns true the overlay is dropped and levelAnimId reset, so
    * setLevelAnim can show the same id again.
    */
   public final void drawAnimOverlay(Graphics g) {
      if (this.overlayAnim == null)
         return;

      if (GameCanvas.drawPortraitIfVisible(g, this.overlayAnim)) {
         this.overlayAnim = null;
         this.levelAnimId = -1;
      }
   }

   /**
    * Drains the push budgets by the current speeds; once both are spent, pushed clears and
    * StageData.shakeCount is decremented. While pushed is set, the camera follows Camera.scene (or
    * the hero when it is null) and the actor moves.
    */
   public final void tickPhysics() {
      if (this.velX == 0) {
         this.pushX = 0;
      } else {
         this.pushX -= Math.abs(this.velX);
      }

      if (this.pushX <= 0) {
         this.pushX = 0;
      }

      if (this.velY == 0) {
         this.pushY = 0;
      } else {
         this.pushY -= Math.abs(this.velY);
      }

      if (this.pushY <= 0) {
         this.pushY = 0;
      }

      if (this.pushX <= 0 && this.pushY <= 0) {
         this.pushed = false;
         StageData.shakeCount--;
      }

      if (!this.pushed) {
         return;
      } else {
         if (Camera.scene != null) {
            Camera.scene.updateCamera();
         } else {
            GameCanvas.sceneState.updateCamera();
         }

         this.move();
      }
   }

   /**
    * countdown delays the start. At zero, reloadCount > 0 starts that action and sets countdown to
    * -1 so it starts only once. Each input-4 event then uses up one delay, with the input cleared
    * between events, so delay 3 lasts three events.
    */
   public final void tickTimers() {
      if (!this.hasTimer) {
         return;
      } else {
         if (this.countdown > 0) {
            this.countdown--;
         } else {
            if (this.reloadCount > 0 && this.countdown == 0) {
               this.countdown = -1;
               this.animation.clearInput(15);
               this.startAnimIfReady(this.reloadCount);
            }

            this.updateAnim();
            if (this.delay > 0 && this.animation.hasInput(4)) {
               this.delay--;
               if (this.delay > 0) {
                  this.animation.clearInput(4);
               }
            }

            // When the timer ends it releases one StageData lock, then starts nextAction if
            // repeatFlag is set, otherwise holds the last frame.
            if (this.delay == 0) {
               this.hasTimer = false;
               StageData.lockCount--;
               if (this.repeatFlag) {
                  this.startAnimIfReady(this.nextAction);
               } else {
                  int lastFrame = this.animation.frameCount(this.actionId) - 1;
                  this.animation.setFrame(this.actionId, lastFrame, 1);
               }
            }

            if (Camera.scene != null) {
               Camera.scene.updateCamera();
            } else {
               GameCanvas.sceneState.updateCamera();
            }

         }
      }
   }

   /**
    * Returns 1 when Hud.mode is 1, when mode 2 meets a class other than 0, when mode 0 meets class
    * 0, or while Hud.paused; otherwise 3.
    */
   public final int moveSpeedMode() {
      if (Hud.mode == 1) {
         return 1;
      } else if (Hud.mode == 2) {
         if (this.classId != 0) {
            return 1;
         }
      } else if (Hud.mode == 0 && this.classId == 0) {
         return 1;
      }

      if (Hud.paused) {
         return 1;
      } else {
         return 3;
      }
   }

   /**
    * Creates an actor without its own attribute block, copying class and action from the pooled
    * actor for actorIndex; posX and posY are already fixed point. Returns null if activateActor
    * fails, or deactivates the new actor and returns null if no source is pooled.
    */
   public static final Actor spawnActor(int actorIndex, int posX, int posY, boolean facing) {
      GameCanvas.setActorSlot(actorIndex);
      Actor spawned;
      if ((spawned = GameCanvas.activateActor(-1, true)) == null) return null;

      if (GameCanvas.actorSlot[actorIndex] != -1) {
         Actor source = GameCanvas.actorPool[GameCanvas.actorSlot[actorIndex]];
         spawned.posX = posX;
         spawned.posY = posY;
         spawned.classId = source.classId;
         spawned.actionId = source.actionId;
         // kind -1 keeps checkTrigger off for the copy.
         spawned.kind = -1;
         spawned.animIndex = spawned.classId < 0 ? -1 : Assets.classAnim[spawned.classId];
         spawned.setFacing(facing ? -1 : 1);
         spawned.reset();
         spawned.animId = actorIndex;
         // reset() has run its first update without the copy's attributes: a monster takes them on its next one
         if (spawned instanceof Mob) spawned.setFlag(1074266112);
         if (spawned.actionId != -1) spawned.startAnimIfReady(spawned.actionId);
         // Bits 8 and 4 are set last, after the action has started.
         spawned.setFlag(-2147483640);
         spawned.setFlag(-2147483644);
         return spawned;
      }

      spawned.deactivate(false);
      return null;
   }

   /**
    * Works only while cooldown <= 0 and stats[0] > 0, then sets bit 0x100000. True means the hit
    * was processed, not that health changed, since a dodge also returns true.
    */
   public boolean tryDamage(int damage) {
      if (this.cooldown <= 0 && this.stats[0] > 0) {
         this.applyHealthChange(-damage);
         this.setFlag(1074790400);
         return true;
      } else {
         return false;
      }
   }

   /**
    * A negative amount damages, a positive one heals with a labelled popup, and zero changes
    * nothing but still returns true.
    */
   public final boolean applyHealthChange(int amount) {
      if (amount < 0) {
         if (this.stats[0] > 0 && this.cooldown <= 0) {
            boolean scaled = false;
            Mob mob;
            // Renderer-driven Mobs at a nonzero Difficulty level, other than classes 8, 39 and 49
            // or action 3, take scaled damage that skips both dodge and armour.
            if (this instanceof Mob && (mob = (Mob) this).renderer != null && mob.renderer.active && Difficulty.level != 0 && mob.classId != 8 && mob.classId != 39 && mob.classId != 49 && mob.actionId != 3) {
               scaled = true;
               if (Difficulty.level == 2) {
                  // Level 2 adds a third: -30 becomes -40.
                  amount += amount / 3;
               }
            }

            if (!scaled) {
               if (MathUtil.random(0, 100) < this.dodgeChance) {
                  this.dodged = true;
                  return true;
               }

               // Armour: -50 against stats[5] 20 gives absorbed 45 - 20 = 25 and amount -5 - 25 =
               // -30; against 60, absorbed clamps to 0 and the amount is -5.
               if (this.stats[5] > 0) {
                  int absorbed = Math.abs(amount) * 90 / 100 - this.stats[5];
                  if (absorbed < 0) {
                     absorbed = 0;
                  }

                  amount = amount * 10 / 100 - absorbed;
                  // At least 1 damage: -9 against stats[5] 10 gives 10% = 0 and absorbed max(8 -
                  // 10, 0) = 0, so 0 becomes -1.
                  if (amount == 0) {
                     amount = -1;
                  }
               }
            }

            if (this.inAttack) {
               this.addPopup(amount, null, (byte) 1);
            } else if (amount != 0) {
               if (this instanceof Mob && ((Mob) this).renderer != null && ((Mob) this).renderer.active && Difficulty.level != 0) {
                  this.addPopup(amount, null, (byte) 2);
               } else {
                  this.addPopup(amount, null, (byte) 0);
               }
            }

            this.stats[0] += amount;
            // Dropping to 0 or below clears both status slots and sets bit 0x100000 before the
            // clamp.
            if (this.stats[0] <= 0) {
               this.clearAllStates();
               this.setFlag(1074790400);
            }

            this.clampHealth();
            return true;
         }

         return false;
      } else {
         if (amount > 0) {
            this.addPopup(amount, "\u751f\u547d+" + amount, (byte) 1);
            this.stats[0] += amount;
            this.clampHealth();
            return true;
         }

         return true;
      }
   }

   public final void clampHealth() {
      if (this.stats[0] < 0) {
         this.stats[0] = 0;
      } else {
         if (this.stats[0] > this.stats[1]) {
            this.stats[0] = this.stats[1];
         }

      }
   }

   /**
    * Adds exp to stats[35] below level 99 and shows the gain on the hero.
    */
   public final void gainExp(int exp) {
      if (this.stats[19] >= 99) {
         return;
      }

      // expBonus is static, and this method never lowers it.
      if (Notice.expBoost) {
         expBonus = 2;
      }

      exp *= expBonus > 1 ? expBonus : 1;
      this.stats[35] += exp;
      GameCanvas.sceneState.addPopup(0, "\u7ecf\u9a8c + " + exp, (byte) 1);
   }

   /**
    * Grants rewards once per reset, for classes with status bit 128. Attribute ids here carry a
    * high byte that getAttr discards, so 16405 reads slot 21 and 16399 reads slot 15.
    */
   public final void dropLoot() {
      if (!this.testStatus(128) || this.lootDropped) {
         return;
      }

      this.lootDropped = true;

      short skillPoints;
      if ((skillPoints = this.getAttr(16405)) > 0) {
         GameCanvas.sceneState.stats[36] += skillPoints;
      }

      int exp;
      if (Assets.classAi[this.classId] == 9) {
         exp = this.getAttr(16404);
      } else {
         short roleId = this.getAttr(16411);
         // Coefficients are divided by 100 before multiplying: raw 100, 200, 300, 400 at level 3
         // give 27 + 18 + 9 + 4 = 58.
         int coefA = SkillTable.levelStats[roleId][11][0] / 100;
         int coefB = SkillTable.levelStats[roleId][11][1] / 100;
         int coefC = SkillTable.levelStats[roleId][11][2] / 100;
         int coefD = SkillTable.levelStats[roleId][11][3] / 100;
         short level = this.getAttr(16410);
         exp = coefA * level * level * level + coefB * level * level + coefC * level + coefD;
      }

      // Exp is given only while the hero is below 99 and its exp is not exactly at its threshold.
      if (exp > 0 && GameCanvas.sceneState.stats[19] != 99
            && GameCanvas.sceneState.stats[35] != GameCanvas.sceneState.stats[11]) {
         GameCanvas.sceneState.gainExp(exp);
      }

      // One roll serves both drops: roll 30 against a coin chance of 50 and an item chance of 20
      // drops only coins.
      int roll = MathUtil.random(0, 100);
      if (roll < this.getAttr(16399)) {
         short dropId = this.getAttr(16406);
         short dropCount = this.getAttr(16400);
         if (dropId >= 0 && dropCount > 0) {
            // The template is activated and reset when needed; its attribute-15 value is copied to
            // every coin.
            Actor template = this.findActor(dropId, true);
            if (template == null) {
               return;
            }

            template.params[0] = template.getAttr(16399);

            for (int n = 0; n < dropCount; ++n) {
               Actor coin = spawnActor(dropId, this.posX, this.posY, this.facingSign() == -1);
               if (coin != null) {
                  coin.params[0] = template.params[0];
                  // Coins scatter with random horizontal speed, an upward start and gravity 512,
                  // which is 2 px per tick per tick.
                  coin.velX = MathUtil.random(-5, 5) << 8;
                  coin.velY = MathUtil.random(-16, -9) << 8;
                  coin.accelY = 512;
               }
            }
         }
      }

      if (roll < this.getAttr(16401)) {
         short itemActor = this.getAttr(16407);
         short itemSub = this.getAttr(16403);
         short itemType = this.getAttr(16402);
         Actor drop = null;
         if (itemActor >= 0) {
            drop = spawnActor(itemActor, this.posX, this.posY, this.facingSign() == -1);
         }

         if (drop != null) {
            drop.params[0] = itemType;
            drop.params[1] = itemSub;
            Item item;
            if ((item = Item.create(itemType, itemSub)) != null) {
               // The item's flavor string is parsed as the drop's action id; item index 21 with
               // attrs[0] == 0 also sets StageData.flags[55].
               drop.startAnimIfReady(Integer.parseInt(item.getFlavor()));
               if (item.getIndex() == 21 && item.attrs[0] == 0 && StageData.flags[55] != 1) {
                  StageData.flags[55] = 1;
               }
            }
         }
      }
   }

   /**
    * Needs a level below 99, exp at or above stats[11] and exp above 0.
    */
   public final boolean canLevelUp() {
      if (this.stats[19] >= 99) {
         return false;
      } else {
         return this.stats[35] >= this.stats[11] && this.stats[35] > 0;
      }
   }

   /**
    * count is the new level. Each stat grows by the table difference between count and the current
    * level, and the chained assignments refill stats[0] and stats[2] to their new maxima: max 100
    * rising by 20 makes both 120. Exp above the old threshold carries over.
    */
   public final void levelUp(int count) {
      short[] next = this.computeStats(count);
      short[] current = this.computeStats(this.stats[19]);
      short leftover;
      if ((leftover = (short) (this.stats[35] - this.stats[11])) <= 0) {
         leftover = 0;
      }

      this.stats[0] = this.stats[1] += next[0] - current[0];
      this.stats[2] = this.stats[3] += next[2] - current[2];
      this.stats[4] += next[4] - current[4];
      this.stats[5] += next[5] - current[5];
      this.stats[11] = next[11];
      this.stats[6] += next[6] - current[6];
      this.stats[35] = leftover;
      this.stats[19] = (short) count;
      // The 99 cap and the popup apply only to the hero.
      if (this == GameCanvas.sceneState) {
         if (this.stats[19] >= 99) {
            this.stats[19] = 99;
            this.addPopup(0, "\u5df2\u5347\u81f3\u6700\u9ad8\u7b49\u7ea7", (byte) 0);
         } else {
            this.addPopup(0, "\u5347\u7ea7", (byte) 0);
         }
      }

      this.levelUpFlag = true;
      this.levelText = this.stats[19] + "";
   }

   /**
    * Reads row stats[37] of SkillTable.levelStats: 12 cubics in level - 1, each term divided by
    * 100 on its own. Level < 1 or a negative row gives zeros; coefficients 10, 200, 500, 1000 at
    * level 5 give 6 + 32 + 20 + 10 = 68.
    */
   public final short[] computeStats(int level) {
      short[] result = new short[12];
      --level;
      if (level < 0 || this.stats[37] < 0) {
         return result;
      } else {
         for (int property = 0; property < result.length; ++property) {
            short coefA = SkillTable.levelStats[this.stats[37]][property][0];
            short coefB = SkillTable.levelStats[this.stats[37]][property][1];
            short coefC = SkillTable.levelStats[this.stats[37]][property][2];
            short coefD = SkillTable.levelStats[this.stats[37]][property][3];
            int value = coefA * level * level * level / 100 + coefB * level * level / 100 + coefC * level / 100 + coefD
                  / 100;
            // Values above 32767 print a diagnostic and wrap in the short cast.
            if (value > 32767) {
               System.out.println("\u5c5e\u6027\u503c\u5927\u4e8eshort\u578b\u8303\u56f4\uff0croleId = " + this.stats[37] + " ,propertyId = " + property + " , level = " + level);
            }

            result[property] = (short) value;
         }

         return result;
      }
   }

   /**
    * x and y widen Camera.viewRect on each side before the pixel position is tested.
    */
   public final boolean isOutsideView(int x, int y) {
      int px = this.posX >> 8;
      int py = this.posY >> 8;
      return px < Camera.viewRect[0] - x || px > Camera.viewRect[2] + x || py < Camera.viewRect[1] - y || py > Camera.viewRect[3] + y;
   }

   public final boolean isIdle() {
      for (int i = this.guardFlags.length - 1; i >= 0; --i) {
         if (this.guardFlags[i]) {
            return false;
         }
      }

      return true;
   }

   /**
    * Only one status at a time: refused when stats[0] <= 0, while cooldown > 0, or while any slot
    * is active. time / 50 gives ticks, so 10000 becomes 200.
    */
   public final boolean tryGuard(int slot, int time, int param) {
      if (this.stats[0] <= 0 || this.cooldown > 0) {
         return false;
      } else if (!this.isIdle()) {
         return false;
      } else {
         this.guardFlags[slot] = true;
         this.guardTimers[slot] = time / 50;
         this.guardValues[slot] = param;
         if (slot == 0) {
            this.setFlag(1107296256);
         }

         return true;
      }
   }

   /**
    * Statuses end when stats[0] <= 0. Slot 1 expires through hpBar: state 12 first switches it to
    * action 13, and the slot clears once hpBar reports input 4, so slot 1 needs hpBar set.
    */
   public final void tickStates() {
      if (this.stats[0] <= 0) {
         this.clearAllStates();
      } else {
         for (byte i = 0; i < this.guardFlags.length; ++i) {
            if (this.guardFlags[i]) {
               if (--this.guardTimers[i] <= 0) {
                  if (i == 1) {
                     if (this.hpBar.state == 12) {
                        this.hpBar.setAction(13);
                     } else if (this.hpBar.hasInput(4)) {
                        this.clearState(i);
                     }
                  } else {
                     this.clearState(i);
                  }
               }

               // This is a return, not a continue, so once a slot clears, later slots wait until
               // the next tick.
               if (!this.guardFlags[i])
                  return;

               switch (i) {
                  case 1: {
                     // Slot 1 deals guardValues[1] damage on each tick where the remaining count
                     // is a multiple of 60.
                     if (this.guardTimers[i] % 60 == 0) {
                        this.applyHealthChange(-this.guardValues[i]);
                     }
                     break;
                  }
                  default:
                     break;
               }
            }
         }

      }
   }

   /**
    * Positions and draws hpBar for the highest active slot only: above the box top for slot 0,
    * near the box middle for slot 1.
    */
   public final void drawSubLabel(Graphics g) {
      if (this.hpBar == null) {
         return;
      }

      for (byte i = 1; i >= 0; --i) {
         if (this.guardFlags[i]) {
            if (this.hpBar != null) {
               this.hpBar.x = this.posX >> 8;
               this.loadBox(1, boxA);
               if (i == 1) {
            	   this.hpBar.y = (boxA[1] + boxA[3] >> 1) - 10;
               } else {
                  this.hpBar.y = boxA[1] - 10;
               }
               this.hpBar.draw(g, null);
            }
            return;
         }
      }
   }

   /**
    * Case 0 has no break and falls into the shared reset; changeState(0) runs while guardFlags[0]
    * is still true.
    */
   public final void clearState(int slot) {
      if (!this.guardFlags[slot]) {
         return;
      }

      switch (slot) {
         case 0: {
	         this.clearFlag(1107296256);
	         this.moveY = this.moveX = 0;
	         this.changeState(0);
         }
         case 1:
         default:
            this.guardFlags[slot] = false;
            this.guardTimers[slot] = 0;
            this.guardValues[slot] = 0;
      }
   }

   public final void clearAllStates() {
      for (int i = 0; i < 2; ++i) {
         if (this.guardFlags[i]) {
            this.clearState(i);
         }
      }

   }

   /**
    * Only type 0 is handled, true when stats[0] <= the static minHp.
    */
   public final boolean canUseSkill(int type) {
      switch (type) {
         case 0:
            if (this.stats[0] <= minHp) {
               return true;
            }
            break;
      }

      return false;
   }

   /**
    * Spawns the slot's actor once and empties the slot to -1.
    */
   public final void tryFireSkill(int type) {
      if (this.skillSlots[type] >= 0) {
         if (this.canUseSkill(0)) {
            spawnActor(this.skillSlots[type], -1, -1, false);
            this.skillSlots[type] = -1;
         }

      }
   }

   /**
    * facingOnly rejects a hero behind the actor. The hero must be within 63 px vertically of this
    * box's top, with a clear line to one of two hero heights (attributes 3 and 1), and within
    * range px horizontally.
    */
   public final boolean canSee(int range, boolean facingOnly) {
      Actor hero = GameCanvas.sceneState;
      int x = this.posX >> 8;
      int y = this.posY >> 8;
      int heroX = hero.posX >> 8;
      int heroY = hero.posY >> 8;
      int top = y + this.animation.box[1];
      if (facingOnly && x > heroX != this.hasFlag(-2147483647)) {
         return false;
      }
      if (Math.abs(heroY - top) >= 63) {
         return false;
      }
      if (!Dialog.lineClear(x, top, heroX, heroY + hero.getAttr(3)) && !Dialog.lineClear(x, top, heroX, heroY + hero.getAttr(1))) {
         return false;
      }
      return Math.abs(x - heroX) <= range;
   }

   /**
    * animIndex 8 is immune. Type 0 uses bonus[7] as chance for slot 0 over 200 ticks; type 1 uses
    * bonus[8] as chance and bonus[4] as damage for slot 1 over 300 ticks; other types fail.
    */
   public final boolean canTarget(Actor target, int type) {
      if (target.animIndex == 8) {
         return false;
      } else {
         GameScene scene = GameCanvas.sceneState;
         short chance;
         short param;
         int slot;
         int time;
         if (type == 0) {
            chance = scene.slots[0].bonus[7];
            param = 0;
            slot = 0;
            time = 10000;
         } else {
            if (type != 1) {
               return false;
            }

            chance = scene.slots[0].bonus[8];
            param = scene.slots[0].bonus[4];
            slot = 1;
            time = 15000;
         }

         // Rolls above chance fail, so chance 30 rejects rolls from 31 up; a passing roll still
         // needs tryGuard to succeed.
         if (MathUtil.random(1, 100) > chance) {
            return false;
         } else if (!target.tryGuard(slot, time, param)) {
            return false;
         } else {
            return true;
         }
      }
   }

   /**
    * Critical when MathUtil.random(0, 100) is at most stats[6].
    */
   public final boolean rollCrit() {
      return MathUtil.random(0, 100) <= this.stats[6];
   }
}
