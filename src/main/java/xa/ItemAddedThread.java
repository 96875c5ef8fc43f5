package xa;

import com.renlevo.todo.SortActivity;

import common.ItemSyncTask;

/** SortActivity's name for the added-item report. */
public class ItemAddedThread extends ItemSyncTask {
    public ItemAddedThread(SortActivity activity, String itemText) {
        super(activity, itemText);
    }
}
