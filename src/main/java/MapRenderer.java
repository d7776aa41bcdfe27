/*
 * Draws a 40 by 40 isometric map into the shared 456 by 228 buffer, one clipped 24 by 12 tile at a
 * time from a sheet four tiles wide. flush copies the buffer to the screen.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapRenderer {

    public int background;

    public MapRenderer() {
        Game.bufferImage = Image.createImage(456, 228);
    }

    public final void renderMap(Image display) {
        Graphics g = Game.bufferImage.getGraphics();
        g.setColor(this.background);
        g.fillRect(0, 0, 456, 228);
                
        for (int tileY = 0; tileY < 40; tileY++) {
            for (int tileX = 0; tileX < 40; tileX++) {
                // Map values are 1-based tile numbers; tile (0,0) lands at x 216, y -126.
                drawTile(display, g, Game.map[tileY][tileX] - 1, ((tileX - tileY + 19) * 12) - 12, ((tileX + tileY) * 6) - 126);
            }
        }
        g.setClip(0, 0, 1000, 1000);
    }

    public static void flush(Graphics g) {
        g.drawImage(Game.bufferImage, 0, 0, 20);
    }

    private static void drawTile(Image image, Graphics g, int tileIndex, int x, int y) {
        g.setClip(x, y, 24, 12);
        g.drawImage(image, x - tileIndex % 4 * 24, y - tileIndex / 4 * 12, 20);
    }

}
