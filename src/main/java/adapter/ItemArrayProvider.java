package adapter;

import com.wang.baseadapter.model.ItemArray;
import com.wang.baseadapter.model.ListItem;

/***
 * Classes that provide a get item method
 */
public interface ItemArrayProvider{
    /**
     * Gives access to an adapter's backing array whatever its class.
     */
    ItemArray<ListItem> getItems();
}
