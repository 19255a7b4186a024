/*
 * An entity contract, combining EntityBase and EntityMarker, that also reports the entry's Kind.
 */
package app.model2;

import app.records.EntityBase;
import app.records.EntityMarker;

public interface TypedEntry extends EntityBase, EntityMarker
{
    Kind getKind();
}
