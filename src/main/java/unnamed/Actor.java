/*
 * Base for map characters: an animated sprite that keeps a facing, a state byte and a latch for
 * each input direction, and moves in steps of speed pixels inside its GameScene. Held keys go from
 * onKeyHeld to pressDir, which changes state only on the first report of a direction. setState
 * then picks the standing or walking sequence and shows or hides the face icon. Subclasses supply
 * think, canWalk and onDirectionChanged, and update runs think and then advances the animation on
 * each call. tryMove tests a step by making it first and moving back when canWalk reports a block.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Actor extends AnimSprite implements com.Scene {
    public int kind; // 角色类型
    GameScene world; // 所属游戏场景
    /**
     * Starts at 4, the value setState treats as standing.
     */
    private byte state = 4; // 当前状态
    int speed = 0; // 移动速度
    public int direction; // 朝向
    /**
     * Slots 0 to 3 are the directions and slot 4 is stop. 0 marks the slot handled last and -1
     * marks the others, so a held key acts only on its first report.
     */
    private int[] inputLatch = new int[]{-1, -1, -1, -1, -1}; // 输入锁存
    private AnimSprite faceIcon; // 头像精灵
    private boolean showFace; // 是否显示头像
    private boolean collidable = true; // 是否可碰撞

    Actor(GameScene world, Image sprite, int width, int height) {
        super(sprite, width, height);
        this.world = world;
        this.speed = 8;
    }

    // 设置朝向
    public final void setDirection(int direction, byte mode) {
        this.direction = direction;
        if (mode == 2) {
            // Walking sequences sit four after the standing ones, so facing 2 uses sequence 2 when
            // standing and 6 when walking.
            this.setSequence(direction + 4); // 移动动画
        } else {
            this.setSequence(direction); // 站立动画
        }
    }

    // 获取状态
    public final byte getState() {
        return this.state;
    }

    // 设置所属世界
    public final void setWorld(GameScene scene) {
        this.world = scene;
    }

    // 设置状态
    public final void setState(byte state) {
        this.state = state;
        switch (this.state) {
            case 4: // 站立
                this.setDirection(this.direction, (byte) 1);
                break;
            case 5: // 移动
                this.setDirection(this.direction, (byte) 2);
                break;
            // States 6 and 7 stand still and show face 0. They return early so the showFace(false,
            // -1) below does not hide the face again.
            case 6:
                this.setDirection(this.direction, (byte) 1);
                this.showFace(true, 0);
                return;
            case 7:
                this.setDirection(this.direction, (byte) 1);
                this.showFace(true, 0);
                return;
        }
        // Every other state, including 4 and 5, hides the face icon.
        this.showFace(false, -1);
    }

    // 处理方向键按下
    private void pressDir(int dir) {
        // Later reports of the same held direction find the latch at 0 and leave the state alone.
        if (this.inputLatch[dir] != 0) {
            this.clearOtherLatches(dir);
            this.inputLatch[dir] = 0;
            this.setDirection(dir, (byte) 1);
            this.setState((byte) 5); // 切换到移动状态
        }
    }

    // 清除其他方向的输入锁存
    private final void clearOtherLatches(int exclude) {
        for (int i = 0; i < this.inputLatch.length; ++i) {
            if (i != exclude) {
                this.inputLatch[i] = -1;
            }
        }
    }

    /**
     * Called after every left, right, up or down report, whether or not it is the first.
     */
    public abstract void onDirectionChanged(int direction);

    abstract void think();

    // 每帧更新
    public final void update() {
        this.think(); // AI思考
        this.advanceFrame(); // 更新动画帧
    }

    // 按键处理
    public final boolean onKeyHeld(int keyCode) {
        // Returns false for every key, so callers see the key as not consumed.
        switch (keyCode) {
            case -2: // 停止
                if (this.inputLatch[4] != 0) {
                    this.clearOtherLatches(4);
                    this.inputLatch[4] = 0;
                    this.setState((byte) 4); // 切换到站立状态
                }
                break;
            case 15: // 左
                this.pressDir(2);
                this.onDirectionChanged(2);
                break;
            case 16: // 右
                this.pressDir(3);
                this.onDirectionChanged(3);
                break;
            case 13: // 上
                this.pressDir(1);
                this.onDirectionChanged(1);
                break;
            case 14: // 下
                this.pressDir(0);
                this.onDirectionChanged(0);
                break;
        }
        return false;
    }

    // 尝试移动
    final boolean tryMove(int dir) {
        switch (dir) {
            case 0: // 下
                if (this.getY() + this.getHeight() < this.world.getHeight()) {
                    this.move(0, this.speed);
                    // The step is made first so canWalk checks the new position, and a collidable
                    // actor that lands on a block is moved back. With collidable false the step
                    // always stands.
                    if (this.canWalk() && this.collidable) {
                        this.move(0, -this.speed); // 回退
                        return true;
                    }
                    return false;
                }
                // The actor already reaches the bottom edge, so it does not move and the step
                // counts as refused.
                return true;
            case 1: // 上
                if (this.getY() > 0) {
                    this.move(0, -this.speed);
                    if (this.canWalk() && this.collidable) {
                        this.move(0, this.speed); // 回退
                        return true;
                    }
                    return false;
                }
                return true;
            case 2: // 左
                if (this.getX() > 0) {
                    this.move(-this.speed, 0);
                    if (this.canWalk() && this.collidable) {
                        this.move(this.speed, 0); // 回退
                        return true;
                    }
                    return false;
                }
                return true;
            case 3: // 右
                int right = this.getX() + this.getWidth();
                // diff runs from x to the bound's right side. With diff 20 and world width 200, x
                // is set to 180.
                int diff = this.getBoundX() + this.getBoundWidth() - this.getX();
                // At the right edge the actor is placed so its bound's right side meets the world
                // width, and the move is refused as at the other edges.
                if (right >= this.world.getWidth()) {
                    this.setPosition(this.world.getWidth() - diff, this.getY());
                    return true;
                } else {
                    this.move(this.speed, 0);
                }
                if (this.canWalk() && this.collidable) {
                    this.move(-this.speed, 0); // 回退
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    abstract boolean canWalk();

    // 设置头像显示
    public final void showFace(boolean showBubble, int faceId) {
        // A faceId of 0 or more turns the icon on, and a negative id turns it off without dropping
        // the loaded image.
        this.showFace = faceId >= 0;
        if (showBubble && faceId > 0) {
            // A bubble request with a positive id switches to state 6, which calls back here with
            // id 0 and so shows face 0, not faceId. The call ends there because 0 fails the faceId
            // > 0 test.
            this.setState((byte) 6);
            return;
        }
        if (this.showFace) {
            // A new sprite is loaded on each call that shows a face; faceId 0 loads
            // /res/face/0.png.
            this.faceIcon = new AnimSprite(GameUtil.loadImage("/res/face/" + faceId + ".png"), 3, 1);
        }
    }

    // 绘制头像
    public final void paintFace(Graphics g) {
        if (this.faceIcon != null && this.showFace) {
            // Centres the icon on the actor's x with its bottom on the actor's top, moved by the
            // camera offset into screen coordinates. The icon frame advances after each paint.
            this.faceIcon.setPosition(
                this.getX() - this.faceIcon.getWidth() / 2 - GameScene.cameraX,
                this.getY() - this.faceIcon.getHeight() - GameScene.cameraY
            );
            this.faceIcon.paint(g);
            this.faceIcon.advanceFrame();
        }
    }
}
