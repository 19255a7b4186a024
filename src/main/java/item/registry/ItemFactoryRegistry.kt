/*
 * Maps each item class to its registered factory. Registering again for the same class replaces
 * the earlier factory.
 */
package item.registry

import adapter.Callback
import adapter.DisplayModes

object ItemFactoryRegistry {

    private val factories = mutableMapOf<Class<*>, CoroutineStartOption<*>>()

    fun<ITEM: Any> create(
        fastAdapter: Callback,
        clazz: Class<ITEM>,
    ): DisplayModes<ITEM>? {
        // Returns null when no factory is registered for clazz.
        return factories[clazz]?.run {
            this.create(fastAdapter) as DisplayModes<ITEM>
        }
    }

    fun<ITEM: Any> register(factory: CoroutineStartOption<ITEM>) {
        factories[factory.itemClass] = factory
    }
}
