/*
 * Shows text one page at a time over a black backdrop with a 24 px grid. setup must run before
 * paint, because it fixes the position, line width and page size.
 */
import javax.microedition.lcdui.Graphics;

public final class TextBox2 {

    private String text;
    private int firstLine;
    private int linesPerPage;
    private int charsPerLine;
    private int maxScroll;
    public int fadeTimer;
    private int textX;
    private int textY;

    private int lineCount;
    public int actionCode;

    public TextBox2() {
    }

    public final void setup(int x, int y, int width, int height, String message) {
        this.fadeTimer = 10;
        // Passing -1 for both x and y centers the box, 8 px above the middle of the screen.
        if(x == -1 && y == -1) {
            this.textX = (Game.screenWidth - width) / 2;
            this.textY = (Game.screenHeight - height) / 2 - 8;
        } else {
            this.textX = x;
            this.textY = y;
        }

        this.text = message;
        // Leaves 10 px of padding per side, matching textX + 10 in paint; width 140 with charWidth
        // 6 gives 20 chars per line. width must exceed 20 by at least one char width, or the
        // division below divides by zero.
        this.charsPerLine = (width - 20) / Game.font.charWidth;
        this.linesPerPage = (height - 10) / Game.font.charHeight;
        this.lineCount = message.length() / this.charsPerLine;
        // This is negative when the whole text fits on one page.
        this.maxScroll = this.lineCount - this.linesPerPage;
        this.firstLine = 0;
        System.out.println("NumCharPerLine: " + this.charsPerLine);
        System.out.println("NumLinePerPage: " + this.linesPerPage);
        System.out.println("maxScroll: " + this.maxScroll);
    }

    public final void paint(Graphics g) {
        if(this.fadeTimer > 0) {
            --this.fadeTimer;
        }

        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(1591576);

        int i;
        for(i = 0; i < Game.screenHeight; i += 24) {
            g.drawLine(0, i, Game.screenWidth, i);
        }

        for(i = 0; i < Game.screenWidth; i += 24) {
            g.drawLine(i, 0, i, Game.screenHeight);
        }

        Game.hudDirty = true;

        Game.font.drawWrappedText(this.text, this.textX + 10, this.textY + 7, this.firstLine, this.linesPerPage, this.charsPerLine, g);
    }

}
