/*
 * Immutable location-request settings, built either directly or from a loosely typed map in which
 * every missing key falls back to a default.
 */
package unnamed;

import java.util.Map;

public final class LocationOptions
{
	public final int accuracy;
	public final long distanceFilter;
	public final long timeInterval;
	public final boolean useMSLAltitude;

	public LocationOptions(int accuracy, long distanceFilter, long timeInterval, boolean useMSLAltitude)
	{
		this.accuracy = accuracy;
		this.distanceFilter = distanceFilter;
		this.timeInterval = timeInterval;
		this.useMSLAltitude = useMSLAltitude;
	}

	/**
	 * A null map gives the same result as an empty one: level 5, no distance filter, a 5000
	 * interval and MSL altitude off. Any value that is present must be an Integer or a Boolean, or
	 * its cast throws ClassCastException.
	 */
	public static LocationOptions fromMap(Map map)
	{
		if (map == null)
		{
			return new LocationOptions(5, 0L, 5000L, false);
		}
		Integer accuracy = (Integer)map.get("accuracy");
		Integer distanceFilter = (Integer)map.get("distanceFilter");
		Integer timeInterval = (Integer)map.get("timeInterval");
		Boolean useMSLAltitude = (Boolean)map.get("useMSLAltitude");
		// Maps the accuracy index from the map to the accuracy level; missing or other values give 5.
		int level = 5;
		if (accuracy != null)
		{
			switch (accuracy.intValue())
			{
			case 0: // '\0'
				level = 1;
				break;

			case 1: // '\001'
				level = 2;
				break;

			case 2: // '\002'
				level = 3;
				break;

			case 3: // '\003'
				level = 4;
				break;

			case 5: // '\005'
				level = 6;
				break;
			}
		}
		// Integer inputs are widened to long. For example, accuracy 2 with timeInterval 1000 gives
		// level 3 and an interval of 1000L, while accuracy 4 keeps level 5.
		return new LocationOptions(level, distanceFilter != null ? distanceFilter.intValue() : 0L,
				timeInterval != null ? timeInterval.intValue() : 5000L,
				useMSLAltitude != null && useMSLAltitude.booleanValue());
	}
}
