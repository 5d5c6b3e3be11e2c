/*
 * Panel that shows word-wrapped, possibly scrollable text through a MenuList. setText builds the
 * layout from the panel's current position and size, so it must be called after those are set. Key
 * presses and the two finished checks are passed on to the layout.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextPanel extends Panel
{
	private MenuList layout;

	public TextPanel(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	public final void setText(String text)
	{
		if (text == null)
		{
			// Painting then shows no text and both checks return true, while the old text field is
			// kept.
			layout = null;
			return;
		}
		this.text = text;
		// Wraps to 9 px less than the panel width, and places the layout 2 px inside each edge.
		this.layout = MenuList.createWrapped(text, width - 5 - 2 - 2, UiStyle.textFont);
		this.layout.setBounds(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
	}

	public final void paintContent(Graphics graphics)
	{
		if (layout != null)
		{
			graphics.setColor(0);
			layout.paint(graphics);
		}
	}

	public final void paintNormal(Graphics graphics)
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
		
		graphics.setColor(0xc8c8c8);
		graphics.drawRect(x + 2, y + 2, width - 2 - 2 - 1, height - 2 - 2 - 1);
		
		paintContent(graphics);
	}

	public final void paintPressed(Graphics graphics)
	{
		Painter.drawBox(graphics, UiStyle.colorPalette[0], x + 2, y + 2, width - 2 - 2, height - 2 - 2);
		
		graphics.setColor(0xffffff);
		graphics.fillRect(x + 2, y + 2, width - 2 - 2, height - 2 - 2);
		
		graphics.setColor(0x59A9DE);
		graphics.drawRect(x + 2, y + 2, width - 2 - 2 - 1, height - 2 - 2 - 1);
		
		graphics.drawRect(x + 2 + 1, y + 2 + 1, width - 2 - 2 - 3, height - 2 - 2 - 3);
		
		paintContent(graphics);
	}

	public final void handleKey()
	{
		if (layout != null)
		{
			layout.handleKey();
		}
	}

	public final boolean isFinished()
	{
		// A missing layout or text that does not scroll counts as finished.
		return layout == null || !layout.scrollable || layout.isFinished();
	}

	public final boolean hasMoreLines()
	{
		return layout == null || !layout.scrollable || layout.hasMoreLines();
	}
}
