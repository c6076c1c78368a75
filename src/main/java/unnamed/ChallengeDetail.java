package unnamed;

/**
 * Screen 112: the challenge in Selection.selected (a DataRecord), its text; back leads to the
 * challenge page.
 */
public final class ChallengeDetail extends BaseScreen {
    public ChallengeDetail() {
        this.title = "挑战详情";
        DataRecord challenge = (DataRecord) Selection.selected;
        ActionRow text = new ActionRow();
        text.setBounds(this.contentLeft, this.contentTop + 6, this.contentWidth, this.contentHeight - 6);
        Theme.addWrappedText(text, challenge.description, text.width, 0);
        this.addComponent(text);
    }

    public final void onBack() {
        Game.displayState.nextState = 3;
    }
}
