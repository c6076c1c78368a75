package unnamed;

import java.io.ByteArrayInputStream;
import java.util.Vector;

public final class SharingScreen extends BaseScreen {
	public Container menuForm;
	public Container loginForm;
	/**
	 * The initial value comes from the inherited y, and buildMenu subtracts it from the menu
	 * height, so the menu fills height plus 25 minus that offset.
	 */
	private int listTop = top;
	private ActionRow actionRow;
	private Vector menuItems;
	private Vector formFields; // Credentials
	private String shareUrl;
	private String source;
	private int state = 0;
	public LabelItem nameField;
	public LabelItem passwordField;
	private Button submitButton;
	private Button backButton;
	public boolean shared = false;
	public String passwordText;
	

	public SharingScreen() {
		super.title = "分享";
		screenType = 2;
		// The menu list must be loaded before buildMenu runs, since buildMenu iterates menuItems;
		// a failed load yields an empty Vector and so an empty menu.
		menuItems = loadMenuList();
		buildMenu();
		addComponent(menuForm);
		menuForm.active = true;
		menuForm.layout();
	}

	/**
	 * Builds one row per loaded menu entry; each row holds a card whose only focusable
	 * item is the entry title, so the row index matches the index into menuItems used by handleEvent.
	 */
	public final void buildMenu() {
		menuForm = new NavigableList();
		menuForm.setWidth(screenWidth);
		menuForm.scrollable = true;
		menuForm.cyclic = false;
		menuForm.setBounds(left, top, width, height + 25 - listTop);

		for (int i = 0; i < menuItems.size(); i++) {
			ServerResponse response = (ServerResponse) menuItems.elementAt(i);
			TextAreaListItem row = new TextAreaListItem();
			row.width = menuForm.width;
			row.height = top;
			row.font = Theme.font;

			this.actionRow = new ActionRow();
			this.actionRow.padX = 2;
			this.actionRow.rightPad = screenWidth / 60;
			this.actionRow.gapX = 2;
			this.actionRow.gapY = 2;
			this.actionRow.font = Theme.smallFont;
			this.actionRow.active = false;
			this.actionRow.select(0);
			this.actionRow.addText(response.title, 5876190).font = Theme.smallFont;
			// Registering the title as focusable lets the card report a selection; without it the
			// row could not be chosen.
			this.actionRow.focusables.addElement(this.actionRow.items.lastElement());
			row.attachPanel(this.actionRow);
			menuForm.addItem(row);
		}
	}

	/**
	 * Fields are matched by key, not by position: "name", "password", "submit" and "button" create
	 * widgets, "source" is read in handleEvent instead, and any other key is ignored.
	 */
	public final void buildLoginForm() {
		loginForm = new Container();
		loginForm.setBounds(left, top, width, height);
		loginForm.cyclic = false;
		loginForm.padY = 6;
		loginForm.spacing = 8;
		font = Theme.font;
		// The label column takes four fifths of the form width, e.g. 200 pixels gives (200 << 2) /
		// 5 = 160.
		int labelWidth = (loginForm.width << 2) / 5;
		for (int index = 0; index < formFields.size(); index++) {
			Credentials field = (Credentials) formFields.elementAt(index);
			if (field.key != null && field.key.equals("name")) {
				nameField = new LabelItem(field.secret, font, labelWidth);
				nameField.setValueWidth(font.stringWidth("啊啊啊啊啊啊"));
			} else if (field.key != null && field.key.equals("password")) {
				passwordField = new LabelItem(field.secret, font, labelWidth);
				passwordField.setLabelWidth(passwordField.valueX);
				passwordField.setValueWidth(font.stringWidth("啊啊啊啊啊啊"));
			} else if (field.key != null && field.key.equals("source")) {

			} else if (field.key != null && field.key.equals("submit")) {
				submitButton = new Button(field.secret, font);
			} else if (field.key != null && field.key.equals("button")) {
				backButton = new Button(field.secret, font);
			}
		}

		// The form is filled only when all four widgets were found; otherwise it stays empty and
		// the cursor indices used in update do not exist.
		if (nameField != null && passwordField != null && submitButton != null && backButton != null) {
			loginForm.addItem(nameField);
			loginForm.addItem(passwordField);
			loginForm.addItem(submitButton);
			// Places the submit button 10 pixels left of the screen centre, and the back button is
			// then pushed 20 pixels right of its inline position.
			submitButton.x = screenWidth / 2 - 10 - submitButton.width;
			loginForm.addInline(backButton);
			backButton.x = 20 + backButton.x;
		}
	}

	/** After a share went through: says so and shows the sharing menu again. */
	public final void completeSubmit() {
		Game.showMessage("分享成功");
		showMenuPage();
	}

	public final void showMenuPage() {
		Game.showWaiting();
		new ShowFirstPageThread(this).start();
	}

	/**
	 * Any failure while loading or parsing is caught and turns into an empty list, so the
	 * constructor never sees an exception from here.
	 */
	private static Vector loadMenuList() {
		try {
			byte[] bytes = Game.loadBytes("/op/games/" + Game.gameId + "/sharing/" + "sharing_menu_list");
			Theme.log("getSharing" + new String(bytes, "UTF-8"));
			return Game.parseSettings(new ByteArrayInputStream(bytes));
		} catch (Exception e) {
			new StringBuffer("getSharingList").append(e.getMessage()).toString();
			e.printStackTrace();
			return new Vector();
		}
	}

	/**
	 * While the login form is active, the keys are routed by cursor position: index 0 is the name
	 * field, 1 the password field, 2 the submit button and 3 the back button, as added in
	 * buildLoginForm.
	 */
	public final void update() {
		super.update();

		if (menuForm != null && menuForm.active) {
			menuForm.update();
		} else {
			if (loginForm != null && loginForm.active) {
				// move the cursor between the login fields and buttons by key
				if (loginForm.selectedIndex == 0) {
					switch (KeyState.keyCode) {
					case 1:
						return;

					case 6:
						loginForm.select(1);
						return;

					case 8:
						loginForm.update();
						break;
					}
				} else {
					if (loginForm.selectedIndex == 2) {
						switch (KeyState.keyCode) {
						case 1:
							loginForm.select(1);
							return;

						case 5:
							loginForm.select(3);
							return;

						case 8:
							loginForm.update();
							break;
						}
					} else {
						if (loginForm.selectedIndex == 3) {
							switch (KeyState.keyCode) {
							case 1:
								loginForm.select(1);
								return;

							case 2:
								loginForm.select(2);
								return;

							case 8:
								loginForm.update();
								break;
							}
						} else {
							loginForm.update();
							return;
						}
					}
				}
				return;
			}
		}
	}

	/**
	 * A menu selection copies the chosen entry's fields and share address, and takes the region of
	 * its "source" field; if several have that key the last one wins.
	 */
	public final void handleEvent(Object o, int i) {
		super.handleEvent(o, i);

		if (o == menuForm) {
			ServerResponse response = (ServerResponse) menuItems.elementAt(menuForm.selectedIndex);
			formFields = response.items;
			shareUrl = response.message;
			for (int index = 0; index < response.items.size(); index++) {
				// Every entry in response.items must have a non-null key here, unlike in
				// buildLoginForm, which checks for null.
				if (((Credentials) response.items.elementAt(index)).key.equals("source")) {
					source = ((Credentials) response.items.elementAt(index)).region;
				}
			}
			Game.showWaiting();
			new ShowSecondPageThread(this).start();
		} else {
			if (o == loginForm) {
				FormItem item = loginForm.getSelectedItem();
				for (int index = 0; index < formFields.size(); index++) {
					Credentials field = (Credentials) formFields.elementAt(index);
					if (item instanceof LabelItem) {
						if (((LabelItem) item).label.equals(field.secret) && field.key.equals("name")) {
							Game.getSettings().openEditor((byte)92);
							
						} else if (((LabelItem) item).label.equals(field.secret) && field.key.equals("password")) {
							Game.getSettings().openEditor((byte)93);
						} 
					} else if (item instanceof Button) {

						if (((Button) item).text.equals(field.secret) && field.key.equals("submit")) {
							// Submission also needs passwordText to be non-empty; when only
							// passwordText is empty, neither branch runs and nothing is shown.
							if (nameField.text != null && passwordField.text != null && nameField.text.length()!= 0 && passwordField.text.length() != 0 && passwordText.length() != 0) {
								Game.showWaiting();
								new SubmitThread(this).start();
							} else if (nameField.text == null || passwordField.text == null || nameField.text.length()== 0 || passwordField.text.length() == 0) {
								Game.showMessage("用户名或者密码不能为空！！");
							}
						} else if (((Button) item).text.equals(field.secret) && field.key.equals("button")) {
							showMenuPage();
						}
					}
				}
			}
		}
	}

	/**
	 * The url must hold at least three parts split on "@": the game id is placed between parts 0
	 * and 2, and part 1 is dropped. Any exception, including too few parts, returns false.
	 */
	public static boolean updateUserSetting(String url, String name, String password, String source) {
		try {
			String[] parts = Theme.split(url, "@");
			byte[] bytes = Game.fetch(parts[0] + Game.gameId + parts[2], "name=" + Game.encode(name) + "&password=" + Game.encode(password) + "&source=" + Game.encode(source));
			String s = new String(bytes, "UTF-8");
			Theme.log("updateUserSetting" + s);
			Game.storeResponse(s);
			// Success means the parsed response code is exactly "0".
			return Game.parseResult(s).equals("0");
		} catch (Exception e) {
			new StringBuffer("updateUserSetting").append(e.getMessage()).toString();
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * State 1 is the login page: going back leaves for state 10 and resets to the menu page; on
	 * the menu page back goes to state 0.
	 */
	public final void onBack() {

		switch (state) {
		case 0:
			Game.displayState.nextState = 0;
			break;
		case 1:
			Game.displayState.nextState = 10;
			state = 0;
			break;
		}
	}

	public static void setState(SharingScreen screen, int i) {
		screen.state = i;
	}

	public static String getShareUrl(SharingScreen screen) {
		return screen.shareUrl;
	}

	public static String getSource(SharingScreen screen) {
		return screen.source;
	}
}
