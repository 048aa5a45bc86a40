package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 与英雄数据关联的 {@link Sprite}。持有 {@link #hero} 引用。
 */
public final class HeroSprite extends Sprite
{
	/** 关联的 PlayerStats 实例。 */
	public PlayerStats hero;

	/** 按 cols 列横向切分，帧高为整图高度；rows 未使用。 */
	public HeroSprite(Image img, int cols, int rows)
	{
		// The frame height is the whole image, so frames form one horizontal strip.
		super(img, img.getWidth() / cols, img.getHeight());
	}

}
