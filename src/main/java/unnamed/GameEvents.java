package unnamed;

/**
 * 场景事件接口：对话框的确认与取消，以及场景的像素尺寸。
 */
public interface GameEvents
{
	/**
	 * 对话框确认。
	 */
	public void onConfirm();

	/**
	 * 对话框取消。
	 */
	public void onCancel();

	/**
	 * 场景宽度（像素）。
	 */
	public int getWidth();

	/**
	 * 场景高度（像素）。
	 */
	public int getHeight();

}
