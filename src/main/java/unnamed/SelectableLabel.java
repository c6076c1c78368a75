package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Label drawn centred in the right half of the screen, highlighted only while it is the current
 * item of its container.
 */
public final class SelectableLabel extends FormItem{
	private BaseScreen screen;
	public SelectableLabel(BaseScreen screen,String text,Font font){super(0,text,font);this.screen=screen;}
	public final void paint(Graphics g){
		SelectableLabel item=this;
		if(item.container.getSelectedItem()==item){
			if(item.container.active){
				g.setColor(3315412);
				// x starts at half the screen width; with width 240 the box begins at 120.
				g.fillRect(item.screen.screenWidth/((1<<1)),item.y+(1),
					item.width,
					item.height-(1));
				g.setColor(16777215);
				g.drawString(item.text,
					item.screen.screenWidth/((1<<1))+
					item.width/((1<<1)),item.y
					+(item.height-g.getFont().getHeight()>>(1)),(1<<4)+(1));
				return ;
			}
			else{
				g.setColor(16777215);
				g.fillRect(item.screen.screenWidth/((1<<1)),item.y+(1),
					item.width,
					item.height-(1));
			}
		}
		g.setColor(0);
		g.drawString(item.text,item.screen.screenWidth/((1<<1))
			+item.width/((1<<1)),
			item.y+(item.height-g.getFont().getHeight()>>(1)),(1<<4)+(1));
	}
	public final void paintOverlay(Graphics g,int color){
	}
}
