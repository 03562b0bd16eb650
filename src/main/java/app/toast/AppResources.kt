/*
 * Groups the R values that Toaster needs as compile-time constants: four toast icons, the toast
 * layout and the message text id inside it. Each constant aliases one R entry, so a renamed
 * resource is updated here.
 */
package app.toast

import display.interactive.filebrowser.R

/**
 * The app's resources that Toaster uses, under the names it reads them by.
 */
object AppResources {
    object Drawables {
        const val ic_error_outline_white_12dp = R.drawable.ic_error_outline_white_12dp
        const val ic_info_outline_white_12dp = R.drawable.ic_info_outline_white_12dp
        const val ic_check_white_12dp = R.drawable.ic_check_white_12dp
        const val ic_clear_white_12dp = R.drawable.ic_clear_white_12dp
    }

    object Layouts {
        const val toast_layout = R.layout.toast_layout
    }

    object Ids {
        const val message_tv = R.id.message_tv
    }
}
