package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 在 {@link Sprite} 之上加入帧序列动画和边界偏移功能的精灵。
 */
public class AnimSprite extends Sprite {

	/** 帧序列表：[i] 为第 i 个序列依次播放的帧号。 */
	private int[][] frameMap;
	/** 边界盒偏移量 {offX, offY, w, h}；为 null 时使用完整包围盒。 */
	private int[] offsets;
	/** 当前帧序列索引。 */
	private int sequence;
	/** 当前帧在帧序列中的位置。 */
	private int frameIndex;
	/** 最后一次推进帧的系统时间（毫秒），0 表示尚未推进过。 */
	private long lastTickMillis = 0;

	/**
	 * 根据总图宽度和高度按 cols×rows 格子切分，自动计算每帧的宽高。
	 */
	public AnimSprite(Image img, int cols, int rows)
	{
		// Sprite requires the image to divide exactly into frames, so its size must be a multiple
		// of cols×rows.
		super(img, img.getWidth() / cols, img.getHeight() / rows);
	}

	/** 边界盒左上角 x。 */
	public final int getBoundX()
	{
		// Offsets 0 and 1 are relative to the sprite position, while 2 and 3 are an absolute width
		// and height.
		return (offsets == null ? getX() : offsets[0] + getX());
	}

	/** 边界盒左上角 y。 */
	public final int getBoundY()
	{
		return (offsets == null ? getY() : offsets[1] + getY());
	}

	/** 边界盒宽度（无偏移时使用 Sprite 宽度）。 */
	public final int getBoundWidth()
	{
		return (offsets == null ? getWidth() : offsets[2]);
	}

	/** 边界盒高度（无偏移时使用 Sprite 高度）。 */
	public final int getBoundHeight()
	{
		return (offsets == null ? getHeight() : offsets[3]);
	}

	/** 切换帧序列索引；索引越界时不切换显示的帧。 */
	public final void setSequence(int index)
	{
		if (frameMap != null)
		{
			sequence = index;
			// An out-of-range index is still stored; only the displayed frame stays unchanged.
			if (sequence <= frameMap.length - 1)
			{
				setFrame(frameMap[sequence][0]);
			}

		}
	}

	/** 设置帧序列表。 */
	public final void setFrameMap(int map[][])
	{
		frameMap = map;
	}

	/**
	 * 判断当前实例的边界盒是否与 o 的边界盒相交。
	 */
	public boolean hitTest(AnimSprite o)
	{
		return GameUtil.rectsOverlap(o.getBoundX(), o.getBoundY(), o.getBoundWidth(), o.getBoundHeight(), getBoundX(), getBoundY(), getBoundWidth(), getBoundHeight());
	}

	/**
	 * 推进下一帧。
	 * 首次调用或距上次推进已超过 0ms 时执行：
	 * 未设置帧序列表则使用普通 {@link Sprite#nextFrame()}；
	 * 否则前进到当前序列中的下一帧，并在序列末尾处循环。
	 */
	public final void advanceFrame()
	{
		// The check passes once the clock has moved at least 1 ms, so frames advance at most once
		// per millisecond.
		if (lastTickMillis == 0 || System.currentTimeMillis() - lastTickMillis > 0)
		{
			if (frameMap == null)
			{
				super.nextFrame();
			}
			else
			{
				frameIndex++;
				// The sequence loops back to its first entry.
				if (frameIndex >= frameMap[sequence].length)
					frameIndex = 0;
				setFrame(frameMap[sequence][frameIndex]);
			}
			lastTickMillis = System.currentTimeMillis();
		}
	}

	/** 设置边界盒偏移数组 {offX, offY, w, h}。 */
	public final void setOffsets(int[] offsets)
	{
		this.offsets = offsets;
	}

	/** 在保持 X 不变的前提下设置 Y 坐标。 */
	public final void setY(int y)
	{
		setPosition(getX(), y);
	}
}
