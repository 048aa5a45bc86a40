package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HelpScreen {
	public static int mode;
	private ScrollText textBox;
	private String[] lines;
	private int phase = 0;

	public HelpScreen(int x, int y, int width, int height) {
		this.textBox = new ScrollText();
		this.textBox.setBounds(0, 0, 208, 178);
	}

	public final void setMode(int mode) {
		this.phase = 0;
		HelpScreen.mode = mode;
		if (HelpScreen.mode == 1) {
			this.lines = new String[] { "-基本操作之章-", "行走界面：",
					"“2”、“8”、“4”、“6”键" + "或 “上”、“下”、“左”、“右”键控制人物行走。",
					"“确定键”或“5”键触发对话，继续对话等。", " 左软键打开菜单",
					"-游戏简介-",
					"莱恩，曾经是森罗国军队的一员。渡过毫无建树的五年军队生活之后，依然是最低级的勤杂兵。"
							+ "直到被一场突如其来的大溃败彻底改变了命运。" };
		} else if (HelpScreen.mode == 0) {
			this.phase = 1;
			this.lines = new String[] { "内容提供：\n样例软件开发\n范例代理发行\n客服:王小明\n电话："
					+ "4000000000" + "\nemail: " + "sms@publisher.example" };
		} else {
			this.lines = new String[] {
					"莱恩，曾经是森罗国军队的一员。渡过毫无建树的五年军队生活之后，"
							+ "依然是最低级的勤杂兵。直到被一场突如其来的大溃败彻底改变了命运。",
					"【按确认键继续】" };
		}
		int[] colors = new int[] { 0xFF0000, 0xFFFFFF };
		this.textBox.setLines(this.lines, colors);
	}

	public final void paint(Graphics g) {
		if (this.phase == 0) {
			this.textBox.drawScrollable(g);
			return;
		}
		// the copyright text is wrapped inside the clip area and scrolls upward
		g.setColor(255, 255, 255);
		String text = this.copyrightText;
		int offset = this.scrollOffset;
		int x = 10;
		int y = 20;
		int width = 188;
		int height = 158;
		int textColor = 0xFFFFFF;
		g.setClip(x, y, width, height);
		g.setColor(textColor);
		int lineHeight = g.getFont().getHeight();
		int scrollHeight = 0;
		int textLen = text.length();
		int start = 0;
		int charCount = 0;
		int lineCount = 0;
		// Each pass grows charCount until the next character would reach the clip width or a
		// newline is met, draws that run, then steps past the newline if one ended the line.
		while (start < textLen) {
			char ch=0;
			do {
				ch = text.charAt(charCount + start);
				
				if (ch == 10) { 
					break;
				}
				
				if (g.getFont().substringWidth(text, start,
						charCount + 1) < width) {
					charCount++;
					if (charCount + start >= textLen) {
						break;
					}
				} else {
					break;
				}
			} while (true);

		
			int lineY = y + lineHeight * lineCount;
			// Anchor 20 is Graphics.TOP | Graphics.LEFT, so each line hangs from its y coordinate.
			g.drawSubstring(text, start, charCount, x, lineY - offset, 20);
			
			if (ch == 10) {
				start += charCount + 1;
			} else {
				start += charCount;
			}
			charCount = 0;
			lineCount++;

			if (lineCount > height / lineHeight) {
				scrollHeight = 1;
			}
		}

		// This reduces to lineCount * lineHeight: with lineHeight 16, nine lines fit in 158
		// pixels, and 12 lines give 144 + 48 = 192.
		if (scrollHeight == 1) {
			scrollHeight = height / lineHeight * lineHeight
					+ (lineCount - height / lineHeight) * lineHeight;
		}

		g.setClip(0, 0, 208, 208);
		if (scrollHeight > 0) {
			this.scrollOffset++;
			// Restarting at -148 draws the first line at y 168, near the bottom of the clip area,
			// so the text enters again from below.
			if (this.scrollOffset >= scrollHeight) {
				this.scrollOffset = -148;
			}
		} else {
			this.scrollOffset = 0;
		}
	}

	public final int getTextBoxValue(int index) {
		return this.textBox.handleKey(index);
	}

	private String copyrightText = "示例科技有限公司为游戏的软件著作权\n客服电话:000-00000000\n客服邮箱:support@studio.example\n示例出品\n感谢使用";
	private int scrollOffset;
}
