/*
 * Form row with an optional label on the left and a value box holding centred text. The
 * constructor splits the width between label and box, and setValueWidth and setWidth later resize
 * the box and recompute the row width.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ValueRow extends Panel
{
	public String label;
	private byte labelGap = 4;
	private int labelX;
	public int valueX;
	public int valueWidth;
	
	public final void setValueWidth(int value)
	{
		valueWidth = value;
		// Drops the 5 px right margin, so the row ends at the box's right edge.
		width = valueX + valueWidth;
	}
	
	/**
	 * The value box gets the whole width w.
	 */
	public final void setWidth(int w)
	{
		setValueWidth(w);
	}
	
	public ValueRow(String name, Font font, int width)
	{
		x = 0;
		label = name;
		this.width = width;
		this.font = font;
		if (name != null)
		{
			int labelWidth = font.stringWidth(name);
			// The layout is a 5 px left margin, the label, a 4 px gap, the box, and a 5 px right
			// margin. Width 100 with a 30 px label gives labelX 5, valueX 39 and valueWidth 56.
			valueWidth = (this.width - labelWidth - labelGap) - 10;
			labelX = 5;
			valueX = labelX + labelWidth + labelGap;
		}
		else
		{
			valueWidth = this.width - 10;
			valueX = 5;
		}
		height = font.getHeight() + 4;
	}

	public final void paintContent(Graphics graphics)
	{
		if (font != null)
		{
			graphics.setFont(font);
		}
		if (label != null)
		{
			graphics.setColor(0);
			graphics.drawString(label, x + labelX, y + 3, 0);
		}
		
		Painter.saveClip(graphics);
		// The clip narrows to the box, so text wider than the box is cut at its edges.
		graphics.setClip(x + valueX, y, valueWidth, height);
		graphics.setColor(UiStyle.shadowColors[0]);
		if (text != null)
		{
			graphics.drawString(text, (x + valueX) + (valueWidth >>1), y + 2, Graphics.HCENTER | Graphics.TOP);
		}
		Painter.restoreClip(graphics);// 不能少
	}

	public final void paintNormal(Graphics graphics)
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(x + valueX, y, valueWidth, height);
		graphics.setColor(0xc8c8c8);
		graphics.drawRect(x + valueX, y, valueWidth - 1, height - 1);
		
		paintContent(graphics);
	}

	public final void paintPressed(Graphics graphics)
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(x + valueX, y, valueWidth, height);
		graphics.setColor(0x59A9DE);
		graphics.drawRect(x + valueX, y, valueWidth - 1, height - 1);
		graphics.drawRect(x + valueX + 1, y + 1, valueWidth-1 - 2, height-1 - 2);
		
		paintContent(graphics);
	}

	/**
	 * Empty, so a focused row draws only its box outline and content.
	 */
	public final void paintBackground(Graphics graphics, int state)
	{
	}
}
