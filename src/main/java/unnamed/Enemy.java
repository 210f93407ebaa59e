/*
 * Runs the per-frame behaviour of non-player actors. After the base Actor update succeeds, it
 * picks one routine from the class's AI code in Assets.classAi. Most routines first check a
 * one-time setup flag; when it is set, they copy settings from getAttr into fields, params or
 * stats and clear the flag. Each routine is a small state machine driven by changeState and
 * startAnimIfReady. States advance when animation.hasInput(4) reports true, or when the player
 * from GameCanvas.sceneState overlaps a box. Boxes pass through the shared static Actor.boxA and
 * Actor.boxB arrays, so their contents only hold right after they are loaded.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends Actor {

    /**
     * Set by glide once the player overlaps this actor; while true, glide integrates velocity and
     * acceleration every frame.
     */
    private boolean triggered;
    /**
     * Animation index that snare plays in state 4; while it is zero, state 0 never advances, so
     * the snare stays idle.
     */
    public short holdAnim = 0;
    /**
     * Call counter for strikeWhileHeld, compared against duration*1000/50; with duration 3 the
     * limit is 60 calls.
     */
    public int elapsed;
    public int duration;
    /**
     * Counts crumbleWall calls in state 0 where inRangeOf(player) holds; it is not reset when the
     * player leaves, so it totals in-range calls, and the crumble starts on the sixth.
     */
    private byte standFrames = 0;
    /**
     * Copy of the rectangle crumbleWall marks at setup, kept because Actor.boxB is shared and no
     * longer holds it when state 2 clears the collision.
     */
    private short[] savedRect = new short[4];

    /**
     * When status 8 holds, clears movement and sets bits in moveFlags before the base reset runs.
     */
    public final void reset() {
        if (testStatus(8)) {
            resetMove();
            moveFlags |= 0x1000001;
        }
        super.reset();
    }

    /**
     * Returns false without running any AI when the base update does; AI codes without a case fall
     * through the switch and still return true.
     */
    public final boolean update() {
        if (!super.update()) {
            return false;
        }
        switch (Assets.classAi[this.classId]) {
        case 3:
            processTriggers();
            break;
        case 7:
            collectItem();
            break;
        case 8:
            collectGold();
            break;
        case 9:
            spillCoins();
            break;
        case 103:
            breakOnHit();
            break;
        case 104:
            activateSwitch();
            break;
        case 112:
            strikeWhileHeld();
            break;
        case 149:
            snare();
            break;
        case 188:
            guardZone();
            break;
        case 202:
            dropRock();
            break;
        case 203:
            crumbleWall();
            break;
        case 204:
            glide();
            break;
        case 1000:
            finish();
            break;
        }
        return true;
    }

    /**
     * Acts only while Mob.holding is true: it stays in state 0 for duration*1000/50 calls, then
     * enters state 1 and returns to state 0 with the counter cleared when input 4 is reported.
     * Setup stores attribute 16399 in stats[4] and attribute 16400 in duration.
     */
    private void strikeWhileHeld() {
        if (hasFlag(1074266112)) {
            changeState(0);
            startAnimIfReady(0);
            levelUp(1);
            stats[4] = this.getAttr(16399);
            duration = this.getAttr(16400);
            clearFlag(1074266112);
            return;
        }
        if (Mob.holding) {
            if (state != 1) {
                // elapsed increments after the compare, so with duration 2 (limit 40) the test
                // passes for elapsed 0 to 39, and state 1 starts on the 41st call.
                if (elapsed++ < duration * 1000 / 50) {
                    if (state != 0) {
                        changeState(0);
                        startAnimIfReady(0);
                    }
                } else {
                    changeState(1);
                    startAnimIfReady(1);
                }
            } else if (animation.hasInput(4)) {
                elapsed = 0;
                changeState(0);
                startAnimIfReady(0);
            }
            // move and fireAt run on every held call, whatever the state.
            this.move();
            this.fireAt();
            return;
        }
        // When holding ends outside state 0, both counter and state are reset; in state 0, elapsed
        // keeps its partial count.
        if (state != 0) {
            elapsed = 0;
            changeState(0);
            startAnimIfReady(0);
        }
    }

    /**
     * State 0 waits until the player's box 1 overlaps a 32-pixel square around this actor. State 1
     * plays animation 1 and then moves to state 4. State 4 plays holdAnim and calls
     * setLevelAnim(10) every frame while the overlap lasts. State 2 plays animation 2 and then
     * returns to 0.
     */
    private void snare() {
        if (hasFlag(1074266112)) {
            changeState(0);
            holdAnim = this.getAttr(16399);
            startAnimIfReady(0);
            clearFlag(1074266112);
            return;
        }
        switch (state) {
        case 0:
            GameCanvas.sceneState.loadBox(1, Actor.boxB);
            // Positions carry 8 fractional bits, so >>8 gives pixels; posX 0x6400 (100 px) gives a
            // square from x 84 to 116.
            if (holdAnim != 0 && Dialog.overlaps(new short[]{(short) ((posX >> 8) - 16), (short) ((posY >> 8) - 16),
                    (short) ((posX >> 8) + 16), (short) ((posY >> 8) + 16)}, Actor.boxB)) {
                changeState(1);
                startAnimIfReady(1);
            }
            break;
        case 1:
            if (animation.hasInput(4)) {
                changeState(4);
                // Starts holdAnim instead of a fixed index, while the state number stays 4.
                startAnimIfReady(holdAnim);
            }
            break;
        case 2:
            if (animation.hasInput(4)) {
                changeState(0);
                startAnimIfReady(0);
            }
            break;
        case 4:
            GameCanvas.sceneState.setLevelAnim(10);
            GameCanvas.sceneState.loadBox(1, Actor.boxB);
            if (!Dialog.overlaps(new short[]{(short) ((posX >> 8) - 16), (short) ((posY >> 8) - 16),
                    (short) ((posX >> 8) + 16), (short) ((posY >> 8) + 16)}, Actor.boxB)) {
                changeState(2);
                startAnimIfReady(2);
            }
        }
    }

    /**
     * Watches the player against this actor's box 2. State 20 waits for the player inside it with
     * zero vertical velocity, and state 21 plays animation 1. State 22 plays animation 2 until the
     * player leaves the box on any side, and state 23 plays animation 3 before going back to 20.
     */
    public final void guardZone() {
        if (hasFlag(1074266112)) {
            clearFlag(1074266112);
            this.changeState(20);
            this.startAnimIfReady(0);
            return;
        }
        // boxA is reloaded on every call because it is shared; the comparisons are inclusive, so a
        // player exactly on an edge counts as inside.
        this.loadBox(2, Actor.boxA);
        GameScene player;
        switch (state) {
        case 20:
            player = GameCanvas.sceneState;
            // The velY test keeps a vertically moving player from starting the sequence.
            if (player.posX >> 8 < Actor.boxA[0] || player.posX >> 8 > Actor.boxA[2]
                    || player.posY >> 8 < Actor.boxA[1] || player.posY >> 8 > Actor.boxA[3]
                    || player.velY != 0) {
                break;
            }
            this.changeState(21);
            this.startAnimIfReady(1);
            break;
        case 21:
            if (this.animation.hasInput(4)) {
                this.changeState(22);
                this.startAnimIfReady(2);
            }
            break;
        case 22:
            player = GameCanvas.sceneState;
            if (player.posX >> 8 < Actor.boxA[0] || player.posX >> 8 > Actor.boxA[2]
                    || player.posY >> 8 < Actor.boxA[1] || player.posY >> 8 > Actor.boxA[3]) {
                this.changeState(23);
                this.startAnimIfReady(3);
            }
            break;
        case 23:
            if (this.animation.hasInput(4)) {
                this.changeState(20);
                this.startAnimIfReady(0);
            }
            break;
        }
    }

    /**
     * Once the player's box 1 overlaps this actor's box, plays animation 1 and from then on moves
     * every frame, until input 4 is reported and the actor deactivates.
     */
    public final void glide() {
        if (hasFlag(1074266112)) {
            clearFlag(1074266112);
            triggered = false;
            return;
        }
        copyBox(actorIndex, Actor.boxA);
        GameCanvas.sceneState.loadBox(1, Actor.boxB);
        if (Dialog.overlaps(Actor.boxA, Actor.boxB) && !triggered) {
            startAnimIfReady(1);
            triggered = true;
        }
        if (triggered) {
            // Position is advanced with the old velocity; with velX 256 and accelX 64, the actor
            // moves 256 and then 320.
            posX += velX;
            posY += velY;
            velX += accelX;
            velY += accelY;
        }
        if (triggered && animation.hasInput(4)) {
            this.deactivate(false);
        }
    }

    /**
     * Setup marks a collision rectangle on the tile map and keeps a copy. After the player has
     * been in range on six calls, animation 1 plays, and once it reports input 4 with the player
     * still in range, state 2 removes the collision. State 3 then moves until input 4 and
     * deactivates.
     */
    public final void crumbleWall() {
        if (hasFlag(1074266112)) {
            clearFlag(1074266112);
            loadBox(1, Actor.boxB);
            // Adding 16 to the left and top edges only shrinks the box by 16 on those two sides.
            Actor.boxB[1] += 16;
            Actor.boxB[0] += 16;
            for (int i = 0; i < 4; i++) {
                savedRect[i] = Actor.boxB[i];
            }
            TileMapView.map.setCollision(Actor.boxB, 10, true);
            changeState(0);
            standFrames = 0;
        } else {
            GameScene player = GameCanvas.sceneState;
            switch (state) {
            case 0:
                if (inRangeOf(player)) {
                    standFrames++;
                    if (standFrames > 5) {
                        changeState(1);
                        startAnimIfReady(1);
                        return;
                    }
                }
                break;
            case 1:
                if (animation.hasInput(4) && inRangeOf(player)) {
                    changeState(2);
                    animation.clearInput(8);
                }
                break;
            case 2:
                // Uses savedRect because boxB is shared and no longer holds the setup rectangle.
                TileMapView.map.setCollision(savedRect, -1, false);
                changeState(3);
                startAnimIfReady(2);
                break;
            case 3:
                move();
                if (animation.hasInput(4)) {
                    animation.clearInput(8);
                    this.deactivate(false);
                }
                break;
            }
        }
    }

    /**
     * Setup copies attributes 16399 to 16408 into params[0] to params[9]. When params[5] is
     * non-zero, the zone ends once none of the actors named in params[6] to params[9] is still up.
     * Otherwise, a non-zero params[4] locks the camera to this zone while it is on screen. A zero
     * params[4] writes bits into frameStep while the player overlaps the zone.
     */
    public final void processTriggers() {
        if (hasFlag(1074266112)) {
            params[0] = this.getAttr(16399);
            params[1] = this.getAttr(16400);
            params[2] = this.getAttr(16401);
            params[3] = this.getAttr(16402);
            params[4] = this.getAttr(16403);
            params[5] = this.getAttr(16404);
            params[6] = this.getAttr(16405);
            params[7] = this.getAttr(16406);
            params[8] = this.getAttr(16407);
            params[9] = this.getAttr(16408);
            clearFlag(1074266112);
        }
        if (params[5] != 0) {
            boolean allDown = true;
            for (int i = 0; i < 4; i++) {
                // A negative id skips that slot; an actor counts as up only if findActor returns
                // it with stats[0] above zero or the flag set, so an actor that isn't found counts
                // as down.
                if (params[6 + i] >= 0) {
                    Actor actor = this.findActor(params[6 + i], false);
                    if (actor != null && (actor.stats[0] > 0 || actor.hasFlag(1075838976))) {
                        allDown = false;
                        break;
                    }
                }
            }
            // With all four ids negative nothing is checked, allDown stays true, and the zone ends
            // on its first check.
            if (allDown) {
                Camera.useBounds = false;
                this.deactivate(false);
                frameStep = 0;
                params[0] = 0;
                params[1] = 0;
                return;
            }
        }
        if (params[4] != 0) {
            // copyBox both fills boxA and returns it, so the test and the copy below use the same
            // rectangle.
            if (Dialog.overlaps(Camera.viewRect, copyBox(actorIndex, Actor.boxA))) {
                // lock the camera to this zone, widened horizontally
                if (!Camera.useBounds) {
                    System.arraycopy(Actor.boxA, 0, Camera.mapBounds, 0, 4);
                    Camera.mapBounds[0] = (short) (Camera.mapBounds[0] - 320);
                    Camera.mapBounds[2] = (short) (Camera.mapBounds[2] + 320);
                }
                Camera.useBounds = true;
                // The return skips the actionId bits at the end.
                return;
            }
        } else {
            copyBox(actorIndex, Actor.boxA);
            GameCanvas.sceneState.loadBox(1, Actor.boxB);
            if (!Dialog.overlaps(Actor.boxA, Actor.boxB)) {
                // Leaving the zone clears frameStep only for zones that have no kill check and
                // have an axis setting in params[0] or params[1].
                if (params[5] == 0 && (params[0] != 0 || params[1] != 0)) {
                    frameStep = 0;
                }
                return;
            }
            if (params[0] == 0 && params[1] == 0) {
                // Packs the low nibbles: params[2] 3 and params[3] 5 OR 0x0305 into frameStep.
                frameStep |= (params[2] & 0xF) << 8;
                frameStep |= params[3] & 0xF;
            } else if (params[0] != 0 && params[1] != 0) {
                // prevX and prevY keep the pixel position on each axis whose bit is set.
                prevX = posX >> 8;
                prevY = posY >> 8;
                frameStep |= 134217728;
            } else if (params[0] != 0) {
                frameStep |= 33554432;
                prevX = posX >> 8;
            } else if (params[1] != 0) {
                frameStep |= 67108864;
                prevY = posY >> 8;
            }
        }
        // Reached when the player overlaps a zone with params[4] zero, or when a camera zone is
        // off screen. Bits are ORed, so values from earlier calls stay set unless something clears
        // frameStep.
        frameStep |= this.actionId << 24;
    }

    /**
     * Falls under movement and stops once blockedBelow is set. On touching the player, adds
     * params[0] gold with a popup, deactivates and sets a flag.
     */
    public final void collectGold() {
        if (hasFlag(1074266112)) {
            clearFlag(1074266112);
            changeState(0);
            params[0] = this.getAttr(16399);
            return;
        }
        GameScene player = GameCanvas.sceneState;
        move();
        if (blockedBelow) {
            velX = 0;
            accelX = 0;
            velY = 0;
            accelY = 0;
        }
        if (this.collidesWith(player)) {
            // The popup text is a fixed prefix followed by the amount.
            GameCanvas.sceneState.addPopup(params[0], new StringBuffer().append("\u91d1\u94b1+").append(params[0]).toString(), (byte) 1);
            GameCanvas.sceneState.addGold(params[0]);
            deactivate(false);
            setFlag(-2147483520);
            return;
        }
        // actorIndex is tested first, so stateTicks only advances for actors with a negative
        // index, which deactivate on their 132nd call.
        if (actorIndex < 0 && (stateTicks++ > 130) && !hasFlag(-2147483520)) {
            deactivate(false);
        }
    }

    /**
     * Starts in action 0 and plays animation 1 when the player is in range. Animation 2 follows,
     * moving until blockedBelow, then animation 3. Actions 3 and 4 deactivate on input 4. The
     * second flag, seen in action 0 or 1, starts animation 4 and flips when getFacing returns
     * true.
     */
    public final void dropRock() {
        if (hasFlag(1074266112)) {
            stats[4] = this.getAttr(16399);
            clearFlag(1074266112);
            return;
        }
        if (this.hasFlag(1074790400)) {
            if (actionId == 0 || actionId == 1) {
                startAnimIfReady(4);
                if (getFacing(GameCanvas.sceneState)) {
                    this.flip();
                }
            }
            clearFlag(1074790400);
        }
        GameScene player = GameCanvas.sceneState;
        // fireAt runs on every call, in every action.
        fireAt();
        switch (actionId) {
        case 0:
            if (inRangeOf(player)) {
                startAnimIfReady(1);
            }
            break;
        case 1:
            if (animation.hasInput(4)) {
                startAnimIfReady(2);
            }
            break;
        case 2:
            move();
            if (blockedBelow) {
                startAnimIfReady(3);
            }
            break;
        case 3:
        case 4:
            if (animation.hasInput(4)) {
                this.deactivate(false);
            }
            break;
        }
    }

    /**
     * Setup stores an item kind in params[0] and a value in params[1]; afterwards the pickup moves
     * and waits to touch the player.
     */
    private void collectItem() {
        if (hasFlag(1074266112)) {
            clearFlag(1074266112);
            params[0] = this.getAttr(16399);
            params[1] = this.getAttr(16400);
            return;
        }
        GameScene player = GameCanvas.sceneState;
        move();
        if (blockedBelow) {
            velX = 0;
        }
        if (this.collidesWith(player)) {
            // Kind 0 goes through addItem and kind 1 through stockItem, with a name popup only
            // when that call returns true. Any other kind creates nothing, and the pickup
            // deactivates in every case.
            Item item = null;
            if (params[0] == 0) {
                item = Item.create((short) params[0], (short) params[1]);
                if (GameCanvas.sceneState.addItem(item)) {
                    GameCanvas.sceneState.addPopup(0, item.getName(), (byte) 0);
                }
            } else if (params[0] == 1) {
                item = Item.create((short) params[0], (short) params[1]);
                if (GameCanvas.sceneState.stockItem(item)) {
                    GameCanvas.sceneState.addPopup(0, item.getName(), (byte) 0);
                }
            }
            this.deactivate(false);
        }
        // Same expiry as collectGold with a limit of 230: the 232nd call of an actor with a
        // negative index.
        if (actorIndex < 0 && (stateTicks++ > 230) && !hasFlag(-2147483520)) {
            this.deactivate(false);
        }
    }

    /**
     * Offers itself to canHitActor every frame. In action 0, the flag starts animation 1, action 1
     * deactivates on input 4, and action 4 moves on to animation 5.
     */
    private void breakOnHit() {
        GameCanvas.sceneState.canHitActor(this);
        switch (actionId) {
        case 0:
            if (this.hasFlag(1074790400)) {
                startAnimIfReady(1);
            }
            break;
        case 1:
            if (animation.hasInput(4)) {
                this.deactivate(false);
            }
            break;
        case 4:
            if (animation.hasInput(4)) {
                startAnimIfReady(5);
            }
            break;
        }
    }

    /**
     * While the player touches it, looks up the actor whose id is attribute 16399. Only if that
     * actor is in action 3 does it start that actor's animation 4 and this actor's animation 2, so
     * touches at other times do nothing.
     */
    public final void activateSwitch() {
        if (this.collidesWith(GameCanvas.sceneState)) {
            Actor foundActor = this.findActor(this.getAttr(16399), false);
            if (foundActor != null && foundActor.actionId == 3) {
                foundActor.startAnimIfReady(4);
                this.startAnimIfReady(2);
            }
        }
    }

    /**
     * The flag puts it into state 4 with animation 1 and sets a second flag. When action 1 then
     * reports input 4, it deactivates and spawns getAttr(16400) actors of id getAttr(16406) at its
     * own position.
     */
    public final void spillCoins() {
        if (this.hasFlag(1074790400)) {
            changeState(4);
            startAnimIfReady(1);
            this.setFlag(-2147483392);
            clearFlag(1074790400);
            return;
        }
        if (actionId == 1 && this.animation.hasInput(4)) {
            deactivate(false);
            Actor spawned;
            short spawnId = this.getAttr(16406);
            // The count is re-read on each pass; zero spawns nothing.
            for (int i = 0; i < this.getAttr(16400); i++) {
                if ((spawned = Actor.spawnActor(spawnId, this.posX, this.posY, this.facingSign() == -1)) != null) {
                    spawned.params[0] = 10;
                    // Random pixel speeds, -5 to 5 horizontally and -16 to -9 vertically, are
                    // shifted into the same 1/256 scale as posX; accelY 512 is 2 pixels.
                    spawned.velX = MathUtil.random(-5, 5) << 8;
                    spawned.velY = MathUtil.random(-16, -9) << 8;
                    spawned.accelY = 512;
                }
            }
        }
    }

    public final void render(Graphics graphics) {
        super.render(graphics);
    }

    /**
     * Deactivates with true once input 4 is reported; every other routine here passes false.
     */
    public final void finish() {
        if (this.animation.hasInput(4)) {
            this.deactivate(true);
        }
    }
}
