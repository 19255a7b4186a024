package enums

/**
 * Returns a new [EnumEntries] instance referring to [entries].
 */
public fun <E : Enum<E>> enumEntries(entries: Array<E>): EnumEntries<E> = EnumEntriesList(entries)
