/*
 * A record contract, combining RecordBase and RecordMarker, that also reports its Kind and its
 * RecordMeta.
 */
package app.model2;

import app.records.RecordBase;
import app.records.RecordMarker;

public interface TypedRecord extends RecordBase, RecordMarker
{
    Kind getKind();
    RecordMeta getMeta();
}
