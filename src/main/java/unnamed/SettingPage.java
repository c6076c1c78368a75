package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

/**
 * Account settings screen that shows three views in turn: the top-level setting list, the per-item
 * allow/reject list and a name/password form. Only one of them is active at a time, and update and
 * handleEvent dispatch on which one that is.
 */
public final class SettingPage extends BaseScreen {
    /**
     * Shared across instances. It is 0 or 1, set to 1 by setPendingAction and cleared again by
     * applyPendingAction.
     */
    private static int pendingAction;
    /**
     * This is read once when the object is built, so list heights computed later use the y that
     * held at construction.
     */
    private int listTop = this.top;
    private static Vector settings;
    private Vector settingItems;
    private Vector formFields;
    private String configId;
    private String sourceValue;
    private String bindUrl;
    private ServerResponse selectedBundle = null;
    public LabelItem nameField;
    public LabelItem passwordField;
    private Button submitButton;
    private Button cancelButton;
    public Container settingList;
    public Container itemList;
    public Container loginForm;
    private ActionRow actionRow;
    private String settingUrl;
    public String passwordText;
    public boolean confirmed = false;

    public SettingPage() {
        this.title = "\u8d26\u6237\u8bbe\u7f6e";
        this.screenType = 2;
        // The list is static, so building a second SettingPage replaces the data that an earlier
        // one indexes by selectedIndex.
        settings = Game.readSettings();
        Theme.log(new StringBuffer().append("aaaa").append(settings.size()).toString());
        buildSettingList();
        this.addComponent(this.settingList);
        this.settingList.active = true;
        this.settingList.layout();
    }

    private void buildSettingList() {
        this.settingList = new NavigableList();
        this.settingList.setWidth(this.screenWidth);
        this.settingList.scrollable = true;
        // The height runs from listTop down to 25 pixels below bottom.
        this.settingList.setBounds(this.left, this.top, this.width, this.bottom + 25 - this.listTop);

        for(int index = 0; index < settings.size(); ++index) {
            ServerResponse bundle = (ServerResponse)settings.elementAt(index);
            TextAreaListItem listItem = new TextAreaListItem();
            listItem.width = this.settingList.width;
            listItem.x = this.top;
            listItem.font = Theme.font;
            this.actionRow = new ActionRow();
            this.actionRow.padX = 2;
            // The right pad scales with the screen, for example 240 / 60 = 4 pixels.
            this.actionRow.rightPad = this.screenWidth / 60;
            this.actionRow.gapX = 2;
            this.actionRow.gapY = 2;
            this.actionRow.font = Theme.smallFont;
            this.actionRow.active = false;
            this.actionRow.select(0);
            FormItem heading = this.actionRow.addText(bundle.title, 5876190);
            heading.font = Theme.smallFont;
            // Only elements in focusables take focus, so the heading is made focusable here by
            // hand.
            this.actionRow.focusables.addElement(this.actionRow.items.lastElement());
            listItem.attachPanel(this.actionRow);
            this.settingList.addItem(listItem);
        }

    }

    /**
     * The reload runs on a worker thread. showWaiting must come first so the busy state is shown
     * before the thread can finish and end it.
     */
    private void refresh() {
        Game.showWaiting();
        (new RestartGameThread(this)).start();
    }

    public final void update() {
        super.update();
        if(this.settingList != null && this.settingList.active) {
            this.settingList.update();
        } else if(this.itemList != null && this.itemList.active) {
            this.itemList.update();
        } else if(this.loginForm != null && this.loginForm.active) {
            // Focus rows are fixed by buildLoginForm: 0 is name, 1 is password, 2 is submit and 3
            // is cancel. Key codes 1, 2, 5 and 6 move focus between them by hand.
            if(this.loginForm.selectedIndex == 0) {
                switch(KeyState.keyCode) {
                    case 1:
                        return;
                    case 6:
                        this.loginForm.select(1);
                        return;
                    case 8:
                        // Here and in the cases below, key 8 falls through into an empty default,
                        // so it only forwards the key to the form.
                        this.loginForm.update();
                    default:
                    }
            } else if(this.loginForm.selectedIndex == 2) {
                switch(KeyState.keyCode) {
                    case 1:
                        this.loginForm.select(1);
                        return;
                    case 5:
                        this.loginForm.select(3);
                        return;
                    case 8:
                        this.loginForm.update();
                    default:
                    }
            } else if(this.loginForm.selectedIndex == 3) {
                switch(KeyState.keyCode) {
                    case 1:
                        this.loginForm.select(1);
                        return;
                    case 2:
                        this.loginForm.select(2);
                        return;
                    case 8:
                        this.loginForm.update();
                    default:
                    }
            } else {
                this.loginForm.update();
            }
        }

    }

    public final void handleEvent(Object o, int index) {
        super.handleEvent(o, index);
        int fieldIndex;
        TextAreaListItem selectedItem;
        FormItem selected;
        if(o == this.itemList) {
            selectedItem = (TextAreaListItem)this.itemList.getSelectedItem();
            // This assumes the itemList rows line up one to one with settingItems, which holds
            // because buildItemList creates one row per bundle in order.
            this.selectedBundle = (ServerResponse)this.settingItems.elementAt(this.itemList.selectedIndex);
            if(selectedItem.panel.selectedIndex == -1) {
                return;
            }

            selected = (FormItem)selectedItem.panel.focusables.elementAt(selectedItem.panel.selectedIndex);
            // A rating of "0" means the choice is stored locally and the list reloaded. Any other
            // rating opens the login form when "allow" is chosen.
            if(this.selectedBundle.rating.equals("0")) {
                if("\u5141\u8bb8".equals(selected.text)) {
                    Game.saveSetting(this.selectedBundle.genre, "1");
                    this.refresh();
                } else if("\u62d2\u7edd".equals(selected.text)) {
                    Game.saveSetting(this.selectedBundle.genre, "0");
                    this.refresh();
                }
            } else if("\u5141\u8bb8".equals(selected.text)) {
                this.formFields = this.selectedBundle.items;
                this.bindUrl = this.selectedBundle.message;

                // If a key is missing, sourceValue or configId keeps its previous value. If a key
                // repeats, the last one wins.
                for(fieldIndex = 0; fieldIndex < this.selectedBundle.items.size(); ++fieldIndex) {
                    if(((Credentials)this.selectedBundle.items.elementAt(fieldIndex)).key.equals("source")) {
                        this.sourceValue = ((Credentials)this.selectedBundle.items.elementAt(fieldIndex)).region;
                    } else if(((Credentials)this.selectedBundle.items.elementAt(fieldIndex)).key.equals("config_id")) {
                        this.configId = ((Credentials)this.selectedBundle.items.elementAt(fieldIndex)).region;
                    }
                }

                Game.showWaiting();
                (new ShowEndThread(this)).start();
            } else if("\u62d2\u7edd".equals(selected.text)) {
                Game.saveSetting(this.selectedBundle.genre, "0");
                this.refresh();
            }
        } else if(o == this.settingList) {
            this.settingUrl = ((ServerResponse)settings.elementAt(this.settingList.selectedIndex)).author;
            this.refresh();
        } else if(o == this.loginForm) {
            selected = this.loginForm.getSelectedItem();

            // A tapped widget is matched back to its field through the field's secret, which was
            // used as the label or button text in buildLoginForm.
            for(fieldIndex = 0; fieldIndex < this.formFields.size(); ++fieldIndex) {
                Credentials field = (Credentials)this.formFields.elementAt(fieldIndex);
                if(selected instanceof LabelItem) {
                    if(((LabelItem)selected).label.equals(field.secret) && field.key.equals("name")) {
                        // Bytes 90 and 91 ask the input state to edit the name or the password.
                        Game.getSettings().openEditor((byte)90);
                    } else if(((LabelItem)selected).label.equals(field.secret) && field.key.equals("password")) {
                        Game.getSettings().openEditor((byte)91);
                    }
                } else if(selected instanceof Button) {
                    if(((Button)selected).text.equals(field.secret) && field.key.equals("submit")) {
                        // The check uses passwordText for length, while the else branch tests
                        // passwordField.text. If the two differ, neither branch may run.
                        if(this.nameField.text != null && this.passwordField.text != null && this.nameField.text.length() != 0 && this.passwordText.length() != 0) {
                            Game.showWaiting();
                            (new ComputeRankThread(this)).start();
                        } else if(this.nameField.text == null || this.passwordField.text == null || this.nameField.text.length() == 0 || this.passwordField.text.length() == 0) {
                            Game.showMessage("\u7528\u6237\u540d\u6216\u8005\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01\uff01");
                        }
                    } else if(((Button)selected).text.equals(field.secret) && field.key.equals("button")) {
                        this.refresh();
                    }
                }
            }
        }

    }

    private static Vector fetchSettingList(String url) {
        try {
            // The url must contain "?". Otherwise parts[1] throws, and the catch below returns an
            // empty list.
            String[] parts = Theme.split(url, "?");
            byte[] response = Game.fetch(parts[0], parts[1]);
            Theme.log(new StringBuffer().append("getSettingList").append(new String(response, "UTF-8")).toString());
            return Game.parseSettings(new ByteArrayInputStream(response));
        } catch (Exception e) {
            new StringBuffer().append("getSettingList").append(e.getMessage()).toString();
            e.printStackTrace();
            // Every failure gives an empty Vector and never null, so callers can iterate without a
            // check.
            return new Vector();
        }
    }

    public static boolean updateUserSetting(String url, String name, String password, String source, String configId) {
        try {
            byte[] response = Game.fetch(url, new StringBuffer().append("name=").append(Game.encode(name)).append("&password=").append(Game.encode(password)).append("&source=").append(Game.encode(source)).append("&config_id=").append(Game.encode(configId)).toString());
            String text = new String(response, "UTF-8");
            Theme.log(new StringBuffer().append("updateUserSetting").append(text).toString());
            Game.storeResponse(text);
            // Only a parsed result of "0" counts as success. Any exception also returns false.
            return Game.parseResult(text).equals("0");
        } catch (Exception e) {
            new StringBuffer().append("updateUserSetting").append(e.getMessage()).toString();
            e.printStackTrace();
            return false;
        }
    }

    public final void onBack() {
        // Case 0 also sets nextState to 0. Case 1 sets it to 8 and clears the flag, so 8 is
        // applied only once.
        switch(pendingAction) {
            case 0:
                Game.displayState.nextState = 0;
                return;
            case 1:
                Game.displayState.nextState = 8;
                pendingAction = 0;
            default:
        }
    }

    public static void loadSettingItems(SettingPage page) {
        page.settingItems = fetchSettingList(page.settingUrl);
    }

    public static void buildItemList(SettingPage page) {
        page.itemList = new NavigableList();
        page.itemList.setWidth(page.screenWidth);
        page.itemList.scrollable = true;
        page.itemList.setBounds(page.left, page.top, page.width, page.bottom + 25 - page.listTop);

        for(int index = 0; index < page.settingItems.size(); ++index) {
            ServerResponse bundle = (ServerResponse)page.settingItems.elementAt(index);
            TextAreaListItem listItem = new TextAreaListItem();
            listItem.width = page.itemList.width;
            listItem.x = page.top;
            listItem.font = Theme.font;
            page.actionRow = new ActionRow();
            page.actionRow.padX = 2;
            page.actionRow.rightPad = page.screenWidth / 60;
            page.actionRow.gapX = 2;
            page.actionRow.gapY = 2;
            page.actionRow.font = Theme.font;
            page.actionRow.active = false;
            page.actionRow.select(0);
            // The label is wrapped to the row's inner width minus the item's padding.
            Theme.addWrappedText(page.actionRow, bundle.label, listItem.width - page.actionRow.padX - page.actionRow.rightPad - listItem.rightPadding - listItem.leftPadding, 0);
            FormItem allowItem = page.actionRow.addText("\u5141\u8bb8", 5876190);
            allowItem.offsetX = page.actionRow.padX;
            FormItem rejectItem = new FormItem(5876190, "\u62d2\u7edd", Theme.font);
            page.actionRow.addPart(rejectItem);
            // Reject sits 20 pixels to the right of the allow choice.
            rejectItem.offsetX += 20;

            // the choice matching the current state is greyed out, the other one is selectable
            if(bundle.path.equals("1")) {
                page.actionRow.focusables.addElement(rejectItem);
                allowItem.color = 11382189;
            } else if(bundle.path.equals("0")) {
                page.actionRow.focusables.addElement(allowItem);
                rejectItem.color = 11382189;
            }

            // The bound marker appears only for bundles that are allowed and carry credential
            // items.
            if(bundle.items != null && bundle.path.equals("1")) {
                FormItem boundItem;
                // Screens narrower than 240 pixels get the shorter label.
                if(KeyState.screenWidth < 240) {
                    boundItem = new FormItem(5876190, "\u5df2\u7ed1\u5b9a", Theme.font);
                } else {
                    boundItem = new FormItem(5876190, "\u8d26\u53f7\u5df2\u7ed1\u5b9a", Theme.font);
                }

                boundItem.color = 11382189;
                page.actionRow.addPart(boundItem);
                boundItem.offsetX += 20;
            }

            listItem.attachPanel(page.actionRow);
            page.itemList.addItem(listItem);
        }

    }

    public static void setPendingAction() {
        pendingAction = 1;
    }

    public static void buildLoginForm(SettingPage page) {
        page.loginForm = new Container();
        page.loginForm.setBounds(page.left, page.top, page.width, page.bottom);
        page.loginForm.cyclic = false;
        page.loginForm.padY = 6;
        page.loginForm.spacing = 8;
        page.font = Theme.font;
        // Fields take four fifths of the form width, for example 192 of 240.
        int fieldWidth = page.loginForm.width * 4 / 5;

        for(int index = 0; index < page.formFields.size(); ++index) {
            Credentials field = (Credentials)page.formFields.elementAt(index);
            if(field.key != null && field.key.equals("name")) {
                page.nameField = new LabelItem(field.secret, page.font, fieldWidth);
                // The value area is sized to six wide glyphs in the current font.
                page.nameField.setValueWidth(page.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a"));
            } else if(field.key != null && field.key.equals("password")) {
                page.passwordField = new LabelItem(field.secret, page.font, fieldWidth);
                page.passwordField.setLabelWidth(page.passwordField.valueX);
                page.passwordField.setValueWidth(page.font.stringWidth("\u554a\u554a\u554a\u554a\u554a\u554a"));
            } else if(field.key != null && field.key.equals("source")) {
                // the source field gets no widget
                ;
            } else if(field.key != null && field.key.equals("submit")) {
                page.submitButton = new Button(field.secret, page.font);
            } else if(field.key != null && field.key.equals("button")) {
                page.cancelButton = new Button(field.secret, page.font);
            }
        }

        // The form is filled only when all four widgets exist. Otherwise it stays empty, and the
        // fixed focus indices in update no longer match.
        if(page.nameField != null && page.passwordField != null && page.submitButton != null && page.cancelButton != null) {
            page.loginForm.addItem(page.nameField);
            page.loginForm.addItem(page.passwordField);
            page.loginForm.addItem(page.submitButton);
            // This places submit so that its right edge lies 10 pixels left of the screen centre.
            // Cancel then follows 20 pixels to the right.
            page.submitButton.offsetX = page.screenWidth / 2 - 10 - page.submitButton.width;
            page.loginForm.addInline(page.cancelButton);
            page.cancelButton.offsetX += 20;
        }

    }

    public static String getBindUrl(SettingPage page) {
        return page.bindUrl;
    }

    public static String getSourceValue(SettingPage page) {
        return page.sourceValue;
    }

    public static String getConfigId(SettingPage page) {
        return page.configId;
    }

    public static void triggerRefresh(SettingPage page) {
        page.refresh();
    }
}
