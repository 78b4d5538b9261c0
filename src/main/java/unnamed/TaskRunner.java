/*
 * An empty interface that declares no methods or constants, so implementing it adds no behavior.
 */
package unnamed;

public interface TaskRunner {
}
