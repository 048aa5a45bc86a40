package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PanelDrawer {

    /**
     * The clip keeps the fill inside the box. It is then reset to the full 208x208 screen, so
     * callers' clips are not preserved.
     */
    public final void drawFrame(final Graphics graphics, final int x, final int y, final int width, final int height) {
        graphics.setClip(x, y, width, height);
        graphics.setColor(76862);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(0);
        graphics.drawRect(x, y, width, height);
        graphics.setClip(0, 0, 208, 208);
    }

    /**
     * The item equal to selected, the one under the cursor, is drawn in the highlight colour.
     */
    public final void drawMenuBox(final Graphics graphics, final String selected, final String[] items, final int x, final int y, final int color) {
        final int rowHeight = 6 + GameUtil.lineHeight + 6;
        final int[] widths = new int[items.length];
        for (int i = 0; i < items.length; ++i) {
            widths[i] = GameUtil.textWidth(items[i]) + 14;
        }
        // Sorts the widths in descending order so that widths[0] is the widest item. After sorting,
        // widths no longer lines up with items by index.
        for (int j = 0; j < widths.length; ++j) {
            for (int k = widths.length - 1; k > j; --k) {
                if (widths[k] > widths[j]) {
                    final int swap = widths[j];
                    widths[j] = widths[k];
                    widths[k] = swap;
                }
            }
        }
        // The box is the widest item plus 15. For example, text 40 wide gives 54, then 69.
        final int boxWidth = widths[0] + 10 + 5;
        final int boxHeight = rowHeight * items.length + 3 + 3 + 6;
        // The box is centered on the point (114, 104).
        final int boxX = 114 - (boxWidth >> 1);
        final int boxY = 104 - (boxHeight >> 1);
        final int textX = boxX + 5;
        final int textY = boxY + 5;
        this.drawFrame(graphics, boxX, boxY, boxWidth, boxHeight);
        graphics.setColor(16777215);
        for (int k = 0; k < widths.length; ++k) {
            GameUtil.drawOutlinedText(graphics, items[k].equals(selected) ? GameUtil.highlightColor : GameUtil.normalColor, GameUtil.textStyle, items[k], textX + 10, textY + 5 + k * rowHeight, 20);
        }
    }

    public final void drawCenteredBox(final Graphics graphics, final String text, final int x, final int y, final int width, final int height) {
        // The text is centered within width and height. The box is drawn at x 0, whatever x
        // is.
        final int textX = (width - graphics.getFont().stringWidth(text) >> 1) + 0;
        final int textY = (height - GameUtil.fontHeight >> 1) + y;
        this.drawFrame(graphics, 0, y, width, height);
        GameUtil.drawOutlinedText(graphics, GameUtil.normalColor, GameUtil.textStyle, text, textX, textY, 20);
    }

    public final void drawWrappedBox(final Graphics graphics, final String text, final int centerX, final int centerY, final int width, final int color) {
        final int innerWidth = width - 6 - 2 - 2;
        // Line count is the ceiling of text width over inner width. For example, with width 100
        // (inner 90) and text 180 wide, 180 / 90 + 1 = 3, and the zero remainder reduces it to 2.
        int lineCount = GameUtil.textWidth(text) / innerWidth + 1;
        if (GameUtil.textWidth(text) % innerWidth == 0) {
            --lineCount;
        }
        final int boxX = 104 - (width >> 1);
        final int padding = 3 + 3;
        final int boxHeight = lineCount * GameUtil.lineHeight + padding;
        final int boxY = centerY - (boxHeight >> 1);
        // A single line is centered; wrapped text starts 5 pixels in.
        final int textX = (lineCount == 1) ? (boxX + (width - GameUtil.textWidth(text) >> 1)) : (boxX + 5);
        final int textY = boxY + padding / 2;
        this.drawFrame(graphics, boxX, boxY, width, boxHeight);
        GameUtil.drawMarkupText(graphics, text, textX, textY, innerWidth, boxHeight, 16777215, 1, 0);
    }

    /**
     * Returns the page count: the wrapped line count divided, via GameUtil.ceilDiv, by the whole
     * lines that fit in the box height minus 10.
     */
    public final int drawDialog(final Graphics graphics, final String text, final int x, final int y, final int width, final int height, final int color, final int page) {
        final int textHeight = height - 10;
        final int textY = y + 2 + 3;
        this.drawFrame(graphics, 0, y, 208, height);
        final int lineCount = GameUtil.countLines(text, 192, GameUtil.cellWidth);
        final int linesPerPage = textHeight / GameUtil.lineHeight;
        final int pageCount = GameUtil.ceilDiv(lineCount, linesPerPage);
        GameUtil.drawMarkupText(graphics, text, 4 + 2 + 2, textY, 192, textHeight, 16777215, linesPerPage, page);
        return pageCount;
    }
}
