// Stand-in for the window extension's type, as ActivityCallbackRegistry holds it.
package unnamed;

public interface WindowHost {
}
