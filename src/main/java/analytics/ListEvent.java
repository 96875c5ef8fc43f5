package analytics;

/**
 * Posted on the EventBus: 1 remote config ready, 2 lists loaded, 3 list items loaded, 4 cloud
 * user ready, 5 cloud load failed.
 */
public class ListEvent {
    public final int type;

    public ListEvent(int type) {
        this.type = type;
    }
}
