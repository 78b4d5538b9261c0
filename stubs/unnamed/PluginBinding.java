// Stand-in for the UI engine, with an activity or headless: it owns the messenger and the
// engine's platform channel, and runs the UI side's background entry when one is given.
package unnamed;

import java.util.function.Consumer;

public final class PluginBinding {
    /** The UI side's background program; with none, a headless engine runs nothing. */
    public static volatile Consumer<PluginBinding> backgroundEntry;

    public final EngineMessenger messenger = new EngineMessenger();
    public final Platform platform = new Platform(new Request(new PlatformChannel(messenger, "engine/platform", 1)));
    public boolean destroyed;

    public void runBackgroundEntry() {
        final Consumer<PluginBinding> entry = backgroundEntry;
        if (entry != null) entry.accept(this);
    }

    public void destroy() {
        destroyed = true;
        messenger.channels.clear();
    }

    public static final class Platform {
        public final Request request;

        Platform(Request request) {
            this.request = request;
        }
    }

    public static final class Request {
        public final PlatformChannel channel;

        Request(PlatformChannel channel) {
            this.channel = channel;
        }
    }
}
