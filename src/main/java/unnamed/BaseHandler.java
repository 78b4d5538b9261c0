/*
 * Abstract base that implements two interfaces and adds no behavior of its own.
 */
package unnamed;

public abstract class BaseHandler
    implements kw, LifecycleAware
{
     
  
	public BaseHandler()
	{
	}
}
