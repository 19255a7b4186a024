/*
 * Holds an optional preset event and a pick listener for a date-based picker dialog. The two show
 * overloads that take a listener set both fields before delegating to the base dialog. Each
 * inherited show overload is overridden to clear both fields, so a dialog shown that way has no
 * preset and no listener. When the base class reports a pick through onPicked, the value from the
 * subclass's getResult goes to the listener, if one is set.
 */
package solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.events.working.base;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.event2.BaseEvent;

import solrilix.bsg.workinghours4b.gui.fragments.dialogs.picker.base.BasePickerWithDateDialog;

import org.joda.time.LocalDate;

public abstract class AbstractWorkingEventPickerDialog extends BasePickerWithDateDialog
{
    /**
     * Non-null only after the show overload that takes a BaseEvent; every other show path resets
     * it to null.
     */
    private BaseEvent presetEvent;

    protected OnWorkingEventBasePickedListener onWorkingEventBasePickedListener  = null;

    public void show(BaseEvent presetEvent, OnWorkingEventBasePickedListener onWorkingEventBasePickedListener,
                     FragmentManager fragmentManager, String tag)
    {
        this.presetEvent = presetEvent;
        this.onWorkingEventBasePickedListener = onWorkingEventBasePickedListener;
        // This must call super: calling this class's own show(FragmentManager, String) would reset
        // both fields that were just assigned.
        super.show(fragmentManager, tag);
    }

    public void show(LocalDate presetDate, OnWorkingEventBasePickedListener onWorkingEventBasePickedListener,
                     FragmentManager fragmentManager, String tag)
    {
        this.presetEvent = null;
        this.onWorkingEventBasePickedListener = onWorkingEventBasePickedListener;
        super.show(presetDate, fragmentManager, tag);
    }

    @Override
    public void show(FragmentManager fragmentManager, final String tag)
    {
        this.presetEvent = null;
        this.onWorkingEventBasePickedListener = null;
        super.show(fragmentManager, tag);
    }

    @Override
    public void show(LocalDate presetDate, FragmentManager fragmentManager, String tag)
    {
        this.presetEvent = null;
        this.onWorkingEventBasePickedListener = null;
        super.show(presetDate, fragmentManager, tag);
    }

    @Override
    public int show(final FragmentTransaction fragmentTransaction, final String tag)
    {
        this.presetEvent = null;
        this.onWorkingEventBasePickedListener = null;
        return super.show(fragmentTransaction, tag);
    }

    /**
     * Subclasses may override this to build a starting event; here it is simply the preset, or
     * null when there is none.
     */
    protected BaseEvent getEventToInsert()
    {
        return this.presetEvent;
    }

    public BaseEvent getPresetEvent()
    {
        return this.presetEvent;
    }

    protected abstract BaseEvent getResult();

    @Override
    protected boolean onPicked()
    {
        // The listener is null for the inherited show overloads, yet the pick is still reported as
        // handled.
        if (this.onWorkingEventBasePickedListener != null) {
            this.onWorkingEventBasePickedListener.onWorkingEventBasePicked(getResult());
        }
        return true;
    }
}
