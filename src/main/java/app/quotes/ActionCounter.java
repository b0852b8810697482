package app.quotes;

/**
 * Counts the number of actions a user performs.
 */
public class ActionCounter
{
	public interface Callback
	{
		void onActionSelected();
	}

	public static Integer count = 0;
	public static Callback listener;

	/**
	 * Whenever the user performs an action, this method needs to be
	 * invoked so that counter will be incremented.
	 */
	public static void notifyListener() {
		// Counted even when no listener is set.
		count++;
		if (listener != null)
		{
			listener.onActionSelected();
		}
	}
}
