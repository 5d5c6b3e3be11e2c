/*
 * Drawable that draws its whole image untransformed, with the top-left at x, y; the image size is
 * read once in the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageSprite extends Drawable
{	
	private Image image;
	private int imageWidth;
	private int imageHeight;
	private boolean visible = true;
	
	public ImageSprite(Image img) 
	{
		x = 0;
		image = img;
		width = img.getWidth();
		imageWidth = width;
		height = img.getHeight();
		imageHeight = height;
	}

	public final void paintContent(Graphics graphics)
	{
		if (!visible)
		{
			return;
		}
		graphics.drawRegion(image, 0, 0, imageWidth, imageHeight, 0, x, y,0);
	}
}
