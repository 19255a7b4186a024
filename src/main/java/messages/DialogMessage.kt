package messages

/**
 * A message for the user, shown in a dialog: a title and a text.
 */
class DialogMessage(val title: String?, val text: String)
