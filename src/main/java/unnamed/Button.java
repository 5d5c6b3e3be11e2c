/*
 * Text button, drawn in one of three styles and sized from its font, that reports event 1 to its
 * parent through onCallback. Panel.paint picks paintNormal or paintPressed from the focused flag.
 * onTap reports only when Painter.hitTest accepts the canvas pointer position, while press reports
 * without any check.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import app.game.GameCanvas;

public final class Button extends Panel
{
	public boolean enabled = true;//是否可按
	/**
	 * 0: light box with black text. 1: text only, orange when enabled. 2: like 0, but with white
	 * text when pressed.
	 */
	public byte style = 0;

	public Button(String label, Font font)
	{
		text = label;
		this.font = font;
		int strWidth = font.stringWidth(text);
		height = this.font.getHeight() + 4;
		// The width adds 24 px around the text, so a 50 px label gives width 74.
		width = strWidth + 10 + 10 + 4;
	}

	public static Button create(String label, Font font) 
	{
		int strWidth = font.stringWidth(label);
		Button btn = new Button(label, font);
		// Overrides the constructor's width with only 8 px of padding, giving 58 for a 50 px
		// label.
		btn.width = strWidth + 2 + 2 + 4;
		return btn;
	}
	
	public Button(String label, Font font, int width)
	{
		this(label, font);
		this.width = width;
	}
	
	public final void paintContent(Graphics graphics)
	{
	}
	
	public final void paintNormal(Graphics graphics)
	{
		if (font != null)
		{
			graphics.setFont(font);
		}

		switch (style)
		{
			case 0:
			case 2:
				graphics.setColor(0xC1D5E0);
				graphics.fillRect(x, y, width, height);
				if (enabled)
				{
					graphics.setColor(0);
				}
				else
				{
					graphics.setColor(0x607B8B);
				}
				// Shifting right by 1 halves the size, giving the centre of the box as the text
				// point.
				Painter.drawCenteredString(graphics, text, x + (width >> 1), y + (height >> 1));

				break;
			case 1:
				if (enabled)
				{
					graphics.setColor(0xFF8F00);//橙色
				}
				else
				{
					graphics.setColor(0x607B8B);
				}
				Painter.drawCenteredString(graphics, text, x + (width >> 1), y + (height >> 1));
		}
	}

	public final void paintPressed(Graphics graphics)
	{
		if (font != null)
		{
			graphics.setFont(font);
		}

		switch (style)
		{
			case 0:
			case 1:
				if (enabled)
				{
					graphics.setColor(0x3296D4);
				}
				else
				{
					graphics.setColor(0x969696);//灰色
				}
				graphics.fillRect(x, y, width, height);
				if (enabled)
				{
					graphics.setColor(0);
				}
				else
				{
					graphics.setColor(0x607B8B);
				}
				Painter.drawCenteredString(graphics, text, x + (width >> 1), y + (height >> 1));

				break;
			case 2:
				if (enabled)
				{
					graphics.setColor(0x3296D4);
				}
				else
				{
					graphics.setColor(0x969696);
				}
				graphics.fillRect(x, y, width, height);
				if (enabled)
				{
					graphics.setColor(0xffffff);
				}
				else
				{
					graphics.setColor(0x607B8B);
				}
				Painter.drawCenteredString(graphics, text, x + (width >> 1), y + (height >> 1));

				break;
		}
	}

	/**
	 * Empty, so a focused button draws no panel background before paintPressed.
	 */
	public final void paintBackground(Graphics graphics, int state)
	{
	}

	/**
	 * Sends event 1 to the parent.
	 */
	public final void press()
	{
		// parent must be set, since unlike checkClicked this has no null check.
		parent.onCallback(this, 1);
	}

	public final void onTap()
	{
		checkClicked();
	}

	/**
	 * Sends event 1 only when the pointer is inside the button bounds and a parent is set.
	 */
	public final void checkClicked() 
	{
		if (Painter.hitTest(GameCanvas.instance.pointerX,
					  GameCanvas.instance.pointerY, x, y, width, height))
		{
			System.out.println("**********button has pressed*********************");
			if (parent != null)
			{
				parent.onCallback(this, 1);
			}
		}
	}
}
