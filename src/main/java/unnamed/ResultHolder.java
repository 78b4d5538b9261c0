/*
 * Mutable slot that lets a task reach an engine created later.
 */
package unnamed;

/**
 * The headless engine of one background refresh, from WorkTask until StopTask destroys it.
 */
public final class ResultHolder {
    public PluginBinding engine;
}
