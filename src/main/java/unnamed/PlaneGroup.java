/*
 * Drives a plane sprite and three shot patterns: a centre gun plus a left and a right gun, with a
 * small plane drawn at each side gun. setVariant must run first, because it loads the bullets,
 * creates the sprite and registers the small-plane animations. Each tick moves the patterns
 * relative to x, y and calls fireAlly on each. Every 30 ticks it switches between two formations
 * and reloads the bullets. draw shows the small planes at the side gun positions, then the main
 * plane.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class PlaneGroup extends Entity
{
	/**
	 * Order matters: index 0 is the centre gun, 1 the left and 2 the right, and both tick and draw
	 * rely on it.
	 */
	private Vector patterns;
	private int phase = 0;
	private int variant = 1;
	private int frameCounter = 0;
	private AnimatedSprite plane;
	private boolean running = false;
	
	public PlaneGroup()
	{
		patterns = new Vector();
	}
	
	public final void setVariant(int variant)
	{
		this.variant = variant;
		this.buildPatterns();
		if (plane == null)
		{
			// Created only once. Later calls change the bullets and animation names but keep the
			// first sprite.
			plane = new AnimatedSprite("/myplane", "ziji" + this.variant, true);
		}
		Image img = GameUtil.loadImage("/myplane/smallplane.png");
		AnimationManager.getInstance().addAnimation(
				"smallPlane1model" + this.variant, img, 12, 30, 1,-1,0);
		AnimationManager.getInstance().addAnimation(
				"smallPlane2model" + this.variant, img, 12, 30, 1,-1,0);
	}
	
	/** 小飞机的子弹 */
	private void buildPatterns()
	{
		this.patterns.removeAllElements();
		// Cleared so that the next start reactivates the new patterns.
		running = false;
		
		int mainGunBase;
		int sideGunId; 
		
		if (phase == 0)
		{
			// Any variant other than 1 uses the second set of ids.
			if (variant == 1)
			{
				mainGunBase = 510;
				sideGunId = 911;
			}
			else
			{
				mainGunBase = 710;
				sideGunId = 921;
			}
		}
		else
		{
			if (variant == 1)
			{
				mainGunBase = 610;
				sideGunId = 912;
			}
			else
			{
				mainGunBase = 810;
				sideGunId = 921;
			}
		}
		this.patterns.addElement(BulletLoader.getInstance().loadBullet(
				mainGunBase + 4 + 0));
		this.patterns.addElement(BulletLoader.getInstance().loadBullet(
				sideGunId + 0));
		this.patterns.addElement(BulletLoader.getInstance().loadBullet(
				sideGunId + 0));
	}
	
	public final void stop()
	{
		running = false;
		for (int i = 0; i < patterns.size(); i++)
		{
			((ShotPattern)patterns.elementAt(i)).active = false;
		}
	}
	
	public final void start()
	{
		if (running)
		{
			return;
		}
		running = true;
		for (int i = 0; i < patterns.size(); i++)
		{
			((ShotPattern)patterns.elementAt(i)).active = true;
		}
		// The reset starts a fresh 30-tick count before the next formation switch.
		frameCounter = 0;
	}
	
	public final void tick()
	{
		Object obj;
		frameCounter++;
		for (int i = 0; i < patterns.size(); i++)
		{
			obj = patterns.elementAt(i);
			switch (i)
			{
				case 0:
					((ShotPattern)obj).centerX = (int)x;
					((ShotPattern)obj).centerY = (int)y;
					break;
				case 1:// left
				// Phase 0 puts the side guns 21 px out and level with the plane; phase 1 puts them
				// 15 px out and 23 px higher. With x 100 they sit at 79 and 121, or at 85 and 115.
				if (phase == 0)
					{
						((ShotPattern)obj).centerX = (int)(x - 15F - 6);
						((ShotPattern)obj).centerY = (int)y;
					}
					else
					{
						((ShotPattern)obj).centerX = (int)(x - 15F);
						((ShotPattern)obj).centerY = (int)y - 23;
					}
					
					break;
				case 2:// right
				if (phase == 0)
					{
						((ShotPattern)obj).centerX = (int)(x + 15F+ 6);
						((ShotPattern)obj).centerY = (int)y;
					}
					else
					{
						((ShotPattern)obj).centerX = (int)(x + 15F);
						((ShotPattern)obj).centerY = (int)y - 23;
					}
					break;
			}
		}
		for (int j = 0; j < patterns.size(); j++)
		{
			((ShotPattern)patterns.elementAt(j)).fireAlly();
		}
		// buildPatterns clears running, so start always runs in full here and resets frameCounter.
		if (frameCounter % 30 == 0)
		{
			phase = (phase == 0) ? 1 : 0;
			buildPatterns();
			start();
		}
	}
	
	public final void draw(Graphics graphics)
	{
		ShotPattern pattern;
		AnimationManager manager;
		String param;
		if (running)
		{
			for ( int i = 1; i < patterns.size(); i++)
			{
				pattern = (ShotPattern)patterns.elementAt(i);
				manager = AnimationManager.getInstance();
				// Index 1 uses the smallPlane1 name and index 2 the smallPlane2 name, both
				// registered by setVariant.
				param = (i != 1 ? "smallPlane2" : "smallPlane1") + "model" + variant;
				manager.playAnimation(param,
						pattern.centerX,
						pattern.centerY, graphics,Graphics.HCENTER|Graphics.TOP);
			}

		}
		
		// plane stays null until setVariant runs.
		plane.drawFrame(graphics, (int)x, (int)y);
	}
}
