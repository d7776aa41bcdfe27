/*
 * Base for tile-bound sprites drawn from tilesetImage with the same isometric projection as the
 * other actors. Each row of frames holds a source x, y, width and height plus a pixel anchor
 * subtracted from the tile's screen point. init places and activates the sprite, and paintAt draws
 * the current frame. While flashTimer counts down on a living sprite, paintAt also draws a small
 * progress bar, and collidesWith and occupies test for tile equality.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Sprite
{
  public int tileX;
  public int[][] frames;
  public int frameIndex;
  public boolean active;
  public boolean dead;
  public static int baseLayer = 0;
  public static int topLayer = 1 + 1;
  public int tileY;
  public int flashTimer;
  public int progress;
  public int progressMax;
  public int sumXY;

  public final void init(int p_x, int p_y,int p_layer, int[][] p_frames)
  {
    tileX = p_x;
    tileY = p_y;
    frameIndex = 0;
    active = true;
    frames = p_frames;

    sumXY = tileX + tileY;
  }

  public void paint(Graphics g)
  {
    paintAt(0,0,g,0);
  }

  public final void paintAt(int p_offsetX, int p_offsetY, Graphics g,int p_alpha)
  {
      if (!active) return;
      // Screen x is (tileX-tileY+20)*12-12 and y is (tileX+tileY+1)*6-126, minus the anchor; tile
      // (2,1) gives x 240 and y -102 before the anchor.
      g.drawRegion(Game.tilesetImage, frames[frameIndex][0], frames[frameIndex][1], frames[frameIndex][2], frames[frameIndex][3], p_alpha, -frames[frameIndex][4] + ((tileX) - (tileY) + 20) * 12 + p_offsetX - 12, -frames[frameIndex][5] + ((tileX) + (tileY) + 1) * 6 + p_offsetY - 126, 20);

      if(flashTimer > 0 && dead == false)
      {
        flashTimer--;
        g.setColor(0);
        // A black 24x3 box at the frame's top-left. The green line ends 24*progress/progressMax-1
        // px in, e.g. 11 for 6 of 12.
        g.fillRect(-frames[frameIndex][4] + ((tileX) - (tileY) + 20) * 12 + p_offsetX - 12,-frames[frameIndex][5] + ((tileX) + (tileY) + 1) * 6 + p_offsetY - 126, 1 + 22 + 1, 1 + 1 + 1);

        g.setColor(0xff00);
        g.drawLine(-frames[frameIndex][4] + ((tileX) - (tileY) + 20) * 12 + p_offsetX - 12 + 1,-frames[frameIndex][5] + ((tileX) + (tileY) + 1) * 6 + p_offsetY - 126+ 1, -frames[frameIndex][4] + ((tileX) - (tileY) + 20) * 12 + p_offsetX - 12 + 24 * progress / progressMax -1, -frames[frameIndex][5] + ((tileX) + (tileY) + 1) * 6 + p_offsetY - 126+ 1);
      }
  }

  /**
   * Both sprites must be active, the other must not be dead, and both must be on the same tile.
   * This sprite's own dead flag isn't checked.
   */
  public boolean collidesWith(Sprite p_sprite)
  {
      if (!active) return false;
      if(!p_sprite.active) return false;
      if(p_sprite.dead) return false;
      if ((tileX == p_sprite.tileX) && (tileY == p_sprite.tileY)) return true;
      return false;
  }

  /**
   * Unlike collidesWith, the dead flag plays no part here.
   */
  public boolean occupies(int p_col,int p_row)
  {
      if (!active) return false;
      if ((tileX == p_col) && (tileY == p_row)) return true;
      return false;
  }
}
