import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Level
{
	public Camera camera;
	private MapRenderer renderer;
	public Unit[] blocks;
	public Plane[] planes;
	public Launcher[] launchers;
	public TileSprite[] missiles;
	public TileSprite[] bullets;
	public Explosion[] effects;
	public Explosion[] sparks;
	public Unit[] debris;
	public int[] debrisTimers;
	
	public Unit[] explosions;
	public int[] explosionTimers;
	public Sprite[] sprites;
	public int spriteCount;
	public Player2 player;
	public Plane bomber;
	public BossShip ship;
	public Boss finalBoss;
	public Monster[] tanks;
	public int gameOverTimer;
	public int winTimer;
	public int blockCount;
	public int tankCount;
	public int planeCount;
	public int launcherCount;
	public int effectCount;
	public int sparkCount;
	public int launchCooldown;
	private int index;
	private int innerIndex;
	public int cols;
	public int rows;
	public int targetX;
	public int targetY;
	public Random random;
	public int flagKills;
	public int tankKills;
	public int planeKills;
	public int launcherKills;
	public int bonusKills;
	public long ticks;
	
	public Level()
	{
		this.debrisTimers = new int[3];
		this.explosionTimers = new int[3];
		this.launchCooldown = 0;
		this.targetX = -1;
		this.targetY = -1;
		this.random = new Random();
		// Counts a partly visible cell as well: a 240-pixel width gives 240 / 25 + 1 = 10 columns.
		this.cols = Game.screenWidth / 25 + 1;
		this.rows = Game.screenHeight / 14 + 1;
		Runtime.getRuntime().gc();
		this.camera = new Camera();
		this.renderer = new MapRenderer();
	}
	
	public final void reset()
	{
		this.winTimer = 0;
		this.gameOverTimer = 0;
		this.sparkCount = 0;
		this.effectCount = 0;
		this.tankCount = 0;
		this.blockCount = 0;
		this.player = null;
		this.tanks = null;
		this.blocks = null;
		this.missiles = null;
		this.bomber = null;
		this.bullets = null;
		this.ticks = 0L;
		this.targetX = -1;
		this.targetY = -1;
		this.flagKills = 0;
		this.tankKills = 0;
		this.planeKills = 0;
		this.launcherKills = 0;
		this.bonusKills = 0;
		Runtime.getRuntime().gc();
	}
	
	public static void loadImages()
	{
		// Picks the tileset: level 1 to 3 uses 1, 4 to 6 uses 2, 7 and up uses 3. loadTiles
		// uses the same mapping; keep them equal.
		final int n = (Game.currentLevel < 4) ? 1 : ((Game.currentLevel < 6) ? 2 : ((Game.currentLevel == 6) ? 2 : 3));
		MainCanvas.showLoading("load image");
		try
		{
			Game.tilesetImage = Image.createImage(new StringBuffer().append("/res/png/Object").append(n).append(".png").toString());
			Game.tankImage = Image.createImage("/res/png/MyTank.png");
			if (Game.currentLevel == 6)
			{
				Game.bossImage = Image.createImage("/res/png/ship1.png");
			}
			if (Game.currentLevel == 10)
			{
				Game.bossImage = Image.createImage("/res/png/FinalBoss.png");
			}
			Game.planeImage = Image.createImage("/res/png/B52.png");
			Game.itemImage = Image.createImage("/res/png/Item.png");
			Game.bulletImage = Image.createImage("/res/png/bullet.png");
		}
		catch (Exception ex)
		{
			System.out.println(new StringBuffer().append("png err!! (world.java)").append(ex.getMessage()).toString());
		}
		MainCanvas.showLoading("split image");
		// Cuts 30 images from the tileset, with alpha kept. Each statTable row gives x, y, width
		// and height.
		for (int i = 0; i < 30; ++i)
		{
			final int[] rgb = new int[Unit.statTable[i][2] * Unit.statTable[i][3]];
			Game.tilesetImage.getRGB(rgb, 0, Unit.statTable[i][2], Unit.statTable[i][0], Unit.statTable[i][1], Unit.statTable[i][2], Unit.statTable[i][3]);
			Game.effectImages[i] = Image.createRGBImage(rgb, Unit.statTable[i][2], Unit.statTable[i][3], true);
		}
	}
	
	public final void loadTiles()
	{
		Image image = null;
		final int n = (Game.currentLevel < 4) ? 1 : ((Game.currentLevel < 6) ? 2 : ((Game.currentLevel == 6) ? 2 : 3));
		try
		{
			image = Image.createImage(new StringBuffer().append("/res/png/Tile").append(n).append(".png").toString());
		}
		catch (Exception ex) {}
		this.renderer.renderMap(image);
		this.camera.init(456, 256);
	}
	
	/**
	 * Entries 1 and 2 of each row are the map column and row. Game.map is indexed row first.
	 */
	public final void loadBlocks(final int blockCount, final int[][] array)
	{
		this.blockCount = blockCount;
		this.blocks = new Unit[blockCount];
		for (this.index = 0; this.index < blockCount; ++this.index)
		{
			this.blocks[this.index] = new Unit(array[this.index][0], array[this.index][1], array[this.index][2]);
			Game.map[array[this.index][2]][array[this.index][1]] = 1;
		}
	}
	
	public final void loadLaunchers(final int launcherCount, final int[][] array)
	{
		this.launcherCount = launcherCount;
		this.launchers = new Launcher[launcherCount];
		for (this.index = 0; this.index < launcherCount; ++this.index)
		{
			this.launchers[this.index] = new Launcher(array[this.index][0], array[this.index][1]);
			Game.map[array[this.index][1]][array[this.index][0]] = 1;
		}
	}
	
	/**
	 * A plane fills its own cell and the one to its left, so its column must be at least 1.
	 */
	public final void loadPlanes(final int planeCount, final int[][] array)
	{
		this.planeCount = planeCount;
		this.planes = new Plane[planeCount];
		for (this.index = 0; this.index < planeCount; ++this.index)
		{
			this.planes[this.index] = new Plane(this, array[this.index][0], array[this.index][1]);
			Game.map[array[this.index][1]][array[this.index][0]] = 1;
			Game.map[array[this.index][1]][array[this.index][0] - 1] = 1;
		}
	}
	
	/**
	 * Pool sizes 5 and 10 are also hard-coded in buildSpriteList, updateMissiles, updateBullets
	 * and handleInput, so they must change together. effects and sparks start empty and are filled
	 * by addEffect and addSpark.
	 */
	public final void initPools()
	{
		this.missiles = new TileSprite[5];
		for (this.index = 0; this.index < 5; ++this.index)
		{
			this.missiles[this.index] = new TileSprite();
		}
		this.bullets = new TileSprite[10];
		for (this.index = 0; this.index < 10; ++this.index)
		{
			this.bullets[this.index] = new TileSprite();
		}
		this.effects = new Explosion[10];
		this.sparks = new Explosion[3];
	}
	
	public final void spawnPlayer(final int[] array)
	{
		this.player = new Player2(array[1], array[2]);
		// Cell value 6 marks the player; handleInput also writes 6 into a cell it attacks.
		Game.map[array[2]][array[1]] = 6;
	}
	
	/**
	 * Also creates the bomber and the debris and explosion pools that render uses every frame, so
	 * this must run before the first render.
	 */
	public final void loadTanks(final int[][] array)
	{
		this.tankCount = array.length;
		this.tanks = new Monster[this.tankCount];
		for (this.index = 0; this.index < this.tankCount; ++this.index)
		{
			this.tanks[this.index] = new Monster(this, array[this.index][0], array[this.index][1], array[this.index][2], array[this.index][3]);
			this.tanks[this.index].setPath(array[this.index]);
		}
		this.bomber = new Plane(this, 0, 0);
		this.debris = new Unit[3];
		for (int i = 0; i < 3; ++i)
		{
			this.debris[i] = new Unit(14, 0, 0);
			this.debris[i].progress = 0;
			this.debris[i].progressMax = 0;
		}
		this.explosions = new Unit[3];
		for (int j = 0; j < 3; ++j)
		{
			this.explosions[j] = new Unit(25, 0, 0);
			this.explosions[j].progress = 0;
			this.explosions[j].progressMax = 0;
		}
	}
	
	public final void spawnShip(final int n, final int n2, final int n3)
	{
		this.ship = new BossShip(this, n, n2, n3);
	}
	
	public final void spawnFinalBoss()
	{
		this.finalBoss = new Boss(this);
	}
	
	/**
	 * Must run after the load methods, initPools, loadTanks and spawnPlayer, since it reads all
	 * their arrays. Pooled missiles and bullets are listed even while inactive. Example: 4 blocks,
	 * 2 launchers, 1 plane and 3 tanks give 4+2+1+5+10+3+1 = 26 slots.
	 */
	public final void buildSpriteList()
	{
		this.sprites = new Sprite[this.blockCount + this.launcherCount + this.planeCount + 5 + 10 + this.tankCount + 1];
		for (this.index = 0; this.index < this.blockCount; ++this.index)
		{
			this.sprites[this.index] = this.blocks[this.index];
		}
		this.spriteCount = this.blockCount;
		for (this.index = 0; this.index < this.launcherCount; ++this.index)
		{
			this.sprites[this.spriteCount + this.index] = this.launchers[this.index];
		}
		this.spriteCount += this.launcherCount;
		for (this.index = 0; this.index < this.planeCount; ++this.index)
		{
			this.sprites[this.spriteCount + this.index] = this.planes[this.index];
		}
		this.spriteCount += this.planeCount;
		for (this.index = 0; this.index < 5; ++this.index)
		{
			this.sprites[this.spriteCount + this.index] = this.missiles[this.index];
		}
		this.spriteCount += 5;
		for (this.index = 0; this.index < 10; ++this.index)
		{
			this.sprites[this.spriteCount + this.index] = this.bullets[this.index];
		}
		this.spriteCount += 10;
		for (this.index = 0; this.index < this.tankCount; ++this.index)
		{
			this.sprites[this.spriteCount + this.index] = this.tanks[this.index];
		}
		this.spriteCount += this.tankCount;
		this.sprites[this.spriteCount] = this.player;
		++this.spriteCount;
		this.sortSprites();
	}
	
	/**
	 * Each active missile is tested against blocks, planes, launchers, tanks, the ship and then the
	 * final boss, in that order. The first hit uses up the missile. A missile that hits nothing
	 * ends when its map cell is 0.
	 */
	private void updateMissiles()
	{
		if (this.launchCooldown > 0)
		{
			--this.launchCooldown;
		}
		for (this.index = 4; this.index >= 0; --this.index)
		{
			if (this.missiles[this.index].active3)
			{
				this.missiles[this.index].update();
				boolean b = false;
				for (this.innerIndex = 0; this.innerIndex < this.blockCount; ++this.innerIndex)
				{
					if (this.missiles[this.index].collidesWith(this.blocks[this.innerIndex]))
					{
						if (abs(this.camera.cellX - this.blocks[this.innerIndex].diagonalDiff) <= 8 || abs(this.camera.cellY - this.blocks[this.innerIndex].diagonalSum) <= 17)
						{
							Game.shakeTimer = 5;
							this.addEffect(this.blocks[this.innerIndex].tileX, this.blocks[this.innerIndex].tileY, 0, 0, 0, 5, 0);
							this.blocks[this.innerIndex].flashTimer = 30;
						}
						if (this.blocks[this.innerIndex].takeDamage(Game.shotDamage))
						{
							this.addSpark(this.blocks[this.innerIndex].tileX, this.blocks[this.innerIndex].tileY, 2, 1, 1, 102, 5);
							this.blocks[this.innerIndex].flashTimer = 0;
							if (this.blocks[this.innerIndex].type == 20)
							{
								++this.flagKills;
								this.checkLevelGoal();
							}
							if (this.blocks[this.innerIndex].type == 9)
							{
								++this.bonusKills;
								this.checkLevelGoal();
							}
						}
						this.missiles[this.index].active3 = false;
						b = true;
						break;
					}
				}
				if (!b)
				{
					for (this.innerIndex = 0; this.innerIndex < this.planeCount; ++this.innerIndex)
					{
						if (this.planes[this.innerIndex].checkTarget(this.missiles[this.index].tileX3, this.missiles[this.index].tileY3))
						{
							this.addEffect(this.planes[this.innerIndex].tileX + this.planes[this.innerIndex].bombOffset, this.planes[this.innerIndex].tileY - this.planes[this.innerIndex].bombOffset, -this.planes[this.innerIndex].bombOffset * 8, this.planes[this.innerIndex].bombOffset * 4, 0, 4, 0);
							this.planes[this.innerIndex].flashTimer2 = 30;
							if (this.planes[this.innerIndex].takeDamage(Game.shotDamage))
							{
								this.planes[this.innerIndex].flashTimer2 = 0;
								// The reward is paid only while money is above 10.
								if (Game.money > 10)
								{
									Game.money += 20;
								}
								++this.planeKills;
								this.checkLevelGoal();
							}
							Game.shakeTimer = 5;
							this.missiles[this.index].active3 = false;
							b = true;
							break;
						}
					}
					if (!b)
					{
						for (this.innerIndex = 0; this.innerIndex < this.launcherCount; ++this.innerIndex)
						{
							if (this.launchers[this.innerIndex].occupies(this.missiles[this.index].tileX3, this.missiles[this.index].tileY3))
							{
								if (abs(this.camera.cellX - this.launchers[this.innerIndex].diagonalDiff) <= 8 || abs(this.camera.cellY - this.launchers[this.innerIndex].diagonalSum) <= 17)
								{
									this.addEffect(this.launchers[this.innerIndex].tileX, this.launchers[this.innerIndex].tileY, 0, 0, 0, 5, 0);
									this.launchers[this.innerIndex].flashTimer = 30;
									Game.shakeTimer = 5;
								}
								if (this.launchers[this.innerIndex].takeDamage(Game.shotDamage))
								{
									this.launchers[this.innerIndex].flashTimer = 0;
									if (Game.money > 10)
									{
										Game.money += 20;
									}
									++this.launcherKills;
									this.checkLevelGoal();
								}
								this.missiles[this.index].active3 = false;
								b = true;
								break;
							}
						}
						if (!b)
						{
							for (this.innerIndex = 0; this.innerIndex < this.tankCount; ++this.innerIndex)
							{
								if (this.missiles[this.index].collidesWith(this.tanks[this.innerIndex]))
								{
									Game.shakeTimer = 5;
									this.tanks[this.innerIndex].flashTimer = 30;
									this.addEffect(this.tanks[this.innerIndex].tileX, this.tanks[this.innerIndex].tileY, 0, 0, 0, 5, 0);
									if (this.tanks[this.innerIndex].takeDamage(Game.shotDamage))
									{
										this.addEffect(this.tanks[this.innerIndex].tileX, this.tanks[this.innerIndex].tileY, this.tanks[this.innerIndex].deathX, this.tanks[this.innerIndex].deathY - 3, 1, 32, 5);
										this.tanks[this.innerIndex].flashTimer = 0;
										++this.tankKills;
										// Stamping the kill time makes restartNextTank restart the
										// tank that has waited longest, so a tank killed just
										// now comes back last.
										this.tanks[this.innerIndex].timestamp = this.ticks;
										Game.money += 20;
									}
									this.missiles[this.index].active3 = false;
									b = true;
									break;
								}
							}
							if (!b)
							{
								// ship is read only on level 6 and finalBoss only on
								// level 10, because of the short-circuit on the level
								// test.
								if (Game.currentLevel == 6 && this.ship.checkHit(this.missiles[this.index].tileX3, this.missiles[this.index].tileY3))
								{
									this.addEffect(this.ship.lane, this.ship.row + this.ship.rowDelta, this.ship.offsetX, this.ship.offsetY, 0, 5, 0);
									this.ship.flashTimer = 30;
									this.ship.takeDamage(this.missiles[this.index].tileX3, this.missiles[this.index].tileY3, Game.shotDamage);
									this.missiles[this.index].active3 = false;
									b = true;
								}
								if (!b)
								{
									if (Game.currentLevel == 10 && this.finalBoss.hitTest(this.missiles[this.index].tileX3, this.missiles[this.index].tileY3))
									{
										if (this.addEffect(this.finalBoss.colX + this.finalBoss.hitDx, this.finalBoss.rowY + this.finalBoss.hitDy, 0, 0, 0, 4, 0))
										{
											// Flags the effect just added so the level-10
											// pass in render paints it again after the final boss.
											this.effects[this.effectCount - 1].done = true;
										}
										this.finalBoss.barTimer = 30;
										this.finalBoss.takeDamage(this.missiles[this.index].tileX3, this.missiles[this.index].tileY3, Game.shotDamage);
										this.missiles[this.index].active3 = false;
										b = true;
									}
									if (!b && Game.map[this.missiles[this.index].tileY3][this.missiles[this.index].tileX3] == 0)
									{
										this.missiles[this.index].active3 = false;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Kinds 0 to 4 move each frame; kind 5 and up count power down and vanish at 0. Blocks of type
	 * 20 never stop a bullet. When a bullet reaches the player's cell, the method returns, so
	 * lower-index bullets are not processed this frame.
	 */
	private void updateBullets()
	{
		for (this.index = 9; this.index >= 0; --this.index)
		{
			if (this.bullets[this.index].active3)
			{
				// pickups (kind 5 and up) expire instead of moving
				if (this.bullets[this.index].kind >= 5)
				{
					--this.bullets[this.index].power;
					if (this.bullets[this.index].power == 0)
					{
						this.bullets[this.index].active3 = false;
						continue;
					}
				}
				else
				{
					this.bullets[this.index].update();
				}
				boolean hit = false;
				for (this.innerIndex = 0; this.innerIndex < this.blockCount; ++this.innerIndex)
				{
					if (this.blocks[this.innerIndex].type != 20)
					{
						if (this.bullets[this.index].collidesWith(this.blocks[this.innerIndex]))
						{
							if (this.blocks[this.innerIndex].takeDamage(this.bullets[this.index].power) && this.blocks[this.innerIndex].type == 20)
							{
								++this.flagKills;
								this.checkLevelGoal();
							}
							if (abs(this.camera.cellX - this.blocks[this.innerIndex].diagonalDiff) <= 8 || abs(this.camera.cellY - this.blocks[this.innerIndex].diagonalSum) <= 17)
							{
								this.addEffect(this.blocks[this.innerIndex].tileX, this.blocks[this.innerIndex].tileY, 0, 0, 0, 5, 0);
								this.blocks[this.innerIndex].flashTimer = 30;
							}
							this.bullets[this.index].active3 = false;
							hit = true;
							break;
						}
					}
				}
				if (!hit)
				{
					if (this.bullets[this.index].occupies(this.player.tileX, this.player.tileY))
					{
						if (this.bullets[this.index].kind == 12)
						{
							// Kind 12 becomes a random pickup: abs of nextInt() % 7 is 0 to 6,
							// plus 5 gives 5 to 11.
							this.bullets[this.index].kind = abs(this.random.nextInt() % 7) + 5;
						}
						switch (this.bullets[this.index].kind)
						{
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
							this.addEffect(this.player.tileX, this.player.tileY, 0, 0, 0, 5, 0);
							this.player.takeDamage(this.bullets[this.index].power);
							Game.shakeTimer = 5;
							break;
						case 5:
							// Heals half of the maximum, capped at it. With maxHealth 100, health
							// 70 becomes 120 and is then capped to 100.
							this.player.health += Game.maxHealth / 2;
							if (this.player.health > Game.maxHealth)
							{
								this.player.health = Game.maxHealth;
							}
							break;
						case 6:
							this.player.phase = 1;
							this.player.phaseTimer = 350;
							break;
						case 7:
							this.player.phase = 2;
							this.player.phaseTimer = 200;
							break;
						case 8:
							Game.money += 200;
							this.player.phase = 3;
							this.player.phaseTimer = 100;
							break;
						case 9:
							this.addEffect(this.player.tileX, this.player.tileY, 0, 0, 0, 5, 0);
							if (this.player.takeDamage(this.bullets[this.index].power))
							{
								this.addEffect(this.player.tileX, this.player.tileY, 0, -3, 1, 32, 5);
							}
							Game.shakeTimer = 5;
							break;
						case 10:
							++Game.lives;
							break;
						case 11:
							Game.money += Game.currentLevel * 12;
							break;
						}
						this.bullets[this.index].active3 = false;
						Game.hudDirty = true;
						return;
					}
					else
					{
						// A bullet survives only while its map cell is nonzero.
						if (Game.map[this.bullets[this.index].tileY3][this.bullets[this.index].tileX3] != 0)
						{
							continue;
						}
						this.bullets[this.index].active3 = false;
					}
				}
			}
		}
	}
	
	public final void render(final Graphics graphics)
	{
		// The clip leaves the bottom 32 pixels out of the play area.
		graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight - 32);
		this.updateMissiles();
		this.updateBullets();
		// With lives at 0 or less the frame ends here and nothing more is drawn. Otherwise a
		// successful tryPlace uses up one life.
		if (this.player.isExploding)
		{
			if (Game.lives <= 0)
			{
				if (this.gameOverTimer == 0)
				{
					this.gameOverTimer = 20;
				}
				System.out.println("Game over!");
				return;
			}
			if (this.player.tryPlace())
			{
				--Game.lives;
			}
		}
		if (this.targetX == -1)
		{
			this.camera.followIsometric(graphics, this.player.tileX + this.player.aimDx, this.player.tileY + this.player.aimDy, this.player.xSpeed * (7 - this.player.stateTimer), this.player.ySpeed * (7 - this.player.stateTimer));
		}
		else
		{
			this.camera.followIsometric(graphics, this.targetX, this.targetY, 0, 0);
		}
		if (Game.shakeTimer > 0)
		{
			--Game.shakeTimer;
			// The offset alternates between 1 and 0 pixels as the timer counts down, for example 5
			// to 4 gives 0 and 4 to 3 gives 1.
			graphics.translate(Game.shakeTimer % 2, Game.shakeTimer % 2);
			Game.vibrate();
		}
		MapRenderer.flush(graphics);
		if (!Game.paused)
		{
			this.bomber.drawShadow(graphics);
		}
		if (Game.currentLevel == 6)
		{
			this.ship.paint(graphics);
		}
		if (Game.currentLevel == 10)
		{
			this.finalBoss.paintShadow(graphics);
		}
		for (this.index = this.sparkCount - 1; this.index >= 0; --this.index)
		{
			if (this.sparks[this.index].ttl == 0)
			{
				// Swap-remove: the last live spark moves into this slot. The loop runs backward,
				// so the moved spark was already painted this frame and is not painted twice.
				// Order is not kept.
				this.sparks[this.index] = this.sparks[--this.sparkCount];
			}
			else
			{
				this.sparks[this.index].paint(graphics);
			}
		}
		this.partitionSprites();
		for (int i = 0; i < this.spriteCount; ++i)
		{
			this.sprites[i].paint(graphics);
		}
		for (int j = 0; j < 3; ++j)
		{
			this.updateDebris(graphics, j);
		}
		for (this.index = this.effectCount - 1; this.index >= 0; --this.index)
		{
			if (this.effects[this.index].ttl == 0)
			{
				this.effects[this.index] = this.effects[--this.effectCount];
			}
			else
			{
				this.effects[this.index].paint(graphics);
			}
		}
		this.bomber.animateDrop(graphics);
		if (Game.currentLevel == 10)
		{
			for (this.index = 0; this.index < 3; ++this.index)
			{
				this.updateDebris(graphics, this.index);
			}
			this.finalBoss.updateAndPaint(graphics);
			for (this.index = this.effectCount - 1; this.index >= 0; --this.index)
			{
				if (this.effects[this.index].done)
				{
					if (this.effects[this.index].ttl == 0)
					{
						this.effects[this.index] = this.effects[--this.effectCount];
					}
					this.effects[this.index].paint(graphics);
				}
			}
		}
		if (Game.currentLevel == 6 || Game.currentLevel == 4 || Game.currentLevel == 5 || Game.currentLevel == 7 || Game.currentLevel == 10)
		{
			for (this.index = 0; this.index < 3; ++this.index)
			{
				this.updateExplosion(graphics, this.index);
			}
		}
		// phase 3: fire every frame and move in a random direction
		if (this.player.phase == 3)
		{
			// Index 4 fires and one of indices 0 to 3 picks a random direction.
			boolean[] array = new boolean[7];
			array[4] = true;
			array[abs(this.random.nextInt() % 4)] = true;
			this.handleInput(array);
		}
		graphics.translate(-graphics.getTranslateX() + Game.offsetX, -graphics.getTranslateY() + Game.offsetY);
		Game.font.drawAlignedText(new StringBuffer().append("#").append(this.tankKills).toString(), 10, 10, 0, graphics);
		// ticks stops counting at 5001: time is up, and the game-over countdown starts once.
		if (this.ticks < 5001L)
		{
			++this.ticks;
		}
		else if (this.gameOverTimer == 0)
		{
			this.gameOverTimer = 10;
		}
		// Every 120 ticks one tank is restarted. Once ticks stops at 5001, 5001 % 120 is 81, so
		// no more tanks are restarted after that.
		if (this.ticks % 120L == 0L)
		{
			Game.hudDirty = true;
			this.restartNextTank();
		}
	}
	
	/**
	 * Indices 0 to 3 map to direction codes 2, 64, 4 and 32; when several are pressed, the highest
	 * index wins. Index 4 fires. Firing ends the call unless phase is 3, so firing and moving
	 * happen in one call only in phase 3.
	 */
	public final void handleInput(final boolean[] array)
	{
		if (this.player.state == 4)
		{
			return;
		}
		if (this.player.step != 0)
		{
			return;
		}
		final int tileCol = this.player.tileX;
		final int tileRow = this.player.tileY;
		int n = -1;
		if (array[4])
		{
			if (this.launchCooldown == 0 && !this.player.isExploding)
			{
				int index = -1;
				for (this.index = 0; this.index < 5; ++this.index)
				{
					if (!this.missiles[this.index].active3)
					{
						index = this.index;
						break;
					}
				}
				// With all five missiles in flight, the press is dropped and the player does not
				// move either.
				if (index == -1)
				{
					return;
				}
				this.missiles[index].spawn(Game.weaponType, this.player.lastMoveDirection, 0);
				System.out.println("Activetaed");
				this.launchCooldown = Game.reloadTime;
				this.missiles[index].tileX3 = this.player.tileX;
				this.missiles[index].tileY3 = this.player.tileY;
				this.missiles[index].setDirection(this.player.lastMoveDirection);
				this.missiles[index].speed = 1;
				this.missiles[index].update();
				this.player.startRecoil();
				MusicPlayer.pendingTrack = 1;
				// Launch mode 1 is used when the row exceeds the column by more than 10.
				if (this.player.tileY - this.player.tileX > 10)
				{
					this.bomber.launch(this.player.tileX, this.player.tileY, 1);
				}
				else
				{
					this.bomber.launch(this.player.tileX, this.player.tileY, 0);
				}
			}
			if (this.player.phase != 3)
			{
				return;
			}
		}
		if (array[0])
		{
			n = 2;
		}
		if (array[1])
		{
			n = 64;
		}
		if (array[2])
		{
			n = 4;
		}
		if (array[3])
		{
			n = 32;
		}
		if (n == -1)
		{
			return;
		}
		// The first press sets lastMoveDirection and the second moveDirection. Only when both already
		// match does a third press step.
		if (n != this.player.lastMoveDirection)
		{
			this.player.requestMove(n);
			return;
		}
		if (n != this.player.moveDirection)
		{
			this.player.requestTurn(n);
			return;
		}
		this.player.step(n);
		// Only cells with value 19 or more are entered: the cell is marked 6 and the move starts.
		// Both branches pass setTile the cell from before the step.
		if (Game.map[this.player.tileY][this.player.tileX] >= 19)
		{
			Game.map[this.player.tileY][this.player.tileX] = 6;
			this.player.setTile(tileCol, tileRow);
			this.player.startMove();
			return;
		}
		this.player.setTile(tileCol, tileRow);
	}
	
	/**
	 * Picks the inactive tank with the smallest timestamp below 5000 and restarts it. On
	 * level 6 the first five tanks are skipped; on level 10 only tank 0 is eligible.
	 * It does nothing when no tank qualifies.
	 */
	private void restartNextTank()
	{
		long n = 5000L;
		int n2 = -1;
		for (int i = 0; i < this.tankCount; ++i)
		{
			if (!this.tanks[i].active && (Game.currentLevel != 6 || i >= 5) && (Game.currentLevel != 10 || i <= 0) && this.tanks[i].timestamp < n)
			{
				n = this.tanks[i].timestamp;
				n2 = i;
			}
		}
		if (n2 == -1)
		{
			return;
		}
		this.tanks[n2].resetToStart();
	}
	
	/**
	 * Integer.MIN_VALUE would come back negative. Callers here pass remainders or coordinate
	 * differences.
	 */
	private static int abs(final int n)
	{
		if (n > 0)
		{
			return n;
		}
		return -n;
	}
	
	/**
	 * At most 8 effects are live at once; when full, the new effect is dropped and false is
	 * returned.
	 */
	public final boolean addEffect(final int x, final int y, final int offsetX, final int offsetY, final int kind, final int ttl, final int delay)
	{
		if (this.effectCount < 8)
		{
			this.effects[this.effectCount] = new Explosion(x, y, offsetX, offsetY, kind, ttl, delay);
			++this.effectCount;
			return true;
		}
		return false;
	}
	
	/**
	 * At most 3 sparks are live; when full, the new spark is dropped.
	 */
	private boolean addSpark(final int x, final int y, final int offsetX, final int offsetY, final int kind, final int ttl, final int delay)
	{
		if (this.sparkCount < 3)
		{
			this.sparks[this.sparkCount] = new Explosion(x, y, offsetX, offsetY, kind, ttl, delay);
			++this.sparkCount;
			return true;
		}
		return false;
	}
	
	/**
	 * When the goal for the current level is met, sets winTimer to 10. Nothing happens while
	 * winTimer or gameOverTimer is running, or for an unlisted level.
	 */
	public final void checkLevelGoal()
	{
		if (this.winTimer > 0)
		{
			return;
		}
		if (this.gameOverTimer > 0)
		{
			return;
		}
		switch (Game.currentLevel)
		{
		case 1:
			if (this.tankKills < 10)
			{
				return;
			}
			break;
		case 2:
			if (this.tankKills < 20 || this.flagKills < 1)
			{
				return;
			}
			break;
		case 3:
			if (this.planeKills < 6)
			{
				return;
			}
			break;
		// Level 4 sets winTimer at four launcher kills, then also runs the level-5 test
		// below.
		case 4:
			if (this.launcherKills >= 4)
			{
				this.winTimer = 10;
			}
		case 5:
			if (this.launcherKills < 3 || this.tankKills < 20)
			{
				return;
			}
			break;
		case 6:
			if (!this.ship.destroyed)
			{
				return;
			}
			break;
		case 7:
			if (this.launcherKills < 4 || this.flagKills < 1)
			{
				return;
			}
			break;
		case 8:
			if (this.tankKills < 20)
			{
				return;
			}
			break;
		case 9:
			if (this.tankKills < 25)
			{
				return;
			}
			break;
		case 10:
			if (!this.finalBoss.dead)
			{
				return;
			}
			break;
		default:
			return;
		}
		this.winTimer = 10;
	}
	
	/**
	 * A timer of 0 is idle. Negative values drop by 3 each frame; below -30 the timer becomes 1
	 * and a target cell is chosen. From 1 it rises by 3 to impact: 1, 4, ..., 58, 61 is 21 frames,
	 * with a draw offset of -177 up to -6.
	 */
	private void updateExplosion(final Graphics graphics, final int n)
	{
		if (this.explosionTimers[n] == 0)
		{
			return;
		}
		if (this.explosionTimers[n] < 0)
		{
			this.explosions[n].paintAt(0, this.explosionTimers[n] * 3, graphics, 0);
			this.explosionTimers[n] -= 3;
			if (this.explosionTimers[n] < -30)
			{
				this.explosionTimers[n] = 1;
				if (this.player.tileX == this.player.spawnX && this.player.tileY == this.player.spawnY)
				{
					this.explosions[n].tileX = 0;
					this.explosions[n].tileY = 0;
				}
				else
				{
					this.explosions[n].tileX = this.player.tileX;
					// Adding n puts the three explosions on three different rows.
					this.explosions[n].tileY = this.player.tileY + n;
				}
			}
		}
		else if (this.explosionTimers[n] < 60)
		{
			this.explosions[n].paintAt(0, this.explosionTimers[n] * 3 - 180, graphics, 3);
			this.explosionTimers[n] += 3;
			if (this.explosionTimers[n] >= 60)
			{
				System.out.println("Explode!");
				Game.shakeTimer = 6;
				this.addEffect(this.explosions[n].tileX, this.explosions[n].tileY, 0, 0, 2, 5, 0);
				this.explosions[n].dead = true;
				this.explosionTimers[n] = 0;
				if (Game.map[this.explosions[n].tileY][this.explosions[n].tileX] == 31 || Game.map[this.explosions[n].tileY][this.explosions[n].tileX] == 32)
				{
					// (x + y) % 3 + 2 picks variant 2, 3 or 4 from the cell position.
					Game.drawWreck(this.explosions[n].tileX, this.explosions[n].tileY, (this.explosions[n].tileX + this.explosions[n].tileY) % 3 + 2);
				}
				for (int i = 0; i < this.blockCount; ++i)
				{
					if (this.explosions[n].collidesWith(this.blocks[i]))
					{
						this.blocks[i].takeDamage(2);
						Game.hudDirty = true;
					}
				}
				if (this.explosions[n].occupies(this.player.tileX, this.player.tileY))
				{
					// Damage grows with the level: on level 7 a hit costs 70.
					this.player.takeDamage(10 * Game.currentLevel);
				}
			}
		}
		else
		{
			this.explosions[n].paintAt(0, 0, graphics, 3);
			++this.explosionTimers[n];
			if (this.explosionTimers[n] > 75)
			{
				this.explosionTimers[n] = 0;
				this.explosions[n].dead = false;
			}
		}
	}
	
	/**
	 * Sorts by sumXY in ascending order so sprites with smaller sums are painted first and larger
	 * ones overdraw them. The sort is quadratic and does not keep order among equal sums.
	 */
	private void sortSprites()
	{
		for (int i = 0; i < this.spriteCount - 1; ++i)
		{
			for (int j = i; j < this.spriteCount; ++j)
			{
				if (this.sprites[i].sumXY > this.sprites[j].sumXY)
				{
					final Sprite sprite = this.sprites[i];
					this.sprites[i] = this.sprites[j];
					this.sprites[j] = sprite;
				}
			}
		}
	}
	
	/**
	 * Single-pass fix-up, not a full sort. It tracks the largest sumXY seen so far and where it
	 * sits. A later sprite with a smaller sumXY is swapped into that slot, and the slot then
	 * advances by one. Equal values stay where they are.
	 */
	private void partitionSprites()
	{
		int n = 0;
		int index = 0;
		for (this.index = 0; this.index < this.spriteCount; ++this.index)
		{
			if (n < this.sprites[this.index].sumXY)
			{
				n = this.sprites[this.index].sumXY;
				index = this.index;
			}
			else if (n != this.sprites[this.index].sumXY)
			{
				final Sprite sprite = this.sprites[this.index];
				this.sprites[this.index] = this.sprites[index];
				this.sprites[index] = sprite;
				++index;
			}
		}
	}
	
	/**
	 * Frames 1 to 12 draw the debris falling with offset 4t - 50, from -46 up to -2. At 13 it
	 * lands, deals damage and the timer resets to 0. On level 10, render calls this twice per
	 * frame.
	 */
	private void updateDebris(final Graphics graphics, final int n)
	{
		if (this.debrisTimers[n] > 0)
		{
			if (this.debrisTimers[n] <= 13)
			{
				this.debris[n].paintAt(0, this.debrisTimers[n] * 4 - 50, graphics, 0);
			}
			else
			{
				this.debris[n].paint(graphics);
			}
			++this.debrisTimers[n];
			if (this.debrisTimers[n] == 13)
			{
				Game.shakeTimer = 6;
				this.addEffect(this.debris[n].tileX, this.debris[n].tileY, 0, 0, 2, 10, 0);
				this.debris[n].dead = true;
				this.debrisTimers[n] = 0;
				if (Game.map[this.debris[n].tileY][this.debris[n].tileX] == 31 || Game.map[this.debris[n].tileY][this.debris[n].tileX] == 32)
				{
					Game.drawWreck(this.debris[n].tileX, this.debris[n].tileY, (this.debris[n].tileX + this.debris[n].tileY) % 3 + 2);
				}
				for (int i = 0; i < this.blockCount; ++i)
				{
					if (this.debris[n].collidesWith(this.blocks[i]))
					{
						this.blocks[i].takeDamage(2);
						Game.hudDirty = true;
					}
				}
				if (this.debris[n].occupies(this.player.tileX, this.player.tileY))
				{
					this.player.takeDamage(8 * Game.currentLevel);
				}
			}
			if (this.debrisTimers[n] == 21)
			{
				this.debrisTimers[n] = 0;
				this.debris[n].dead = false;
				this.debris[n].sumXY = -1;
			}
		}
	}
}
