/*
 * Draws a centered four-entry pause menu and moves its cursor; handleInput steps selected between
 * 0 and 3 without wrapping, and paint draws each entry on a 15-pixel row with markers on both
 * sides of the selected one.
 */
import javax.microedition.lcdui.Graphics;

public final class PauseMenu {

    public int originX;
    public String[] menuItems = {"ti\u1ebfp t\u1ee5c", "\u0111\u1ea7u h\u00e0ng", "Nhi\u1ec7m v\u1ee5", "c\u1ea5u h\u00ecnh"};
    public int selected = 0;
    public int originY;
    public int height;
    public int width;
    public int frame;
    
    public PauseMenu()
    {
        this.width = 100;
        this.height = 80;
        // Centers the 100-pixel-wide frame by starting it 50 pixels left of mid-screen.
        this.originX = (Game.screenWidth / 2 - 50);
        this.originY = Game.screenHeight / 2 - 47;
        this.frame = 0;
    }

    public final void paint(Graphics g)
    {
        Game.drawFrame(this.originX, this.originY, this.width, this.height, g);
        for(int i = 0; i < 4; i++)
        {
        	Game.font.drawAlignedText(menuItems[i], Game.screenWidth / 2, 10 + (this.originY + 15*i), 2, g);
        }
        this.frame++;
        // frame alternates 0 and 1 on each paint, so the markers bob by one pixel and switch
        // between source rows 8 and 0.
        if(frame > 1)
            frame = 0;
        g.drawRegion(Game.frameImage, 128, ((this.frame % 2) == 1 ? 0 : 8), 11, 8, 0, Game.screenWidth/2 - 42, 3 + this.originY + 10 + selected*15 + frame, 20);
        // Transform 2 mirrors the left marker's image for the right side.
        g.drawRegion(Game.frameImage, 128, ((this.frame % 2) == 1 ? 0 : 8), 11, 8, 2, Game.screenWidth/2 + 31, 3 + this.originY + 10 + selected*15 + frame, 20);
    }
    
    public final void handleInput(boolean key[])
    {
    	if(key[0])// up 
        {
            this.selected--;
    		if(this.selected < 0)
    			this.selected = 0;
        }
    	
        if(key[1])// down
        {
            this.selected++;
    		if(this.selected > 3)
    			this.selected = 3;
        }
    }
}
