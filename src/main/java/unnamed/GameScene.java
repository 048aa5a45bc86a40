/*
 * Runs the map scene where the hero walks among NPCs and trigger waypoints. init builds the scene
 * in numbered phases. Each frame, update gives control to an open dialog, then an open talk, then
 * a running script, and only then moves the hero, triggers and NPCs. Keys follow the same
 * priority. The static fields carry the camera and the hero's position across scene changes:
 * release and checkEncounter save the position, and init phase 1 puts it back.
 */
package unnamed;

import com.GameView;
import com.Scene;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;

public final class GameScene implements Scene, GameEvents, InputHandler {
	/**
	 * Written by CameraController.centerOn and used by paint as the corner of the layer view
	 * window. release zeroes both when no save is loaded.
	 */
	public static int cameraX;
	public static int cameraY;
	private int offsetX;
	private int offsetY;
	/**
	 * Selects which map, NPC list and waypoint list init loads. checkEncounter starts no battles
	 * on level 1.
	 */
	public static int level = 5;
	/**
	 * A savedX of 0 counts as "nothing saved", so init will not restore a hero standing at x 0.
	 */
	public static int savedX;
	public static int savedY;
	public static int savedDir;
	public TileMap map;
	public PlayerSprite hero;
	private ScriptRunner script;
	private LayerManager layers;
	private Waypoint[] triggers;
	private Npc[] sprites;
	public GameController game;
	private boolean inDialog = false;
	private DialogBox dialog;
	private boolean inTalk;
	private TalkScene talk;
	/**
	 * State 1 is free roaming and state 2 is the open menu. Only setState(2) builds a MenuScreen.
	 */
	private int state = 1;
	/**
	 * update counts this from 0 up to 500 and then wraps it to 0.
	 */
	private int tick;
	private MenuScreen menu;
	/**
	 * Bounds on checkEncounter's call count: below minIdle no battle starts, and above maxIdle one
	 * always does.
	 */
	private int minIdle = 10;
	private int maxIdle = 20;
	private int idleTicks;

	public final void loadScript(int id) {
		String[] lines = ConfigFile.load("/res/data/script" + id + ".txt").getLines();
		this.script = ScriptRunner.parse(lines, null);
		this.script.setContext(this.game);
		// Marking the script as waiting lets update start executing it on the next frame.
		this.script.waiting = true;
	}

	public GameScene(GameController gameController) {
		this.game = gameController;
	}

	/**
	 * Returns true only for phases 6 and 7; every other phase returns false. The phases depend on
	 * each other: 2 and 6 use the hero set in phase 1, and 4 and 6 use the LayerManager made in
	 * phase 3.
	 */
	public final boolean init(int phase) {
		switch (phase) {
		case 1: {
			this.offsetX = 0;
			this.offsetY = 0;
			if (GameController.resumeSaved) {
				this.game.restoreSave(this);
				GameController.loaded = true;
				GameController.resumeSaved = false;
			} else {
				this.game.start(this);
			}
			this.hero = this.game.getPlayer();
			this.hero.setWorld(this);
			if (savedX != 0) {
				this.hero.setPosition(savedX, savedY);
				this.hero.setDirection(savedDir, (byte) 1);
				this.hero.setState((byte) 4);
			}
			break;
		}
		case 2: {
			this.map = TileMap.load(GameScene.level);
			if (208 > this.map.widthPx) {
				// This centers a map smaller than the 208-pixel view. For example, a
				// 160-pixel-wide map gets offsetX (208-160)/2 = 24.
				this.offsetX = (208 - this.map.widthPx) / 2;
			}
			if (208 > this.map.heightPx) {
				this.offsetY = (208 - this.map.heightPx) / 2;
			}
			this.map.setTarget(this.hero);
			break;
		}
		case 3: {
			this.layers = new LayerManager();
			this.sprites = Npc.loadNpcs(this, GameScene.level);
			if (this.sprites != null) {
				for (int i = 0; i < this.sprites.length; ++i) {
					this.layers.append(this.sprites[i]);
				}
			}
			break;
		}
		case 4: {
			this.triggers = Waypoint.load(this, GameScene.level);
			if (this.triggers != null) {
				for (int i = 0; i < this.triggers.length; ++i) {
					this.layers.append(this.triggers[i]);
				}
			}
			break;
		}
		case 6: {
			// In LayerManager, index 0 is drawn on top, so the hero paints above the NPCs and
			// waypoints.
			this.layers.insert(this.hero, 0);
			this.setState(1);
			return true;
		}
		case 7: {
			return true;
		}
		}
		return false;
	}

	/**
	 * Only state 2 needs setup, and it builds a fresh menu, so calling this again while in state 2
	 * replaces the menu.
	 */
	private void setState(int state) {
		switch (state) {
		case 2: {
			this.menu = new MenuScreen(this);
			this.menu.reset();
			GameView.setAllFlags(true);
			break;
		}
		}
		this.state = state;
	}

	public final boolean onKeyPressed(int keyCode) {
		// An open dialog or talk takes every key, so neither the menu nor the hero sees input
		// while one is showing.
		if (this.inDialog) {
			return this.dialog.onKeyPressed(keyCode);
		}
		if (this.inTalk && this.talk != null) {
			return this.talk.onKeyPressed(keyCode);
		}
		switch (this.state) {
		case 1: {
			switch (keyCode) {
			case 11: {
				// break only leaves the inner switch, so after the battle starts the key still
				// goes on to the NPCs and the hero.
				GameController.enterBattle();
				break;
			}
			case 17: {
				this.setState(2);
				return true;
			}
			case 8: {
				return false;
			}
			case 12: return false;
			}
			if (this.sprites != null) {
				for (int i = 0; i < this.sprites.length; ++i) {
					// The first visible NPC that accepts the key stops the search, and this
					// returns true.
					if (this.sprites[i] == null || !this.sprites[i].isVisible() || !this.sprites[i].onKeyPressed(keyCode)) continue;
					return true;
				}
			}
			// Whether or not the hero handled the key, the result is false.
			if (this.hero.onKeyPressed(keyCode)) return false;
			break;
		}
		case 2: {
			this.menu.handleKey(keyCode);
			break;
		}
		}
		return false;
	}

	public final boolean onKeyHeld(int keyCode) {
		switch (this.state) {
		case 1: {
			if (this.hero.onKeyHeld(keyCode)) {
				return false;
			}
			break;
		}
		}
		return false;
	}

	public final void update() {
		// The tick runs through 0..500, which is 501 frames per cycle.
		if (this.tick >= 500) {
			this.tick = 0;
		} else {
			++this.tick;
		}
		// Dialog and talk are modal: while either is open, scripts, the hero, triggers and NPCs
		// are all frozen.
		if (this.inDialog) {
			this.dialog.update();
			return;
		}
		if (this.inTalk) {
			if (this.talk != null) {
				this.talk.update();
			}
			return;
		}
		if (this.script != null && this.script.waiting && !this.script.waitingForTalk) {
			// Lines run back to back within one frame for as long as executeLine returns true. A
			// false result leaves the script in place for the next frame. Finishing the last line
			// drops the script.
			while (true) {
				if (this.script.executeLine()) {
					if (!this.script.hasMoreLines()) {
						this.script.waiting = false;
						this.script = null;
						break;
					}
					this.script.advance(1);
					continue;
				}
				break;
			}
		}
		if (this.hero != null) {
			this.hero.update();
		}
		if (this.triggers != null) {
			for (int i = 0; i < this.triggers.length; ++i) {
				if (this.triggers[i] == null || !this.triggers[i].isVisible() || !this.triggers[i].collide(this.hero)) {
					continue;
				}
				// The first visible trigger touching the hero ends the frame early, so the NPCs
				// skip their update for that frame.
				return;
			}
		}
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; ++i) {
				if (this.sprites[i] == null || !this.sprites[i].isVisible()) {
					continue;
				}
				this.sprites[i].update();
			}
		}
	}

	public final void paint(Graphics graphics) {
		GameUtil.clearScreenAndClip(graphics, 0);
		// The map and layers are drawn shifted by the centering offset. The NPC faces and overlays
		// after the undo are drawn in plain screen coordinates.
		graphics.translate(this.offsetX, this.offsetY);
		this.map.paint(graphics);
		// The view window is 208x208 and placed at the camera corner, which lines the layers up
		// with the scrolled map.
		this.layers.setViewWindow(cameraX, cameraY, 208, 208);
		this.layers.paint(graphics, 0, 0);
		graphics.translate(-this.offsetX, -this.offsetY);
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; ++i) {
				if (this.sprites[i] == null || !this.sprites[i].isVisible()) {
					continue;
				}
				this.sprites[i].paintFace(graphics);
			}
		}
		switch (this.state) {
		case 1: {
			graphics.setColor(16763904);
			graphics.drawString("\u83dc\u5355", 5, 188, 0);
			break;
		}
		case 2: {
			if (this.menu == null)
				break;
			this.menu.render(graphics);
		}
		}
		if (this.inDialog) {
			this.dialog.paint(graphics);
		}
		if (this.inTalk && this.talk != null) {
			this.talk.paint(graphics);
		}
	}

	@Override
	public final int getWidth() {
		return this.map.widthPx;
	}

	@Override
	public final int getHeight() {
		return this.map.heightPx;
	}

	/**
	 * Closes any open talk or dialog first. It then either saves the hero's position for the next
	 * init or clears all position statics, and finally frees the map.
	 */
	public final void release() {
		if (this.inTalk) {
			this.reset();
		}
		if (this.inDialog) {
			this.onConfirm();
		}
		if (!GameController.loaded) {
			savedY = savedX = savedDir = cameraY = cameraX = 0;
		} else {
			// When GameView.stage is 3, the saved position stays as it was.
			if (GameView.stage != 3) {
				savedX = this.hero.getX();
				savedY = this.hero.getY();
				savedDir = this.hero.direction;
			}
		}
		this.map.release();
		this.map = null;
		GameView.setKeysEnabled(false);
		GameView.setKeyStatesEnabled(false);
		System.gc();
	}

	public final void changeMap() {
		GameController.changeMap();
	}

	/**
	 * Key-state polling stays off until onConfirm closes the dialog.
	 */
	private void openDialog(DialogText dialogText) {
		this.dialog = new DialogBox();
		this.dialog.setData(dialogText);
		this.dialog.setListener(this);
		this.inDialog = true;
		GameView.setKeyStatesEnabled(false);
	}

	public final void showDialog(String[] lines) {
		DialogText dialogText = new DialogText();
		dialogText.setLines(lines);
		this.openDialog(dialogText);
	}

	public final void onCancel() {
		this.onConfirm();
	}

	/**
	 * Returns null while the menu is open. Both 0 and 1000 mean the hero. Any other value picks
	 * the first visible NPC whose kind equals it; TalkScene passes speaker indexes here.
	 */
	public final Actor findItem(int npcIndex) {
		if (this.state == 2) {
			return null;
		}
		if (npcIndex == 1000) {
			return this.hero;
		}
		if (npcIndex == 0) {
			return this.hero;
		}
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; ++i) {
				if (this.sprites[i] == null || !this.sprites[i].isVisible() || this.sprites[i].kind != npcIndex) {
					continue;
				}
				return this.sprites[i];
			}
		}
		return null;
	}

	/**
	 * Despite its name, this drops the menu, goes back to roaming state 1, and turns key handling
	 * back on.
	 */
	public final void showMainMenu() {
		if (this.menu != null) {
			this.menu = null;
		}
		this.setState(1);
		GameView.setAllFlags(true);
		GameView.setKeysEnabled(true);
		GameView.setKeyStatesEnabled(true);
		Runtime.getRuntime().gc();
	}

	public final void startTalk(int talkId) {
		// reset releases any earlier talk before the new one is built.
		this.reset();
		this.talk = new TalkScene(this.game);
		this.talk.setListener(this);
		ConfigFile configFile = ConfigFile.load("/res/data/talk" + talkId + ".txt");
		int type = configFile.getInt("type");
		TransitionTable transitionTable = null;
		// Only talk types 0 and 3 build a transition table; for any other type the table stays
		// null.
		switch (type) {
		case 0:
		case 3: {
			transitionTable = TransitionTable.load(configFile);
			break;
		}
		}
		// The current scene state is passed as the talk's target index, and TalkScene later hands
		// it back through onInput.
		this.talk.load(transitionTable, this.state, talkId);
		this.inTalk = true;
		// A dialog and a talk are never open together: starting a talk closes the dialog.
		if (this.inDialog) {
			this.inDialog = false;
			if (this.dialog != null) {
				this.dialog.release();
				this.dialog = null;
			}
		}
		GameView.setKeyStatesEnabled(false);
	}

	/**
	 * reset ends any talk first. Input 1 returns to roaming, input 2 opens the menu unless it is
	 * already open, and other values only end the talk.
	 */
	public final void onInput(int input, int data1, int data2) {
		this.reset();
		switch (input) {
		case 1: {
			this.setState(input);
			break;
		}
		case 2: {
			if (this.state == 2) {
				return;
			}
			this.setState(input);
			break;
		}
		}
	}

	public final void reset() {
		if (this.talk != null) {
			this.talk.release();
			this.talk = null;
		}
		this.inTalk = false;
		this.hero.setState((byte) 4);
		GameView.setKeyStatesEnabled(true);
		// This re-applies the current state but skips state 2, because setState(2) would rebuild
		// and reset an already open menu.
		if (this.state != 2)
			this.setState(this.state);
	}

	public final void onConfirm() {
		this.inDialog = false;
		if (this.dialog != null) {
			this.dialog.release();
			this.dialog = null;
		}
		Runtime.getRuntime().gc();
		GameView.setKeyStatesEnabled(true);
	}

	/**
	 * Brings the NPCs of the given kind on this map into view; the script keyword addSp calls it.
	 */
	public final void addSp(int kind) {
		if (this.sprites != null) {
			for (int i = 0; i < this.sprites.length; ++i) {
				if (this.sprites[i] != null && this.sprites[i].kind == kind) {
					this.sprites[i].setVisible(true);
				}
			}
		}
	}

	public final void showDialogStyled(String[] lines, byte style) {
		DialogText dialogText = new DialogText();
		dialogText.setLines(lines);
		// The style byte is stored as the dialog text's mode.
		dialogText.mode = style;
		this.openDialog(dialogText);
	}

	/**
	 * Each call counts toward an encounter. Using the defaults, calls 1-9 do nothing, calls 10-20
	 * start a battle only when the random roll is over 50, and every call after 20 starts one.
	 */
	public final void checkEncounter() {
		if (GameScene.level == 1) {
			return;
		}
		++this.idleTicks;
		if (this.idleTicks < this.minIdle) {
			return;
		}
		if (this.idleTicks > this.maxIdle
				|| GameUtil.randomInt(0, 100) > 50) {
			BattleScreen.generateEnemy(this.hero.stats.level);
			// The position is saved before the switch to scene 3, so the map scene can later put
			// the hero back where the battle began.
			savedX = this.hero.getX();
			savedY = this.hero.getY();
			savedDir = this.hero.direction;
			GameView.switchScene(3);
		}
	}
}
