/*
 * Animated map marker that sends the player to another map when an actor touches it. collide
 * advances the animation on each call. On contact it either refuses the transfer with a dialog
 * while progress 0 is active, or stores the destination in GameScene's static fields and calls
 * changeMap. load builds all markers for a map from that map's config file.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Waypoint marker that moves the player to another map, position and facing when touched.
 */
public final class Waypoint extends AnimSprite {
    private int targetMap; // 目标地图编号
    private int targetDir; // 目标朝向
    private int targetX; // 目标X坐标
    private int targetY; // 目标Y坐标
    private GameScene owner; // 所属游戏场景

    private Waypoint(GameScene scene, Image sprite, int x, int y, int targetMap, int targetX, int targetY, int targetDir) {
        super(sprite, 6, 1);
        this.owner = scene;
        this.targetMap = targetMap;
        this.targetX = targetX;
        this.targetY = targetY;
        this.targetDir = targetDir;
        setPosition(x, y);
        setVisible(true);
    }

    // 碰撞检测与传送
    public final boolean collide(Actor actor) {
        advanceFrame();
        if (actor.hitTest(this)) {
            // While progress 0 is active the transfer is refused: a dialog is shown, item 0 is
            // moved to y 230 and false is returned.
            if (owner.game.progress.isActive(0)) {
                // 检查前置任务是否完成
                owner.showDialog(new String[]{"请和上方师傅对话"});
                owner.findItem(0).setY(230);
                return false;
            }

            // Destination and map number go into static fields before changeMap is called.
            com.GameView.setAllFlags(false);
            // 设置传送参数
            GameScene.savedX = targetX;
            GameScene.savedY = targetY;
            GameScene.savedDir = targetDir;
            GameScene.level = targetMap;
            
            owner.changeMap(); // 执行传送
            return true;
        }
        return false;
    }

    // 从配置文件加载传送点
    public static Waypoint[] load(GameScene scene, int mapId) {
        try {
            ConfigFile config = ConfigFile.load("/res/data/point" + mapId + ".txt");
            // Each entry i lists six ints: x, y, target map, target x, target y and target
            // direction.
            Waypoint[] waypoints = new Waypoint[config.getInt("count")];
            
            Image sprite = null;
            for (int i = 0; i < waypoints.length; i++) {
                int[] params = config.getIntArray("" + i);
                // The marker image is loaded once and shared by all entries; with a count of 0 it
                // is never loaded.
                if (sprite == null) {
                    sprite = GameUtil.loadImage("/res/map/point.png");
                }
                waypoints[i] = new Waypoint(scene, sprite, 
                    params[0], params[1],  // x, y坐标
                    params[2], params[3],  // 目标地图, 目标X坐标
                    params[4], params[5]   // 目标Y坐标, 目标朝向
                );
            }
            
            // The config text is cleared after every entry is read. Any exception returns null.
            config.content.delete(0, config.content.length());
            return waypoints;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
