/*
 * Defines three change kinds, each storing a label equal to its constant name, and caches an
 * EnumEntries list built from values().
 */
package app.diff;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChangeKind {
    inserted("inserted"), removed("removed"), toRemove("toRemove");

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private ChangeKind(String _label) {
        label = _label;
    }

    private String label;
}
