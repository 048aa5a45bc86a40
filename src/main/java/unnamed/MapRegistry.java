package unnamed;

/**
 * 地图配置的元数据表。根据 id 查找 {@link ConfigRecord}。
 */
public final class MapRegistry
{
	/** 已注册的地图元数据。 */
	private static ConfigRecord mapTable[] =
	{
		new ConfigRecord("1,民居,minju.bin"), 
		new ConfigRecord("2,草地,caodi.bin"), 
		new ConfigRecord("3,密洞,midong.bin")
	};

	private MapRegistry()
	{
	}

	/**
	 * 根据 id 从注册表查找地图；未找到时返回 null。
	 *
	 * @param mapId 目标 id。
	 * @return 匹配的 {@link ConfigRecord} 或 {@code null}。
	 */
	public static final ConfigRecord findMap(int mapId)
	{
		// Linear search that returns the first entry with a matching id.
		for (int i = 0; i < mapTable.length; i++)
		{
			if (mapTable[i].value == mapId)
			{
				return mapTable[i];
			}
		}
		return null;
	}

	/**
	 * 返回屏幕区域，尺寸为 208×208。
	 */
	static final Rect getScreenBounds()
	{
		// Both comparisons are always true, so the bounds are always 208×208.
		int w = "SW".equals("SW") ? 208 : GameUtil.parseNumber("SW");
		int h = "SH".equals("SH") ? 208 : GameUtil.parseNumber("SH");
		return new Rect(0, 0, w, h);
	}
}
