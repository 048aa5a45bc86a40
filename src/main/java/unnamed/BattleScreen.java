/*
 * Runs a turn-based fight between the player and one enemy, drawn on a 208×208 screen with a
 * status panel along the bottom. Before init(2) builds the enemy sprite, generateEnemy or
 * setEnemyStats must fill enemyStats; init(1) builds the player sprite. Key presses move the state
 * from the menu (2) to confirm (7) to the player's attack (0). After that, paint's drawDamage
 * resolves the hit and sets state 4. update counts a short pause and hands over to the enemy's
 * attack (3), which drawDamage resolves back to 2. State changes come from both update and paint,
 * so both must run every frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.GameView;
import com.Scene;

/**
 * 战斗系统。
 * 运行时状态（<code>byte state</code>）：
 * <pre>
 * 0  玩家攻击动画
 * 1  已逃跑
 * 2  显示菜单
 * 3  敌人攻击动画
 * 4  玩家攻击结束，等待切换到敌人回合
 * 7  已选择攻击，等待确认
 * 8  显示战斗结果
 * 10 通关结局
 * </pre>
 * 伤害为攻击力减防御力，下限为 1。
 */
public final class BattleScreen implements Scene
{

	/** 结果面板文本（用于文本框）。 */
	private String[] resultText = null;
	/** 结果行索引。 */
	private int resultIndex = 0;
	/** 当前的回合伤害。 */
	private int damage;
	/** 如果玩家赢得了这场战斗则为 true。 */
	private boolean won;
	/** 当前状态。 */
	private byte state = 2;
	/** 动画计时器。 */
	private int tick = 0;
	/** 当前选中的菜单项索引。 */
	private int menuIndex = 0;
	/** 代表玩家的 Sprite。 */
	private HeroSprite playerSprite;
	/** 敌人的 Sprite。 */
	private HeroSprite enemySprite;
	/** 玩家的英雄数据。 */
	private PlayerStats playerHero;
	/** 战斗UI面板高度。*/
	private int panelHeight = 50;
	/**
	 * Works out to 158, so the 50-pixel panel ends at the bottom edge of the 208-pixel screen;
	 * this only works because panelHeight is declared, and so set, above it.
	 */
	private int panelY = 208-panelHeight;
	/**敌人数据数组 {类型, 等级}*/
	private static int[] enemyStats;
	/**玩家位置{x,y,攻击x,攻击y}*/
	private static int[] playerPos = new int[]{9, 45, 80, 50};
	/**敌方位置{x,y,攻击x,攻击y}*/
	private static int[] enemyPos = new int[]{95, 50, 25, 50};
	/**随机敌人类型的候选表*/
	private static int[] randomTypes = new int[]{3,3,3,3,3};
	/** 对 {@link GameController} 的引用。 */
	private GameController game;

	/** 追加在战斗胜利结果后的额外消息。 */
	public static String extraMessage = null;

	/**
	 * 随机一个敌人。
	 */
	public static void generateEnemy(int level)
	{
		// A fresh array each call, so an array handed in earlier through setEnemyStats is left
		// untouched.
		enemyStats = new int[2];
		enemyStats[0] = randomTypes[GameUtil.randomInt(0, randomTypes.length-1)];//随机敌人类型
		// randomInt(0,3) returns 0 to 3, so the level falls from level-2 to level+1; for level 1
		// that gives -1 to 2, and the line below lifts anything under 1 to 1.
		enemyStats[1] = level+GameUtil.randomInt(0,3)-2;//随机敌人等级
		if(enemyStats[1] <= 0) enemyStats[1] = 1; 
	}

	/**
	 * 设置敌人数据。
	 *
	 * @param stats 敌人数值。
	 */
	public static void setEnemyStats(int[] stats)
	{
		// Keeps the caller's array itself; init(2) reads index 0 as the type and index 1 as the
		// level.
		enemyStats = stats;
	}

	public BattleScreen(GameController game) {
		this.game = game;
		// Keeps the player's own stats object, so HP lost here stays on the game's player after
		// the battle.
		this.playerHero = this.game.getPlayer().stats;
	}


	/**
	 * Only moves sprites and counts the pause in state 4; damage is dealt and most states change
	 * inside paint.
	 */
	public final void update()
	{
		switch(state)
		{
		//玩家移到攻击位置
		case 0:
			playerSprite.setPosition(playerPos[2], playerPos[3]);
			playerSprite.setFrame(1);
			break;
		//敌方移到攻击位置
		case 3:
			enemySprite.setPosition(enemyPos[2], enemyPos[3]);
			break;
		//玩家回到初始位置
		case 4:
			playerSprite.setPosition(playerPos[0], playerPos[1]);
			playerSprite.setFrame(0);
			// Counts update calls after the player returns; once tick passes 3 (the fourth call),
			// the enemy's turn starts.
			tick++;
			if(tick > 3)
			{
				tick = 0;
				state = 3;
			}
			break;
		default:
			break;
		}
	}

	public final void paint(Graphics pen) {
		//绘制背景
		pen.setColor(49, 183, 106);
		pen.fillRect(0, 0, 208, 208);
		//绘制双方精灵
		playerSprite.paint(pen);
		enemySprite.paint(pen);
		//按状态绘制
		switch(state)
		{
		//敌方被玩家攻击伤害动画
		case 0:
			// Shows the number over the enemy; on the frame that resolves the hit, this call also
			// changes state.
			drawDamage(pen, enemySprite.getX());
			break;
		//显示攻击和逃跑标签
		case 2:
			pen.setColor(255, 255, 2);
			// These four lines draw a 50×45 box around the two menu labels, with its left edge 13
			// pixels left of 104-charWidth.
			pen.drawLine(104-GameUtil.charWidth-10-3,104-GameUtil.fontHeight-20,104-GameUtil.charWidth-10-3, 104-GameUtil.fontHeight-20+45);
			pen.drawLine(104-GameUtil.charWidth-10-3,104-GameUtil.fontHeight-20,104-GameUtil.charWidth-10-3+50, 104-GameUtil.fontHeight-20);
			pen.drawLine(104-GameUtil.charWidth-10-3,104-GameUtil.fontHeight-20+45,104-GameUtil.charWidth-10-3+50, 104-GameUtil.fontHeight-20+45);
			pen.drawLine(104-GameUtil.charWidth-10-3+50,104-GameUtil.fontHeight-20, 104-GameUtil.charWidth-10-3+50,104-GameUtil.fontHeight-20+45);
			pen.drawString("攻击", 104-GameUtil.charWidth+5-3 , 104-GameUtil.fontHeight-16, 0);
			pen.drawString("逃跑", 104-GameUtil.charWidth+5-3 , 88, 0);
			// A 5×5 square next to the chosen label works as the cursor.
			if(menuIndex == 0)
				pen.fillRect(104-GameUtil.charWidth-3-3, 104-GameUtil.fontHeight+5-16, 5, 5);
			else
				pen.fillRect(104-GameUtil.charWidth-3-3, 93, 5, 5);
			break;
		//我方受到攻击动画
		case 3:
			drawDamage(pen, playerSprite.getX()+5);
			break;
		case 7:
			pen.setColor(255, 255, 2);
			pen.fillRect(enemyPos[0]+5, enemyPos[1]-5, 5, 5);
			break;
		case 8:
			if(resultText != null)
			{
				GameController.panelDrawer.drawWrappedBox(pen, resultText[resultIndex], 104, 94, 134, 0xFFFFFF);
			}
			break;
		case 10:
				GameController.panelDrawer.drawDialog(pen, "泰兰从此便成了一个永恒的传说！谢谢（完）", 0, 0, 208, 208, 0xFFFFFF, 0);
			break;
		}
		//绘制状态栏，结局画面不需要绘制
		if(state != 10)
		{
			GameController.panelDrawer.drawFrame(pen, 0, panelY, 208, panelHeight);
			// Shows the player's stats while choosing, and the enemy's at every other time.
			if(state == 2)
				drawHeroInfo(pen, playerHero, 0, panelY);
			else
				drawHeroInfo(pen, enemySprite.hero, 0, panelY);
		}
	}

	/**
	 * 当一方受到攻击时，绘制一个动画。
	 * 
	 * @param pen
	 * @param startX
	 */
	private void drawDamage(Graphics pen, int startX)
	{
		// Each paint adds 5 to tick, and the number rises from y 45 (tick 5) to y 20 (tick 30). At
		// tick 35, 50-35=15 drops below 20, so the seventh paint applies the damage instead of
		// drawing.
		tick += 5;
		pen.setColor(0xFF0000);
		if(state == 0)
		{
			//伤害 = 我方攻击力 - 敌方防御力
			damage = playerHero.attack - enemySprite.hero.defense;
			// Damage never drops below 1; for example, attack 5 against defense 8 gives -3, which
			// becomes 1.
			if(damage <= 0)
			{
				damage = 1;
			}
			if(50-tick < 20)
			{
				state = 4;
				playerSprite.setPosition(playerPos[0], playerPos[1]);
				enemySprite.setPosition(enemyPos[0], enemyPos[1]);
				tick = 0;
				enemySprite.hero.setHp(enemySprite.hero.hp - damage);
				// If the enemy is dead, an enemy with typeId 2 goes straight to the ending (state
				// 10) and any other runs finishBattle, which sets state 8.
				if(0 >= enemySprite.hero.hp)
				{
					enemySprite.setVisible(false);
					won = true;
					if(enemySprite.hero.typeId == 2){
						state = 10;
					}else{
						finishBattle();
					}
				}
				// Returns so the number is not drawn on the frame that applies it.
				return;
			}
		}
		else if(state == 3)
		{
			//伤害 = 敌方攻击力 - 我方防御力
			damage = enemySprite.hero.attack - playerHero.defense;
			if(damage <= 0)
			{
				damage = 1;
			}
			if(50-tick < 20)
			{
				// Goes back to the menu first, and finishBattle replaces this with state 8 if the
				// player has died.
				state = 2;
				playerSprite.setPosition(playerPos[0], playerPos[1]);
				enemySprite.setPosition(enemyPos[0], enemyPos[1]);
				tick = 0;
				playerHero.setHp(playerHero.hp - damage);
				if(0 >= playerHero.hp)
				{
					won = false;
					playerSprite.setVisible(false);
					finishBattle();
				}
				return;
			}
		}
		pen.drawString(String.valueOf(damage), startX, 50-tick, 0);
	}

	/**
	 * Value 1 builds the player sprite and value 2 the enemy; other values do nothing, and the
	 * result is always true.
	 */
	public final boolean init(int value)
	{
		switch(value)
		{
		case 1:
			playerSprite = new HeroSprite(GameUtil.loadImage("/res/10.png"),2,1);
			// Two frames: update shows frame 1 in the attack pose and frame 0 back at the start
			// position.
			playerSprite.setFrameSequence(new int[]{0,1});
			playerSprite.setPosition(playerPos[0], playerPos[1]);
			playerSprite.hero = playerHero;
			break;
		case 2:
			enemySprite = new HeroSprite(GameUtil.loadImage("/res/"+enemyStats[0]+".png"),1,1);
			enemySprite.setPosition(enemyPos[0], enemyPos[1]);
			enemySprite.hero = new PlayerStats(enemyStats[0]);
			enemySprite.hero.weakened = true;
			// The stats come from the enemy type first; the level is applied afterwards.
			enemySprite.hero.setLevel(enemyStats[1]);
			break;
		}
		return true;
	}

	private static void drawHeroInfo(Graphics g, PlayerStats hero, int x, int y) {
		g.setColor(0xFF0000);
		g.drawString(hero.name, 5, y+5, 0);
		g.drawString("等级:"+hero.level, 94, y+5, 0);
		// The HP line sits fontHeight+5 pixels below the name and level row.
		g.drawString("生命:"+hero.hp+"/"+hero.maxHp, 5, y+5+GameUtil.fontHeight+5, 0);
	}

	
	/**
	 * Keys are only used in states 2, 7, 8 and 10 and return true there; in any other state they
	 * return false.
	 */
	public final boolean onKeyPressed(int key) {
		if(state == 7 || state == 2 || state == 8 || state == 10)
		{
			switch(state)
			{
			case 2:
				switch (key) {
				// Key 13 moves up and key 14 moves down; with two items, each wraps to the other
				// end.
				case 13:
					if(menuIndex - 1 < 0)
						menuIndex = 1;
					else
						menuIndex--;
					break;
				case 14:
					if(menuIndex + 1 > 1)
						menuIndex = 0;
					else
						menuIndex++;
					break;
				// Choosing item 0 waits for a second confirm in state 7; choosing item 1 flees and
				// returns to the game stage.
				case 19:
					if(menuIndex == 0)
					{
						state = 7;
					}
					else
					{
						state = 1;
						GameView.startGameStage();
					}
					break;
				}
				break;
			case 7:
				switch (key) {
				case 19:
					state = 0;
					break;
				}
				break;
			case 8:
				switch (key) {
				case 19:
					// Confirm moves to the next result line; after the last one, a win returns to
					// the game stage and a loss goes to the menu stage.
					if(resultText.length > resultIndex+1)
						resultIndex++;
					else if(won)
					{
						GameView.startGameStage();
					}
					else
					{
						GameView.startMenuStage();
					}
					break;
				}
				break;
			case 10:
				switch (key) {
				case 19:
					GameView.startMenuStage();
					break;
				}
				break;
			}
			return true;
		}
		return false;
	}

	public final boolean onKeyHeld(int key) {
		return true;
	}

	public final void release() {
	}

	/**
	 * 设置战斗结果
	 */
	private final void finishBattle()
	{
		// Cleared first, so the check below only adds a message set during this call.
		extraMessage = null;
		// The enemy's exp reward is set from its level before it is shown and added to the player.
		enemySprite.hero.setExp(enemySprite.hero.level);
		if(won)
		{
			game.progress.applyKills(enemyStats);
			// gainExp returning true adds a third line with the player's new level.
			if(playerHero.gainExp(enemySprite.hero.exp))
			{
				resultText = new String[]{
						"战斗胜利",
						"获得"+enemySprite.hero.exp+"经验",
						"恭喜升到"+playerHero.level+"级"
				};
			}
			else
			{
				resultText = new String[]{
						"战斗胜利",
						"获得"+enemySprite.hero.exp+"经验"
				};
			}
			if(extraMessage != null)
			{
				// Copies the result lines into an array one longer and puts the extra message
				// last; two lines become three.
				String[] temp = new String[resultText.length+1];
				int i;
				for(i=0;i<temp.length-1;i++)
				{
					temp[i] = resultText[i];
				}
				temp[i] = extraMessage;
				resultText = temp;
			}
		}
		else
		{
			resultText = new String[]{"战斗失败"};
		}
		// Runs on both outcomes, so the result panel always follows.
		state = 8;
	}
}
