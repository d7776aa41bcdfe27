/*
 * Runs the level-select map. loadMap puts the tileset into Game.tilesetImage, which every later
 * paint draws from. Each paint draws a grid, the map picture and one marker per node, chosen by
 * Game.levelFlags. It also draws a pulsing ring and a sliding name label for the current node.
 * paint advances pulse and counts blinkTimer down, so it is the animation clock. handleInput moves
 * the selection to the nearest node in the pressed direction and sets blinkTimer to 10, which
 * restarts the label slide that paint then plays out.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapScreen
{
    /**
     * On failure this only logs, so Game.tilesetImage keeps whatever it held before.
     */
    public static void loadMap()
    {
        MainCanvas.showLoading("load map");
        try
        {
            Game.tilesetImage = Image.createImage("/res/png/Map.png");
        } catch (Exception e)
        {
            System.out.println("Map.png err!!");
        }
    }

    /**
     * Pixel positions as {x, y}. The y values are in tileset coordinates: the map is cut from
     * tileset row 9 and drawn at the origin, which is why every use subtracts 9. Index 0 is the
     * start point and index 10 the final base; both get their own sprites.
     */
    public int[][] nodes =
    {
        {7, 15}, {23, 34}, {37, 55}, {12, 95}, {8, 144}, {36, 159}, {64, 144}, {92, 140}, {73, 105}, {90, 88}, {118, 79}
    }; 
    public int currentNode;
    public int pulse;
    /**
     * The label sits 10 pixels from its resting place for each remaining unit, so a value of 10
     * starts it 100 pixels away, behind the clip.
     */
    public int blinkTimer;
    /**
     * Only used as the loop counter inside handleInput.
     */
    public int scanIndex;
    /**
     * Parallel to nodes. Entry 0 is empty, so the start point shows no label.
     */
    public String[] nodeNames =
    {
        "", "ericbos.town", "kianos.city", "berlis.airport", "nomandos.town", "watermink.city", "lamad.isle", "nobile.port", "st.tonico", "jabin.airport", "FA.201E.base"
    }; 
    /**
     * Used only on screens narrower than 144 pixels.
     */
    public Camera radar;

    public MapScreen()
    {
        this.currentNode = 0;
        this.pulse = 0;
        this.blinkTimer = 7;
        this.radar = new Camera();
        this.radar.init(196, 226);
    }

    public final void paint(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The map region is 145 pixels wide. Narrow screens follow a point 43 pixels above the
        // current node through the camera. Wider screens translate so that a 144x180 area is
        // centred.
        if (Game.screenWidth < 144)
        {
            this.radar.followPoint(g, this.nodes[this.currentNode][0], this.nodes[this.currentNode][1] - 43);
        } else
        {
            g.translate(Game.screenWidth / 2 - 72, Game.screenHeight / 2 - 90);
        }

        g.setColor(1591576);
        // The lines start 96 pixels before the origin and run past the screen edge, so the grid
        // still fills the view after either translation.
        for (int i = -96; i < Game.screenHeight + 96; i+= 24)
        {
            g.drawLine(-72, i, Game.screenWidth + 72, i);
        }
        for (int i = -96; i < Game.screenWidth + 96; i+= 24)
        {
            g.drawLine(i, -72, i, Game.screenHeight + 72);
        }
        g.drawRegion(Game.tilesetImage, 0, 9, 145, 168, 0, 0, 0, 20);
        g.setColor(0xffffff);
        // The left edge is x - pulse/2 + 3 with width pulse, so the ring stays centred on (x + 3,
        // y - 5), the middle of the 7x7 marker drawn at (x, y - 9).
        g.drawArc(this.nodes[this.currentNode][0] - this.pulse / 2 + 3, (this.nodes[this.currentNode][1] - 9) - this.pulse / 2 + 4, this.pulse, this.pulse, 0, 360);
        if (this.blinkTimer > 0)
        {
            this.blinkTimer--;
        }
        // Only levels 1 to 9 get state markers. Flag values 0, 1 and 2 pick source columns 0, 14
        // and 7, and any other value draws nothing.
        for (int i = 1; i < 10; i++)
        {
            if (Game.levelFlags[i] == 0)
            {
                g.drawRegion(Game.tilesetImage, 0, 0, 7, 7, 0, this.nodes[i][0], this.nodes[i][1] - 9, 20);
            }
            if (Game.levelFlags[i] == 1)
            {
                g.drawRegion(Game.tilesetImage, 14, 0, 7, 7, 0, this.nodes[i][0], this.nodes[i][1] - 9, 20);
            }
            if (Game.levelFlags[i] == 2)
            {
                g.drawRegion(Game.tilesetImage, 7, 0, 7, 7, 0, this.nodes[i][0], this.nodes[i][1] - 9, 20);
            }
        }
        g.drawRegion(Game.tilesetImage, 21, 0, 9, 8, 0, this.nodes[0][0], this.nodes[0][1] - 9, 20);
        g.drawRegion(Game.tilesetImage, 39, 0, 9, 9, 0, this.nodes[10][0], this.nodes[10][1] - 9, 20);
        // Nodes 7 to 10 lie toward the right, so their labels rest left of the node and are
        // clipped at the node's x. They slide in from the right. For example, "st.tonico" at x 73
        // starts at 110, hidden, and settles at 73 - 9 * 7 = 10. The text width is reckoned at 7
        // pixels per character.
        if (this.currentNode > 6)
        {
            g.setClip(0, 0, this.nodes[this.currentNode][0], 500);
            Game.font.drawAlignedText(this.nodeNames[this.currentNode], (this.nodes[this.currentNode][0] - this.nodeNames[this.currentNode].length() * 7) + this.blinkTimer * 10, this.nodes[this.currentNode][1] - 13, 0, g);
        } else
        {
            // Other labels rest 13 pixels right of the node and slide in from the left past a clip
            // that starts there.
            g.setClip(this.nodes[this.currentNode][0] + 13, 0, 500, 500);
            Game.font.drawAlignedText(this.nodeNames[this.currentNode], (this.nodes[this.currentNode][0] + 13) - this.blinkTimer * 10, this.nodes[this.currentNode][1] - 13, 0, g);
        }
        // Widens the clip again in the current translated space, so the blinking marker below is
        // not cut off.
        g.setClip(0, 0, 500, 500);
        // The pulse runs 0, 3, ..., 30 over 11 frames. Only 12, 15 and 18 give pulse % 20 > 10, so
        // the highlighted marker shows in 3 of every 11 frames.
        this.pulse += 3;
        if (this.pulse > 30)
        {
            this.pulse = 0;
        }
        if (this.pulse % 20 > 10)
        {
            if (this.currentNode == 0)
            {
                g.drawRegion(Game.tilesetImage, 30, 0, 9, 8, 0, this.nodes[0][0], this.nodes[0][1] - 9, 20);
            } else
            {
                g.drawRegion(Game.tilesetImage, 7, 0, 7, 7, 0, this.nodes[this.currentNode][0], this.nodes[this.currentNode][1] - 9, 20);
            }
        }
        // Subtracting the current translation first puts the graphics back at exactly
        // Game.offsetX/offsetY, whichever branch translated above.
        g.translate(-g.getTranslateX() + Game.offsetX, -g.getTranslateY() + Game.offsetY);
    }

    /**
     * Keys 0 to 3 search for nodes with smaller y, larger y, smaller x and larger x. All pressed
     * keys share bestDist, so with two pressed the nearest candidate across both wins. Distance is
     * Manhattan distance. Scans start at 1, so node 0 is never a target, and nodes flagged 1 are
     * skipped. For example, from node 0 (7, 15), pressing down scores node 1 at 16 + 19 = 35 and
     * node 2 at 30 + 40 = 70, so node 1 is chosen. If nothing qualifies, the selection and
     * blinkTimer stay as they were.
     */
    public final void handleInput(boolean[] keys)
    {
        int bestDist = 2000;
        int bestNode = this.currentNode;
        if (keys[0])
        {
            this.scanIndex = 1;
            while (this.scanIndex <= 10)
            {
                if (this.nodes[this.scanIndex][1] < this.nodes[this.currentNode][1] && Game.levelFlags[this.scanIndex] != 1)
                {
                    int distance = abs(this.nodes[this.scanIndex][1] - this.nodes[this.currentNode][1]) + abs(this.nodes[this.scanIndex][0] - this.nodes[this.currentNode][0]);
                    if (bestDist > distance)
                    {
                        bestDist = distance;
                        bestNode = this.scanIndex;
                        this.blinkTimer = 10;
                    }
                }
                this.scanIndex++;
            }
        }
        if (keys[1])
        {
            this.scanIndex = 1;
            while (this.scanIndex <= 10)
            {
                if (this.nodes[this.scanIndex][1] > this.nodes[this.currentNode][1] && Game.levelFlags[this.scanIndex] != 1)
                {
                    int distance = abs(this.nodes[this.scanIndex][1] - this.nodes[this.currentNode][1]) + abs(this.nodes[this.scanIndex][0] - this.nodes[this.currentNode][0]);
                    if (bestDist > distance)
                    {
                        bestDist = distance;
                        bestNode = this.scanIndex;
                        this.blinkTimer = 10;
                    }
                }
                this.scanIndex++;
            }
        }
        if (keys[2])
        {
            this.scanIndex = 1;
            while (this.scanIndex <= 10)
            {
                if (this.nodes[this.scanIndex][0] < this.nodes[this.currentNode][0] && Game.levelFlags[this.scanIndex] != 1)
                {
                    int distance = abs(this.nodes[this.scanIndex][1] - this.nodes[this.currentNode][1]) + abs(this.nodes[this.scanIndex][0] - this.nodes[this.currentNode][0]);
                    if (bestDist > distance)
                    {
                        bestDist = distance;
                        bestNode = this.scanIndex;
                        this.blinkTimer = 10;
                    }
                }
                this.scanIndex++;
            }
        }
        if (keys[3])
        {
            this.scanIndex = 1;
            // The same scan as the other three directions, written as a loop that breaks once the
            // index passes 10.
            do
            {
                if (this.scanIndex > 10)
                {
                    break;
                }
                if (this.nodes[this.scanIndex][0] > this.nodes[this.currentNode][0] && Game.levelFlags[this.scanIndex] != 1)
                {
                    int distance = abs(this.nodes[this.scanIndex][1] - this.nodes[this.currentNode][1]) + abs(this.nodes[this.scanIndex][0] - this.nodes[this.currentNode][0]);
                    if (bestDist > distance)
                    {
                        bestDist = distance;
                        bestNode = this.scanIndex;
                        this.blinkTimer = 10;
                    }
                }
                this.scanIndex++;
            } while (true);
        }
        this.currentNode = bestNode;
    }

    private static int abs(int x)
    {
        return x > 0 ? x : -x;
    }
}
