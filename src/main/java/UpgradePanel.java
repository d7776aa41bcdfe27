/*
 * Shows and edits the hull and gun upgrade levels. slot1 is the hull level, slot2 the gun level,
 * and each runs from 0 to 3. handleInput moves the highlighted row, changes the chosen level and
 * looks up its price. paint draws the grid background, level bars, selection boxes and a rotating
 * tank preview from Game.tankImage, so loadTankImage must have succeeded first. Each paint also
 * advances blinkCounter, which drives the arrow blink and the preview's stage cycle.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UpgradePanel {

    /**
     * Indexed [level][frame][x, y, w, h] into a sheet of 28x22 cells, so level 2, frame 4 is the
     * region at (112, 44).
     */
    public int[][][] spriteRegions;
    public int titleY;
    public int slot1 = 0;
    public int slot2 = 0;
    public int panelX;
    public int panelY;
    public int hullCost = 0;
    public int gunCost = 0;
    public int selectedRow = 0;
    public int cellIndex;
    public int rowIndex;
    public int lockedSlot1;
    public int lockedSlot2;
    public int blinkCounter = 0;
    public int frame1 = 0;
    public int frame2 = 4;
    public int stage;
    public int flipFlag;
    public int animStep = 1;
    public boolean disabled;

    public UpgradePanel() {
        // Centers a 128 px square panel on the screen.
        panelX = (Game.screenWidth / 2) - 64;
        panelY = (Game.screenHeight / 2) - 64;
        titleY = (Game.screenHeight / 2) - 57;
        spriteRegions = new int[4][6][4];
        for (rowIndex = 0; rowIndex < 4; rowIndex++) {
            for (cellIndex = 0; cellIndex < 6; cellIndex++) {
                spriteRegions[rowIndex][cellIndex][0] = cellIndex * 28;
                spriteRegions[rowIndex][cellIndex][1] = rowIndex * 22;
                spriteRegions[rowIndex][cellIndex][2] = 28;
                spriteRegions[rowIndex][cellIndex][3] = 22;
            }
        }
        setStage(1);
    }

    // Selects the preview frames and orientation for the given animation stage
    private void setStage(int stage) {
        this.stage = stage;
        // Stages pair hull and gun frames 2 and 5 or 0 and 4 with transform 0 (none) or 2
        // (mirror), so cycling 1 to 4 shows the preview in four poses.
        switch (this.stage) {
            case 1:
                frame1 = 2;
                frame2 = 5;
                flipFlag = 2;
                return;
            case 2:
                frame1 = 0;
                frame2 = 4;
                flipFlag = 0;
                return;
            case 3:
                frame1 = 0;
                frame2 = 4;
                flipFlag = 2;
                return;
            case 4:
                frame1 = 2;
                frame2 = 5;
                flipFlag = 0;
                return;
            default:
                return;
        }
    }

    /**
     * On failure Game.tankImage keeps its previous value and only a message is printed.
     */
    public static void loadTankImage() {
        try {
            Game.tankImage = Image.createImage("/res/png/MyTank.png");
        } catch (Exception ex) {
            System.out.println("Map.png err!!");
        }
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(0x184918);
        // Draws a 24 px grid across the whole screen behind the panel.
        for (int row = 0; row < Game.screenHeight; row += 24) {
            g.drawLine(0, row, Game.screenWidth, row);
        }
        for (int col = 0; col < Game.screenWidth; col += 24) {
            g.drawLine(col, 0, col, Game.screenHeight);
        }
        Game.font.drawAlignedText(new StringBuffer("nâng cấp - ").append(Game.money).append("$").toString(), Game.screenWidth / 2, titleY, 2, g);
        g.setColor(0x766A5C);
        // Three rows of four empty bar segments, 12 px apart; the loops below overdraw filled
        // segments from the left.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 4; j++) {
                g.drawRegion(Game.frameImage, 145, 12, 13, 4, 0, (panelX + 67) + (j * 12), (panelY + 26) + (i * 8), 20);
            }
        }
        // Level n fills n+1 segments, so a level of 0 still shows one.
        for (int i = 0; i < slot1 + 1; i++) {
            g.drawRegion(Game.frameImage, 158, 12, 13, 4, 0, (panelX + 67) + (i * 12), (panelY + 26) + 0, 20);
        }
        for (int i = 0; i < slot2 + 1; i++) {
            g.drawRegion(Game.frameImage, 158, 12, 13, 4, 0, (panelX + 67) + (i * 12), (panelY + 26) + 8, 20);
        }
        // The third bar shows the integer average of the two levels, so slot1 3 and slot2 0 fill
        // 3/2+1 = 2 segments.
        for (int i = 0; i < ((slot1 + slot2) / 2) + 1; i++) {
            g.drawRegion(Game.frameImage, 158, 12, 13, 4, 0, (panelX + 67) + (i * 12), (panelY + 26) + 16, 20);
        }
        // The colour set before the bars is used only by these box fills and outlines, since
        // drawRegion ignores it.
        g.fillRect(panelX + 14, panelY + 58, 30, 20);
        g.fillRect(panelX + 14, panelY + 86, 30, 20);
        g.drawRect(panelX + 12, (panelY + 56) + 0, 33, 23);
        g.drawRect(panelX + 12, (panelY + 56) + 28, 33, 23);
        g.setColor(65280);
        // The green outline moves 28 px down when selectedRow is 1, matching the spacing of the
        // two boxes.
        g.drawRect(panelX + 12, (panelY + 56) + (selectedRow * 28), 33, 23);
        // blinkCounter runs 0 to 9, so the arrows show on 1, 2, 4, 5, 7 and 8 and hide on 0, 3, 6
        // and 9; the right arrow is the mirrored left one.
        if (blinkCounter % 3 > 0) {
            g.drawRegion(Game.frameImage, 139, 7, 5, 9, 0, panelX + 6, (panelY + 63) + (selectedRow * 28), 20);
            g.drawRegion(Game.frameImage, 139, 7, 5, 9, 2, panelX + 47, (panelY + 63) + (selectedRow * 28), 20);
        }
        blinkCounter++;
        // Every 10 paints the preview moves to the next of the four stages, wrapping from 4 back
        // to 1.
        if (blinkCounter == 10) {
            blinkCounter = 0;
            animStep++;
            if (animStep > 4) {
                animStep = 1;
            }
            setStage(animStep);
        }
        // slot1 and slot2 index the first dimension, so they must stay within 0–3. handleInput
        // clamps them to that range.
        g.drawRegion(Game.tankImage, spriteRegions[slot1][0][0], spriteRegions[slot1][0][1], spriteRegions[slot1][0][2], spriteRegions[slot1][0][3], 0, panelX + 16, panelY + 56, 20);
        g.drawRegion(Game.tankImage, spriteRegions[slot2][4][0], spriteRegions[slot2][4][1], spriteRegions[slot2][4][2], spriteRegions[slot2][4][3], 0, panelX + 14, panelY + 86, 20);
        g.drawRegion(Game.tankImage, spriteRegions[slot1][frame1][0], spriteRegions[slot1][frame1][1], spriteRegions[slot1][frame1][2], spriteRegions[slot1][frame1][3], flipFlag, panelX + 16, panelY + 26, 20);
        g.drawRegion(Game.tankImage, spriteRegions[slot2][frame2][0], spriteRegions[slot2][frame2][1], spriteRegions[slot2][frame2][2], spriteRegions[slot2][frame2][3], flipFlag, panelX + 16, panelY + 26, 20);
        Game.font.drawAlignedText("thân: ", panelX + 60, (panelY + 52) + 0, 0, g);
        // A cost of zero hides the price; costs stay zero until the first left or right input, and
        // are zeroed when the level equals the locked one.
        if (hullCost != 0) {
            Game.font.drawAlignedText(new StringBuffer("c").append(slot1 + 1).append(":").append(hullCost).append("$").toString(), panelX + 60, (panelY + 52) + 12, 0, g);
        } else {
            Game.font.drawAlignedText(new StringBuffer("c").append(slot1 + 1).toString(), panelX + 60, (panelY + 52) + 12, 0, g);
        }
        Game.font.drawAlignedText("súng: ", panelX + 60, (panelY + 54) + 28, 0, g);
        if (gunCost != 0) {
            Game.font.drawAlignedText(new StringBuffer("c").append(slot2 + 1).append(":").append(gunCost).append("$").toString(), panelX + 60, (panelY + 54) + 40, 0, g);
        } else {
            Game.font.drawAlignedText(new StringBuffer("c").append(slot2 + 1).toString(), panelX + 60, (panelY + 54) + 40, 0, g);
        }
    }

    /**
     * Several keys may be set in one call, and each is applied in index order: 0 and 1 move the
     * highlighted row, and 2 and 3 lower or raise the level in that row.
     */
    public final void handleInput(boolean[] keyStates) {
        if (!disabled) {
            if (keyStates[0]) {
                selectedRow--;
                if (selectedRow < 0) {
                    selectedRow = 0;
                }
            }
            if (keyStates[1]) {
                selectedRow++;
                if (selectedRow > 1) {
                    selectedRow = 1;
                }
            }
            // The price is looked up again even when the level is already at the clamp, so
            // pressing at level 0 still refreshes the cost.
            if (keyStates[2]) {
                if (selectedRow == 0) {
                    slot1--;
                    if (slot1 < 0) {
                        slot1 = 0;
                    }
                    // Hull prices come from Game.upgradeCosts and gun prices from Game.prices,
                    // both indexed by level 0 to 3.
                    hullCost = Game.upgradeCosts[slot1];
                    if (slot1 == lockedSlot1) {
                        hullCost = 0;
                    }
                }
                if (selectedRow == 1) {
                    slot2--;
                    if (slot2 < 0) {
                        slot2 = 0;
                    }
                    gunCost = Game.prices[slot2];
                    if (slot2 == lockedSlot2) {
                        gunCost = 0;
                    }
                }
            }
            if (keyStates[3]) {
                if (selectedRow == 0) {
                    slot1++;
                    if (slot1 > 3) {
                        slot1 = 3;
                    }
                    hullCost = Game.upgradeCosts[slot1];
                    if (slot1 == lockedSlot1) {
                        hullCost = 0;
                    }
                }
                if (selectedRow == 1) {
                    slot2++;
                    if (slot2 > 3) {
                        slot2 = 3;
                    }
                    gunCost = Game.prices[slot2];
                    if (slot2 == lockedSlot2) {
                        gunCost = 0;
                    }
                }
            }
        }
    }
}
