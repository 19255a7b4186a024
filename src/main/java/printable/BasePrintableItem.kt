package printable

/**
 * Base of the printable items: drawn at the page's own scale.
 */
abstract class BasePrintableItem : PrintableItem {
    override val scale: Float
        get() = 1f
}
