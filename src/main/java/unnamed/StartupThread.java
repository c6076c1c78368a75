/*
 * Loads assets when missing; with assets it initializes the game and builds the home screen,
 * otherwise it only hides the waiting indicator.
 */
package unnamed;

public final class StartupThread extends Thread {
    private Game app;

    public StartupThread(Game app) {
        this.app = app;
    }

    public final void run() {
        if(Game.assets == null) {
            Game.loadAssets();
        }

        if(Game.assets != null) {
            Game.initialize();
            Theme.log("before new CM_Base_Main_Page");
            this.app.homeScreen = new PlayerFeedScreen();
            Theme.log("after new CM_Base_Main_Page");
        } else {
            Game.hideWaiting();
        }

    }
}
