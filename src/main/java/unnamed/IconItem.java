package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image as an item.
 */
public class IconItem extends FormItem {
    public Image image;

    public IconItem(Image image) {
        this.image = image;
        if (image != null) {
            this.width = image.getWidth();
            this.height = image.getHeight();
        }
    }

    public void paint(Graphics g) {
        if (this.image != null) {
            g.drawImage(this.image, this.x, this.y, Graphics.LEFT | Graphics.TOP);
        }
    }

    public void paintSelected(Graphics g) {
        paint(g);
        g.setColor(3315412);
        g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
    }
}
