/*
 * A two-entry menu box centred on screen. paint draws the frame and the labels, then two facing
 * arrows beside the selected row that bob by one pixel on alternate frames. handleInput moves the
 * selection within 0 and 1 without wrapping.
 */
import javax.microedition.lcdui.Graphics;

public final class OptionMenu
{

    public int x;
    public int y;
    public int width;
    public int height;
    public int frame;
    public int selected;
    public String[] labels =
    {
        "b\u1eaft \u0111\u1ea7u", "n\u00e2ng c\u1ea5p"
    };

    public OptionMenu()
    {
        this.selected = 0;
        this.width = 100;
        this.height = 50;
        // Centred horizontally for a width of 100. It sits 30 pixels above the centre, although
        // the box is 50 tall.
        this.x = Game.screenWidth / 2 - 50;
        this.y = Game.screenHeight / 2 - 30;
        this.frame = 0;
    }

    public final void paint(Graphics g)
    {
        Game.drawFrame(this.x, this.y, this.width, this.height, g);
        for (int i = 0; i < 2; i++)
        {
            Game.font.drawAlignedText(this.labels[i], Game.screenWidth / 2, this.y + 10 + i * 15, 2, g);
        }
        // The frame toggles between 0 and 1 on every paint. It drives both the source row of the
        // arrow (8 or 0) and a one-pixel vertical shift.
        this.frame++;
        if (this.frame > 1)
        {
            this.frame = 0;
        }
        g.drawRegion(Game.frameImage, 128, this.frame % 2 == 1 ? 0 : 8, 11, 8, 0, Game.screenWidth / 2 - 42, this.y + 13 + this.selected * 15 + this.frame, 20);
        // Transform 2 mirrors the same arrow for the right-hand side.
        g.drawRegion(Game.frameImage, 128, this.frame % 2 == 1 ? 0 : 8, 11, 8, 2, Game.screenWidth / 2 + 31, this.y + 13 + this.selected * 15 + this.frame, 20);
    }

    public final void handleInput(boolean[] keys)
    {
        // Key 0 moves up and key 1 moves down. The result is clamped to 0..1, so pressing past
        // either end keeps the current entry.
        if (keys[0])
        {
            this.selected--;
            if (this.selected < 0)
            {
                this.selected = 0;
            }
        }
        if (keys[1])
        {
            this.selected++;
            if (this.selected > 1)
            {
                this.selected = 1;
            }
        }
    }
}
