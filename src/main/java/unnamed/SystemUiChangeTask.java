/*
 * A Runnable that reports a system UI visibility change on the platform channel as a single
 * boolean: false when the fullscreen flag is set, true otherwise.
 */
package unnamed;

import android.view.View;

import java.util.Arrays;

public final class SystemUiChangeTask
	implements Runnable
{
	
	public final PluginBinding binding;
	/**
	 * Raw system UI visibility bits; only SYSTEM_UI_FLAG_FULLSCREEN is inspected.
	 */
	public final int visibility;
	
	
	/**
	 * The bits are captured here, so the message reflects the state when the task was created, not
	 * when it runs.
	 */
	public SystemUiChangeTask(PluginBinding binding, int visibility){
		this.binding = binding;
		this.visibility = visibility;
	}

	@Override
	public final void run()
	{
		Boolean args[];

		// The overlays count as visible only while the fullscreen flag is not set
		if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
			args = new Boolean[] {Boolean.FALSE};
			binding.platform.request.channel.send("SystemChrome.systemUIChange", Arrays.asList(args), null);
			
			
		} else
		{
			args = new Boolean[] {Boolean.TRUE};
			binding.platform.request.channel.send("SystemChrome.systemUIChange", Arrays.asList(args), null);
			
			return;

		}
	}

}
