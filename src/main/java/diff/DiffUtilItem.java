/*
 * Both checks ask only equals. DiffUtil calls areContentsTheSame only for pairs areItemsTheSame
 * accepted, so it then returns true, and an item whose equals fails counts as removed and
 * inserted, never as changed in place.
 */
package diff;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

import com.wang.baseadapter.model.ListItem;

/**
 * The diff the adapters use when none is given: items are the same and unchanged when they are
 * equal.
 */
public class DiffUtilItem extends DiffUtil.ItemCallback<ListItem> {

    @Override
    public boolean areItemsTheSame(@NonNull ListItem oldItem, @NonNull ListItem newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(@NonNull ListItem oldItem, @NonNull ListItem newItem) {
        return oldItem.equals(newItem);
    }
}
