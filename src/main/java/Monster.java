/*
 * Runs one enemy on the tile map, advanced by one paint call per frame. paint counts down
 * cooldown, calls think while the monster is idle and alive, then steps a state machine (idle,
 * move, hurt, attack, dead) driven by timer. think works through actionPlans, a five-slot queue
 * whose head is slot 0. When the head is empty, think refills it according to mode: modes 4 and 6
 * patrol the waypoints given to setPath, and mode 5 wanders and turns toward a player it sees in a
 * straight line. Before stepping, a monster reads Game.map and writes values into it, so the map
 * holds the occupancy shared by all monsters. takeDamage starts the death sequence, which ends by
 * freeing tiles, leaving a wreck and a bullet, and calling checkLevelGoal.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

public final class Monster extends Sprite {

    public static final int MON_COL = 9;
    public final static int STATE_IDLE = 0;
    public final static int STATE_MOVE = 1;
    public final static int STATE_HURT = 2;
    public final static int STATE_ATTACK = 3;
    public final static int STATE_DEAD = 4;
    public Level world;
    public int state;
    /**
     * Countdown for the current state: 6 for a move, 20 for hurt, 3 for attack and 40 for death.
     * paint decrements it once per call.
     */
    public int timer;
    public int dx;
    public int dy;
    public int startX;
    public int startY;
    public int kind;
    public int frameBase;
    /**
     * One of 0x02, 0x04, 0x20 or 0x40. moveTile turns these into tileY - 1, tileX - 1, tileX + 1
     * and tileY + 1.
     */
    public int direction = 0x20;
    public int pathIndex = 2;
    public int pathStep = 1;
    public int moveSeed;
    public int deathX;
    public int deathY;
    public int cooldown = 0;
    public int shotKind;
    public int[][] frames2;
    /**
     * Queue of {action, a, b} entries with the head first. Action 0 is empty, 1 is move, 2 is a
     * hurt-state pause that faces b if b is positive, and 3 is fire. For a patrol move, a is a
     * waypoint index; for a wander move, a and b are the target tile.
     */
    public int[][] actionPlans = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0}, {2, 3, 0}, {0, 0, 0}};
    /**
     * Flat x, y pairs, so waypoint i is path[2i], path[2i + 1].
     */
    public int[] path;
    public int mode;
    public int defaultMode;
    public int pathLength;
    public int damage;
    private int index;
    public Random random;
    public long timestamp;

    public Monster(Level level, int monsterKind, int mode, int startX, int startY) {
        this.startX = startX;
        this.startY = startY;

        // Frame i of kind k is the 28 by 22 cell in column i, row k of the sheet. For example,
        // kind 2, frame 3 starts at (84, 44).
        frames2 = new int[MON_COL][6];

        for (index = 0; index < MON_COL; index++) {
            frames2[index][0] = index * 28;
            frames2[index][1] = monsterKind * 22;
            frames2[index][2] = 28;
            frames2[index][3] = 22;
            frames2[index][4] = 14;
            frames2[index][5] = 16;
        }

        super.init(startX, startY, 1, frames2);

        state = STATE_IDLE;

        timer = 0;
        dx = 0;
        dy = 0;
        kind = monsterKind;

        frameBase = 0;
        world = level;

        random = new Random();

        // Stats scale with kind and level. For example, kind 1 on level 5 gives progress
        // 30, damage 20 and shotKind 2. A level outside 1 to 10 leaves all three at 0.
        switch (Game.currentLevel) {
            case 1:
            case 2:
            case 3:
                progress = progressMax = (kind + 1) * 2;
                damage = (kind + 1) * 3;
                shotKind = kind;
                break;

            case 4:
            case 5:
            case 6:
                progress = progressMax = (kind + 1) * 15;
                damage = (kind + 1) * 10;
                shotKind = kind + 1;
                break;

            case 7:
            case 8:
            case 9:
            case 10:
                progress = progressMax = (kind + 1) * 50;
                damage = (kind + 1) * 30;
                shotKind = kind + 2;
                break;
        }

        this.mode = mode;
        defaultMode = mode;

        // The monster starts dead and inactive, so paint never calls think until resetToStart
        // succeeds.
        dead = true;
        active = false;
        timestamp = 0L;
    }

    public final void resetToStart() {
        // Respawns only when the start tile value is above 18; otherwise the call does nothing.
        // Health is refilled to the maximum the constructor set for the level.
        if (Game.map[startY][startX] > 18) {
            tileX = startX;
            tileY = startY;

            state = STATE_IDLE;
            timer = 0;
            dx = 0;
            dy = 0;
            frameBase = 0;
            progress = progressMax;

            // Patrol restarts at waypoint 2 going forward, which reads path[4] and path[5]; a
            // patrol path therefore needs at least three waypoints.
            pathIndex = 2;
            pathStep = 1;

            direction = 32;
            // frameIndex is set directly instead of through setDirection, so frameBase keeps
            // whatever value it had before.
            frameIndex = 1;

            active = true;
            dead = false;

            mode = defaultMode;

            for (int i = 0; i < 5; i++) {
                actionPlans[i][0] = 0;
                actionPlans[i][1] = 0;
                actionPlans[i][2] = 0;
            }
        }
    }

    public final void setPath(int[] pathData) {
        path = pathData;
        // pathLength counts ints, which is twice the waypoint count. A path must be set before
        // think runs in mode 4 or 6.
        pathLength = path.length;
    }

    private void shiftPlans() {
        // Pops the head: each entry moves up one slot, order is kept, and slot 4 is emptied.
        for (index = 0; index < 4; index++) {
            actionPlans[index][0] = actionPlans[index + 1][0];
            actionPlans[index][1] = actionPlans[index + 1][1];
            actionPlans[index][2] = actionPlans[index + 1][2];
        }

        actionPlans[4][0] = 0;
        actionPlans[4][1] = 0;
        actionPlans[4][2] = 0;
    }

    private void think() {
        int newDirection;

        // Only an empty head is refilled. The action blocks below run one after another, so an
        // action exposed by shiftPlans can start in the same call.
        if (actionPlans[0][0] == 0) {
            if (mode == 4 || mode == 6) {
                // Patrol: bounce between the ends of the path
                if (pathIndex == 1) {
                    pathStep = -pathStep;
                }

                // With four waypoints (pathLength 8), the step flips at indices 1 and 3. From
                // index 2 going +1 the target is 3, then 2 on the way back. Mode 6 makes one trip
                // to the far end and then switches to wandering.
                if (pathIndex == (pathLength / 2) - 1) {
                    pathStep = -pathStep;

                    if (mode == 6) {
                        mode = 5;
                        shiftPlans();
                    }
                }

                actionPlans[0][0] = 1;
                actionPlans[0][1] = pathIndex + pathStep;

                // Queues a 20-call hurt-state pause after each leg unless slot 1 is taken. The -1
                // keeps the current facing.
                if (actionPlans[1][0] == 0) {
                    actionPlans[1][0] = 2;
                    actionPlans[1][1] = 10;
                    actionPlans[1][2] = -1;
                }
            } else if (mode == 5) {
                int destX = 0;
                int destY = 0;
                // closeDirection 0 lowers tileY, 1 raises it, 2 lowers tileX and 3 raises it.
                // moveCount is 2 to 5 tiles, or 4 to 7 for kind 3.
                int closeDirection = abs(random.nextInt()) % 4;
                int moveCount = 2 + abs(random.nextInt()) % 4;

                if (kind == 3) {
                    moveCount += 2;
                }

                // Face the player if seen within a few tiles along a row or column
                for (index = tileX - 2; index > 0 && index >= tileX - 4 && Game.map[tileY][index] != 0; index--) {
                    if (world.player.tileY == tileY && world.player.tileX == index) {
                        closeDirection = 2;
                        moveCount = 0;
                        break;
                    }
                }

                for (index = tileX + 2; index < 40 && index <= tileX + 4 && Game.map[tileY][index] != 0; index++) {
                    if (world.player.tileY == tileY && world.player.tileX == index) {
                        closeDirection = 3;
                        moveCount = 0;
                        break;
                    }
                }

                for (index = tileY - 2; index > 0 && index >= tileY - 4 && Game.map[index][tileX] != 0; index--) {
                    if (world.player.tileX == tileX && world.player.tileY == index) {
                        closeDirection = 0;
                        moveCount = 0;
                        break;
                    }
                }

                for (index = tileY + 2; index < 40 && index <= tileY + 4 && Game.map[index][tileX] != 0; index++) {
                    if (world.player.tileX == tileX && world.player.tileY == index) {
                        closeDirection = 1;
                        moveCount = 0;
                        break;
                    }
                }

                switch (closeDirection) {
                    case 0:
                        setDirection(2);
                        destX = tileX;
                        destY = tileY - moveCount;
                        break;

                    case 1:
                        setDirection(64);
                        destX = tileX;
                        destY = tileY + moveCount;
                        break;

                    case 2:
                        setDirection(4);
                        destX = tileX - moveCount;
                        destY = tileY;
                        break;

                    case 3:
                        setDirection(32);
                        destX = tileX + moveCount;
                        destY = tileY;
                        break;

                    default:
                        break;
                }

                actionPlans[0][0] = 1;
                actionPlans[0][1] = destX;
                actionPlans[0][2] = destY;
            }
        }

        if (actionPlans[0][0] == 1) {
            int targetY;
            int originalX;
            int originalY;

            if (mode == 4 || mode == 6) {
                newDirection = 0;

                // Waypoint pathIndex is the immediate goal and actionPlans[0][1] is the planned
                // one. On reaching a waypoint, the index steps toward the plan, and the entry pops
                // once the two agree.
                int targetX = path[pathIndex * 2];
                targetY = path[pathIndex * 2 + 1];

                if (targetX == tileX && targetY == tileY) {
                    if (pathIndex == actionPlans[0][1]) {
                        shiftPlans();
                    } else {
                        if (pathIndex >= actionPlans[0][1]) {
                            pathIndex--;
                        } else {
                            pathIndex++;
                        }
                    }
                } else {
                    // The vertical checks come last and win. From (5,5) toward (7,3) the direction
                    // ends as 0x02, so tileY is closed first.
                    newDirection = (tileX < targetX) ? 32 : newDirection;
                    newDirection = (tileX > targetX) ? 4 : newDirection;
                    newDirection = (tileY < targetY) ? 64 : newDirection;
                    newDirection = (tileY > targetY) ? 2 : newDirection;

                    originalX = tileX;
                    originalY = tileY;

                    // The step is tentative and only reads the destination cell. The position is
                    // restored either way, and the real move happens when paint's move timer runs
                    // out.
                    moveTile(newDirection);

                    // Reserve the next tile if it is free, otherwise turn back
                    if (Game.map[tileY][tileX] >= 19) {
                        // A tile of 19 or more accepts the step and is overwritten with 6, so any
                        // other monster reading it sees a value below 19.
                        Game.map[tileY][tileX] = 6;

                        tileX = originalX;
                        tileY = originalY;

                        // setDirection must come before startMove, because setDirection ignores
                        // calls once the state is no longer idle.
                        setDirection(newDirection);
                        startMove();
                    } else {
                        tileX = originalX;
                        tileY = originalY;

                        sumXY = tileX + tileY;
                        moveSeed = 0;
                        pathStep = -pathStep;

                        actionPlans[0][0] = 0;
                        pathIndex += pathStep;
                        // Turned back twice in a row at an end of the path, the index would pass
                        // that end; it stays on the end waypoint instead.
                        if (pathIndex < 1 || pathIndex > (pathLength / 2) - 1) {
                            pathIndex -= pathStep;
                        }
                    }
                }
            }

            if (mode == 5) {
                // random.nextInt() % 6 is zero for about one value in six. The return skips this
                // call's move even when fireShot declines because of cooldown.
                if (random.nextInt() % 6 == 0) {
                    fireShot();
                    return;
                }

                // Wandering keeps the facing chosen when the plan was made. Reaching the target
                // tile or meeting a blocked tile pops the plan.
                if (tileX != actionPlans[0][1] || tileY != actionPlans[0][2]) {
                    originalX = tileX;
                    originalY = tileY;

                    moveTile(direction);

                    if (Game.map[tileY][tileX] >= 19) {
                        Game.map[tileY][tileX] = 6;
                        tileX = originalX;
                        tileY = originalY;

                        startMove();
                    } else {
                        tileX = originalX;
                        tileY = originalY;

                        sumXY = tileX + tileY;
                        moveSeed = 0;
                        shiftPlans();
                    }
                } else {
                    shiftPlans();
                }
            }
        }

        // startHurt holds the hurt state for 20 paint calls, facing b only when b is positive.
        if (actionPlans[0][0] == 2) {
            nextFrameIdle();
            startHurt(actionPlans[0][2]);
            shiftPlans();
        }

        if (actionPlans[0][0] == 3) {
            fireShot();
            shiftPlans();
        }
    }

    private void nextFrameMove() {
        // setDirection gives frames 0 to 3 to facings 0x20 and 0x40 and frames 4 to 7 to 0x02 and
        // 0x04. Walking toggles 0 and 1, or 4 and 5; frames 2, 3, 6 and 7 go back to the walk
        // start, and frame 8 is left unchanged.
        index = frameIndex % MON_COL;

        switch (index) {
            case 0:
                index = 1;
                break;

            case 1:
                index = 0;
                break;

            case 2:
                index = 0;
                break;

            case 3:
                index = 0;
                break;

            case 4:
                index = 5;
                break;

            case 5:
                index = 4;
                break;

            case 6:
                index = 4;
                break;

            case 7:
                index = 4;
                break;

            default:
                break;
        }

        // frameIndex / MON_COL is 0 for frames below 9, so the result is just the mapped frame.
        frameIndex = (frameIndex / MON_COL) + index;
    }

    private void nextFrameIdle() {
        index = frameIndex % MON_COL;

        // Snaps to the first frame of the facing group, 0 or 4. Frame 8 is kept.
        if (index < 4) {
            index = 0;
        } else if (index < 8) {
            index = 4;
        }

        frameIndex = (frameIndex / MON_COL) + index;
    }

    private void nextFrameAttack() {
        index = frameIndex % MON_COL;

        // The attack alternates 2 and 3, or 6 and 7, and enters at 2 or 6 from any other frame in
        // the group.
        switch (index) {
            case 0:
                index = 2;
                break;

            case 1:
                index = 2;
                break;

            case 2:
                index = 3;
                break;

            case 3:
                index = 2;
                break;

            case 4:
                index = 6;
                break;

            case 5:
                index = 6;
                break;

            case 6:
                index = 7;
                break;

            case 7:
                index = 6;
                break;

            default:
                break;
        }

        frameIndex = (frameIndex / MON_COL) + index;
    }

    public final void paint(Graphics g) {
        // cooldown counts paint calls, so a cooldown of 20 lasts 20 painted frames.
        if (cooldown > 0) {
            cooldown--;
        }

        // dead stays true after the death sequence ends, so a finished monster does not think
        // again until resetToStart.
        if (state == STATE_IDLE && !dead) {
            think();
        }

        if (state == STATE_IDLE) {
            super.paintAt(0, 0, g, frameBase);
        } else if (state == STATE_HURT) {
            super.paintAt(0, 0, g, frameBase);

            if (timer == 1) {
                state = STATE_IDLE;
            }

            timer--;
        } else if (state == STATE_MOVE) {
            nextFrameMove();

            // On the sixth call the tile being left gets 31 and the monster steps onto its
            // destination. dx and dy are cleared first, so the drawing offset falls to zero.
            if (timer == 1) {
                Game.map[tileY][tileX] = 31;
                moveTile(direction);

                dy = 0;
                dx = 0;
                timer = 0;
                state = STATE_IDLE;
            }

            // For 0x20 the drawing offset runs (2,1), (4,2), (6,3), (8,4), (10,5), then the
            // monster is drawn at the new tile.
            super.paintAt(dx * (7 - timer), dy * (7 - timer), g, frameBase);

            timer--;
        } else if (state == STATE_ATTACK) {
            nextFrameAttack();

            // The attack lasts four calls, from timer 3 down to 0.
            if (timer == 0) {
                dy = 0;
                dx = 0;
                timer = 0;
                state = STATE_IDLE;
            }

            super.paintAt(0, 0, g, frameBase);

            timer--;
        } else if (state == STATE_DEAD) {
            frameIndex = 8;

            // timer % 2 shifts the body one pixel on alternate calls, drawn at the offset frozen
            // by takeDamage.
            super.paintAt(deathX + timer % 2, deathY, g, frameBase);

            timer--;

            if (timer <= 0) {
                timer = 0;
                active = false;
                state = STATE_IDLE;

                // Release neighbouring tiles reserved by this monster
                if (Game.map[tileY + 1][tileX] == 6) {
                    Game.map[tileY + 1][tileX] = 31;
                }

                if (Game.map[tileY - 1][tileX] == 6) {
                    Game.map[tileY - 1][tileX] = 31;
                }

                if (Game.map[tileY][tileX + 1] == 6) {
                    Game.map[tileY][tileX + 1] = 31;
                }

                if (Game.map[tileY][tileX - 1] == 6) {
                    Game.map[tileY][tileX - 1] = 31;
                }

                System.out.println(new StringBuffer().append("Die at:").append(tileX).append(",").append(tileY).toString());

                Game.map[tileY][tileX] = 31;
                // The variant is 2 + (moveSeed + tileX + tileY) % 3. At (5,7) with moveSeed 0 this
                // is 2, and at (5,8) it is 3.
                Game.drawWreck(tileX, tileY, deathX, deathY, 2 + ((moveSeed + tileX + tileY) % 3));
                world.addEffect(tileX, tileY, deathX, deathY, 2, 5, 0);

                int freeSlot = -1;

                // Only the first five bullets are searched. If none is free, the bullet is skipped
                // but the death still completes.
                for (index = 0; index < 5; index++) {
                    if (!world.bullets[index].active3) {
                        freeSlot = index;
                        break;
                    }
                }

                if (freeSlot != -1) {
                    // A zero-damage bullet leaves the wreck tile in the last facing, spawned with
                    // 11 where fireShot passes shotKind.
                    world.bullets[freeSlot].spawn(11, direction, 0);
                    world.bullets[freeSlot].tileX3 = tileX;
                    world.bullets[freeSlot].tileY3 = tileY;
                    world.bullets[freeSlot].setDirection(direction);
                    world.bullets[freeSlot].reset();
                    world.bullets[freeSlot].power = 50;
                }

                cooldown = 0;
                // The goal check runs once, when the death sequence ends, not at the killing hit.
                world.checkLevelGoal();
            }
        }
    }

    private void setDirection(int newDirection) {
        // Turning is refused outside the idle state. A value not listed below is still stored in
        // direction but changes neither frame nor layer.
        if (state != STATE_IDLE) {
            return;
        }

        direction = newDirection;

        switch (direction) {
            case 0x02:
                frameIndex = 4;
                frameBase = topLayer;
                break;

            case 0x04:
                frameIndex = 4;
                frameBase = baseLayer;
                break;

            case 0x20:
                frameIndex = 0;
                frameBase = baseLayer;
                break;

            case 0x40:
                frameIndex = 0;
                frameBase = topLayer;
                break;

            default:
                return;
        }
    }

    private void startHurt(int hurtDirection) {
        // Only a positive direction turns the monster. The -1 queued by patrol keeps the current
        // facing.
        if (hurtDirection > 0) {
            setDirection(hurtDirection);
        }

        state = STATE_HURT;
        timer = 20;

        nextFrameIdle();
    }

    private void fireShot() {
        if (state != STATE_IDLE || cooldown != 0) {
            return;
        }

        // The attack state is set before the slot search. If all five bullets are busy, the
        // animation still plays but no cooldown is set.
        state = STATE_ATTACK;
        timer = 3;

        if (kind == 2) {
            // Kind 2 gets a random shot kind of 5 to 12 and a 600-frame cooldown; other kinds get 20
            // frames.
            shotKind = 5 + (abs(random.nextInt() % 8));
        }

        int freeSlot = -1;

        for (index = 0; index < 5; index++) {
            if (!world.bullets[index].active3) {
                freeSlot = index;
                break;
            }
        }

        if (freeSlot == -1) {
            return;
        }

        // The bullet starts on the monster's tile with its facing and the level-scaled damage. For
        // kind 2 it is also reset and given power 500.
        world.bullets[freeSlot].spawn(shotKind, direction, damage);
        world.bullets[freeSlot].tileX3 = tileX;
        world.bullets[freeSlot].tileY3 = tileY;
        world.bullets[freeSlot].setDirection(direction);

        if (kind == 2) {
            world.bullets[freeSlot].reset();
            world.bullets[freeSlot].power = 500;
            cooldown = 600;
        } else {
            cooldown = 20;
        }

        world.bullets[freeSlot].update();
    }

    private void startMove() {
        // A repeat call during a step is ignored, so the timer is not restarted.
        if (state == STATE_MOVE) {
            return;
        }

        state = STATE_MOVE;
        timer = 6;

        switch (direction) {
            case 0x02:
                dx = 2;
                dy = -1;
                moveSeed = -1;
                break;

            case 0x04:
                dx = -2;
                dy = -1;
                moveSeed = -1;
                break;

            case 0x20:
                dx = 2;
                dy = 1;
                moveSeed = 0;
                break;

            case 0x40:
                dx = -2;
                dy = 1;
                moveSeed = 0;
                break;

            default:
                break;
        }

        // While stepping toward lower coordinates, sumXY already equals the destination's sum.
        // From (5,7) with 0x04 it becomes 11, the sum at (4,7).
        sumXY = tileX + tileY + moveSeed;
    }

    private void moveTile(int newDirection) {
        switch (newDirection) {
            case 0x02:
                tileY -= 1;
                break;

            case 0x04:
                tileX -= 1;
                break;

            case 0x20:
                tileX += 1;
                break;

            case 0x40:
                tileY += 1;
                break;

            default:
                break;
        }

        // Every step, tentative or real, clears moveSeed, so sumXY is exactly tileX + tileY
        // afterward.
        moveSeed = 0;
        sumXY = tileX + tileY;
    }

    public final boolean takeDamage(int damageAmount) {
        // Hits during the death sequence are ignored and return false. Only the hit that takes
        // progress to 0 or below returns true.
        if (state == STATE_DEAD) {
            return false;
        }

        progress -= damageAmount;
        // Every counted hit sets the shared shake timer, whether it kills or not.
        Game.shakeTimer = 10;

        if (progress <= 0) {
            progress = 0;
            // The death position freezes the move offset. Killed at timer 4 with dx -2 and dy 1,
            // deathX is -6 and deathY is 3; an idle monster has both at 0.
            deathX = (7 - timer) * dx;
            deathY = (7 - timer) * dy;
            dead = true;
            state = STATE_DEAD;
            timer = 40;

            return true;
        } else {
            return false;
        }
    }

    private static int abs(int absValue) {
        // Integer.MIN_VALUE has no positive counterpart, so it comes back unchanged.
        return (absValue > 0) ? absValue : -absValue;
    }
}
