// Stand-in for MaterialDrawer's com.mikepenz.materialdrawer.model.PrimaryDrawerItem (the library
// is not served at the version the code uses): a row of the drawer, with its identifier, text and
// icon.
package com.mikepenz.materialdrawer.model

class PrimaryDrawerItem {
    var identifier: Long = -1L
    var nameRes: Int = 0
    var iconRes: Int = 0
}
