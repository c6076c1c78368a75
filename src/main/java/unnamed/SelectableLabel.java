/*
 * Form item that draws its text centered in a box starting at half the screen width, not at its
 * own x. When it is its container's selected item, a background is filled, in one color if the
 * container is active and another if not. Only the active case draws the text in its own color and
 * returns early.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SelectableLabel extends FormItem{
	private BaseScreen screen;
	public SelectableLabel(BaseScreen screen,String text,Font font){super(0,text,font);this.screen=screen;}
	public final void paint(Graphics g){
		if(this.container.getSelectedItem()==this){
			if(this.container.active){
				g.setColor(3315412);
				g.fillRect(this.screen.screenWidth/2,this.y+1,
					this.width,
					this.height-1);
				g.setColor(16777215);
				// Vertical centering: with height 21 and a 15-pixel font, text y is y +
				// ((21-15)>>1) = y+3.
				g.drawString(this.text,
					this.screen.screenWidth/2+
					this.width/2,this.y
					+(this.height-g.getFont().getHeight()>>1),Graphics.HCENTER|Graphics.TOP);
				return ;
			}
			else{
				g.setColor(16777215);
				g.fillRect(this.screen.screenWidth/2,this.y+1,
					this.width,
					this.height-1);
			}
		}
		// Reached when not selected, or when selected in an inactive container, so here the text
		// is drawn over the fill.
		g.setColor(0);
		g.drawString(this.text,this.screen.screenWidth/2
			+this.width/2,
			this.y+(this.height-g.getFont().getHeight()>>1),Graphics.HCENTER|Graphics.TOP);
	}
	/**
	 * Overlay painting does nothing for this item.
	 */
	public final void paintOverlay(Graphics g,int color){
	}
}
