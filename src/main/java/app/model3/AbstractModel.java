/*
 * Empty base for models, giving subclasses Java serialization only.
 */
package app.model3;

import java.io.Serializable;

public abstract class AbstractModel implements Serializable {}
