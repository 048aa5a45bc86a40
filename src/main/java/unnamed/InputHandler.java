package unnamed;

/**
 * 输入处理接口。
 */
public interface InputHandler
{
	/**
	 * 处理一次输入。
	 */
	public void onInput(int x, int y, int c);
	
	/**
	 * 按 id 查找 {@link Actor}。
	 */
	public Actor findItem(int id);
	
	/**
	 * 重置内部状态。
	 */
	public void reset();

}
