/*
 * Empty marker type; ActivityRegistrar.register takes one and ActivityRegistration keeps it.
 */
package unnamed;

public interface ActivityHandle {
}
