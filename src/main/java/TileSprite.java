import javax.microedition.lcdui.Graphics;

public final class TileSprite extends Sprite
{
    public int offsetX;
    public int offsetY;
    public int power;
    public boolean active3 = false; //dang active
    public int speed;
    public int direction;
    public int kind;
    public int tileX3;
    public int tileY3;
    public int moveTimer = 0;
    public boolean visible = true;
    public int frameX;
    public int frameY;
    public int state;

    // Frame table built at class load; it is never stored
    static
    {
        int sourceClips[][] = {
                {   0, 0, 16, 16, 8, 14 },
                {  16, 0, 16, 16, 8, 14 },
                {  32, 0, 16, 16, 8, 14 },
                {  48, 0, 16, 16, 8, 14 },
                {  64, 0, 16, 16, 8, 14 },
                {  80, 0, 16, 16, 8, 14 },
                {  96, 0, 16, 16, 8, 14 },
                { 112, 0, 16, 16, 8, 14 },
        };
    }
    
    public TileSprite()
    {    	
    }
    
    public final void spawn(int kind, int facing, int power)
    {    	
        this.active3 = true;
        this.speed = 0;
        this.kind = kind;
        this.power = power;
        // Only kinds below 5 take a direction-based frame; higher kinds pick their frame in
        // paint from the kind alone.
        if(this.kind < 5)
        {
            // Each kind is a 10-pixel row of the sheet, matching the 16x10 region drawn in paint.
            // A facing other than these four leaves frameX as it was.
            this.frameY = this.kind * 10;
	        switch(facing)
	        {
	        	case 32:
	                this.frameX = 16;
	                break;
	        	case 64:
	                this.frameX = 0;
	                break;
	        	case 2:
	                this.frameX = 32;
	                break;
	        	case 4:
	                this.frameX = 48;
        	}
        }
    }

    public final boolean occupies(int col, int row)
    {    	
        if(!this.active3)
            return false;
        if(this.tileX3 != col)
            return false;
        if(this.tileY3 != row)
            return false;
        if(!this.visible)
            return false;
        return true;
    }

    public final boolean collidesWith(Sprite otherSprite)
    {
        // Unlike occupies, this ignores this sprite's own visibility and checks the other sprite's
        // state instead.
        if(!this.active3)
            return false;
        if(this.tileX3 != otherSprite.tileX)
            return false;
        if(this.tileY3 != otherSprite.tileY)
            return false;
        if(!otherSprite.active)
            return false;
        if(otherSprite.dead)
            return false;
        return true;
    }

    public final void paint(Graphics g)
    {
        if(!this.visible)
            return;
        if(!this.active3)
            return;
        if(this.kind < 5)
        {
            // Isometric placement: x = 12*(col-row+20)-20 and y = 6*(col+row+1)-138, so tile (0,0)
            // lands at x=220, y=-132. offset*moveTimer slides the sprite toward the next tile
            // between steps.
            g.drawRegion(Game.bulletImage, this.frameX, this.frameY, 16, 10, 0, 12*(this.tileX3-this.tileY3 +20)+ this.offsetX*this.moveTimer - 20, 6*(this.tileX3 + this.tileY3+1) + this.offsetY*this.moveTimer - 138, 20);
        }
        else
        {
            // Kinds 5 and up use 16-pixel columns of itemImage, column kind-5, drawn 4 pixels
            // higher and without the slide offset.
            g.drawRegion(Game.itemImage, 16 *(this.kind - 5), 0, 16, 16, 0, 12*(this.tileX3-this.tileY3+20) - 20, 6*(this.tileX3+this.tileY3+1) - 142, 20);
        }
    }

    public final void setDirection(int direction)
    {
        this.direction = direction;
        // The x offset is twice the y offset, keeping the 2:1 slope of the projection. An unknown
        // direction keeps the old offsets.
        switch(this.direction)
        {
	        case 4:
	            this.offsetX = -(4 + (2)*this.speed);
	            this.offsetY = -(2 + this.speed);
	            break;
	
	        case 64:
	            this.offsetX = -(4 + (2)*this.speed);
	            this.offsetY = (2 + this.speed);
	            break;
        
	        case 2:
	            this.offsetX = 4 + (2)*this.speed;
	            this.offsetY = -(2 + this.speed);
	            break;

	        case 32:
	            this.offsetX = 4 + (2)*this.speed;
	            this.offsetY = (2 + this.speed);
	            break;
        }
    }
    
    // Turns the sprite to the opposite direction and clears its offset
    public final void reset()
    {    	
        // Pairs 4/32 and 64/2 swap. Any other direction becomes 0, which update and setDirection
        // ignore.
        int reversed = 0;
        switch(this.direction)
        {
	        case 4:
	        	reversed = 32;
	            break;
	
	        case 64:
	        	reversed = 2;
	            break;
	
	        case 2:
	        	reversed = 64;
	            break;
	
	        case 32:
	        	reversed = 4;
	            break;
        }
        this.direction = reversed;
        this.offsetY = 0;
        this.offsetX = 0;
    }

    public final void update()
    {
        this.moveTimer++;
        // Moves one tile every 3 - speed calls, so every third call at speed 0; from
        // speed 2 on it moves on every call.
        if(this.moveTimer <= 2 - this.speed)
            return;
        this.moveTimer = 0;
        switch(this.direction)
        {
	        case 4:
	            this.tileX3--;
	            break;
	
	        case 64:
	            this.tileY3++;
	            break;
	
	        case 2:
	            this.tileY3--;
	            break;
	
	        case 32:
	            this.tileX3++;
	            break;
        }
        // Keeps the position on the 40x40 grid.
        if(this.tileX3 > 39)
            this.tileX3 = 39;
        if(this.tileX3 < 0)
            this.tileX3 = 0;
        if(this.tileY3 > 39)
            this.tileY3 = 39;
        if(this.tileY3 < 0)
            this.tileY3 = 0;
    }

}
