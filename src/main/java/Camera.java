/*
 * Eases the view toward a target so that the target sits near the screen centre, then applies the
 * result with Graphics.translate. init must run first: it fixes tiles at 24 by 12, stores the map
 * size and copies the screen size from Game. Each follow call, once per frame, moves scrollX and
 * scrollY by one sixteenth of the remaining gap and clamps them to the map. followIsometric first
 * works out its target from a tile row and column, and also records cellX and cellY.
 */
import javax.microedition.lcdui.Graphics;

public final class Camera {

    public int tileWidth;
    public int tileHeight;
    public int mapWidth;
    public int mapHeight;
    public int screenWidth;
    public int screenHeight;
    public int halfWidth;
    public int halfHeight;

    public int scrollX;
    public int scrollY;

    public int targetX;
    public int targetY;
    public int cellX;
    public int cellY;

    public final void init(int width, int height) {
        tileHeight = 12;
        tileWidth = 24;
        mapWidth = width;
        mapHeight = height;

        screenWidth = Game.screenWidth;
        screenHeight = Game.screenHeight;
        halfWidth = Game.screenWidth / 2;
        halfHeight = Game.screenHeight / 2;
        scrollX = 0;
        scrollY = 0;
    }

    public final void followPoint(Graphics g, int px, int py) {
        int tx;
        int ty;

        tx = (-px - scrollX + halfWidth);
        ty = (-py - scrollY + halfHeight);

        // An arithmetic shift divides by 16 and rounds down. A gap of 160 moves 10 pixels, a
        // positive gap below 16 moves nothing, and a gap of -1 still moves -1.
        tx = tx >> 4;
        ty = ty >> 4;

        scrollX += tx;
        scrollY += ty;

        if (scrollX > 8) {
            scrollX = 8;
        }
        if (scrollY > 26) {
            scrollY = 26;
        }
        if (scrollY < (-mapHeight + screenHeight)) {
            scrollY = (-mapHeight + screenHeight);
        }
        if (scrollX < (-mapWidth + screenWidth)) {
            scrollX = (-mapWidth + screenWidth);
        }

        g.translate(scrollX, scrollY);
    }

    public final void followIsometric(Graphics g, int playerRow, int playerCol, int offsetX, int offsetY) {
        // Example: row 0, column 0, no offset and halfWidth 120. Then -(40) * 24 / 2 = -480, and
        // adding 120 and 252 gives -108.
        targetX = -(playerRow - playerCol + 40) * tileWidth / 2 + halfWidth - offsetX + 252;
        targetY = -(playerRow + playerCol + 1) * tileHeight / 2 + halfHeight - offsetY + 126;

        int tx = targetX - scrollX;
        int ty = targetY - scrollY;

        tx = tx >> 4;
        ty = ty >> 4;

        scrollX += tx;
        scrollY += ty;

        if (scrollX > 0) {
            scrollX = 0;
        }
        if (scrollY > 0) {
            scrollY = 0;
        }
        if (scrollY < (-mapHeight + screenHeight)) {
            scrollY = (-mapHeight + screenHeight);
        }
        if (scrollX < (-mapWidth + screenWidth)) {
            scrollX = (-mapWidth + screenWidth);
        }

        // Example: with scrollX -108 and halfWidth 120, the result is 228 / 12 - 19 = 0. The
        // divisors 12 and 6 equal half of tileWidth and half of tileHeight.
        cellX = (-scrollX + halfWidth) / 12 - 19;
        cellY = (-scrollY + halfHeight) / 6 + 19;

        g.translate(scrollX, scrollY);
    }
}
