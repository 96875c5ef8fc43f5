package xa;

/**
 * Implemented by the list screens: the banner to show when the zone banner has nothing, and
 * adding an item that was shared in while the screen is open.
 */
public interface ActivityCallback {
    void onBannerTwoB();

    void addItem(String text);
}
