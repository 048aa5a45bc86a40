/*
 * Routes lifecycle, input, update and paint calls to the field scene or the battle scene by
 * com.GameView.sceneType, where 2 selects the field, 3 the battle, and 0 and 1 do nothing. It also
 * owns the player sprite and the quest progress. start creates them for a new game, while saveGame
 * and restoreSave write them to or read them from save slot 0 as a fixed sequence of shorts
 * followed by the stats and quest records. start runs only once until release clears loaded.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class GameController implements com.Scene {
	public static boolean initialized = false;

	public GameScene fieldScene = null;
	public BattleScreen battleScene = null;
	public static PanelDrawer panelDrawer = null;
	public static boolean loaded = false;
	public static boolean resumeSaved = false;
	public QuestState progress;
	private PlayerSprite player;

	public final PlayerSprite getPlayer() {
		return this.player;
	}

	/**
	 * Reuses an existing sprite but replaces its stats with a fresh level-1 set and resets the
	 * saved position to 100,100; restoreSave calls this first and then overwrites both from the
	 * stream.
	 */
	private void initPlayer(GameScene world) {
		if (this.player == null) {
			this.player = new PlayerSprite(world);
		}
		(this.player.stats = new PlayerStats(0)).setLevel(1);
		GameScene.savedX = 100;
		GameScene.savedY = 100;
	}

	/**
	 * Guarded by the static loaded flag, so a second call before release leaves the running game
	 * untouched.
	 */
	public final void start(GameScene world) {
		if (!loaded) {
			GameScene.savedX = 10;
			GameScene.savedY = 30;
			GameScene.cameraX = GameScene.cameraY = 100;
			loaded = true;
			this.progress = new QuestState(this);
			GameScene.level = 1;
			this.initPlayer(world);
			world.loadScript(1);
		}
	}

	/**
	 * Fields must be read in exactly the order saveGame writes them: level, camera x and y, player
	 * x, y and direction, then stats and quest state. An IOException from a short or corrupt
	 * record returns false.
	 */
	public final boolean restoreSave(GameScene world) {
		DataInputStream dis = null;
		try {
			byte[] data;
			if ((data = MenuScreen.loadSlot(0)) == null) {
				return false;
			}
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			dis = new DataInputStream(bais);
			GameScene.level = dis.readShort();
			GameScene.cameraX = dis.readShort();
			GameScene.cameraY = dis.readShort();
			this.initPlayer(world);

			this.player.setPosition(GameScene.savedX = dis.readShort(), this.player.getY());
			this.player.setY(GameScene.savedY = dis.readShort());
			this.player.setDirection(GameScene.savedDir = dis.readShort(), (byte) 1);

			this.player.stats = new PlayerStats(0);
			PlayerStats.readFrom(dis, this.player.stats);
			this.progress = new QuestState(this);
			QuestState.load(dis, this.progress);
			return true;
			
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;

		}
	}

	public static void log(String message) {
		System.out.println(message);
	}

	public final boolean saveGame(int slot) {
		DataOutputStream dos = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			// writeShort keeps only the low 16 bits, so each value must stay within the short
			// range to come back unchanged through restoreSave.
			dos.writeShort(GameScene.level);
			
			dos.writeShort(GameScene.cameraX);
			dos.writeShort(GameScene.cameraY);
			
			
			dos.writeShort(this.player.getX());
			dos.writeShort(this.player.getY());
			dos.writeShort(this.player.direction);
			
			PlayerStats.writeTo(dos, this.player.stats);
			QuestState.save(dos, this.progress);
			return MenuScreen.writeRecord(baos.toByteArray(), 0);
		
			
		} catch (IOException ex) {	
			ex.printStackTrace();
		}
		return false;
	}

	/**
	 * Option 0 creates the shared PanelDrawer once, option 1 succeeds with no work, and any other
	 * option returns false.
	 */
	public final boolean init(int option) {
		switch (option) {
			case 0:
				if (panelDrawer == null) {
					panelDrawer = new PanelDrawer();
				}
				break;
			case 1:
				break;
			default:
				return false;
		}
		return true;
	}
	
	
	/**
	 * Always returns false, whatever the active scene does with the key.
	 */
	public final boolean onKeyPressed(int k) {
		switch (com.GameView.sceneType) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				this.fieldScene.onKeyPressed(k);
				break;
			case 3:
				this.battleScene.onKeyPressed(k);
				break;
		}
		return false;
	}

	public final boolean onKeyHeld(int k) {
		switch (com.GameView.sceneType) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				this.fieldScene.onKeyHeld(k);
				break;
			case 3:
				this.battleScene.onKeyHeld(k);
				break;
		}
		return false;
	}

	public static void changeMap() {
		com.GameView.stage = 3;
		com.GameView.switchScene(2);
	}

	public static void enterBattle() {
		com.GameView.stage = 4;
		com.GameView.switchScene(3);
	}

	public final void setScene(com.Scene scene) {
		// The scene is cast by the current sceneType, so type 2 needs a GameScene and type 3 a
		// BattleScreen, or a ClassCastException follows.
		switch (com.GameView.sceneType) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				this.fieldScene = (GameScene) scene;
				break;
			case 3:
				this.battleScene = (BattleScreen) scene;
				break;
		}
	}

	public final com.Scene getScene(int type) {
		switch (type) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				if (this.fieldScene == null) {
					return null;
				}
				return this.fieldScene;
			case 3:
				return this.battleScene;
		}
		return null;
	}

	@Override
	public final void update() {
		switch (com.GameView.sceneType) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				if (this.fieldScene == null) {
					break;
				}
				this.fieldScene.update();
				break;
			case 3:
				if (this.battleScene == null) {
					break;
				}
				this.battleScene.update();

		}
	}

	@Override
	public final void paint(Graphics g) {

		switch (com.GameView.sceneType) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				if (this.fieldScene == null) {
					break;
				}
				this.fieldScene.paint(g);
				break;
			case 3:
				if (this.battleScene == null) {
					break;
				}
				this.battleScene.paint(g);
				break;
		}
	}

	/**
	 * Clearing loaded lets the next start build fresh quest state; the player sprite itself is
	 * kept and reused by initPlayer.
	 */
	@Override
	public final void release() {
		loaded = false;
		if (this.fieldScene != null) {
			this.fieldScene.release();
		}
		this.fieldScene = null;
		if (this.battleScene != null) {
			this.battleScene.release();
		}
		this.battleScene = null;
	}
}
