package common;

/** The reminder dialog's cancel: only closes it. */
public class CancelClickListener extends CancelListener {
}
