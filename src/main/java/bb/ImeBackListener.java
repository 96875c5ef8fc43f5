package bb;

/** Called when back closes the keyboard of an EditTextBackEvent. */
public interface ImeBackListener {
    void onImeBack();
}
