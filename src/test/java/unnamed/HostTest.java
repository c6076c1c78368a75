package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class HostTest {
    @Test
    public void emulatorServesFontsImagesAndRecordStores() throws Exception {
        Host.setUp();
        assertTrue(Font.getDefaultFont().getHeight() > 0);
        Image img = Image.createImage(10, 10);
        img.getGraphics().fillRect(0, 0, 5, 5);
        RecordStore rs = RecordStore.openRecordStore("hosttest", true);
        rs.addRecord(new byte[] {1}, 0, 1);
        assertEquals(1, rs.getNumRecords());
        rs.closeRecordStore();
        RecordStore.deleteRecordStore("hosttest");
    }
}
