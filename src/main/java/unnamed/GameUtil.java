package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 工具函数集合。
 */
public final class GameUtil {

	/** Game font height (pixel) 游戏字体高度 */
	public static final int fontHeight;
	/** Game font char width 游戏字体宽度*/
	public static final int charWidth;
	/** 系统字体对象 */
	public static final Font font;
	/** Game primary font color 主要字体颜色*/
	public static int highlightColor = 0xFF0000;
	/** Game secondary font color 次要字体颜色*/
	public static int normalColor = 0xC1D6FF;
	/** 描边文字的边框颜色 */
	public static int textStyle = 3105;
	/**描边文字使用的字体*/
	private static Font outlineFont;
	/**格子宽度*/
	public static final int cellWidth;
	/**行高*/
	public static final int lineHeight;
	/** shared {@link Random} used by {@link #randomInt(int, int)} 供 {@link #randomInt(int, int)} 使用的共享 {@link Random}。 */
	private static final Random random = new Random();
	/**
	 * Font metrics are measured once, when the class loads. The width of one CJK glyph is used as
	 * the width of every character.
	 */
	static
	{
		font = Font.getFont(0,0,Font.SIZE_SMALL);
		fontHeight = font.getHeight();
		charWidth = font.stringWidth("阿");
		outlineFont = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		// A grid cell is one outline-font glyph plus 5 px of spacing, so textWidth and
		// drawMarkupText lay text out on a fixed grid.
		cellWidth = outlineFont.stringWidth("阿")+5;
		lineHeight = outlineFont.getHeight()+2;
	}
	// ── 随机数 ──────────────────────────────────────────

	/**
	* 随机一个介于 0～max 之间的整数，如 randomInt(0,100)
	* 随机数生成器
	* @param min 未使用
	* @param max 最大值
	* @return 随机数
	*/
	public static final int randomInt(int min,int max)
	{
		// The increment makes max inclusive, and min is ignored. For example, randomInt(0,3)
		// yields 0 to 3. max must be at least 0, or the remainder divides by zero or goes
		// negative.
		max++;
		random.setSeed(random.nextLong());
		// Masking the sign bit keeps the dividend non-negative, so the remainder stays within 0 to
		// max.
		return (random.nextInt()& Integer.MAX_VALUE) % max;
	}

	// ── 图片和字节加载 ──────────────────────────────────

	/**
	* 文件转换成Image对象，如 loadImage("dog.png")
	* @param filepath 资源文件路径
	* @return Image对象，读取失败时为 null
	*/
	public static final Image loadImage(String filepath)
	{
		byte bytes[] = readResource(filepath,false);
		if(bytes == null)
		{
			return null;
		}
		else
		{
			return Image.createImage(bytes,0,bytes.length);
		}
	}

	/**
	* 文件转换成byte[]对象，如 loadBytes("jorden.txt")
	* @param filepath 资源文件路径
	* @return byte[]对象，读取失败时为 null
	*/
	public static final byte[] loadBytes(String filepath)
	{
		return readResource(filepath,false);
	}

	/**
	* 文件转换成byte[]对象
	* @param filepath 资源文件路径
	* @param hasLine 未使用
	* @return byte[]对象，读取失败时为 null
	*/
	private static byte[] readResource(String filepath,boolean hasLine)
	{
		byte[] res = null;
		try
		{
			// Names without a leading "/" resolve relative to String's package. Callers therefore
			// pass root paths such as "/res/10.png".
			InputStream is = filepath.getClass().getResourceAsStream(filepath);
			if(is == null)
			{
				// Throwing lets the single catch print the error, so a missing file returns null
				// instead of propagating.
				throw new IOException(filepath + "文件找不到！");
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int ch;
			// The length is unknown in advance, so bytes are copied one at a time into a growing
			// buffer.
			while ((ch = is.read()) != -1)
			{
				bos.write((byte) ch);
			}
			is.close();
			res = bos.toByteArray();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		return res;
	}

	// ── 碰撞 ────────────────────────────────────

	/**
	* 两个矩形区域碰撞检测
	* @param x 矩形x坐标
	* @param y 矩形y坐标
	* @param w 矩形宽度
	* @param h 矩形高度
	* @param x1 矩形1的x坐标
	* @param y1 矩形1的y坐标
	* @param w1 矩形1的宽度
	* @param h1 矩形1的高度
	* @return 是否碰撞
	*/
	public static final boolean rectsOverlap(int x, int y, int w, int h, int x1, int y1, int w1, int h1)
	{
		// Comparisons are strict, so rectangles that only share an edge do not overlap. For
		// example, x=0, w=10 and x1=10 give 10 < 10, which is false.
		return ((y1 + h1 > y) && (y1 < y + h)) && ((x1 + w1 > x) && (x1 < x + w));
	}

	// ── 流和缓冲区 ──────────────────────────────────────

	/**
	* 返回基本数据类型byte[]的内容构成的数据输入流
	* @param bytes 字节数组
	* @return DataInputStream对象
	*/
	public static final DataInputStream toDataStream(byte[] bytes)
	{
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		return new DataInputStream(bais);
	}

	// ── 绘图 ──────────────────────────────────────

	/**
	* 用黑色填充整个屏幕
	* @param g 画笔
	* @param color 未使用
	*/
	public static final void clearScreen(Graphics g, int color) {
		g.setColor(0);
		// The 208×208 size matches MapRegistry.getScreenBounds.
		g.fillRect(0, 0, 208, 208);
	}

	/** 将裁剪区域重置为全屏。 */
	private static void resetClip(Graphics g) {
		g.setClip(0, 0, 208, 208);
	}

	/**
	* 用黑色填充整个屏幕并重置画布裁切范围
	* @param g 画笔
	* @param color 未使用
	*/
	public static final void clearScreenAndClip(Graphics g, int color) {
		g.setColor(0);
		g.fillRect(0, 0, 208, 208);
		g.setClip(0, 0, 208, 208);
	}

	/**
	* 返回此时的索引
	* @param currentIndex 当前索引值
	* @param maxIndex 最大索引值
	* @param direction 移动方向：0（上一个）或者 1（下一个）
	* @return 新的索引值
	*/
	public static final int wrapIndex(int currentIndex, int maxIndex, int direction)
	{
		switch(direction)
		{
		// Moving back from 0 wraps to maxIndex-1, e.g. (0,4,0) gives 3. With maxIndex 0 the result
		// is -1.
		case 0:
			if(currentIndex - 1 < 0 && maxIndex > 0)
				currentIndex = maxIndex - 1;
			else
				currentIndex--;
			return currentIndex;
		case 1:
			// (3,4,1) gives 0. A maxIndex of 0 throws ArithmeticException, and any other direction
			// returns 0.
			return (currentIndex + 1) % maxIndex;
		}
		return 0;
	}

	/**
	* 向上取整的整数除法
	* @param divisor 被除数
	* @param dividend 除数
	* @return 向上取整后的商
	*/
	public static final int ceilDiv(int divisor, int dividend) {
		// This rounds up correctly for positive operands: ceilDiv(7,3)=3 and ceilDiv(6,3)=2. A
		// zero second argument throws.
		if (divisor % dividend != 0)
			return divisor / dividend + 1;
		return divisor / dividend;
	}

	/**
	* 绘制一段指定范围内的文本，自动换行
	* @param pen 画笔
	* @param strings 文本
	* @param originX 绘制起始x坐标
	* @param originY 绘制起始y坐标
	* @param width 文本宽度
	* @param height 文本高度
	* @param colors 每段文本的颜色
	* @param offset 绘制文本的偏移量
	* @return 预留的文本未显示高度
	*/
	public static final int drawWrappedText(Graphics pen, String[] strings, int originX, int originY, int width, int height, int[] colors, int offset){
		// Clipping hides lines scrolled outside the box. The clip is reset to full screen before
		// returning.
		pen.setClip(originX,originY,width,height);
		int lines = 0;
		int removedHeight=0;
		for(int i=0;i<strings.length;i++)
		{
			// When colors is shorter than strings, its last color is reused for the remaining
			// strings.
			pen.setColor(colors[i > colors.length-1 ? colors.length-1 : i]);
			String string = strings[i];
			// offset shifts all text up by that many pixels, which is how ScrollText scrolls.
			int top = (originY + (lines * pen.getFont().getHeight()))
					- offset;
			int startY = top;
			int startX = originX;
			String str = string;
			int strHei =  pen.getFont().getHeight();
			int charCW = pen.getFont().stringWidth("阿");
			int strLen = str.length();
			// Wrapping is by character count. For example, width 120 and glyph width 12 give 10
			// per row, so 25 chars take 3 rows and 20 take 2. An empty string takes 0 rows. A
			// width narrower than one glyph divides by zero.
			int charNum = (width / charCW);
			int movetimes = strLen / charNum + 1;
			if(strLen % charNum == 0)
				movetimes--;
			for(int j=0;j<movetimes;j++)
				pen.drawSubstring(str, charNum*j, (charNum + charNum*j)>strLen? (strLen - charNum*j) : charNum, startX, startY+strHei*j, Graphics.LEFT|Graphics.TOP);
			
			lines += movetimes;
		}
		// This uses GameUtil.fontHeight, not the pen's font. When rows exceed the visible count,
		// the sum reduces to lines*fontHeight. For example, height 60 and fontHeight 12 with 8
		// rows return 96. Otherwise it returns 0.
		if (lines > height / fontHeight)
			removedHeight = 1;
		if (removedHeight == 1)
			removedHeight = (height / fontHeight) * fontHeight
					+ ((lines - (height / fontHeight)) * fontHeight);
		resetClip(pen);
		return removedHeight;
	}

	public static int textWidth(String text) {
		return cellWidth * text.length();
	}

	/**
	* 绘制带标签的剧情对话，"#" 开始高亮，"$" 结束高亮
	* @param g 画笔
	* @param text 对话文本
	* @param originX 对话框起始x坐标
	* @param originY 对话框起始y坐标
	* @param width 对话框宽度
	* @param height 对话框高度
	* @param color 画笔颜色
	* @param lines 每页行数
	* @param line 当前页码
	*/
	public static final void drawMarkupText(Graphics g, String text, int originX, int originY, int width, int height, int color, int lines, int line){
		g.setClip(originX, originY, width, height);
		g.setColor(color);
		boolean flag = false;
		int letterNumInALine;
		int nextLineStartY = 0;
		int textLen = text.length();
		int letterDrawIndex = 0;
		int i;
		String s;
		letterNumInALine = width / cellWidth;
		int hei = height / lineHeight;
		// 跳过之前页面的字符，标记字符不计数
		for(i=0;i<textLen && letterDrawIndex != (line * lines)*letterNumInALine; i++ ,letterDrawIndex++){
			s = text.substring(i,i+1);
			if(s.equals("#")){
				flag = true;
				letterDrawIndex--;
			}else if(s.equals("$")){
				flag = false;
				letterDrawIndex--;
			}
		}
		nextLineStartY = i;
		for(int i2=0;i2<hei;i2++){
			// A row starts letterNumInALine past the previous row's start, which markers on that
			// row have already pushed forward. Markers therefore never use up a cell.
			nextLineStartY += i2 == 0 ? 0 : (letterNumInALine);
			
			for(int i1=nextLineStartY;i1<nextLineStartY+letterNumInALine;i1++){
				// Text ending mid-page stops drawing early, but the clip is still reset.
				if(i1+1 > text.length()){
					resetClip(g);
					return;
				}
				s = text.substring(i1,i1+1);
				if(s.equals("#")){
					flag = true;
					nextLineStartY++;
					continue;
				}else if(s.equals("$")){
					flag = false;
					nextLineStartY++;
					continue;
				}
				// Advancing nextLineStartY at each marker moves later characters back one cell,
				// closing the gap.
				drawOutlinedText(g, flag ? highlightColor : normalColor, textStyle, text.substring(i1, i1+1), originX+(i1-nextLineStartY)*cellWidth, originY+lineHeight*i2, 0);
			}
		}
		resetClip(g);
	}

	/** 计算文本在给定宽度内占用的行数，不计 A、B、C、D、#、$ 字符。 */
	public static int countLines(String string, int width, int charCW) {
		String txt = string;
		int textLen = 0;
		for(int i=0;i<txt.length();i++){
			// A, B, C, D, # and $ are excluded from the count. The row formula is the same as in
			// drawWrappedText.
			if(!(txt.substring(i,i+1).equals("A") ||
			txt.substring(i,i+1).equals("B") ||
			txt.substring(i,i+1).equals("C") ||
			txt.substring(i,i+1).equals("D") ||
			txt.substring(i,i+1).equals("#") ||
			txt.substring(i,i+1).equals("#") ||
			txt.substring(i,i+1).equals("$"))){
				textLen++;
			}
		}
		int charNum = (width / charCW);
		int movetimes = textLen / charNum + 1;
		if(textLen % charNum == 0)
			movetimes--;
		return movetimes;
	}
	
	/** 解析带 0x/0X 前缀的十六进制或十进制；失败返回 0。 */
	public static final int parseNumber(String str) {
		if (str == null || str.equals("")) {
			return 0;
		}
		int result = 0;
		try {
			// For example, "0x1F" gives 31. Malformed input also gives 0, so it cannot be told
			// apart from "0".
			if (str.startsWith("0x") || str.startsWith("0X")) {
				result = Integer.parseInt(str.substring(2), 16);
			} else {
				result = Integer.parseInt(str);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	/**
	* 绘制图集中第 index 个 12×12 的格子
	*/
	public static final void drawFrame(Graphics g, Image img, int x, int y, int width, int height, int row, int index, int separator)
	{
		int length = 12;
		// Cells are numbered row-major. For example, with a 48 px wide image (4 columns), index 5
		// gives row 1 and srcX 12. width, height, row and separator do not affect the result.
		int col = img.getWidth() / 12;
		int tempIndex = index + 1;
		int tempRow = tempIndex % col == 0 ? tempIndex / col - 1 : tempIndex / col;
		int srcX = (index - tempRow * col) * 12;
		int srcY = tempRow * 12;
		 g.drawRegion(img, srcX, srcY, length, length, 0, x, y, 0);
	}

	/** 任一参数为 null 时返回 null；空片段被忽略，没有片段时返回 null。 */
	public static final String[] split(String source, String separator) {
		if ((source == null) || (separator == null))
			return null;

		int startPos = 0;
		String[] splitArr = null;
		// Empty pieces are dropped, so "a,,b" gives {"a","b"}, while "" and ",," give null. The
		// array grows by one per piece.
		while (startPos < source.length()) {
			int sepposition = source.indexOf(separator, startPos);
			if (sepposition != -1) {
				if (!source.substring(startPos, sepposition).equals("")) {
					if (splitArr == null) {
						splitArr = new String[1];
					} else {
						String tempArr[] = new String[splitArr.length + 1];
						System.arraycopy(splitArr, 0, tempArr, 0,
								splitArr.length);
						splitArr = tempArr;
					}
					splitArr[splitArr.length - 1] = source.substring(startPos,
							sepposition);
				}
				startPos = sepposition + separator.length();
			} else {
				if (!source.substring(startPos).equals("")) {
					if (splitArr == null) {
						splitArr = new String[1];
					} else {
						String tempArr[] = new String[splitArr.length + 1];
						System.arraycopy(splitArr, 0, tempArr, 0,
								splitArr.length);
						splitArr = tempArr;
					}
					splitArr[splitArr.length - 1] = source.substring(startPos);
				}
				break;
			}
		}
		return splitArr;
	}
	 
	/**
	* 绘制外带勾边效果的文字
	* @param g  画笔
	* @param foreColor 前景色
	* @param borderColor 边框色
	* @param text 文字
	* @param x x坐标
	* @param y y坐标
	* @param anchor 位置
	*/
	public static final void drawOutlinedText(Graphics g,int foreColor,int borderColor,String text,int x,int y,int anchor)
	{
		Font oldFont = g.getFont();
		g.setFont(outlineFont);
		g.setColor(borderColor);
		// Shifting by (1,1) keeps the outline's top-left at the given x and y. The text is drawn
		// in all eight neighbouring positions in the border color, then once in the center in the
		// foreground color. The font is restored, but the color is left as foreColor.
		++x;
		++y;
		g.drawString(text,x,y,anchor);
		g.drawString(text,x-1,y,anchor);
		g.drawString(text,x+1,y,anchor);
		g.drawString(text,x,y+1,anchor);
		g.drawString(text,x,y-1,anchor);
		g.drawString(text,x+1,y-1,anchor);
		g.drawString(text,x-1,y-1,anchor);
		g.drawString(text,x+1,y+1,anchor);
		g.drawString(text,x-1,y+1,anchor);
		g.setColor(foreColor);
		g.drawString(text,x,y,anchor);
		g.setFont(oldFont);
	}

	
}
