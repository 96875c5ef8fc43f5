/*
 * Writes a list's item order through the repository on a thread of its own; savePositions runs
 * only once start() is called, which keeps the write off the caller's thread.
 */
package ya;

import com.renlevo.todo.cloud.FSTodoItem;

import java.util.ArrayList;

import lists.TodoRepository;

/** Saves the order of a list's items as their positions. */
public class SaveListTask extends Thread {
    public final TodoRepository repository;
    public final String listId;
    public final ArrayList<FSTodoItem> list;

    public SaveListTask(TodoRepository repository, String listId, ArrayList<FSTodoItem> list) {
        this.repository = repository;
        this.listId = listId;
        this.list = list;
    }

    @Override
    public void run() {
        repository.savePositions(listId, list);
    }
}
