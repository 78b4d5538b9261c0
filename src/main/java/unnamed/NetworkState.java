/*
 * Immutable snapshot of five connection flags with no logic of its own; the code that reads them
 * decides what each means.
 */
package unnamed;

public final class NetworkState {
    public final boolean connected;
    public final boolean validated;
    public final boolean metered;
    public final boolean notRoaming;
    public final boolean flag;

    public NetworkState(boolean connected, boolean validated, boolean metered, boolean notRoaming, boolean flag) {
        this.connected = connected;
        this.validated = validated;
        this.metered = metered;
        this.notRoaming = notRoaming;
        this.flag = flag;
    }
}
