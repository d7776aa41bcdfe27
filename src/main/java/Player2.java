/*
 * Runs one player tank on the isometric tile map as a small per-frame state machine driven by
 * paint. requestTurn sets the chassis direction and requestMove the turret and aim direction;
 * startMove, startRecoil and takeDamage enter the moving, recoil and dying states, and each later
 * paint advances the state's timer and draws. The tank shares Game.map, Game.tankImage and the
 * Game tank and weapon indexes, marking its own cell 6 and clearing cells to 31. tryPlace respawns
 * it at the spawn cell with a 30-frame blinking phase.
 */
import javax.microedition.lcdui.Graphics;

public final class Player2 extends Sprite {

	/**
	 * Transform values passed to drawRegion: 0 draws unchanged and 2 is the mirror transform.
	 */
	public static int NO_MIRROR = 0;

	public static int MIRROR = 2;

	public int drawX;

	public int drawY;

	/**
	 * Indexed [type][frame][field] with fields source x, source y, width, height, anchor x, anchor
	 * y. The chassis uses the row for Game.playerTankType and the turret the row for
	 * Game.weaponType.
	 */
	public int[][][] turretFrames;

	public int health;

	/**
	 * Non-zero phases count down phaseTimer in paint and fall to 0 at zero. Phase 2 blinks the
	 * tank and blocks damage; phase 1 makes moves faster.
	 */
	public int phase = 2;

	/**
	 * 0 idle, 1 moving, 3 recoil, 4 dying.
	 */
	public int state;

	public int stateTimer;

	/**
	 * Direction codes 2, 4, 32 and 64; step moves tileY - 1, tileX - 1, tileX + 1 and tileY + 1
	 * respectively.
	 */
	public int moveDirection = 32;

	public int chassisFlip = 0;

	public int lastMoveDirection = 32;

	public int turretFlip = 0;

	public int chassisFrame;

	public int turretFrame;

	public boolean isExploding;

	public boolean active;

	public int phaseTimer = 30;

	public int tileX;

	public int tileY;

	/**
	 * Pixels per frame of the slide during a move; zeroed when it lands.
	 */
	public int xSpeed;

	/**
	 * Turret pull-back in pixels, drawn negated on the first recoil frame.
	 */
	public int recoilX;

	public int recoilY;

	private int tmpDir;

	/**
	 * Set by requestMove to 3 along one tile axis for the aimed direction.
	 */
	public int aimDx;

	public int aimDy;

	public int step;

	public int spawnX;

	public int spawnY;

	public int ySpeed;

	private int tmpIndex;

	/**
	 * health comes from Game.maxHealth, so updateTankStats should run first. The constructor
	 * writes nothing to the map.
	 */
	public Player2(int startX, int startY) {
		health = Game.maxHealth;
		spawnX = startX;
		spawnY = startY;
		this.turretFrames = new int[4][6][6];
		tmpIndex = 0;
		while (tmpIndex < 4) {
			tmpDir = 0;
			while (tmpDir < 6) {
				// Frame tmpDir of type tmpIndex is the 28 by 22 cell at x tmpDir * 28, y tmpIndex
				// * 22, anchored at its point 14, 14.
				turretFrames[tmpIndex][tmpDir][0] = tmpDir * 28;
				turretFrames[tmpIndex][tmpDir][1] = tmpIndex * 22;
				turretFrames[tmpIndex][tmpDir][2] = 28;
				turretFrames[tmpIndex][tmpDir][3] = 22;
				turretFrames[tmpIndex][tmpDir][4] = 14;
				turretFrames[tmpIndex][tmpDir][5] = 14;
				++tmpDir;
			}
			++tmpIndex;
		}
		tileX = startX;
		tileY = startY;
		chassisFrame = 0;
		turretFrame = 4;
		active = true;
		sumXY = tileX + tileY;
		state = 0;
		stateTimer = 0;
		xSpeed = 0;
		ySpeed = 0;
	}

	/**
	 * Swaps frames 0 and 1, or 2 and 3, so a moving tank alternates between two chassis frames
	 * each paint.
	 */
	private void rotate() {
		tmpDir = chassisFrame % 4;
		switch (tmpDir) {
			case 0 :
				tmpDir = 1;
				break;
			case 1 :
				tmpDir = 0;
				break;
			case 2 :
				tmpDir = 3;
				break;
			case 3 :
				tmpDir = 2;
				break;
		}
		chassisFrame = tmpDir;
	}

	public final void paint(Graphics g) {
		if (!active) {
			return;
		}
		if (phase != 0) {
			phaseTimer--;
			if (phaseTimer == 0) {
				phase = 0;
			}
		}
		switch (state) {
			case 0 :
				// While phase is 2 the tank is drawn only on even phaseTimer values, so it blinks.
				if (phase == 2) {
					if (phaseTimer % 2 == 0) {
						drawParts(0, 0, 0, 0, g);
					}
				} else {
					drawParts(0, 0, 0, 0, g);
				}
				break;
			case 1 :
				rotate();
				// On landing, the old cell is cleared before step changes tileX and tileY, and the
				// tank draws at the new tile with zero offset.
				if (stateTimer <= 1) {
					Game.map[tileY][tileX] = 31;
					step(moveDirection);
					ySpeed = 0;
					xSpeed = 0;
					state = 0;
				}
				switch (phase) {
					case 0 :
					case 1 :
					case 3 :
					case 4 :
						// With stateTimer 6 and direction 32, the first frame draws 2 pixels right
						// and 1 down; timers 6 to 2 give offsets 2 to 10 pixels before landing.
						drawX = xSpeed * (7 - stateTimer);
						drawY = ySpeed * (7 - stateTimer);
						drawParts(drawX, drawY, 0, 0, g);
						break;
					case 2 :
						if (phaseTimer % 2 == 0) {
							drawX = xSpeed * (7 - stateTimer);
							drawY = ySpeed * (7 - stateTimer);
							drawParts(drawX, drawY, 0, 0, g);
						}
						break;
				}
				stateTimer--;
				// A second decrement in phase 1: starting from 5, the timer goes 5, 3, 1, so the
				// move lands on the third paint.
				if (phase == 1) {
					stateTimer--;
				}
				break;
			case 3 :
				// After the recoil frames the timer reaches 0 and the tank returns to idle on that
				// paint.
				if (stateTimer == 0) {
					ySpeed = 0;
					xSpeed = 0;
					this.stateTimer = 0;
					state = 0;
				}
				// The turret is pulled back only on the first paint after startRecoil.
				if (stateTimer == 3) {
					drawParts(0, 0, -recoilX, -recoilY, g);
				} else {
					drawParts(0, 0, 0, 0, g);
				}
				stateTimer--;
				break;
			case 4 :
				// The odd or even timer shifts the tank one pixel, giving a shake while dying.
				drawParts(drawX + stateTimer % 2, drawY, stateTimer % 2, 0, g);
				stateTimer--;
				// Runs once the timer passes below 0, after 31 paints from takeDamage's 30.
				if (stateTimer < 0) {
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
					Game.map[tileY][tileX] = 31;
					Game.canvas.world.addEffect(tileX, tileY, drawX, drawY, 2, 5, 0);
					// stateTimer is -1 here, so tile (5, 3) uses wreck row 7 % 3 + 2 = 3.
					Game.drawWreck(tileX, tileY, drawX, drawY, (tileX + tileY + stateTimer)
							% 3 + 2);
					isExploding = true;
					state = 0;
				}
				break;
		}
	}

	/**
	 * Respawns only when the spawn cell value is above 18; otherwise it changes nothing and
	 * returns false.
	 */
	public final boolean tryPlace() {
		if (Game.map[spawnY][spawnX] > 18) {
			tileX = spawnX;
			tileY = spawnY;
			drawY = 0;
			drawX = 0;
			sumXY = tileX + tileY;
			step = 0;
			aimDx = 0;
			aimDy = 0;
			chassisFrame = 0;
			turretFrame = 4;
			moveDirection = 32;
			chassisFlip = 0;
			turretFlip = 0;
			lastMoveDirection = 32;
			isExploding = false;
			active = true;
			phase = 2;
			phaseTimer = 30;
			chassisFrame = 0;
			health = Game.maxHealth;
			Game.map[tileY][tileX] = 6;
			Game.hudDirty = true;
			return true;
		}
		return false;
	}

	/**
	 * Ignored unless idle. Sets aim, recoil and turret frame and mirror, not position.
	 */
	public final void requestMove(int direction) {
		if (state != 0) {
			return;
		}
		lastMoveDirection = direction;
		switch (lastMoveDirection) {
			case 2 :
				aimDx = 0;
				aimDy = -3;
				recoilX = 2;
				recoilY = -1;
				turretFrame = 5;
				turretFlip = MIRROR;
				break;
			case 4 :
				recoilX = -2;
				recoilY = -1;
				aimDx = -3;
				aimDy = 0;
				turretFrame = 5;
				turretFlip = NO_MIRROR;
				break;
			case 32 :
				recoilX = 2;
				recoilY = 1;
				aimDx = 3;
				aimDy = 0;
				turretFrame = 4;
				turretFlip = NO_MIRROR;
				break;
			case 64 :
				recoilX = -2;
				recoilY = 1;
				aimDx = 0;
				aimDy = 3;
				turretFrame = 4;
				turretFlip = MIRROR;

				break;
		}
	}

	/**
	 * Ignored unless idle. Directions 2 and 4 use chassis frame 2, and 32 and 64 use frame 0, each
	 * with or without mirroring.
	 */
	public final void requestTurn(int direction) {
		if (state != 0) {
			return;
		}
		moveDirection = direction;
		switch (moveDirection) {
			case 2 :
				chassisFrame = 2;
				chassisFlip = MIRROR;
				break;
			case 4 :
				chassisFrame = 2;
				chassisFlip = NO_MIRROR;
				break;
			case 32 :
				chassisFrame = 0;
				chassisFlip = NO_MIRROR;
				break;
			case 64 :
				chassisFrame = 0;
				chassisFlip = MIRROR;
				break;
		}
	}

	/**
	 * Returns early only when already moving. Speeds follow moveDirection, so requestTurn sets the
	 * direction first.
	 */
	public final void startMove() {
		if (state == 1) {
			return;
		}
		state = 1;
		stateTimer = 6;
		if (phase == 1) {
			stateTimer = 5;
		}
		switch (moveDirection) {
			case 2 :
				xSpeed = 2;
				ySpeed = -1;
				// step makes sumXY the smaller tile sum of source and destination during
				// the move. Directions 2 and 4 lower the sum by 1; 32 and 64 raise it, so the
				// current sum is kept.
				step = -1;
				break;
			case 4 :
				xSpeed = -2;
				ySpeed = -1;
				step = -1;
				break;
			case 32 :
				xSpeed = 2;
				ySpeed = 1;
				step = 0;
				break;
			case 64 :
				xSpeed = -2;
				ySpeed = 1;
				step = 0;
				break;
		}
		sumXY = tileX + tileY + step;
	}

	/**
	 * Resets step so sumXY goes back to the plain sum of the new tile.
	 */
	public final void step(int direction) {
		switch (direction) {
			case 2 :
				tileY--;
				break;
			case 4 :
				tileX--;
				break;
			case 32 :
				tileX++;
				break;
			case 64 :
				tileY++;
				break;
		}
		step = 0;
		sumXY = tileX + tileY;
	}

	/**
	 * stateTimer 3 gives one pulled-back frame and three normal ones before idle.
	 */
	public final void startRecoil() {
		if (state != 0) {
			return;
		}
		state = 3;
		stateTimer = 3;
	}

	/**
	 * Returns true only for the hit that drops health to 0 or below, which starts dying. Hits
	 * during phase 2 or while dying are ignored. A hit of 15 on health 15 returns true.
	 */
	public final boolean takeDamage(int dam) {
		if (phase == 2) {
			return false;
		}
		if (state != 4) {
			health -= dam;
			System.out.println("HP=" + health + " Dam=" + dam);
			Game.shakeTimer = 10;
			Game.hudDirty = true;
			if (health <= 0) {
				health = 0;
				stateTimer = 30;
				state = 4;
				Game.canvas.world.addEffect(tileX, tileY, drawX, drawY - 3, 1,
						32, 5);
				return true;
			}
			System.out.println("DecHP ok");
			return false;
		}
		return false;
	}

	/**
	 * Updates position and sumXY only; Game.map is not touched.
	 */
	public final void setTile(int x, int y) {
		this.tileX = x;
		this.tileY = y;
		sumXY = x + y;
	}

	/**
	 * Uses the same projection as Game.drawWreck. The chassis is drawn first and the turret
	 * second, so the turret is on top, shifted by pmX and pmY for recoil.
	 */
	private void drawParts(int frameOffset2, int frameOffset2b, int pmX, int pmY,
			Graphics g) {
		if (!active) {
			return;
		}
		if (!isExploding) {
			g.drawRegion(Game.tankImage,
					turretFrames[Game.playerTankType][chassisFrame][0],
					turretFrames[Game.playerTankType][chassisFrame][1],
					turretFrames[Game.playerTankType][chassisFrame][2],
					turretFrames[Game.playerTankType][chassisFrame][3],
					chassisFlip, -turretFrames[Game.playerTankType][chassisFrame][4]
							+ (tileX - tileY + 20) * 12 + frameOffset2 - 12,
					-turretFrames[Game.playerTankType][chassisFrame][5]
							+ (tileX + tileY + 1) * 6 + frameOffset2b - 126,
					Graphics.TOP | Graphics.LEFT);
			g.drawRegion(Game.tankImage,
					turretFrames[Game.weaponType][turretFrame][0],
					turretFrames[Game.weaponType][turretFrame][1],
					turretFrames[Game.weaponType][turretFrame][2],
					turretFrames[Game.weaponType][turretFrame][3], turretFlip,
					-turretFrames[Game.weaponType][turretFrame][4]
							+ (tileX - tileY + 20) * 12 + frameOffset2 - 12 + pmX,
					-turretFrames[Game.weaponType][turretFrame][5]
							+ (tileX + tileY + 1) * 6 + frameOffset2b - 126 + pmY,
					Graphics.TOP | Graphics.LEFT);
		}
	}

}
