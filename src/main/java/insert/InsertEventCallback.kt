package insert

import app.event2.BaseEvent
import app.menu.options.WorkingEventOptions

/**
 * What the shortcut chooser hands back: the event to start from (null for a pause), the shortcut
 * id and the picker options the shortcut asks for (null for the defaults).
 */
typealias InsertEventCallback = (BaseEvent?, Int?, WorkingEventOptions?) -> Unit
