package unnamed;

public final class DialogText {
    protected String[] lines; // 对话文本行数组
    protected byte phase = 2; // 当前阶段：1=自动播放, 2=等待输入
    protected int delay = 1000; // 自动播放间隔时间(毫秒)
    /**
     * Selects the DialogBox layout and keys. 1 is plain dialog.
     */
    public byte mode = 1; // 对话模式

    // 设置对话行
    public final void setLines(String[] lines) {
        this.lines = lines;
    }
}
