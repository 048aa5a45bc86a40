/*
 * Reads a mission's name, description and enemy id list from /res/data/mission<id>.txt, so id 3
 * loads mission3.txt; an enemy value of "false" leaves enemies null.
 */
package unnamed;

public final class MissionData {
	public String name;
	public String description;
	public int missionId;
	public int[] enemies;

	public static MissionData loadMission(int missionId) {
		ConfigFile config = ConfigFile.load(new StringBuffer().append("/res/data/mission").append(missionId).append(".txt").toString());
		MissionData data = new MissionData();
		data.missionId = missionId;
		data.name = config.getString("name");
		data.description = config.getString("explain");
		int exp = config.getInt("exp");
		String enemyStr = config.getString("enemy");
		if (!enemyStr.equals("false")) {
			data.enemies = config.getIntArray("enemy");
		}
		return data;
	}
}
