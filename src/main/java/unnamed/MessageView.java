package unnamed;

/**
 * Screen 16: one message in full. source is 0 for my messages, 1 for system messages.
 */
public final class MessageView extends BaseScreen {
    public static MessageRecord message;
    public static int source;

    public MessageView() {
        this.title = "查看消息";
        ActionRow row = new ActionRow();
        row.setBounds(this.contentLeft + 5, this.contentTop + 10, this.contentWidth - 10, this.contentHeight - 10);
        row.addText(source == 0 ? message.sender : "系统", 0);
        row.addText(message.time, 0xADADAD);
        Theme.addWrappedText(row, message.content, row.width, 0);
        addComponent(row);
    }

    public void onBack() {
        Game.displayState.nextState = 6;
    }
}
