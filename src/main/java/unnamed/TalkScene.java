/*
 * Steps through a talk's TransitionTable one cell at a time. refresh reads the current cell, picks
 * its speaker name and shows the matching actor's face through the listener's findItem. paint
 * draws the cell's text and records how many pages it has. Key 19 then moves through the pages,
 * then the cells, then the rows. When the last row ends, the listener's reset closes the talk.
 */
package unnamed;

import com.Scene;
import javax.microedition.lcdui.Graphics;

/**
 * Plays a talk script cell by cell. Each cell's opTypes entry is its op type, speakers its
 * speaker or actor index, faces its face argument, and texts its text. Cells go left to
 * right within a row, then on to the next row.
 */
public final class TalkScene implements Scene {
	/**
	 * The height of the bottom text box: three text lines plus 10 pixels.
	 */
	private static int margin = GameUtil.lineHeight * 3 + 10;
    /**
     * Indexed by a cell's speaker value. Values outside this range show no name box.
     */
    public static String[] speakerNames = {"\u83b1\u6069", "\u5e08\u5085", "\u86c7\u5996", "\u874e"};
    private TransitionTable script;
    /**
     * The current cell: row and column within the table.
     */
    private int row;
    private int column;
    /**
     * The number of cells in the current row, taken from that row of texts.
     */
    private int rowLength;
    /**
     * position is the page shown within the cell, and count is the page total reported by the last
     * op-1 paint.
     */
    private int position;
    private int count;
    private int opType;
    /**
     * The scene state given to load. It is handed back through onInput when an op-3 cell is
     * chosen.
     */
    private int targetIndex;
    private Actor highlight;
    private boolean toggle;
    private int mode = 0;
    private String speaker;
    private InputHandler listener;

    public TalkScene(GameController gameController) {
    }

    /**
     * refresh calls listener.findItem, so setListener must be called before load.
     */
    public final void load(TransitionTable table, int index, int flag) {
        this.script = table;
        this.targetIndex = index;
        this.refresh();
    }

    public final boolean init(int phase) {
        return true;
    }

    private void refresh() {
        this.toggle = !this.toggle;
        this.opType = this.script.opTypes[this.row][this.column];
        // Op types 3 and 4 set mode 0, and every other type sets -1.
        switch (this.opType) {
            case 3: {
                this.mode = 0;
                break;
            }
            case 4: {
                this.mode = 0;
                break;
            }
            default: {
                this.mode = -1;
                break;
            }
        }
        this.rowLength = this.script.texts[this.row].length;
        int speakerIndex = this.script.speakers[this.row][this.column];
        this.speaker = speakerIndex >= 0 && speakerIndex < speakerNames.length ? speakerNames[speakerIndex] : null;
        // Op type 2 cells highlight no actor.
        if (this.opType != 2) {
            this.highlight = this.listener.findItem(this.script.speakers[this.row][this.column]);
            if (this.highlight != null) {
                this.highlight.showFace(true, this.script.faces[this.row][this.column]);
            }
        }
    }

    private void deselect() {
        if (this.highlight != null) {
            this.highlight.showFace(false, -1);
        }
    }

    public final boolean onKeyPressed(int keyCode) {
        switch (keyCode) {
            case 14: {
                this.opType = this.script.opTypes[this.row][this.column];
                break;
            }
            case 13: {
                this.opType = this.script.opTypes[this.row][this.column];
                break;
            }
            case 19: {
                boolean finished;
                // With 3 pages, presses go position 0 to 1 to 2, and the next press moves on to
                // the next cell. When count is 0 or 1, as for cells that never ran an op-1 paint,
                // the press moves on at once.
                if (this.count <= 1 || this.position + 1 >= this.count) {
                    this.count = 0;
                    this.position = 0;
                    this.deselect();
                    // After the last cell of a row, play goes to column 0 of the next row. Passing
                    // script.count rows finishes the talk.
                    if (this.column >= this.rowLength - 1) {
                        this.column = 0;
                        ++this.row;
                        if (this.row >= this.script.count) {
                            finished = true;
                        } else {
                            this.refresh();
                            finished = false;
                        }
                    } else {
                        ++this.column;
                        this.refresh();
                        finished = false;
                    }
                } else {
                    ++this.position;
                    finished = false;
                }
                if (!finished) break;
                this.listener.reset();
                break;
            }
            case 18: {
                this.opType = this.script.opTypes[this.row][this.column];
                // Key 18 only acts on op-3 cells: it clears the highlight and reports the target
                // index, and the listener's onInput then ends the talk.
                if (this.opType != 3) break;
                this.deselect();
                this.listener.onInput(this.targetIndex, -1, -1);
            }
        }
        // Every key gets false, whether it was used or not.
        return false;
    }

    public final boolean onKeyHeld(int keyCode) {
        return false;
    }

    public final void update() {
    }

    public final void paint(Graphics graphics) {
        switch (this.opType) {
            case 1: {
                // drawDialog returns the page count, which key 19 reads to decide between the
                // next page and the next cell.
                this.count = GameController.panelDrawer.drawDialog(graphics, this.script.texts[this.row][this.column], 0, 208 - margin, 208, margin, 16777215, this.position);
                // The speaker's name box sits just above the text box and is as wide as the name
                // plus 20 pixels.
                if (this.speaker != null && this.speaker.equals("") != true) {
                    GameController.panelDrawer.drawCenteredBox(graphics, this.speaker, 0, 208 - margin - GameUtil.lineHeight - 10, graphics.getFont().stringWidth(this.speaker) + 20, GameUtil.lineHeight + 10);
                }
                return;
            }
            case 2: {
                GameController.panelDrawer.drawWrappedBox(graphics, this.script.texts[this.row][this.column], 104, 104, 173, 16777215);
                return;
            }
        }
    }

    /**
     * Clears the table and cursor so that a later load starts from the first cell.
     */
    public final void release() {
        this.script = null;
        this.row = 0;
        this.column = 0;
        this.position = 0;
        this.count = 0;
    }

    public final void setListener(InputHandler inputHandler) {
        this.listener = inputHandler;
    }
}
