package unnamed;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test fixture: sets MicroEmulator up once per JVM, before any game class is loaded, and starts a
 * MIDlet in it the way the host does. Memory record stores live for the whole JVM.
 */
public final class Host {
    private static Common common;

    private Host() {
    }

    /** Sets the emulator up (once); Font, Image, RecordStore and Connector work afterwards. */
    public static synchronized Common setUp() {
        if (common == null) {
            final DisplayComponent display = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final FontManager fonts = new J2SEFontManager();
            EmulatorContext ctx = new EmulatorContext() {
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);

                public DisplayComponent getDisplayComponent() {
                    return display;
                }

                public InputMethod getDeviceInputMethod() {
                    return input;
                }

                public DeviceDisplay getDeviceDisplay() {
                    return deviceDisplay;
                }

                public FontManager getDeviceFontManager() {
                    return fonts;
                }

                public InputStream getResourceAsStream(String name) {
                    return Host.class.getResourceAsStream(name);
                }

                public boolean platformRequest(String url) {
                    return true;
                }
            };
            common = new Common(ctx);
            common.initParams(new ArrayList(Arrays.asList(new String[] {"--rms", "memory",
                    "--resizableDevice", "240", "320"})),
                    new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                    J2SEDevice.class);
        }
        return common;
    }

    /** Starts the named MIDlet in the emulator (startApp included) and returns it. */
    public static synchronized MIDlet start(String midletClass) {
        setUp();
        common.initParams(new ArrayList(Arrays.asList(new String[] {"--appclassloader", "system",
                midletClass})), null, J2SEDevice.class);
        common.initMIDlet(true);
        return MIDletBridge.getCurrentMIDlet();
    }

    /** The running MIDlet's display, for key events and repaints. */
    public static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess();
    }

    /** Presses and releases a key with the given MIDP key code on the current displayable. */
    public static void key(int code) {
        access().getDisplayAccess().keyPressed(code);
        access().getDisplayAccess().keyReleased(code);
    }
}
