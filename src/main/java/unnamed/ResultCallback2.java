/*
 * Callback interface with a single method that receives a CallResult.
 */
package unnamed;

public interface ResultCallback2
{

	public abstract void onResult(CallResult result);
}
