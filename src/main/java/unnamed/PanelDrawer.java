package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PanelDrawer {

    /**
     * The clip keeps the fill inside the box. It is then reset to the full 208x208 screen, so
     * callers' clips are not preserved.
     */
    public final void drawFrame(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.setClip(n, n2, n3, n4);
        graphics.setColor(76862);
        graphics.fillRect(n, n2, n3, n4);
        graphics.setColor(0);
        graphics.drawRect(n, n2, n3, n4);
        graphics.setClip(0, 0, 208, 208);
    }

    /**
     * The item equal to s, the one under the cursor, is drawn in the highlight colour.
     */
    public final void drawMenuBox(final Graphics graphics, final String s, final String[] a2, final int n, final int n2, final int n3) {
        final int n4 = 6 + GameUtil.lineHeight + 6;
        final int[] a3 = new int[a2.length];
        for (int i = 0; i < a2.length; ++i) {
            a3[i] = GameUtil.textWidth(a2[i]) + 14;
        }
        // Sorts the widths in descending order so that a3[0] is the widest item. After sorting, a3
        // no longer lines up with a2 by index.
        for (int j = 0; j < a3.length; ++j) {
            for (int n5 = a3.length - 1; n5 > j; --n5) {
                if (a3[n5] > a3[j]) {
                    final int n6 = a3[j];
                    a3[j] = a3[n5];
                    a3[n5] = n6;
                }
            }
        }
        final int n8;
        // The box is the widest item plus 15. For example, text 40 wide gives 54, then 69.
        final int n7 = (n8 = a3[0] + 10) + 5;
        final int n9 = n4 * a2.length + 3 + 3 + 6;
        // The box is centered on the point (114, 104).
        final int n10 = 114 - (n7 >> 1);
        final int n11 = 104 - (n9 >> 1);
        final int n12 = n10 + 5;
        final int n13 = n11 + 5;
        this.drawFrame(graphics, n10, n11, n7, n9);
        graphics.setColor(16777215);
        for (int k = 0; k < a3.length; ++k) {
            GameUtil.drawOutlinedText(graphics, a2[k].equals(s) ? GameUtil.highlightColor : GameUtil.normalColor, GameUtil.textStyle, a2[k], n12 + 10, n13 + 5 + k * n4, 20);
        }
    }

    public final void drawCenteredBox(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4) {
        // The text is centered within width n3 and height n4. The box is drawn at x 0, whatever n
        // is.
        final int n5 = (n3 - graphics.getFont().stringWidth(s) >> 1) + 0;
        final int n6 = (n4 - GameUtil.fontHeight >> 1) + n2;
        this.drawFrame(graphics, 0, n2, n3, n4);
        GameUtil.drawOutlinedText(graphics, GameUtil.normalColor, GameUtil.textStyle, s, n5, n6, 20);
    }

    public final void drawWrappedBox(final Graphics graphics, final String s, final int n, final int n2, final int n3, final int n4) {
        final int n5 = n3 - 6 - 2 - 2;
        // Line count is the ceiling of text width over inner width. For example, with n3 = 100
        // (inner 90) and text 180 wide, 180 / 90 + 1 = 3, and the zero remainder reduces it to 2.
        int n6 = GameUtil.textWidth(s) / n5 + 1;
        if (GameUtil.textWidth(s) % n5 == 0) {
            --n6;
        }
        final int n7 = 104 - (n3 >> 1);
        final int n8 = 3 + 3;
        final int n9 = n6 * GameUtil.lineHeight + n8;
        final int n10 = n2 - (n9 >> 1);
        // A single line is centered; wrapped text starts 5 pixels in.
        final int n11 = (n6 == 1) ? (n7 + (n3 - GameUtil.textWidth(s) >> 1)) : (n7 + 5);
        final int n12 = n10 + n8 / 2;
        this.drawFrame(graphics, n7, n10, n3, n9);
        GameUtil.drawMarkupText(graphics, s, n11, n12, n5, n9, 16777215, 1, 0);
    }

    /**
     * Returns the page count: the wrapped line count divided, via GameUtil.ceilDiv, by the whole
     * lines that fit in the box height minus 10.
     */
    public final int drawDialog(final Graphics graphics, final String s, final int n, final int n2, final int n3, int n4, final int n5, final int n6) {
        final int n7 = n4 - 10;
        final int n8 = n2 + 2 + 3;
        this.drawFrame(graphics, 0, n2, 208, n4);
        final int n9 = GameUtil.countLines(s, 192, GameUtil.cellWidth);
        n4 = n7 / GameUtil.lineHeight;
        final int n10 = GameUtil.ceilDiv(n9, n4);
        GameUtil.drawMarkupText(graphics, s, 4 + 2 + 2, n8, 192, n7, 16777215, n4, n6);
        return n10;
    }
}
