package unnamed;

/**
 * Screen 9: writes a message to the friend in Selection.selected. Fire on the text field opens the
 * text editor (code 9); "发送" sends it and returns to the friend list.
 */
public final class SendMessageScreen extends BaseScreen {
    public LabelItem textField;
    private Container form;
    private UserInfo friend;

    public SendMessageScreen() {
        this.title = "发信息";
        this.friend = (UserInfo) Selection.selected;
        this.form = new Container();
        this.form.setBounds(this.contentLeft, this.contentTop, this.contentWidth, this.contentHeight);
        this.form.padY = 6;
        this.form.cyclic = false;
        this.form.addItem(new FormItem(0, "发给: " + this.friend.name, this.font));
        this.textField = new LabelItem("内容:", this.font, this.contentWidth - 10);
        this.form.addItem(this.textField);
        this.form.addItem(new Button("发送", this.font));
        this.form.select(1);
        addComponent(this.form);
    }

    public void update() {
        super.update();
        this.form.update();
        if (this.form.selectedIndex == 0) {
            this.form.select(1);
        }
    }

    public void handleEvent(Object source, int key) {
        if (this.form.selectedIndex == 1) {
            Game.getEditor().openEditor((byte) 9);
        } else if (this.form.selectedIndex == 2) {
            Game.showWaiting();
            new Thread() {
                public void run() {
                    if (Game.sendMessage(SendMessageScreen.this.friend.userId, SendMessageScreen.this.textField.text)) {
                        Game.displayState.nextState = 5;
                    }
                    Game.showMessage(Game.lastMessage);
                    Game.hideWaiting();
                }
            }.start();
        }
    }

    public void onBack() {
        Game.displayState.nextState = 5;
    }
}
