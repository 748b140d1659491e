/*
 * Global slot for the addon that the addon screen shows; null means none is selected.
 */
package data

import model.AddonEntity

object AddonHolder {
    var selectedAddon: AddonEntity? = null
}
