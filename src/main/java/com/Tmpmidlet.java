/*
 * Entry point MIDlet. The constructor runs LicenseManager.initLicense, creates the AppState screen
 * and stores both the screen and the MIDlet in static fields, and startApp then shows that screen.
 * The static helpers reach the MIDlet through instance, so they depend on the constructor having
 * run first.
 */
package com;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppState;
import unnamed.LicenseManager;

public class Tmpmidlet extends MIDlet {
    public static AppState screen;
    public static Tmpmidlet instance;

    public Tmpmidlet() {
        LicenseManager.initLicense();
        screen = new AppState(this);
        instance = this;
    }

    public void startApp() throws MIDletStateChangeException {
        Display.getDisplay(this).setCurrent(screen);
    }

    public final void exitApp() {
        try {
            destroyApp(true);
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }
    }

    public static void openPromoLink() {
        try {
            // platformRequest asks the device to open the address. Any exception is only printed
            // to the console, so callers get no sign of failure.
            instance.platformRequest("http://wap.portal.example/gamecms/go/jpgd?cpId=YOUR_CP_ID&contentID=YOUR_CONTENT_ID");
        } catch (Exception ex) {
            System.out.println("链接========失败！！！");
        }
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        this.notifyDestroyed();
    }

    public void pauseApp() {
        Display.getDisplay(this).getCurrent();
    }

    public static void exitLater() {
        try {
            // Sleeps one second on the calling thread, then ends the MIDlet through destroyApp,
            // which calls notifyDestroyed.
            Thread.sleep(1000L);
            instance.destroyApp(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
