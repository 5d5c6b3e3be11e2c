package unnamed;

import controller.AppScreenManager;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen loading progress indicator.
 */
public final class ProgressScreen extends BaseScreen {
  
    /** Target screen index after loading completes */
    private int index = 0;
    
    /** Current progress percentage (0-100) */
    private static int progress = 0;
    
    /** Loading indicator RGB color components */
    private static int red = 255;
    private static int green = 255;
    private static int blue = 255;

    /**
     * Renders the loading progress indicator.
     * Draws an arc-based progress display.
     */
    public final void paint(Graphics g) {
        // Clear background
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        
        // Draw progress arc
        g.setColor(red, green, blue);
        g.fillArc(60, 100, 120, 120, 0, 360);
        
        // Inner circle (background)
        g.setColor(0);
        g.fillArc(80, 120, 80, 80, 0, 360);
        
        // Mask the part of the ring not yet reached
        int arcAngle = 360 * (100 - progress) / 100;
        // The mask is one pixel larger than the ring on every side (59..181 against 60..180) so no
        // lit rim is left. It starts at 90 degrees (top) and sweeps counter-clockwise over the
        // part not yet reached. For example, progress 25 gives arcAngle 270, so a quarter of the
        // ring stays lit.
        g.fillArc(59, 99, 122, 122, 90, arcAngle);
        
        // Progress text
        g.setColor(0xFFFFFF);
        // The text y-position depends on GameConfig.screenHeight. With a height of 320 it is 160 -
        // 160 = 0, the top of the screen.
        g.drawString(progress + "%", 120, 160 - GameConfig.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Sets the destination screen index after loading.
     * 
     * @param screenIndex Target screen to display after load completes
     */
    public final void setIndex(int screenIndex) {
        index = screenIndex;
    }

    /**
     * Resets loading progress and color to zero.
     */
    public final void load() {
        // Colour is zeroed here, so the ring is black until the first addProgress. After that call
        // the colour is never below 50.
        progress = 0;
        blue = 0;
        green = 0;
        red = 0;
        
        // Force immediate repaint
        AppScreenManager.getInstance().repaint();
        AppScreenManager.getInstance().serviceRepaints();
    }
    
    /**
     * Adds progress to the loading indicator.
     * 
     * @param amount Amount of progress to add
     */
    public static void addProgress(int amount) {
        // Clamp progress to 100
        progress = (progress + amount <= 100) ? (progress + amount) : 100;
        
        // Update color gradient
        int colorValue = 50 + progress * 205 / 100;
        // The grey level runs from 50 at 0% to 255 at 100%. For example, 50% gives 50 + 102 = 152.
        blue = green = red = colorValue;
        
        // Force immediate repaint
        AppScreenManager.getInstance().repaint();
        AppScreenManager.getInstance().serviceRepaints();
    }

    /**
     * Loads the pending screen, fills the progress and then
     * switches to the target screen.
     */
    public final void update() {
        // Ensure pending screen is loaded
        AppScreenManager.getInstance().getPendingScreen().load();
        
        // Fill progress completely
        addProgress(100);
        
        // Check if loading complete
        if (progress >= 100) {
            // Wait briefly before transitioning
            try {
                // Holds the full ring on screen for 300 ms. An interrupt only cuts the wait short.
                Thread.sleep(300L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            
            // Switch to target screen
            AppScreenManager.getInstance().switchScreen(index, false);
        }
    }

    /**
     * Not used by this screen.
     */
    public final void release() {
    }

    /**
     * Not used by this screen.
     */
    public final void setReturnTarget(int returnValue) {
    }
}
