/*
 * Draws text from a glyph strip image, where glyph n spans columns n*charWidth to
 * (n+1)*charWidth-1. Each character is looked up in lowerCharset, then in upperCharset. The two
 * strings are padded to line up, so 'a' and 'A' both give index 24 and share one glyph. Characters
 * found in neither string are skipped but still take a cell. drawWrappedText lays out a paged
 * block and drawAlignedText a single line.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {

   private Image image;
   /**
    * Its length sets how many glyphs the strip must hold. The constructor compares charWidth times
    * this length with the image width and only logs the result; drawing goes ahead either way.
    */
   private String lowerCharset;
   private String upperCharset;
   public int charWidth;
   public int charHeight;

   public BitmapFont(Image image, int charWidth, int charHeight) {
      this.lowerCharset = "0123456789.,:!?()+-*/#$%abcdefghijklmnopqrstuvwxyz\u00e1\u00e0\u1ea3\u00e3\u1ea1\u0103\u1eaf\u1eb1\u1eb3\u1eb5\u1eb7\u00e2\u1ea5\u1ea7\u1ea9\u1eab\u1ead\u00e9\u00e8\u1ebb\u1ebd\u1eb9\u00ea\u1ebf\u1ec1\u1ec3\u1ec5\u1ec7\u00ed\u00ec\u1ec9\u0129\u1ecb\u00f3\u00f2\u1ecf\u00f5\u1ecd\u00f4\u1ed1\u1ed3\u1ed5\u1ed7\u1ed9\u01a1\u1edb\u1edd\u1edf\u1ee1\u1ee3\u00fa\u00f9\u1ee7\u0169\u1ee5\u01b0\u1ee9\u1eeb\u1eed\u1eef\u1ef1\u00fd\u1ef3\u1ef7\u1ef9\u1ef5\u0111";
      this.upperCharset = "_______________[]_______ABCDEFGHIJKLMNOPQRSTUVWXYZ\u00c1\u00c0\u1ea2\u00c3\u1ea0\u0102\u1eae\u1eb0\u1eb2\u1eb4\u1eb6\u00c2\u1ea4\u1ea6\u1ea8\u1eaa\u1eac\u00c9\u00c8\u1eba\u1ebc\u1eb8\u00ca\u1ebe\u1ec0\u1ec2\u1ec4\u1ec6\u00cd\u00cc\u1ec8\u0128\u1eca\u00d3\u00d2\u1ece\u00d5\u1ecc\u00d4\u1ed0\u1ed2\u1ed4\u1ed6\u1ed8\u01a0\u1eda\u1edc\u1ede\u1ee0\u1ee2\u00da\u00d9\u1ee6\u0168\u1ee4\u01af\u1ee8\u1eea\u1eec\u1eee\u1ef0\u00dd\u1ef2\u1ef6\u1ef8\u1ef4\u0110";
      this.image = image;
      this.charWidth = charWidth;
      this.charHeight = charHeight;
      if(this.image != null) {
         if(this.charWidth * this.lowerCharset.length() != this.image.getWidth()) {
            System.out.println("Font error !!! " + this.charWidth * this.lowerCharset.length() + " " + this.image.getWidth());
         } else {
            System.out.println("Font ok !!!");
         }
      } else {
         System.out.println("Font Image error !!!");
      }

   }
   // draws text from line firstLine on, lineCount lines that wrap every lineLength chars
   public final void drawWrappedText(String message, int x, int y, int firstLine, int lineCount, int lineLength, Graphics g) {
      int numChar = message.length();
      // For example, firstLine 2, lineCount 3 and lineLength 10 draw characters 20 to 49.
      int endChar = (firstLine + lineCount) * lineLength;
      int xx = x, yy = y;
      // Starts at the first character of line firstLine and also stops at the end of the message,
      // so a short last page just ends early.
      for (int i = firstLine * lineLength; i < numChar && i < endChar; ) {
         int c;
         if((c = this.lowerCharset.indexOf(message.charAt(i))) == -1) {
            c = this.upperCharset.indexOf(message.charAt(i));
         }
         if(c > -1){
            // The source x is c*charWidth; for example, c 24 with charWidth 6 reads columns 144 to
            // 149.
            g.drawRegion(this.image, c * this.charWidth, 0, this.charWidth, this.charHeight, 0, xx, yy, Graphics.LEFT | Graphics.TOP);
         }
         // The pen advances even for unknown characters, so spaces and unmapped symbols leave a
         // blank cell and the line length stays fixed.
         xx += this.charWidth;
         i++;
         // lineLength must be above zero. A new line starts after every lineLength characters, 2 px
         // below the glyph height.
         if (i % lineLength == 0) {
        	 yy += this.charHeight + 2;
	    	 xx = x;
         }
      }

   }

   // draws text aligned at x position: 0 = left, 1 = right, otherwise centered
   public final void drawAlignedText(String message, int x, int y, int align, Graphics g) {
      int numChar = message.length();
      int alignX;
      if(align == 0) {
         alignX = x;
      } else {
         // With 5 characters of width 6 at x 100, right alignment starts at 70 and centering at
         // 100 - (30 >> 1) = 85.
         alignX = align == 1 ? x - numChar * this.charWidth : x - (numChar * this.charWidth >> 1);
      }

      int xx = alignX;
      for(int i = 0; i < numChar; xx += this.charWidth) {
         int c;
         if((c = this.lowerCharset.indexOf(message.charAt(i))) == -1) {
            c = this.upperCharset.indexOf(message.charAt(i));
         }
         if(c > -1){
            g.drawRegion(this.image, c * this.charWidth, 0, this.charWidth, this.charHeight, 0, xx, y, Graphics.LEFT | Graphics.TOP);
         }
         i++;
      }

   }
}
