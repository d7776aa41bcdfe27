/*
 * Holds one timed effect on the isometric tile grid. paint waits out delay frames, then draws and
 * counts down ttl, looping through frameCount frames. kind picks the sheet and size: 0 is one
 * 18x18 explosion, 1 is an 8x24 flame from flameImage, and 2 is a burst of six explosion frames
 * drawn together.
 */
import javax.microedition.lcdui.Graphics;

public final class Explosion
{
  public int frameCount;
  public int frameIndex;
  public int frameWidth;
  public int frameHeight;
  public int tileX;
  public int tileY;
  public int offsetX;
  public int offsetY;
  public int kind;
  public int ttl;
  public int delay;
  public boolean done;

  public Explosion(int p_x,int p_y,int p_offsetX, int p_offsetY, int p_kind,int p_ttl, int p_delay)
  {
    done = false;
    frameIndex = 0;
    tileX = p_x;
    tileY = p_y;
    offsetX = p_offsetX;
    offsetY = p_offsetY;
    kind = p_kind;
    ttl = p_ttl;
    delay = p_delay;
    if(kind==0) {frameWidth = 18;frameHeight = 18;frameCount = 5;}
    if(kind==1) {frameWidth = 8;frameHeight = 24;frameCount = 4;}
    if(kind==2) {frameWidth = 18;frameHeight = 18;frameCount = 5;}
  }

  public final void paint(Graphics g)
  {
    // Delay frames use up neither ttl nor frameIndex, and once ttl reaches 0 nothing more is
    // drawn.
    if(ttl == 0) return;
    if(delay > 0)
    {
      delay--;
      return;
    }
    switch (kind)
    {
      case 0:
        // Half the width and the full height are subtracted, so the frame is centred on the tile
        // and stands on it.
        g.drawRegion(Game.explosionImage, frameIndex * frameWidth, 0, frameWidth, frameHeight, 0, ((tileX) - (tileY) + 20) * 12 - frameWidth / 2 -12 + offsetX, ((tileX) + (tileY) + 1) * 6 - (frameHeight) - 126 + offsetY, 20);
      break;
      case 1:
        g.drawRegion(Game.flameImage, frameIndex * frameWidth, 0, frameWidth, frameHeight, 0, ((tileX) - (tileY) + 20) * 12 - frameWidth / 2 -12 + offsetX, ((tileX) + (tileY) + 1) * 6 - (frameHeight) - 126 + offsetY, 20);
      break;
      case 2:

        // Spreads as the animation advances: at frameIndex 3, the i=-1 copies sit 6 and 3 px left
        // and 15 and 9 px up.
        for(int i=-1;i<=1;i++)
        {
          g.drawRegion(Game.explosionImage, frameIndex * frameWidth, 0, frameWidth, frameHeight, 0, ((tileX) - (tileY) + 20) * 12 - frameWidth / 2 -12 + ( i * frameIndex * 2) + offsetX, ((tileX) + (tileY) + 1) * 6 - (frameHeight) - 126 - (frameIndex * 5) + offsetY, 20);
          g.drawRegion(Game.explosionImage, frameIndex * frameWidth, 0, frameWidth, frameHeight, 0, ((tileX) - (tileY) + 20) * 12 - frameWidth / 2 -12 + ( i * frameIndex * 1) + offsetX, ((tileX) + (tileY) + 1) * 6 - (frameHeight) - 126 - (frameIndex * 3) + offsetY, 20);

        }
      break;
    }
    ttl--;
    frameIndex++;
    if (frameIndex == frameCount) frameIndex = 0;
  }
}
