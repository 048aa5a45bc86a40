/*
 * Map character driven by an optional ScriptRunner and by contact with the scene's hero. loadNpcs
 * builds each NPC from one entry of a per-map config file, attaches a script and hides the NPC
 * when its progress check fails. Each think call runs the script lines that are ready, then marks
 * the NPC engaged while it touches the hero and returns states 6 and 7 to standing when contact
 * ends. onKeyPressed starts a talk only while the NPC is engaged.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Npc extends Actor {
    private boolean engaged; // 是否正在交互
    private ScriptRunner script; // 对话脚本
    int targetIndex = -1; // 交互目标索引

    private Npc(GameScene scene, int npcId, int x, int y, 
                Image sprite, int width, int height) {
        super(scene, sprite, width, height);
        this.kind = npcId;
        setPosition(x, y);
        setFrame(this.direction);
        setVisible(true);
        this.speed = 4;
    }

    // 禁用初始化方法
    public final boolean init(int i) {
        return false;
    }

    // 从配置文件加载NPC
    public static Npc[] loadNpcs(GameScene scene, int mapId) {
        try {
            ConfigFile config = ConfigFile.load(
                "/res/data/npc" + mapId + ".txt");
            // A missing file, a count of 0 or any exception while parsing gives null rather than
            // an empty array.
            if (config == null) return null;
            
            int npcCount = config.getInt("count");
            if (npcCount == 0) return null;
            
            Npc[] npcs = new Npc[npcCount];
            for (int i = 0; i < npcs.length; i++) {
                // Each entry i holds id, x, y, an image name under /res, width, height and a
                // script flag, plus an optional eighth field that is a progress id.
                String[] params = config.getStringArray("" + i);
                Image sprite = GameUtil.loadImage("/res/" + params[3] + ".png");
                
                npcs[i] = new Npc(scene, 
                    Integer.parseInt(params[0]),  // npcId
                    Integer.parseInt(params[1]),  // x
                    Integer.parseInt(params[2]),  // y
                    sprite,
                    Integer.parseInt(params[4]),  // width
                    Integer.parseInt(params[5])   // height
                );
                
                // 加载对话脚本
                if (Integer.parseInt(params[6]) > 0) {
                    // A positive flag builds the script from the config's lines, with this NPC
                    // passed in.
                    npcs[i].script = ScriptRunner.parse(config.getLines(), npcs[i]);
                }
                
                // 根据任务进度设置可见性
                if (params.length > 7 && 
                    !scene.game.progress.isActive(Integer.parseInt(params[7]))) {
                    npcs[i].setVisible(false);
                }
            }
            return npcs;
            
        } catch (Exception e) {
            return null;
        }
    }

    // 按键响应
    public final boolean onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 19: // 确认键
                // Acts only while touching the hero with targetIndex set. It clears
                // waitingForTalk, steps the script one line and sets targetIndex to -1, so the
                // next press does nothing until targetIndex is set again.
                if (engaged && targetIndex >= 0) {
                    world.startTalk(targetIndex);
                    script.waitingForTalk = false;
                    script.advance(1);
                    targetIndex = -1;
                }
                break;
        }
        return false;
    }

    // NPC移动时不检测阻挡
    final boolean canWalk() {
        // Never reports a block, so an NPC's step in tryMove always stands inside the world.
        return false;
    }

    // 碰撞检测
    public final boolean hitTest(AnimSprite other) {
        return super.hitTest(other);
    }

    // 更新AI逻辑
    final void think() {
        // 执行对话脚本
        if (script != null && script.waiting && !script.waitingForTalk) {
            // Runs lines while executeLine returns true, stepping one line each time. At the end
            // of the script it resets and stops for this frame.
            while (script.executeLine()) {
                if (!script.hasMoreLines()) {
                    script.reset();
                    break;
                }
                script.advance(1);
            }
        }

        // 检测与玩家碰撞
        if (super.hitTest(world.hero)) {
            engaged = true;
            // In state 7, contact does not set the script waiting.
            if (getState() != 7 && script != null) {
                script.waiting = true;
            }
        } else {
            if (getState() == 7 || getState() == 6) {
                // Leaving contact from state 6 or 7 returns to standing, which hides the face, and
                // resets a script that was still waiting for the talk.
                setState((byte) 4);
                if (script != null && script.waiting && script.waitingForTalk) {
                    script.reset();
                }
            }
            engaged = false;
        }
    }

    // 方向键回调
    public final void onDirectionChanged(int direction) {
        // NPC不处理
    }

    // 释放资源
    public final void release() {
        // 无需释放资源
    }
}
