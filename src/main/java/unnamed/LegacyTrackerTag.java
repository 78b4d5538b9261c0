package unnamed;

public abstract class LegacyTrackerTag {
    public static final String TAG = Logger.tagFor("LegacyTracker");
}
