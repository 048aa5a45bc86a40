/*
 * Shows an array of text items as wrapped rows that can scroll, with a bar beside them. setBounds
 * has to come before setLines, because setLines uses the bounds to work out visible rows, wrap
 * width and whether scrolling is needed. drawScrollable shifts the text up by cursor rows, and
 * handleKey moves that cursor or returns a code for cancel and confirm.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.GameView;

/** A scrollable wrapped text block. 可滚动的自动换行文本区域组件 */

public final class ScrollText{

	private int cursor;//光标
	private int rowCount;//文本总行数
	private int visibleRows;//可见行数
	private int lineHeight;//文本行高
	private int visibleHeight;//可见高度
	private int textWidth;//文本自动换行前宽度
	private int topLine;//上边界线
	private String[] lines;//文本内容
	private int[] colors;//前景色
	private int originX;//画笔x原点
	private int originY;//画笔y原点
	private int boundsWidth;//绘制宽度
	private int boundsHeight;//绘制高度
	private static int scrollBarWidth = 5;
	private boolean scrollable;//是否可滚动
	/**
	* 绘制边界宽高
	* @param originX 绘制x原点
	* @param originY 绘制y原点
	* @param width 宽度
	* @param height 高度
	*/
	public final void setBounds(int originX, int originY, int width, int height) {
		this.originX = originX;
		this.originY = originY;
		boundsWidth = width;
		boundsHeight = height;
	}
	/**设置文本行和对应的颜色*/
	public final void setLines(String[] text, int[] color) {
		cursor = 0;
		lines = text;
		topLine = 0;
		colors = color;
		lineHeight = GameUtil.fontHeight;
		// For example, a bounds height of 100 with a 12-pixel font gives 8 rows and a visible
		// height of 96.
		visibleRows = boundsHeight / lineHeight;
		visibleHeight = visibleRows * lineHeight;
		// Keeps 10 pixels of margin plus the scroll bar's width out of the wrapping width.
		textWidth = boundsWidth - 10 - scrollBarWidth;
		rowCount = 0;
		for (int i = 0; i < text.length; i++)
			rowCount += GameUtil.countLines(text[i],textWidth,GameUtil.charWidth);
		if (rowCount > visibleRows)
			scrollable = true;
		else {
			scrollable = false;
			// When all rows fit, the box shrinks to the height the rows need.
			visibleHeight = rowCount * lineHeight;
		}
	}
	
	/**绘制文本和滑动条*/
	public final void drawScrollable(Graphics g) {
		GameUtil.drawWrappedText(g, lines, originX, originY,textWidth, visibleHeight, colors, cursor * lineHeight);
		int sbLeft = originX + textWidth + 5, sbTop = originY;
		int sbHeight = visibleHeight;
		if (scrollable) {
			g.setColor(0xFFCC00);
			g.fillRect(sbLeft, sbTop, scrollBarWidth, sbHeight);
			g.setColor(0xFFFFFF);
			// One thumb step per row; 96 pixels over 16 rows moves the thumb 6 pixels for each
			// cursor step, and at least 1.
			int thickness = sbHeight / rowCount;
			if (thickness == 0)
				thickness = 1;
			g.fillRect(sbLeft, sbTop + cursor * thickness, scrollBarWidth,
					thickness);
		}
	}
	/**处理按键：上下移动光标、取消、确认*/
	public final int handleKey(int key) {
		switch (key) {
		case 13:
			if (cursor > 0)
				cursor--;
			break;
		case 14:
			// The cursor can go as far as the last row, so that row can be scrolled to the top.
			if (scrollable && cursor < rowCount - 1)
				cursor++;
			break;
		// Key 18 returns -2 and key 19 returns 0; any other key returns -1. Both 18 and 19 act
		// differently depending on HelpScreen.mode.
		case 18:
			if(HelpScreen.mode != 2){
				MainMenu.state = 1;
			}
			return (-2);
		case 19:
			if(HelpScreen.mode == 2){
				GameController.resumeSaved = false;
				GameView.stage = 1;
				GameView.switchScene(2);
			} 
			return (0);
		}
		return (-1);
	}
}
