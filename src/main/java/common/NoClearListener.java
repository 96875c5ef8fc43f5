package common;

/** No on the clear dialog: keeps the checked items. */
public class NoClearListener extends CancelListener {
}
