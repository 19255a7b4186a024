/*
 * Abstract base class with no members of its own, so it can only be used through subclasses.
 */
package solrilix.bsg.workinghours4b.gui.views.mediaManager;

public abstract class MediaManagerBase
{
}
