/*
 * Immutable value pairing a work spec id and generation with a system id; it is compared, hashed
 * and printed over all three fields.
 */
package unnamed;

public final class SystemIdInfo {
    public final int generation;
    public final String workSpecId;
    public final int systemId;

    /**
     * Takes generation, systemId and workSpecId in that order, which differs from the field order.
     */
    public SystemIdInfo(int generation, int systemId, String workSpecId) {
        this.workSpecId = workSpecId;
        this.generation = generation;
        this.systemId = systemId;
    }

    @Override
    public final String toString() {
        return "SystemIdInfo(workSpecId=" + this.workSpecId + ", generation=" + this.generation + ", systemId=" + this.systemId + ')';
    }

    @Override
    public final int hashCode() {
        // Computes (workSpecId.hashCode() * 31 + generation) * 31 + systemId; for example, hash 1,
        // generation 0 and systemId 2 give 963. workSpecId must not be null here.
        return Integer.hashCode(this.systemId) + ((Integer.hashCode(this.generation) + (this.workSpecId.hashCode() * 31)) * 31);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SystemIdInfo)) {
            return false;
        }
        SystemIdInfo systemIdInfo = (SystemIdInfo) other;
        if (!StringUtils.areEqual(this.workSpecId, systemIdInfo.workSpecId)) {
            return false;
        }
        if (this.generation != systemIdInfo.generation) {
            return false;
        }
        return this.systemId == systemIdInfo.systemId;
    }
}
