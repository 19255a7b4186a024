/*
 * Immutable named boolean flag; equality and copies use name and value.
 */
package gatekeeper

data class GateKeeper(val name: String, val value: Boolean) {

}
