/*
 * Caches gatekeeper flags per app id, storing each app's flags keyed by name.
 */
package gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperRegistry {
  private val cache: ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>> = ConcurrentHashMap()

  fun getGateKeepers(appId: String): List<GateKeeper>? {
    // Null when nothing was stored for appId; order follows the map.
    return cache[appId]?.map { it.value }
  }

  fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
    val appGatekeepers = ConcurrentHashMap<String, GateKeeper>()
    gateKeeperList.forEach {
      appGatekeepers[it.name] = it
    }
    // Replaces the app's whole map; a later duplicate name overwrites an earlier one.
    cache[appId] = appGatekeepers
  }
}
