/*
 * Runs the behaviour of every mob: update() does the Actor base update, then calls one AI routine
 * chosen by Assets.classAi for the actor's class, such as a shot handler (act), a standard enemy
 * (updateStandard) or a multi-phase fighter (updateBoss). Most routines begin with a one-time
 * setup tick, marked by flag 1074266112, that loads tuning values through getAttr and levelUp.
 * Later ticks run a per-tick state machine keyed on state and on the current actionId.
 * setAnimation pairs a state change with the animation id at stateTransitions[state][subState], so
 * callers set subState first. Hits arrive as flag 1074790400, which each routine clears once it
 * has handled the hit, and the static fields are shared by all mobs.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps behaviour state in inherited Actor fields such as state, stateTicks, actionId, params and
 * stats, plus the tuning fields below, which each AI routine fills on its setup tick.
 */
public final class Mob extends Actor {

    /**
     * Created on the first tick of updateStandard and updateChase, then passed render(this) on
     * each later tick; render draws it at the mob's screen position, and updateStun reads its
     * active flag and tick counter for periodic damage. It stays null for the other AI routines.
     */
    public Difficulty renderer;
    /**
     * Shared by all mobs: while true, update returns false right after the Actor base update, so
     * no AI routine runs.
     */
    public static boolean paused;
    /**
     * Boss tuning set on the boss setup tick from attributes 16412 to 16419. attackChance,
     * specialChance, retreatChance and jumpChance are compared with a roll from MathUtil.random(0,
     * 100), so a chance of 30 passes on any roll up to 30. healAmount is added every 20 ticks in
     * state 12.
     */
    public short attackChance;
    public short specialChance;
    public short healAmount;
    public short retreatChance;
    public short jumpChance;
    /**
     * minionInterval is counted in steps of 20 ticks, and -1 turns spawning off; minionLimit caps
     * the shared minionCount; minionKind is the class passed to Actor.spawnActor.
     */
    public short minionInterval;
    public short minionLimit;
    public short minionKind;
    /**
     * Static count of minions across all mobs: spawnMinion raises it, and updateChase lowers it,
     * not below zero, when a dying actor is removed.
     */
    public static short minionCount = 0;
    /**
     * Boss x position taken on its setup tick; isDrifted measures posX against it.
     */
    public int anchorX = 0;
    /**
     * Boss phase switch: state 6 sets it and state 15 clears it. It chooses which chance pair
     * rollAttack uses and which idle column setAnimation picks for class 49. It also decides
     * whether chooseNextState's forced move spawns minions or starts the heal sequence.
     */
    public boolean enraged = false;
    /**
     * A duration drawn by animation.rollRange, or 100, 400 or 600 for timed actions; updateAction
     * case 2 also copies it to GameScene.eventTimer.
     */
    public int waitTicks = 0;
    /**
     * Counts down by one per tick in state 12 and in pending actions 3 and 5. Because the test is
     * countdown2-- < 0, a start value of 100 keeps the action going for 101 ticks, and it ends on
     * the next one.
     */
    public int countdown2 = 0;
    /**
     * Static flag raised while a long boss action (heal, hold, minion spawning or a rolled wait)
     * is running, and dropped when it ends.
     */
    public static boolean busy = false;
    /**
     * Set on every tick of state 12; when a hurt animation in state 5 finishes with it set, the
     * boss leaves through state 6 instead of idling.
     */
    public boolean wantsRetreat = false;
    /**
     * Boss action that state 3 runs: 1 and 4 end a state-13 move, 2 starts the heal sequence, 3 is
     * a timed hold and 5 spawns minions, while 0 finishes at once. updateStun also skips the hurt
     * reaction while it is 1 or 2.
     */
    public short pendingAction = 0;
    /**
     * Counts non-zero results of rollAttack; when it reaches 10, chooseNextState replaces the roll
     * with a forced move and sets the count back to 0.
     */
    public int actionCount = 0;
    /**
     * Static flag that is true while pending action 3 counts down and false once that action ends.
     */
    public static boolean holding = false;
    /**
     * Column index into stateTransitions for the next setAnimation call, which resets it to 0
     * after starting the animation; it must be set right before the call it is meant for.
     */
    public short subState = 0;
    /**
     * Ascending cumulative thresholds for rollSpecial, read on the standard setup tick. Example:
     * with roam weights 10, 20 and 30 and strikeWeightA 50, a roll of 25 fails 10 and 20 and
     * passes 30, so slot 2 is chosen; a roll of 45 gives result 1.
     */
    private short roamWeightA;
    private short roamWeightB;
    private short roamWeightC;
    private short strikeWeightA;
    private short strikeWeightB;
    private short strikeWeightC;
    private short strikeWeightD;
    private short strikeWeightE;
    /**
     * Percent chance, after the last hurt animation, of entering state 8.
     */
    private short skillWeight;
    /**
     * Percent chance that decideNext turns and walks when the player is out of sight; it is 40
     * until the standard setup tick replaces it.
     */
    private short fleeThreshold = 40;
    /**
     * escapeThreshold is the percent chance and escapeHealth the health ceiling for entering state
     * 11 after a hurt chain. escapeChance is the single roll tryEscape gives to answer a light hit
     * with state 3.
     */
    private short escapeThreshold;
    private short escapeHealth;
    private short escapeChance;
    /**
     * Tick lengths of walk (state 1), back-off (state 9), alert (state 2) and idle (state 0), each
     * read by a timer scaled by moveSpeedMode. menuDuration bounds state 8 in plain ticks.
     */
    private short walkDuration;
    private short waitDuration;
    private short alertDuration;
    private short idleDuration;
    private short menuDuration;
    /**
     * Slot 0 to 2 picked by rollSpecial; selectTarget uses it to set attackRange, and pickTrail
     * uses it to choose the matching state-3 animation.
     */
    private short selectedTarget;
    /**
     * Reach checked by canSee(attackRange, true) before entering state 3; it is copied from
     * attackRangeA, B or C.
     */
    private short attackRange;
    private short attackRangeA;
    private short attackRangeB;
    private short attackRangeC;
    /**
     * sightRange limits turning toward the player and the alert and flee choices. backOffRange is
     * the nearer distance at which decideNext moves to state 9 instead of approaching.
     */
    private short sightRange;
    private short backOffRange;
    /**
     * Animation ids indexed as [state][subState]. setAnimation starts the entry for the new state,
     * and updateHurt and updateByState compare actionId with rows 5 and 4 to follow multi-step
     * animations. Rows with one entry accept only subState 0. Example: class 49 dying sets
     * subState 2, so row 4 gives 11, and updateState then follows 11 with 18.
     */
    public static final int[][] stateTransitions = {
        {
            4, 5, 0, 1
        }, {
            6
        }, {
            7
        }, {
            8, 9, 10, 2, 3, 4, 5, 6, 7
        }, {
            21, 23, 11, 18
        }, {
            0, 1, 2, 18, 20, 9
        }, {
            12
        }, {
            14
        }, {
            19
        }, {
            6
        }, {
            -1
        }, {
            -1
        }, {
            10
        }, {
            14, 15
        }, {
            16, 17
        }, {
            13
        }};
    /**
     * Lets tryEscape roll once per hurt; updateHurt sets it back to true when the hurt animation
     * finishes.
     */
    private boolean firstRoll = true;
    /**
     * Static index into params, read by act for every shot; updateStandard sets it to 0 each tick
     * through setPhase.
     */
    public static short phaseIndex = 0;
    // Indices into the per-actor counters array
    public static int COUNTER_A = 0;
    /**
     * In updateAttack, params[COUNTER_A] picks the approach mode (0 chases the player and fires
     * volleys, 1 goes to Camera.targetX and fires an aimed shot). COUNTER_B counts volleys,
     * COUNTER_C counts hurts that returned to idle, and COUNTER_D counts the bounces of a bouncing
     * shot.
     */
    public static int COUNTER_B = 1;
    public static int COUNTER_C = 2;
    public static int COUNTER_D = 3;

    /**
     * Clears every stat to 0 before the Actor reset. When status bit 8 is set, it first stops
     * movement, drops the terrain contact flags and sets extra moveFlags bits.
     */
    public final void reset() {
        if (this.testStatus(8)) {
            this.resetMove();
            this.clearTerrainFlags();
            this.moveFlags |= 16777217;
        }

        for (int index = 0; index < this.stats.length; ++index) {
            this.stats[index] = 0;
        }

        super.reset();
    }

    /**
     * Mob state changes go straight to the Actor version; this override always returns false,
     * while setAnimation always returns true.
     */
    public final boolean changeState(int state) {
        super.changeState(state);
        return false;
    }

    /**
     * Draws the actor, then the renderer overlay. posX and posY carry 8 fractional bits, so >> 8
     * gives world units before the camera offset is subtracted.
     */
    public final void render(Graphics graphics) {
        super.render(graphics);
        if (this.renderer != null) {
            this.renderer.render(graphics, (this.posX >> 8) - Camera.cameraX, (this.posY >> 8) - Camera.cameraY, this);
        }

    }

    /**
     * Returns false when the base update or the shared pause stops this tick. AI codes not listed
     * get only the base update. active is set to false on every tick that gets past the pause
     * check.
     */
    public final boolean update() {
        if (!super.update()) {
            return false;
        } else if (paused) {
            return false;
        } else {
            switch (Assets.classAi[this.classId]) {
                case 4:
                    this.act();
                    break;
                case 100:
                    this.updateStandard();
                    break;
                case 101:
                    this.updateChase();
                    break;
                case 102:
                    this.updatePatrol();
                    break;
                case 105:
                    this.updateAttack();
                    break;
                case 110:
                    this.updateFollow();
                    break;
                case 111:
                    this.updateBoss();
            }

            this.active = false;
            return true;
        }
    }

    /**
     * Boss routine. The setup tick loads level, stat 37, the chance and minion tuning, sightRange
     * and idleDuration from attributes, resets the phase fields and the shared busy flag, sets the
     * HUD maximum and rolls the first move. Later ticks push health to the HUD, apply status
     * damage and hits, and run the state machine. They then move and clamp unless flag -2147483520
     * is set, and snap back to anchorX after drifting more than 16 units.
     */
    private void updateBoss() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.jump();
            short level = this.getAttr(16410);
            this.stats[37] = this.getAttr(16411);
            this.levelUp(level);
            this.anchorX = this.posX;
            this.attackChance = this.getAttr(16412);
            this.specialChance = this.getAttr(16413);
            this.healAmount = this.getAttr(16414);
            this.retreatChance = this.getAttr(16415);
            this.jumpChance = this.getAttr(16416);
            this.minionInterval = this.getAttr(16417);
            this.minionLimit = this.getAttr(16418);
            this.minionKind = this.getAttr(16419);
            this.sightRange = this.getAttr(16420);
            this.idleDuration = this.getAttr(16421);
            this.enraged = false;
            this.waitTicks = 0;
            this.countdown2 = 0;
            busy = false;
            this.wantsRetreat = false;
            Hud.setMax(this.stats[1]);
            this.chooseNextState();
        } else {
            Hud.setValue(this.stats[0]);
            this.updateStun();
            this.updateState();
            if (!this.hasFlag(-2147483520)) {
                this.move();
            }

            if (Camera.useBounds && !this.hasFlag(-2147483520)) {
                this.clampToBounds(Camera.mapBounds);
            }

            // Keep the actor pinned near its spawn position
            if (this.isDrifted()) {
                this.posX = this.anchorX;
            }
        }
    }

    /**
     * 4096 is 16 world units in 8-bit fixed point. Example: anchorX 25600 (100 units) allows posX
     * from 21504 to 29696, so posX 29800 returns true.
     */
    private boolean isDrifted() {
        if (this.posX < this.anchorX - 4096) {
            return true;
        } else {
            return this.posX > this.anchorX + 4096;
        }
    }

    /**
     * Boss state machine, one tick per call. Timers add moveSpeedMode each tick and compare
     * against the duration times moveSpeedMode, so the tick count equals the duration:
     * idleDuration 30 with mode 2 adds 2 per tick and stops at 60, after 30 ticks.
     */
    private void updateState() {
        // Turns toward the player only when the current animation has finished and the player is
        // within sightRange, so this turn waits for the animation's end.
        if (!this.getFacing(GameCanvas.sceneState) && this.canSee(this.sightRange, false) && this.animation.hasInput(4)) {
            this.flip();
        }

        switch (this.state) {
            case 0:
                this.stateTicks += this.moveSpeedMode();
                if (this.stateTicks >= this.idleDuration * this.moveSpeedMode()) {
                    this.chooseNextState();
                }
                break;
            case 3:
                this.updateWaiting();
                break;
            // Death: class 49 comes in through row 4, column 2, animation 11. When 11 ends,
            // animation 18 follows and flag 1075838976 is set; the end of 18, or of any other
            // action, deactivates the mob.
            case 4:
                Hud.showBanner(0, 14);
                if (this.animation.hasInput(4)) {
                    if (this.actionId == 11) {
                        this.startAnimIfReady(18);
                        this.setFlag(1075838976);
                        if (this.getAttr(16437) > 0) {
                            Difficulty2.enabled = false;
                        }

                        this.minimapColor = -1;
                    } else {
                        this.deactivate(false);
                    }
                }
                break;
            // Hurt: while the animation runs, the idle timer keeps counting and may roll a new
            // move. When it ends, a hurt taken during the heal sequence clears that sequence and
            // goes to state 6, and any other hurt goes to idle; cooldown 2 follows in both cases.
            case 5:
                if (!this.animation.hasInput(4)) {
                    this.stateTicks += this.moveSpeedMode();
                    if (this.stateTicks >= this.idleDuration * this.moveSpeedMode()) {
                        this.chooseNextState();
                    }
                    return;
                }

                if (this.wantsRetreat) {
                    this.wantsRetreat = false;
                    this.subState = 0;
                    this.countdown2 = 0;
                    this.waitTicks = 0;
                    busy = false;
                    this.setAnimation(6, true);
                } else {
                    this.setAnimation(0, true);
                }

                this.cooldown = 2;
                break;
            // Becoming enraged waits for the state-6 animation to finish.
            case 6:
                if (this.animation.hasInput(4)) {
                    this.enraged = true;
                    this.setAnimation(0, true);
                }
                break;
            // Heal sequence started by pending action 2, with countdown2 at 400. It ends on a hit,
            // on full health or when the countdown runs out, and each exit clears busy and goes to
            // state 6. The hit exit happens at once; the others wait for the current animation to
            // finish.
            case 12:
                this.wantsRetreat = true;
                if (this.countdown2-- < 0) {
                    this.subState = 0;
                    this.waitTicks = 0;
                    busy = false;
                    if (this.animation.hasInput(4)) {
                        this.setAnimation(6, true);
                    }
                    break;
                }

                if (this.hasFlag(1074790400)) {
                    this.clearFlag(1074790400);
                    this.subState = 0;
                    this.waitTicks = 0;
                    busy = false;
                    this.setAnimation(6, true);
                    break;
                }

                // Regenerate health every 20 ticks, capped at the maximum
                if (this.countdown2 % 20 == 0) {
                    // Adds healAmount while the result stays below the maximum, and otherwise
                    // exactly the gap. Example: 90 of 100 with healAmount 25 adds 10.
                    if (this.stats[0] + this.healAmount < this.stats[1]) {
                        this.applyHealthChange(this.healAmount);
                    } else {
                        this.applyHealthChange(this.stats[1] - this.stats[0]);
                    }
                }

                if (this.stats[0] == this.stats[1]) {
                    this.countdown2 = 0;
                    this.waitTicks = 0;
                    this.subState = 0;
                    busy = false;
                    if (this.animation.hasInput(4)) {
                        this.setAnimation(6, true);
                    }
                }
            // State 12 falls through to here, so its tick ends at the break below; states 7 to 11
            // have no boss logic.
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            default:
                break;
            // Start of a rolled move: when the state-13 animation ends, animation 5 (enraged) or 3
            // starts, with waitTicks rolled from that animation. The state then switches to 3
            // without applying a new animation, so subState and the running animation stay as they
            // are for updateWaiting.
            case 13:
                if (this.animation.hasInput(4)) {
                    if (this.enraged) {
                        this.startAnimIfReady(5);
                        busy = true;
                        this.countdown2 = 0;
                        this.waitTicks = this.animation.rollRange(5);
                    } else {
                        this.startAnimIfReady(3);
                        this.countdown2 = 0;
                        this.waitTicks = this.animation.rollRange(3);
                        busy = true;
                    }

                    this.setAnimation(3, false);
                }
                break;
            case 14:
                if (this.animation.hasInput(4)) {
                    this.setAnimation(0, true);
                }
                break;
            // Leaving the enraged phase also waits for the animation's end.
            case 15:
                if (this.animation.hasInput(4)) {
                    this.enraged = false;
                    this.setAnimation(0, true);
                }
                break;
        }

    }

    /**
     * Boss state 3: keeps flag -2147483640 set (the same flag act checks before it damages an
     * actor), fires, and runs the pending action. Only when that action reports done and the
     * animation has finished does the boss return to idle, using idle column 3 if enraged and 2
     * otherwise.
     */
    private void updateWaiting() {
        if (!this.hasFlag(-2147483640)) {
            this.setFlag(-2147483640);
        }

        this.fireAt();
        boolean done = this.updateAction(this.pendingAction);
        if (this.animation.hasInput(4) && done) {
            if (this.enraged) {
                this.subState = 3;
            } else {
                this.subState = 2;
            }

            this.setAnimation(0, true);
        }

    }

    /**
     * Runs one tick of a pending boss action. It returns true only when nothing more is pending:
     * at once for 0 and any unlisted value, and for action 3 once its countdown ends. The other
     * listed actions return false and leave state 3 through setAnimation, not through
     * updateWaiting.
     */
    private boolean updateAction(short action) {
        switch (action) {
            case 1:
                this.cooldown = 2;
                if (this.animation.hasInput(4)) {
                    this.subState = 0;
                    busy = false;
                    this.setAnimation(14, true);
                }

                return false;
            // Starts the heal sequence: a 400-tick countdown also given to GameScene.eventTimer,
            // after which the player is turned to face the boss, made to jump and given sequence
            // 19. The boss then enters state 12 with animation 10.
            case 2:
                this.cooldown = 2;
                if (this.animation.hasInput(4)) {
                    this.countdown2 = 400;
                    this.waitTicks = 400;
                    GameScene.eventTimer = this.waitTicks;
                    if (!GameCanvas.sceneState.getFacing(this)) {
                        GameCanvas.sceneState.flip();
                    }

                    GameCanvas.sceneState.jump();
                    GameCanvas.sceneState.startSequence(19, -1, true);
                    busy = true;
                    this.setAnimation(12, true);
                }

                return false;
            // Timed hold from rollAttack, with countdown2 at 100; holding stays true until the
            // countdown passes zero, and then the break returns true.
            case 3:
                this.cooldown = 2;
                if (this.countdown2-- < 0) {
                    busy = false;
                    holding = false;
                    break;
                }

                holding = true;
                return false;
            case 4:
                this.cooldown = 2;
                if (this.animation.hasInput(4)) {
                    this.subState = 1;
                    busy = false;
                    this.setAnimation(14, true);
                }

                return false;
            // Minion phase from chooseNextState, with countdown2 at 600. Each tick passes the
            // remaining count to spawnMinion, and when the count runs out the boss goes to state
            // 15, which ends the enraged phase.
            case 5:
                this.cooldown = 2;
                if (this.countdown2-- < 0) {
                    this.subState = 0;
                    busy = false;
                    this.setAnimation(15, true);
                } else {
                    this.spawnMinion(this.minionInterval, this.minionLimit, this.minionKind, this.countdown2);
                }

                return false;
        }

        return true;
    }

    /**
     * Spawns one minion whenever tick is a multiple of interval times 20, as long as minionCount
     * stays under limit. Example: interval 3 inside the 600-tick minion phase spawns at counts
     * 540, 480 and so on down to 0. interval must not be 0, as tick % 0 would throw
     * ArithmeticException. The spawn point is 160 and 120 units right of and below the camera
     * origin, in fixed point.
     */
    private void spawnMinion(short interval, short limit, short kind, int tick) {
        if (minionCount < limit && interval != -1) {
            if (tick % (interval * 20) == 0) {
                ++minionCount;
                Actor.spawnActor(kind, 160 + Camera.cameraX << 8, 120 + Camera.cameraY << 8, this.facingSign() == -1);
            }

        }
    }

    /**
     * Rolls the boss's next move. A non-zero roll that brings actionCount to 10 is replaced: an
     * enraged boss queues minion spawning for 600 ticks (state 3, column 8), and a calm boss
     * queues the heal start (column 5). Otherwise a zero roll idles, 3 enters state 3 with the
     * column rollAttack set, and 13 rolls a wait and enters state 13.
     */
    private void chooseNextState() {
        int choice;
        if ((choice = this.rollAttack()) != 0) {
            ++this.actionCount;
        }

        if (this.actionCount >= 10) {
            if (this.enraged) {
                this.pendingAction = 5;
                this.countdown2 = 600;
                this.waitTicks = 600;
                busy = true;
                this.subState = 8;
            } else {
                this.pendingAction = 2;
                this.subState = 5;
            }

            this.setAnimation(3, true);
            this.actionCount = 0;
        } else {
            switch (choice) {
                case 0:
                    this.setAnimation(0, true);
                    return;
                case 3:
                    this.setAnimation(3, true);
                    return;
                // Column 1 of row 13 when enraged and 0 otherwise; the same entry gives both the
                // rolled waitTicks and the animation that setAnimation starts.
                case 13:
                    if (this.enraged) {
                        this.subState = 1;
                    } else {
                        this.subState = 0;
                    }

                    this.countdown2 = 0;
                    this.waitTicks = this.animation.rollRange(stateTransitions[13][this.subState]);
                    this.setAnimation(13, true);
                default:
            }
        }
    }

    /**
     * Draws two rolls, one per chance, returns 3, 13 or 0, and sets subState and pendingAction for
     * the chosen move. Enraged: retreatChance gives a 100-tick hold with column 7, else jumpChance
     * gives move 13 with action 4. Calm: attackChance gives column 3, else specialChance gives
     * move 13 with action 1. Example: calm, attackChance 20 and specialChance 30, with rolls 50
     * and 10, gives 13.
     */
    private int rollAttack() {
        int firstRoll = MathUtil.random(0, 100);
        int secondRoll = MathUtil.random(0, 100);
        this.subState = 0;
        if (this.enraged) {
            if (this.isAtMost(firstRoll, this.retreatChance)) {
                this.subState = 7;
                this.pendingAction = 3;
                busy = true;
                this.countdown2 = 100;
                this.waitTicks = 100;
                return 3;
            }

            if (this.isAtMost(secondRoll, this.jumpChance)) {
                this.subState = 1;
                this.pendingAction = 4;
                return 13;
            }
        } else {
            if (this.isAtMost(firstRoll, this.attackChance)) {
                this.subState = 3;
                this.pendingAction = 0;
                return 3;
            }

            if (this.isAtMost(secondRoll, this.specialChance)) {
                this.pendingAction = 1;
                return 13;
            }
        }

        return 0;
    }

    /**
     * Maps one roll through the cumulative weights, checked in order, to a decideNext choice: 3
     * with a reach slot from 0 to 2, then 1, 2, 9, 0 and 6. It returns -1 when the roll is above
     * strikeWeightE, which decideNext ignores.
     */
    private int rollSpecial() {
        int roll = MathUtil.random(0, 100);
        if (this.isAtMost(roll, this.roamWeightA)) {
            this.selectedTarget = 0;
            this.selectTarget(this.selectedTarget);
            return 3;
        } else if (this.isAtMost(roll, this.roamWeightB)) {
            this.selectedTarget = 1;
            this.selectTarget(this.selectedTarget);
            return 3;
        } else if (this.isAtMost(roll, this.roamWeightC)) {
            this.selectedTarget = 2;
            this.selectTarget(this.selectedTarget);
            return 3;
        } else if (this.isAtMost(roll, this.strikeWeightA)) {
            return 1;
        } else if (this.isAtMost(roll, this.strikeWeightB)) {
            return 2;
        } else if (this.isAtMost(roll, this.strikeWeightC)) {
            return 9;
        } else if (this.isAtMost(roll, this.strikeWeightD)) {
            return 0;
        } else {
            return this.isAtMost(roll, this.strikeWeightE) ? 6 : -1;
        }
    }

    /**
     * Changes state through the Actor version; with apply set, it also starts
     * stateTransitions[state][subState] and resets subState to 0. For class 49 entering state 0,
     * enraged replaces subState with 3, or with 2 when calm. Other classes entering state 3 take
     * their animation from selectedTarget through pickTrail, and state 9 also reverses velX. A
     * state or subState outside the table throws ArrayIndexOutOfBoundsException.
     */
    public final boolean setAnimation(int state, boolean apply) {
        super.changeState(state);
        if (apply) {
            switch (this.state) {
                case 0:
                    if (this.classId == 49) {
                        if (this.enraged) {
                            this.subState = 3;
                        } else {
                            this.subState = 2;
                        }
                    }

                    this.startAnimIfReady(stateTransitions[0][this.subState]);
                    break;
                case 1:
                    this.startAnimIfReady(stateTransitions[1][this.subState]);
                    break;
                case 2:
                    this.startAnimIfReady(stateTransitions[2][this.subState]);
                    break;
                case 3:
                    if (this.classId == 49) {
                        this.startAnimIfReady(stateTransitions[3][this.subState]);
                    } else {
                        this.pickTrail(this.selectedTarget);
                    }
                    break;
                case 4:
                    this.startAnimIfReady(stateTransitions[4][this.subState]);
                    break;
                case 6:
                    this.startAnimIfReady(stateTransitions[6][this.subState]);
                    break;
                case 7:
                    this.startAnimIfReady(stateTransitions[7][this.subState]);
                    break;
                case 8:
                    this.startAnimIfReady(stateTransitions[8][this.subState]);
                    break;
                case 9:
                    this.startAnimIfReady(stateTransitions[9][this.subState]);
                    this.velX = -this.velX;
                    break;
                case 10:
                    this.startAnimIfReady(stateTransitions[10][this.subState]);
                    break;
                default:
                    this.startAnimIfReady(stateTransitions[state][this.subState]);
            }

            this.subState = 0;
        }

        return true;
    }

    /**
     * Standard enemy decision: turns toward a visible player where needed, then maps the
     * rollSpecial result to a state. A choice that cannot apply calls decideNext again and draws a
     * fresh roll each time: an attack with the player outside attackRange, or an alert or back-off
     * with the player out of sight and the fleeThreshold roll failed.
     */
    private void decideNext() {
        switch (this.rollSpecial()) {
            case 0:
                if (!this.getFacing(GameCanvas.sceneState) && this.canSee(this.sightRange, false)) {
                    this.flip();
                }

                this.setAnimation(0, true);
                return;
            // Approach: backs off in state 9 when already within backOffRange, and walks
            // otherwise.
            case 1:
                if (!this.getFacing(GameCanvas.sceneState) && this.canSee(this.sightRange, false)) {
                    this.flip();
                }

                if (this.canSee(this.backOffRange, false)) {
                    this.setAnimation(9, true);
                } else {
                    this.setAnimation(1, true);
                }

                return;
            // Alert: backs off when close and goes on alert when in sight; otherwise, on the
            // fleeThreshold chance, it turns around and walks.
            case 2:
                if (!this.getFacing(GameCanvas.sceneState) && this.canSee(this.sightRange, false)) {
                    this.flip();
                }

                if (this.canSee(this.backOffRange, false)) {
                    this.setAnimation(9, true);
                } else if (this.canSee(this.sightRange, false)) {
                    this.setAnimation(2, true);
                } else if (this.rollChance(this.fleeThreshold)) {
                    this.flip();
                    this.setAnimation(1, true);
                } else {
                    this.decideNext();
                }

                return;
            case 3:
                if (this.canSee(this.attackRange, true)) {
                    this.setAnimation(3, true);
                } else {
                    this.decideNext();
                }

                return;
            case 6:
                this.setAnimation(6, true);
                return;
            case 9:
                if (this.canSee(this.sightRange, false)) {
                    this.setAnimation(9, true);
                } else if (this.rollChance(this.fleeThreshold)) {
                    this.flip();
                    this.setAnimation(1, true);
                } else {
                    this.decideNext();
                }
                return;
            default:
        }
    }

    /**
     * Standard enemy routine. The setup tick loads level, stat 37, the weights, chances, durations
     * and ranges from attributes 16412 to 16434, skill slot 0 from 16436 and the shared
     * Actor.minHp from 16435, then rolls the first move. Later ticks apply status damage and hits,
     * keep either the renderer or the HUD value current, run the state handler, and move and clamp
     * unless flag -2147483520 is set.
     */
    public final void updateStandard() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.jump();
            short level = this.getAttr(16410);
            this.stats[37] = this.getAttr(16411);
            if (level == 16) {
                this.levelUp(level);
            } else {
                this.levelUp(level);
            }

            this.roamWeightA = this.getAttr(16412);
            this.roamWeightB = this.getAttr(16413);
            this.roamWeightC = this.getAttr(16414);
            this.strikeWeightA = this.getAttr(16415);
            this.strikeWeightB = this.getAttr(16416);
            this.strikeWeightC = this.getAttr(16417);
            this.strikeWeightD = this.getAttr(16418);
            this.strikeWeightE = this.getAttr(16419);
            this.dodgeChance = this.getAttr(16420);
            this.escapeChance = this.getAttr(16421);
            this.skillWeight = this.getAttr(16422);
            this.escapeThreshold = this.getAttr(16423);
            this.fleeThreshold = this.getAttr(16424);
            this.escapeHealth = this.getAttr(16425);
            this.walkDuration = this.getAttr(16426);
            this.waitDuration = this.getAttr(16427);
            this.alertDuration = this.getAttr(16428);
            this.idleDuration = this.getAttr(16429);
            this.sightRange = this.getAttr(16430);
            this.attackRangeA = this.getAttr(16431);
            this.attackRangeB = this.getAttr(16432);
            this.attackRangeC = this.getAttr(16433);
            this.backOffRange = this.getAttr(16434);
            this.skillSlots[0] = this.getAttr(16436);
            Actor.minHp = this.getAttr(16435);
            this.decideNext();
            if (this.animIndex == 5 || this.animIndex == 35) {
                Hud.setMax(this.stats[1]);
            }
        } else {
            this.updateStun();
            if (this.animIndex != 5 && this.animIndex != 35) {
                if (this.renderer == null) {
                    this.renderer = new Difficulty();
                } else {
                    this.renderer.render(this);
                }
            } else {
                Hud.setValue(this.stats[0]);
            }

            this.setPhase(0);
            this.updateByState();
            if (!this.hasFlag(-2147483520)) {
                this.move();
            }

            if (Camera.useBounds && !this.hasFlag(-2147483520)) {
                this.clampToBounds(Camera.mapBounds);
            }

        }
    }

    /**
     * Runs one tick by state for standard enemies; states 6, 10 and 12 have no per-tick work here.
     */
    private void updateByState() {
        switch (this.state) {
            case 0:
                this.updateIdle();
                break;
            case 1:
                this.updateWalk();
                break;
            case 2:
                this.updateAlert();
                break;
            case 3:
                this.updateSearch();
                break;
            // Death: a first animation equal to row 4, column 0 (21) is followed by column 1 (23),
            // with flag 1075838976 set and the minimap colour cleared. The end of any other death
            // animation deactivates the mob. The banner shows only for animIndex 5, 30 or 35.
            case 4:
                if (this.animIndex == 5 || this.animIndex == 30 || this.animIndex == 35) {
                    Hud.showBanner(0, 14);
                }

                if (this.animation.hasInput(4)) {
                    if (this.actionId == stateTransitions[4][0]) {
                        this.startAnimIfReady(stateTransitions[4][1]);
                        this.setFlag(1075838976);
                        if (this.getAttr(16437) > 0) {
                            Difficulty2.enabled = false;
                        }

                        this.minimapColor = -1;
                    } else {
                        this.deactivate(false);
                    }
                }
                break;
            case 5:
                this.updateHurt();
                break;
            case 6:
            case 10:
            case 12:
            default:
                break;
            case 7:
                this.updateDodge();
                break;
            case 8:
                this.updateCountdown();
                break;
            case 9:
                this.updateFlee();
                break;
            case 11:
                this.updateEscape();
        }

    }

    /**
     * Counts toward idleDuration on the same scaled clock as the boss idle, keeps facing a visible
     * player, and rolls a new move when time is up.
     */
    private void updateIdle() {
        this.stateTicks += this.moveSpeedMode();
        if (!this.getFacing(GameCanvas.sceneState) && this.canSee(this.sightRange, false)) {
            this.flip();
        }

        if (this.stateTicks >= this.idleDuration * this.moveSpeedMode()) {
            this.decideNext();
        }

    }

    /**
     * Walk timer against walkDuration; mustTurn flips the mob at a wall or at a ledge without
     * solid ground.
     */
    private void updateWalk() {
        this.stateTicks += this.moveSpeedMode();
        if (this.mustTurn()) {
            this.flip();
        }

        if (this.stateTicks >= this.walkDuration * this.moveSpeedMode()) {
            this.decideNext();
        }

    }

    /**
     * Works like walk but is bounded by alertDuration.
     */
    private void updateAlert() {
        this.stateTicks += this.moveSpeedMode();
        if (this.mustTurn()) {
            this.flip();
        }

        if (this.stateTicks >= this.alertDuration * this.moveSpeedMode()) {
            this.decideNext();
        }

    }

    /**
     * Back-off (state 9) ends after waitDuration, or as soon as isPathBlocked reports a block or
     * no ground behind.
     */
    private void updateFlee() {
        this.stateTicks += this.moveSpeedMode();
        if (this.stateTicks >= this.waitDuration * this.moveSpeedMode() || this.isPathBlocked()) {
            this.decideNext();
        }

    }

    /**
     * Attack state 3: keeps flag -2147483640 set, and rolls a new move once the animation ends. If
     * attribute 16438 is not negative, it spawns that class from box 2 on each ready frame, with
     * the spawn copying this mob's stats but getting 0 in stats[0] and stats[6]; otherwise it
     * calls fireAt.
     */
    private void updateSearch() {
        if (!this.hasFlag(-2147483640)) {
            this.setFlag(-2147483640);
        }

        if (this.animation.hasInput(4)) {
            this.decideNext();
        }

        if (this.getAttr(16438) >= 0) {
            if (this.isReady()) {
                this.loadBox(2, Actor.boxA);
                Actor spawned;
                if ((spawned = Actor.spawnActor(this.getAttr(16438), Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.facingSign() == -1)) != null) {
                    System.arraycopy(this.stats, 0, spawned.stats, 0, this.stats.length);
                    spawned.stats[0] = spawned.stats[6] = 0;
                }
            }
        } else {
            this.fireAt();
        }

    }

    /**
     * Hurt chain. A light hit, action 0 or 1 from row 5, first gets one tryEscape roll to strike
     * back in state 3, and if that fails, the animation's end returns to idle and clears input 8.
     * A heavier hit runs 2, then 20, then 18. After 18 the mob escapes (state 11) if the
     * escapeThreshold roll passes and health is at most escapeHealth, else it enters state 8 on
     * skillWeight, else it idles.
     */
    private void updateHurt() {
        if ((this.actionId == stateTransitions[5][0] || this.actionId == stateTransitions[5][1]) && this.tryEscape()) {
            this.setAnimation(3, true);
        } else {
            if (this.animation.hasInput(4)) {
                this.firstRoll = true;
                if (this.actionId == stateTransitions[5][0] || this.actionId == stateTransitions[5][1]) {
                    this.setAnimation(0, true);
                    this.animation.clearInput(8);
                    return;
                }

                if (this.actionId == stateTransitions[5][2]) {
                    this.startAnimIfReady(stateTransitions[5][4]);
                    return;
                }

                if (this.actionId == stateTransitions[5][4]) {
                    this.startAnimIfReady(stateTransitions[5][3]);
                    return;
                }

                if (this.actionId == stateTransitions[5][3]) {
                    if (this.rollChance(this.escapeThreshold) && this.stats[0] <= this.escapeHealth) {
                        this.setAnimation(11, true);
                        return;
                    }

                    if (this.rollChance(this.skillWeight)) {
                        this.setAnimation(8, true);
                        return;
                    }

                    this.setAnimation(0, true);
                    return;
                }
            }

        }
    }

    /**
     * Dodge (state 7) lasts only until its animation ends.
     */
    private void updateDodge() {
        if (this.animation.hasInput(4)) {
            this.decideNext();
        }

    }

    /**
     * Counts plain ticks, without the moveSpeedMode scaling the other timers use.
     */
    private void updateCountdown() {
        ++this.stateTicks;
        if (this.stateTicks >= this.menuDuration) {
            this.decideNext();
        }

    }

    /**
     * Escape (state 11) removes the mob once its box no longer overlaps the camera view.
     */
    private void updateEscape() {
        if (!Dialog.overlaps(Camera.viewRect, Actor.copyBox(this.actorIndex, Actor.boxA))) {
            this.deactivate(false);
        }

    }

    /**
     * True when a MathUtil.random(0, 100) roll is at most chance, so a chance of 0 can still pass
     * on a roll of 0.
     */
    private boolean rollChance(int chance) {
        if (MathUtil.random(0, 100) <= chance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Inclusive comparison used by every weight and chance test.
     */
    private boolean isAtMost(int value, int limit) {
        if (value <= limit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True at a wall ahead, or when there is no ground in front and the tile under the mob's
     * position (16-unit tiles) is not solid.
     */
    private boolean mustTurn() {
        int tile = TileMapView.map.tileAt((this.posX >> 8) / 16, (this.posY >> 8) / 16);
        if (!this.wallAhead && (this.groundFront || Actor.isSolid(tile))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * True when something blocks behind or there is no ground behind.
     */
    private boolean isPathBlocked() {
        if (!this.blockedBehind && this.groundBack) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Any slot other than 0, 1 or 2 leaves attackRange unchanged.
     */
    private void selectTarget(int slot) {
        if (slot == 0) {
            this.attackRange = this.attackRangeA;
        } else if (slot == 1) {
            this.attackRange = this.attackRangeB;
        } else if (slot == 2) {
            this.attackRange = this.attackRangeC;
        }

    }

    /**
     * Only the first call after a hurt animation rolls; a pass sets cooldown 10 before the
     * counterattack.
     */
    private boolean tryEscape() {
        if (this.firstRoll) {
            this.firstRoll = false;
            if (MathUtil.random(0, 100) <= this.escapeChance) {
                this.cooldown = 10;
                return true;
            }
        }

        return false;
    }

    /**
     * Slots 0 to 2 pick animations 8, 9 and 10 from row 3; any other slot starts nothing.
     */
    private void pickTrail(int slot) {
        if (slot == 0) {
            this.startAnimIfReady(stateTransitions[3][0]);
        } else if (slot == 1) {
            this.startAnimIfReady(stateTransitions[3][1]);
        } else if (slot == 2) {
            this.startAnimIfReady(stateTransitions[3][2]);
        }

    }

    /**
     * Shared by the boss and standard routines and run before their state handlers. Status damage
     * of the Difficulty level's amount lands every 20 renderer ticks, levels other than 0 to 2
     * deal 0, and the effect switches off once health is below 0. A pending hit then leads to
     * death (state 4), a dodge (state 7) or a hurt state, and the mob turns toward the player.
     */
    private void updateStun() {
        // Periodic damage from an active status effect
        if (this.renderer != null && this.renderer.active && Difficulty.mode == 1) {
            if (this.stats[0] >= 0) {
                ++this.renderer.tick;
                if (this.renderer.tick % 20 == 0) {
                    int amount = 0;
                    switch (Difficulty.level) {
                        case 0:
                            amount = Difficulty.easyAmount;
                            break;
                        case 1:
                            amount = Difficulty.normalAmount;
                            break;
                        case 2:
                            amount = Difficulty.hardAmount;
                    }

                    if (this.inAttack) {
                        this.inAttack = false;
                    }

                    this.applyHealthChange(-amount);
                }
            } else {
                this.renderer.active = false;
            }
        }

        if (this.hasFlag(1074790400)) {
            if (this.stats[0] <= 0) {
                if (this.renderer != null) {
                    this.renderer.active = false;
                }

                // Class 49 uses death column 2, animation 11, which updateState follows with 18;
                // other classes use column 0, animation 21.
                if (this.classId == 49) {
                    this.subState = 2;
                    this.setAnimation(4, true);
                } else {
                    this.setAnimation(4, true);
                }

                // Mobs whose attribute 16437 is above 0 start a screen flash (timer 16, type 3)
                // and enable Difficulty2, which their death state disables again.
                if (this.getAttr(16437) > 0) {
                    GameCanvas.flashTimer = 16;
                    GameCanvas.flashType = 3;
                    GameCanvas.flashColor = 16711680;
                    Difficulty2.enabled = true;
                }
            } else if (this.dodged) {
                this.dodged = false;
                this.setAnimation(7, true);
            } else if (this.classId == 49) {
                if (this.state == 12) {
                    this.subState = 0;
                    this.waitTicks = 0;
                    busy = false;
                    this.setAnimation(6, true);
                } else if (this.pendingAction != 1 && this.pendingAction != 2 && this.state != 13) {
                    this.changeState(5);
                }
            } else {
                this.changeState(5);
            }

            // Input 4 is cleared so the handlers that run after this do not see a finished
            // animation this tick; input 8 is set, and updateHurt clears it when a light hurt
            // returns to idle.
            this.clearFlag(1074790400);
            this.animation.clearInput(4);
            this.animation.setInput(8);
            if (!this.getFacing(GameCanvas.sceneState)) {
                this.flip();
            }
        }

    }

    /**
     * Shot routine; its setup tick only clears the setup flag. Action 4 is the impact animation
     * and ends the shot when it finishes. With params[phaseIndex] at 0, the shot moves with
     * collisions and ends on touching the player or a wall. Otherwise it scans the active actors:
     * it sets the hit flag on colliding class-AI-9 actors in action 0, and damages any colliding,
     * flagged, living, off-cooldown actor whose class has flag bit 1.
     */
    public final void act() {
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
        } else {
            if (this.actionId == 4) {
                if (this.animation.hasInput(4)) {
                    this.deactivate(false);
                }

                return;
            }

            if (this.params[phaseIndex] == 0) {
                this.move();
                if (this.collidesWith(GameCanvas.sceneState)) {
                    if (GameCanvas.sceneState.tryDamage(this.stats[4])) {
                        GameCanvas.sceneState.startAnimIfReady(0);
                    }

                    this.deactivate(false);
                }

                if (this.wallAhead) {
                    this.deactivate(false);
                }
            } else {
                // Walks the linked list of active actors from GameCanvas.activeHead through
                // actorNext until -1.
                for (int index = GameCanvas.activeHead; index != -1; index = GameCanvas.actorNext[index]) {
                    Actor other = GameCanvas.actorPool[index];
                    if (Assets.classAi[other.classId] == 9 && other.actionId == 0 && this.collidesWith(other)) {
                        other.setFlag(1074790400);
                    }

                    if ((Assets.classFlags[other.classId] & 1) != 0 && other.stats[0] > 0 && other.cooldown <= 0 && other.hasFlag(-2147483640) && this.collidesWith(other)) {
                        if (other.tryDamage(this.stats[4])) {
                            // Actions below 5 start the target's animation 0 only when
                            // canTarget(other, 0) fails and its first guard flag is clear; actions
                            // 5 to 10 clear the target's state 0 and start its animation 0
                            // regardless.
                            if (this.actionId < 5 && !this.canTarget(other, 0) && !other.guardFlags[0]) {
                                other.startAnimIfReady(0);
                            }

                            if (this.actionId == 9 || this.actionId == 10 || this.actionId >= 5 && this.actionId <= 8) {
                                other.clearState(0);
                                other.startAnimIfReady(0);
                            }
                        }

                        // Actions below 5, and actions 9 and 10, stop at the first actor they
                        // touch, switch to impact animation 4 and end the scan; actions 5 to 8 go
                        // on to further actors.
                        if (this.actionId < 5 || this.actionId == 9 || this.actionId == 10) {
                            this.startAnimIfReady(4);
                            break;
                        }
                    }
                }
            }

            // Motion by action: 8 waits for its animation and ends. 5, 6 and 7 stay in place and
            // move to the next action id as each animation ends, so 5 leads through 6 and 7 to 8.
            // 9 and 10 move with collisions and turn into impact 4 at a wall or side block. Every
            // other action flies freely, adding acceleration to velocity and velocity to position.
            if (this.actionId == 8) {
                if (this.animation.hasInput(4)) {
                    this.deactivate(false);
                }
            } else if (this.actionId != 5 && this.actionId != 6 && this.actionId != 7) {
                if (this.actionId != 9 && this.actionId != 10) {
                    this.velX += this.accelX;
                    this.velY += this.accelY;
                    this.posX += this.velX;
                    this.posY += this.velY;
                } else {
                    this.move();
                    if (this.wallAhead || this.blockedSide) {
                        this.startAnimIfReady(4);
                        return;
                    }
                }
            } else if (this.animation.hasInput(4)) {
                this.startAnimIfReady(this.actionId + 1);
            }

            // Removes the shot when isOutsideView(10, 20) reports it off screen.
            if (this.isOutsideView(10, 20)) {
                this.deactivate(false);
            }

        }
    }

    /**
     * Follower routine: calls player.canHitActor(this) each tick and loads stats[4] and health
     * from attributes 16399 and 16400 once. It cycles animations 0 and 1, and 3 and 4 also lead
     * back to 1. Contact during action 1, or any overlap of its box 2 with the player's box 1,
     * calls player.tryDamage. A hit subtracts the player's stats[4]; at 0 or below it plays 2 in
     * state 4 and is removed when that ends, otherwise it plays 3.
     */
    public final void updateFollow() {
        GameScene player = GameCanvas.sceneState;
        player.canHitActor(this);
        if (this.hasFlag(1074266112)) {
            this.clearFlag(1074266112);
            this.stats[4] = this.getAttr(16399);
            this.stats[0] = this.getAttr(16400);
        }

        if (this.actionId == 4 && this.animation.hasInput(4)) {
            this.startAnimIfReady(1);
        }

        if (this.actionId == 0) {
            if (this.animation.hasInput(4)) {
                this.startAnimIfReady(1);
            }
        } else if (this.actionId == 1) {
            if (this.collidesWith(player) && player.tryDamage(this.stats[4])) {
                player.startAnimIfReady(0);
            }

            if (this.animation.hasInput(4)) {
                this.startAnimIfReady(0);
            }
        }

        if (this.actionId == 3 && this.animation.hasInput(4)) {
            this.startAnimIfReady(1);
        }

        if (this.actionId == 2 && this.animation.hasInput(4)) {
            this.deactivate(false);
        } else {
            this.loadBox(2, Actor.boxA);
            player.loadBox(1, Actor.boxB);
            if (Dialog.overlaps(Actor.boxB, Actor.boxA)) {
                player.tryDamage(this.stats[4]);
            }

            if (this.hasFlag(1074790400)) {
                this.stats[0] -= player.stats[4];
                if (this.stats[0] <= 0) {
                    this.changeState(4);
                    this.startAnimIfReady(2);
                } else {
                    this.startAnimIfReady(3);
                }

                this.clearFlag(1074790400);
            }

        }
    }

    /**
     * Alternates animations 0 and 1 as each ends, and during 1 damages the player on contact by
     * attribute 16399; there is no setup tick, hit handling or movement here.
     */
    public final void updatePatrol() {
        if (this.actionId == 0) {
            if (this.animation.hasInput(4)) {
                this.startAnimIfReady(1);
            }
        } else if (this.actionId == 1) {
            if (this.collidesWith(GameCanvas.sceneState) && GameCanvas.sceneState.tryDamage(this.getAttr(16399))) {
                GameCanvas.sceneState.startAnimIfReady(0);
            }

            if (this.animation.hasInput(4)) {
                this.startAnimIfReady(0);
            }
        }

    }

    /**
     * Charging fighter and its two shot types, told apart by actionId. Action 33 is a falling shot
     * removed on landing, and action 32 is a bouncing shot. Any other action runs the fighter:
     * setup, hit handling, the state machine below, then movement unless flag -2147483520 is set.
     */
    public final void updateAttack() {
        GameScene player = GameCanvas.sceneState;
        if (this.actionId == 33) {
            if (this.hasFlag(1074266112)) {
                this.clearFlag(1074266112);
            } else {
                if (this.collidesWith(player) && player.tryDamage(this.stats[4])) {
                    player.startAnimIfReady(0);
                }

                this.move();
                if (this.blockedBelow) {
                    this.deactivate(false);
                }
            }

        } else if (this.actionId == 32) {
            if (this.hasFlag(1074266112)) {
                this.clearFlag(1074266112);
            } else {
                if (this.collidesWith(player) && player.tryDamage(this.stats[4])) {
                    player.startAnimIfReady(0);
                }

                this.move();
                this.loadBox(1, Actor.boxA);
                // Bounce off walls, floor and ceiling a limited number of times
                if (this.blockedAhead) {
                    this.velX = -this.velX;
                    ++this.params[COUNTER_D];
                } else if (this.blockedBelow) {
                    this.velY = -this.velY;
                    ++this.params[COUNTER_D];
                } else if (this.blockedAbove || Actor.boxA[1] <= 1) {
                    this.velY = -this.velY;
                    ++this.params[COUNTER_D];
                }

                // COUNTER_D counts bounces off a side, the floor, the ceiling or a box-1 top at y
                // 1 or less, so the fifth bounce removes the shot.
                if (this.params[COUNTER_D] > 4) {
                    this.deactivate(false);
                }

            }
        } else {
            // Setup tick: level and stat 37 from attributes, state 0, the lowest moveFlags bit
            // cleared by & -2, a jump and the HUD maximum; the tick ends there.
            if (this.hasFlag(1074266112)) {
                short level = this.getAttr(16410);
                this.stats[37] = this.getAttr(16411);
                this.levelUp(level);
                this.clearFlag(1074266112);
                this.changeState(0);
                this.moveFlags &= -2;
                this.jump();
                Hud.setMax(this.stats[1]);
                return;
            }

            if (this.hasFlag(1074790400)) {
                if (this.stats[0] <= 0) {
                    this.changeState(4);
                    this.startAnimIfReady(21);
                    if (this.getAttr(16437) > 0) {
                        GameCanvas.flashTimer = 16;
                        GameCanvas.flashType = 3;
                        GameCanvas.flashColor = 16711680;
                        Difficulty2.enabled = true;
                    }
                } else {
                    this.changeState(5);
                }

                this.clearFlag(1074790400);
            }

            // Read once so every state below sees the same animation-finished value this tick.
            boolean finished = this.animation.hasInput(4);
            ++this.stateTicks;
            Hud.setValue(this.stats[0]);
            switch (this.state) {
                // Idle: when the animation ends, the fighter faces the player and rolls. Under 35
                // it charges (state 1, animation 6). Under 80 it winds up a special (state 10,
                // animation 25), picking volley mode or target-point mode on a second roll.
                // Otherwise it clears input 4, so the next roll waits for another animation end.
                case 0:
                    if (finished) {
                        if (!this.getFacing(player)) {
                            this.flip();
                        }

                        int roll;
                        if ((roll = MathUtil.random(0, 100)) < 35) {
                            this.changeState(1);
                            this.startAnimIfReady(6);
                        } else if (roll < 80) {
                            this.changeState(10);
                            this.updateHelpTick();
                            this.pushFrom(player);
                            this.startAnimIfReady(25);
                            this.params[COUNTER_C] = 0;
                            if (MathUtil.random(0, 100) > 50) {
                                this.params[COUNTER_A] = 0;
                                this.params[COUNTER_B] = 0;
                            } else {
                                this.params[COUNTER_A] = 1;
                            }
                        } else {
                            this.animation.clearInput(4);
                        }
                    }
                    break;
                // Charge: cooldown 1 and contact damage each tick; once the player is behind, it
                // enters state 9 with accelX set to brake over 15 ticks. Example: velX 3840 gives
                // accelX -256.
                case 1:
                    this.cooldown = 1;
                    if (this.collidesWith(player) && player.tryDamage(this.stats[4])) {
                        player.startAnimIfReady(0);
                    }

                    if (!this.getFacing(player)) {
                        this.changeState(9);
                        this.accelX = -this.velX / 15;
                    }
                    break;
                // Death: 21 is followed by 34, with flag 1075838976 and the banner; the end of 34,
                // or of any other death animation, removes the fighter.
                case 4:
                    if (finished) {
                        if (this.actionId == 21) {
                            this.startAnimIfReady(34);
                            this.setFlag(1075838976);
                            Hud.showBanner(0, 14);
                            if (this.getAttr(16437) > 0) {
                                Difficulty2.enabled = false;
                            }

                            break;
                        }

                        this.deactivate(false);
                    }
                    break;
                // Hurt: animation 2 is followed by 20. The end of 20, or a hurt ending with
                // COUNTER_C at 3 or more, leads into state 10; any other hurt idles and raises
                // COUNTER_C. Example: after three recoveries COUNTER_C is 3, so the next hurt
                // winds up state 10.
                case 5:
                    if (finished) {
                        if (this.actionId == 2) {
                            this.startAnimIfReady(20);
                        } else if (this.actionId == 20 || this.params[COUNTER_C] >= 3) {
                            this.changeState(10);
                            this.updateHelpTick();
                            this.startAnimIfReady(25);
                            this.params[COUNTER_C] = 0;
                            if (MathUtil.random(0, 100) > 50) {
                                this.params[COUNTER_A] = 0;
                                this.params[COUNTER_B] = 0;
                            } else {
                                this.params[COUNTER_A] = 1;
                            }
                        } else {
                            this.changeState(0);
                            this.startAnimIfReady(4);
                            ++this.params[COUNTER_C];
                        }
                    }
                    break;
                // Braking: waits until |velX| is 300 or less or a wall is ahead, then idles.
                case 9:
                    if (Math.abs(this.velX) > 300 && !this.wallAhead) {
                        break;
                    }

                    this.changeState(0);
                    this.startAnimIfReady(4);
                    break;
                // Wind-up: 25, then 26, and 23 ticks into 26 the dash starts (state 11, animation
                // 27). Mode 0 volleys at once if the player is within velX horizontally, else sets
                // velX to ±1792 (7 in fixed point) toward the player. Mode 1 fires the aimed shot
                // within 15 units of Camera.targetX, else dashes toward it.
                case 10:
                    this.cooldown = 1;
                    if (this.actionId == 25) {
                        if (finished) {
                            this.startAnimIfReady(26);
                            this.stateTicks = 0;
                        }
                    } else if (this.actionId == 26 && this.stateTicks >= 23) {
                        this.changeState(11);
                        this.startAnimIfReady(27);
                        if (this.params[COUNTER_A] == 0) {
                            int distanceX;
                            if (Math.abs(distanceX = player.posX - this.posX) <= this.velX) {
                                this.startAnimIfReady(28);
                            } else {
                                this.velX = (distanceX > 0 ? 7 : -7) << 8;
                            }
                        } else {
                            int distanceX;
                            if (Math.abs(distanceX = Camera.targetX - (this.posX >> 8)) < 15) {
                                this.startAnimIfReady(8);
                            } else {
                                this.velX = (distanceX > 0 ? 7 : -7) << 8;
                            }
                        }
                    }
                    break;
                // During 27, mode 0 keeps steering until the player is within velX, then volleys;
                // mode 1 fires the aimed shot within 20 units of Camera.targetX or once stateTicks
                // passes 60.
                case 11:
                    this.cooldown = 1;
                    if (this.actionId == 27) {
                        if (this.params[COUNTER_A] == 0) {
                            int distanceX;
                            if (Math.abs(distanceX = player.posX - this.posX) <= this.velX) {
                                this.startAnimIfReady(28);
                            } else {
                                this.velX = (distanceX > 0 ? 7 : -7) << 8;
                            }
                        } else {
                            if (Math.abs(Camera.targetX - (this.posX >> 8)) < 20 || this.stateTicks > 60) {
                                this.startAnimIfReady(8);
                            }
                        }
                    } else if (this.actionId == 28) {
                        // Fire a spread of three projectiles
                        if (this.isReady()) {
                            this.loadBox(2, Actor.boxA);
                            Actor firstShot;
                            if ((firstShot = Actor.spawnActor(this.getAttr(16438), Actor.boxA[0] << 8, Actor.boxA[1] << 8, false)) != null) {
                                firstShot.startAnimIfReady(33);
                                // Three shots of the class in attribute 16438, each with animation
                                // 33, the id the falling-shot branch above checks: one straight
                                // down at 17 and two at 12 down and 12 to either side, all in
                                // fixed point.
                                firstShot.velY = 17 << 8;
                                System.arraycopy(this.stats, 0, firstShot.stats, 0, this.stats.length);
                                firstShot.stats[0] = firstShot.stats[6] = 0;
                            }

                            this.loadBox(2, Actor.boxA);
                            Actor leftShot;
                            if ((leftShot = Actor.spawnActor(this.getAttr(16438), Actor.boxA[0] << 8, Actor.boxA[1] << 8, false)) != null) {
                                leftShot.startAnimIfReady(33);
                                leftShot.velY = 12 << 8;
                                leftShot.velX = -12 << 8;
                                System.arraycopy(this.stats, 0, leftShot.stats, 0, this.stats.length);
                                leftShot.stats[0] = leftShot.stats[6] = 0;
                            }

                            this.loadBox(2, Actor.boxA);
                            Actor rightShot;
                            if ((rightShot = Actor.spawnActor(this.getAttr(16438), Actor.boxA[0] << 8, Actor.boxA[1] << 8, false)) != null) {
                                rightShot.startAnimIfReady(33);
                                rightShot.velY = 12 << 8;
                                rightShot.velX = 12 << 8;
                                System.arraycopy(this.stats, 0, rightShot.stats, 0, this.stats.length);
                                rightShot.stats[0] = rightShot.stats[6] = 0;
                            }
                        }

                        // Each finished volley raises COUNTER_B; the fourth leads to a leap (state
                        // 12, animation 29), otherwise 27 repeats. COUNTER_B is reset only when
                        // mode 0 is picked.
                        if (finished) {
                            ++this.params[COUNTER_B];
                            if (this.params[COUNTER_B] >= 4) {
                                this.changeState(12);
                                this.pushFrom(player);
                                this.startAnimIfReady(29);
                            } else {
                                this.startAnimIfReady(27);
                            }
                        }
                    } else if (this.actionId == 8) {
                        // Fire an aimed projectile towards the player
                        if (this.isReady()) {
                            this.loadBox(2, Actor.boxA);
                            Actor shot;
                            if ((shot = Actor.spawnActor(this.getAttr(16438), Actor.boxA[0] << 8, Actor.boxA[1] << 8, false)) != null) {
                                shot.startAnimIfReady(32);
                                // Aims 7680 (30 units) above the player's position; the shot uses
                                // animation 32, the id the bouncing-shot branch above checks, with
                                // magnitude 18.
                                int heading = MathUtil.angle(player.posX - this.posX, player.posY - 7680 - this.posY);
                                shot.velX = MathUtil.cos(18, heading) << 8;
                                shot.velY = MathUtil.sin(18, heading) << 8;
                                System.arraycopy(this.stats, 0, shot.stats, 0, this.stats.length);
                                shot.stats[0] = shot.stats[6] = 0;
                            }
                        }

                        if (finished) {
                            this.changeState(12);
                            this.pushFrom(player);
                            this.startAnimIfReady(30);
                        }
                    }
                    break;
                // Leap: 29, then 30 until landing, then 31, then idle.
                case 12:
                    this.cooldown = 1;
                    if (this.actionId == 29) {
                        if (finished) {
                            this.startAnimIfReady(30);
                        }
                    } else if (this.actionId == 30) {
                        if (this.blockedBelow) {
                            this.startAnimIfReady(31);
                        }
                    } else if (this.actionId == 31 && finished) {
                        this.changeState(0);
                        this.startAnimIfReady(4);
                    }
                    break;
                default:
                    break;
            }

            if (!this.hasFlag(-2147483520)) {
                this.move();
            }
        }
    }

    /**
     * Hovering shooter: actionId 7 is an intro animation and 6 a free-flying shot that hurts the
     * player on contact. Otherwise a setup tick levels it, with level 0 becoming 50, stats[4]
     * doubled and the intro started. Each later tick handles hits, hovers at a random offset above
     * and beside the player, and shoots, with motion applied by adding velocity directly instead
     * of calling move.
     */
    public final void updateChase() {
        if (this.renderer == null) {
            this.renderer = new Difficulty();
        } else {
            this.renderer.render(this);
        }

        if (this.actionId == 7) {
            if (this.animation.hasInput(4)) {
                this.setAnimation(0, true);
            }

        } else if (this.actionId == 6) {
            if (this.hasFlag(1074266112)) {
                this.clearFlag(1074266112);
            } else {
                this.velX += this.accelX;
                this.velY += this.accelY;
                this.posX += this.velX;
                this.posY += this.velY;
                if (this.collidesWith(GameCanvas.sceneState)) {
                    if (GameCanvas.sceneState.tryDamage(this.stats[4])) {
                        GameCanvas.sceneState.startAnimIfReady(0);
                    }

                    this.deactivate(false);
                }

                if (this.isOutsideView(10, 10)) {
                    this.deactivate(false);
                }

            }
        } else {
            if (this.hasFlag(1074266112)) {
                short level = this.getAttr(16410);
                this.stats[37] = this.getAttr(16411);
                if (level == 0) {
                    this.levelUp(50);
                    this.stats[4] *= 2;
                    this.startAnimIfReady(7);
                } else {
                    this.levelUp(level);
                }

                this.clearFlag(1074266112);
                this.changeState(0);
                this.randomizeTargets();
                return;
            }

            if (this.hasFlag(1074790400)) {
                if (this.stats[0] <= 0) {
                    this.changeState(4);
                    this.startAnimIfReady(5);
                } else {
                    this.changeState(5);
                }

                this.clearFlag(1074790400);
            }

            Actor player = GameCanvas.sceneState;
            player.loadBox(1, Actor.boxA);
            int centerX = (Actor.boxA[0] + Actor.boxA[2]) / 2 << 8;
            int centerY = (Actor.boxA[1] + Actor.boxA[3]) / 2 << 8;
            int bottom = Actor.boxA[3] << 8;
            // Hover beside and above the player at a randomized offset
            int goalX = centerX + ((this.posX <= centerX ? -this.params[2] : this.params[2]) << 8);
            int goalY = bottom - (this.params[3] << 8);
            this.setFlag(-2147483392);
            if (this.stats[0] > 0) {
                this.pushFrom(player);
            }

            ++this.stateTicks;
            // Far off screen the mob keeps counting ticks but neither acts nor moves.
            if (this.isOutsideView(80, 80)) {
                return;
            }

            int heading;
            int distance;
            switch (this.state) {
                // Approach: while farther than its current speed plus one unit (256), it steers at
                // magnitude 4 toward the goal, but stops dead while the player is below and
                // rising. Once there, with the player alive and stateTicks at least 20, it holds
                // still in state 9.
                case 0:
                    if ((distance = MathUtil.distance(goalX - this.posX, goalY - this.posY)) > MathUtil.distance(this.velX, this.velY) + 256) {
                        if (player.posY > this.posY && player.velY < 0) {
                            this.velY = this.velX = this.accelY = this.accelX = 0;
                        } else {
                            heading = MathUtil.angle(goalX - this.posX, goalY - this.posY);
                            this.velX = MathUtil.cos(4, heading) << 8;
                            this.velY = MathUtil.sin(4, heading) << 8;
                        }
                    } else if (player.stats[0] > 0 && this.stateTicks >= 20) {
                        this.changeState(9);
                        this.velY = this.velX = this.accelY = this.accelX = 0;
                    }
                    break;
                // On each tick whose box 2 has width and height, fires one shot of the class in
                // attribute 16438 toward the player's box centre, with magnitude 17 and frameTimer
                // 100. When the animation ends, it returns to hovering with fresh offsets.
                case 3:
                    this.loadBox(2, Actor.boxA);
                    if (Actor.boxA[0] != Actor.boxA[2] && Actor.boxA[1] != Actor.boxA[3]) {
                        heading = MathUtil.angle(centerX - (Actor.boxA[0] << 8), centerY - (Actor.boxA[1] << 8));
                        Actor shot;
                        if ((shot = Actor.spawnActor(this.getAttr(16438), Actor.boxA[0] << 8, Actor.boxA[1] << 8, this.facingSign() == -1)) != null) {
                            shot.velX = MathUtil.cos(17, heading) << 8;
                            shot.velY = MathUtil.sin(17, heading) << 8;
                            shot.frameTimer = 100;
                            System.arraycopy(this.stats, 0, shot.stats, 0, this.stats.length);
                            shot.stats[0] = shot.stats[6] = 0;
                        }
                    }

                    if (this.animation.hasInput(4)) {
                        this.changeState(0);
                        this.startAnimIfReady(3);
                        this.randomizeTargets();
                    }
                    break;
                // Death ends over two ticks once the animation is done: the first sets flag
                // 1075838976, and the next lowers the shared minionCount and removes the mob.
                // Leaving the view also removes it, without changing minionCount.
                case 4:
                    if (this.hasFlag(1075838976)) {
                        if (minionCount > 0) {
                            --minionCount;
                        }

                        this.deactivate(false);
                        return;
                    }

                    if (this.animation.hasInput(4)) {
                        this.setFlag(1075838976);
                        return;
                    }

                    if (this.isOutsideView(10, 10)) {
                        this.deactivate(false);
                        return;
                    }
                    break;
                case 5:
                    if (this.animation.hasInput(4)) {
                        this.changeState(0);
                        this.startAnimIfReady(3);
                    }
                    break;
                // Holds still until stateTicks reaches 15, then attacks in state 3 with animation
                // 4.
                case 9:
                    if (this.stateTicks >= 15) {
                        this.changeState(3);
                        this.startAnimIfReady(4);
                    }
                    break;
                default:
                    break;
            }

            this.velX += this.accelX;
            this.velY += this.accelY;
            this.posX += this.velX;
            this.posY += this.velY;
        }
    }

    /**
     * New hover offsets: params[2] around 70 and params[3] around 110, each moved by
     * MathUtil.random(-20, 20).
     */
    public final void randomizeTargets() {
        this.params[2] = 70 + MathUtil.random(-20, 20);
        this.params[3] = 110 + MathUtil.random(-20, 20);
    }

    /**
     * For every other active actor with status bit 32, calls onFrame when isTargetable accepts it;
     * isTargetable here accepts any actor.
     */
    public final void resolveCollisions() {
        for (int index = GameCanvas.activeHead; index != -1; index = GameCanvas.actorNext[index]) {
            Actor other;
            if ((other = GameCanvas.actorPool[index]) != this && other.testStatus(32)) {
                if (other != this && this.isTargetable(other)) {
                    this.onFrame();
                } else if (this.moveX != 0) {
                    this.velX -= this.moveX;
                }
            }
        }

    }

    public final boolean isTargetable(Actor other) {
        return true;
    }

    /** Chooses the per-actor counter that act() reads: 0 while a shot hunts the hero. */
    public final void setPhase(int phase) {
        phaseIndex = (short) phase;
    }

    /** Starts the count that the next phase waits on (stateTicks). */
    public final void updateHelpTick() {
        this.stateTicks = 0;
    }
}
