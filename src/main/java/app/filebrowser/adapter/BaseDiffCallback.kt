package app.filebrowser.adapter

import androidx.recyclerview.widget.DiffUtil
import com.wang.baseadapter.model.ListItem

/**
 * Base of the app's diff callbacks over the list items the adapters hold.
 */
abstract class BaseDiffCallback : DiffUtil.ItemCallback<ListItem>()
