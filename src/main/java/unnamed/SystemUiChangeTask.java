package unnamed;

import java.util.Arrays;

public final class SystemUiChangeTask
	implements Runnable
{
	
	public final PluginBinding binding;
	public final int visibility;
	
	
	/**
	 * Only bit 4 of visibility is tested. For example, 6 sends false and 2 sends true.
	 */
	public SystemUiChangeTask(PluginBinding binding, int visibility){
		this.binding = binding;
		this.visibility = visibility;
	}

	@Override
	public final void run()
	{
		Boolean args[];

		// 4 is the fullscreen flag; the overlays count as visible only while it is not set
		if((visibility & 4) != 0) {
			args = new Boolean[] {Boolean.FALSE};
			((PlatformChannel)binding.platform.request.channel).send("SystemChrome.systemUIChange", Arrays.asList(args), null);
			
			
		} else
		{
			args = new Boolean[] {Boolean.TRUE};
			((PlatformChannel)binding.platform.request.channel).send("SystemChrome.systemUIChange", Arrays.asList(args), null);
			
			return;

		}
	}

}
