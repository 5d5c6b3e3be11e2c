/*
 * Base widget whose paint picks a look from focused: either the background hook followed by the
 * pressed look and content, or the normal look followed by content. Subclasses override these
 * hooks; the defaults here fill the bounds grey or blue.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Panel extends Drawable
{
	public boolean focused;

	public void paintNormal(Graphics graphics)
	{
		graphics.setColor(0xd5d5d5);
		graphics.fillRect(x, y, width, height);
		paintContent(graphics);
	}

	public void paintPressed(Graphics graphics)
	{
		graphics.setColor(0x59A9DE);
		graphics.fillRect(x, y, width, height);
		paintContent(graphics);
	}

	public void paintBackground(Graphics graphics, int state)
	{
		graphics.setColor(0x59A9DE);
		graphics.fillRect(x, y, width, height);
	}

	public final void paint(Graphics graphics)
	{
		if (focused)
		{
			paintBackground(graphics, state);
			paintPressed(graphics);
			paintContent(graphics);
		}
		else
		{
			paintNormal(graphics);
			paintContent(graphics);
		}
	}
}
