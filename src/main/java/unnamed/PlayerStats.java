/*
 * Holds a character's stats, experience and hit points, and saves four of them to a data stream.
 * Attack, defense and max HP come only from level and the weakened flag through recalcStats, which
 * also refills hp. gainExp raises the level, and readFrom and writeTo use level, exp, expNext and
 * hp in that order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class PlayerStats {
    public int typeId; // 角色ID
    public int level; // 当前等级
    public int defense; // 防御力
    public int attack; // 攻击力
    public int exp; // 当前经验值
    public int expNext; // 升级所需经验
    public int hp; // 当前生命值
    public int maxHp; // 最大生命值
    public String name; // 角色名称

    private static byte MAX_LEVEL = 75; // 最高等级

    public boolean weakened; // 虚弱状态标志

    public PlayerStats(int typeId) {
        this.typeId = typeId;
        this.name = TalkScene.speakerNames[typeId];
    }

    // 设置等级
    public final void setLevel(int level) {
        this.level = level;
        recalcStats(); // 重新计算属性
    }

    // 重新计算属性
    private void recalcStats() {
        // Level 10 gives attack 400, defense 100 and max HP 550; weakened, it gives 100, 50 and
        // 450.
        attack = level * 40 - (weakened ? level * 30 : 0);
        defense = level * 10 - (weakened ? level * 5 : 0);
        maxHp = level * 55 - (weakened ? level * 10 : 0);
        setHp(maxHp);
    }

    // 获得经验值
    public final boolean gainExp(int amount) {
        // At level 75, experience is not added and false is returned.
        if (level >= MAX_LEVEL) {
            return false; // 已达到最高等级
        }
        
        exp += amount;
        if (exp >= expNext) {
            // 升级
            level++;
            // exp is not reduced on a level up, so it is a running total. Reaching level 3 sets
            // expNext to 3 * 3 * 20 + 60 = 240.
            expNext = level * level * 20 + 60; // 升级所需经验公式
            // The call with 0 levels up again while exp still meets the new threshold. True means
            // at least one level was gained.
            gainExp(0); // 检查是否连续升级
            recalcStats(); // 重新计算属性
            return true;
        }
        return false;
    }

    // 设置经验值
    public final void setExp(int baseExp) {
        exp = baseExp * 10;
    }

    // 从数据流加载状态
    public static final void readFrom(DataInputStream stream, PlayerStats stats) {
        try {
            stats.level = stream.readInt();
            // Stats are recalculated before hp is read, so setHp clamps against the loaded level's
            // max HP.
            stats.recalcStats();
            stats.exp = stream.readInt();
            stats.expNext = stream.readInt();
            stats.setHp(stream.readInt());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 保存状态到数据流
    public static final void writeTo(DataOutputStream stream, PlayerStats stats) {
        try {
            stream.writeInt(stats.level);
            stream.writeInt(stats.exp);
            stream.writeInt(stats.expNext);
            stream.writeInt(stats.hp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置生命值
    public final void setHp(int newHp) {
        hp = newHp;
        if (hp < 0) hp = 0;
        if (hp > maxHp) hp = maxHp;
    }
}
