/*
 * Confirmation dialog for a message screen: a result of 1 calls MessageScreen.deleteSelected on
 * its owner, and any other result does nothing.
 */
package unnamed;

public final class TimeoutTask extends Dialog {

    private MessageScreen owner;

    public TimeoutTask(MessageScreen owner) {
        this.owner = owner;
    }

    public final void onConfirm() {
        if (result == 1) {
            MessageScreen.deleteSelected(this.owner);
        }
    }
}
