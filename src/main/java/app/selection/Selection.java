/*
 * Tracks a set of selected objects under a mode of NONE, SINGLE or MULTIPLE. toggle and select
 * change the set according to the mode. getItems hands out an unmodifiable view backed by the same
 * set, so the view reflects later changes. setMode changes only the mode and keeps existing items,
 * so a switch from MULTIPLE to SINGLE can leave several items selected.
 */
package app.selection;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Selection {
    public enum SelectionMode {NONE, SINGLE, MULTIPLE}

    private SelectionMode mode;
    private Set items, readOnlyItems;

    /**
     * 
     * By default the selection mode will be SINGLE
     */
    public Selection() {
        this(SelectionMode.SINGLE);
    }

    public Selection(SelectionMode mode) {
        this.mode = mode;
        this.items = new HashSet();
        this.readOnlyItems = Collections.unmodifiableSet(this.items);
    }

    public void clear() {
        this.items.clear();
    }

    public boolean contains(Object object) {
        return this.items.contains(object);
    }

    public boolean containsAll(Object[] objects) {
        boolean contained = true;
        // Stops at the first missing object; an empty array returns true.
        for (int i = 0; i < objects.length && contained; i++) {
            contained = this.items.contains(objects[i]);
        }
        return contained;
    }

    /**
     *
     * Return a read only set of items...
     */
    public Set getItems() {
        return this.readOnlyItems;
    }

    public SelectionMode getMode() {
        return this.mode;
    }

    /**
     *
     * Toggle the given item selection state...
     *
     * @return The previously selected item when the given one replaces it in single selection mode,
     * or the given item when it gets unselected in multiple selection mode
     *
     */
    public Object toggle(Object object) {
        if (object == null) {
            throw new IllegalArgumentException("null item");
        }
        Object past = null;
        // In SINGLE mode, toggling an item that is already selected changes nothing and returns
        // null. In NONE mode no case matches, so the set is left unchanged and null is returned.
        switch (this.mode) {
            case SINGLE: {
                if (!this.items.contains(object)) {
                    if (!this.items.isEmpty()) {
                        // The item picked here follows HashSet iteration order, which matters only
                        // when several items remain from an earlier MULTIPLE mode.
                        past = this.items.iterator().next();
                    }
                    this.items.clear();
                    this.items.add(object);
                }
            }
            break;
            case MULTIPLE: {
                if (this.items.contains(object)) {
                    this.items.remove(object);
                    return object;
                }
                else {
                    this.items.add(object);
                    return null;
                }
            }
        }
        return past;
    }

    public boolean select(Object object, boolean checked) {
        if (checked) {
            switch (this.mode) {
                case SINGLE: {
                    if (!this.items.isEmpty()) {
                        this.items.clear();
                    }
                    this.items.add(object);
                    return true;
                }
                case NONE: {
                    return false;
                }
                case MULTIPLE: {
                    this.items.add(object);
                    return true;
                }
            }
        }
        // Reached when checked is false; the result says whether the object was selected before.
        return this.items.remove(object);
    }

    public void setMode(SelectionMode mode) {
        this.mode = mode;
    }

}
