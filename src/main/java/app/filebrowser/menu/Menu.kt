package app.filebrowser.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * Represents an entry in a menu.
 *
 * @param icon The icon resource reference.
 * @param name The name resource reference.
 * @param enabled `true` if the menu item is enabled, `false` otherwise.
 */
data class Menu(
    @JvmField @DrawableRes var icon: Int,
    @JvmField @StringRes var name: Int,
    @JvmField var enabled: Boolean = true
)
