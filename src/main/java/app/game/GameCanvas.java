/*
 * Runs a fixed-rate game loop on a full-screen canvas and turns raw key and pointer callbacks into
 * static per-frame fields that GameLogic reads during update. The UI callbacks only record the
 * latest key code or pointer position. Each frame, run() derives pressedAction, heldAction,
 * gameAction and repeatAction, then calls game.update() and clears the one-frame flags. It then
 * repaints unless the canvas is hidden. A GameLogic must be supplied through setGame before
 * anything is updated or drawn, and the loop continues while stopped stays false.
 */
package app.game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ConfigLoader;
import unnamed.GameLogic;
import unnamed.Painter;

public final class GameCanvas
        extends Canvas
        implements Runnable {
    /**
     * Target frame length in milliseconds; run sleeps for whatever part of it update and paint
     * leave unused.
     */
    private static int frameMillis = 100;
    private static GameLogic game;
    public static GameCanvas instance;
    public static short width;      //机器宽度
    public static short height;     //机器高度
    /**
     * Height read before full-screen mode is turned on; sizeChanged compares height against it.
     */
    public static short initialHeight;
    public static boolean hidden;   //系统通知是否隐藏
    public static boolean stopped;
    public static Graphics graphics;
    public static long frameStartTime;  //帧开始时间
    public static long frameTime;
    public static int frameCount;
    /**
     * Key codes treated as soft keys by both mapping methods, which report them as 99 (left) and
     * 98 (right) instead of a Canvas game action.
     */
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;

    //********************************************************************按键相关属性
    public static int repeatAction;
    /**
     * Last code consumed by the loop, and the code from the latest keyPressed; a difference
     * between them marks a new press.
     */
    private static int prevKeyCode;
    private static int keyCode;
    public static int pressedAction;
    public static int gameAction;
    public static short repeatCounter;
    public static int heldAction;
    //********************************************************************end
    //********************************************************************触屏属性
    public static boolean pointerDown;
    public static boolean pointerHeld;
    /**
     * Set on release and cleared after the next update, so a tap is visible for one frame; a
     * release that ends a drag leaves it false.
     */
    public static boolean pointerUpPending;
    public static int pointerX;
    public static int pointerY;
    /**
     * Pointer position of the last press or release, the reference point for deciding when
     * movement counts as a drag.
     */
    public static int anchorX;
    public static int anchorY;

    public static int keyMarker = -1;
    public static boolean dragging;

    private static int dragX;
    private static int dragY;
    public static int dragStartX;
    public static int dragStartY;

    /**
     * Position of the previous drag event, so the game can work out the movement since the last
     * event.
     */
    public static int prevDragX;
    public static int prevDragY;

    //********************************************************************end

    public GameCanvas() {
        instance = this;
        // Read before setFullScreenMode so sizeChanged can tell whether switching to full screen
        // already changed the height.
        initialHeight = (short) getHeight();
        this.setFullScreenMode(true);
        width = (short) getWidth();
        height = (short) getHeight();
    }

    public final void run() {
        //如果游戏不停止,那么就进行循环操作
        while (!GameCanvas.stopped) {
            frameCount++;

            try {
                frameStartTime = System.currentTimeMillis();

                // All four action values start at zero each frame and are filled only from the key
                // recorded since the previous frame.
                pressedAction = 0;
                repeatAction = 0;
                gameAction = 0;
                heldAction = 0;
                //如果有按键方法发生(按下方法pressedAction)
                if (prevKeyCode != keyCode) {
                    //建立按键值一致
                    prevKeyCode = keyCode;
                    //获得重复动作(移动,开枪,特殊操作)方法值
                    pressedAction = mapKeyToRepeatAction(keyCode);
                    //按键次数
                    repeatCounter = 0;
                    //如果按键值不等于0
                } else if (keyCode != 0) {
                    repeatCounter++;
                    //按键值等于0
                } else {
                    repeatCounter = 0;
                }
                //方法值=按键值对应重复动作方法值
                heldAction = mapKeyToRepeatAction(keyCode);
                //gameAction = 当前按键方法映射至Canvas类中的定义动作值
                //gameAction都是真实存在的aciton值,和Canvas类中定义的内容相对应
                gameAction = mapKeyToAction(keyCode);
                //如果有按键发生
                //同时repeatAction=按键方法对应的重复动作
                if (pressedAction != 0) {
                    // Set only on the frame that saw a new code, so it carries the mapped action
                    // once per press.
                    repeatAction = mapKeyToAction(keyCode);
                    //没有按键发生
                } else {
                    repeatAction = 0;
                }
                //键盘重置
                prevKeyCode = 0;
                // Clearing both codes means each keyPressed is seen by one frame: on the next
                // frame both are zero and equal, so pressedAction stays 0 and repeatCounter
                // resets.
                keyCode = 0;

                if (game != null) {
                    game.update();
                }

                // These flags are cleared after update so a press or release is reported to the
                // game for exactly one frame.
                if (pointerDown) {
                    pointerDown = false;
                }
                if (pointerUpPending) {

                    pointerUpPending = false;
                }

                if (!hidden) {
                    repaint();
                    serviceRepaints();
                }

                // Example: with frameMillis 100, a frame whose update and paint took 30 ms sleeps
                // 70 ms; frameTime is then measured again so it includes the wait.
                if ((frameTime = System.currentTimeMillis() - frameStartTime) < frameMillis) {
                    Painter.sleep(frameMillis - frameTime);
                }
                frameTime = System.currentTimeMillis() - frameStartTime;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void setGame(GameLogic game) {
        GameCanvas.game = game;
    }

    protected final void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);

        // Size changes are taken only while height still equals the pre-full-screen height.
        // Example: initial 300, still 300 after full screen; sizeChanged(240, 320) stores 320, and
        // later changes are ignored because 320 no longer equals 300.
        if (initialHeight == height) {
            height = (short) h;
            width = (short) w;
        }
    }

    public final void paint(Graphics g) {
        // While hidden, the loop does not repaint, and any paint the system requests draws
        // nothing.
        if (hidden) {
            return;
        } else {
            if (game == null) {
                return;
            }

            graphics = g;
            game.render(g);

            // The two-line notice shows whenever testNumber is non-null and non-empty.
            if (ConfigLoader.testNumber != null && !ConfigLoader.testNumber.equals("")) {
                graphics.setColor(0);
                graphics.drawString("去掉测试号码设置接口后", 0, 20, 0);
                graphics.drawString("此提示自动消失", 0, 40, 0);
            }
        }
    }

    public final void hideNotify() {
        // Dropping the recorded key codes on hide and show keeps a press made around the switch
        // from reaching the next frame.
        hidden = true;
        heldAction = 0;
        prevKeyCode = 0;
        keyCode = 0;
    }

    public final void showNotify() {
        hidden = false;
        heldAction = 0;
        prevKeyCode = 0;
        keyCode = 0;
    }

    public final void keyPressed(int keyCode) {
        // Only the latest code per frame is kept; several presses between frames leave just the
        // last one.
        this.keyCode = keyCode;
    }

    /**
     * Example: -7 gives 98, -6 gives 99, 0 gives 0, and any other code goes through
     * Canvas.getGameAction.
     */
    private int mapKeyToAction(int keyCode) {
        if (keyCode == 0) {
            return 0;   //未定义
        } else if (keyCode == rightSoftKey) {
            return 98;  //右操作按键
        } else if (keyCode == leftSoftKey) {
            return 99;  //左操作按键
        } else {
            return getGameAction(keyCode);  //其他为方法值
        }
    }

    public final void keyReleased(int keyCode) {
        // Releasing a key other than the one recorded leaves the pending code in place.
        if (keyCode == this.keyCode) {
            this.keyCode = 0;
            this.prevKeyCode = 0;
        }
    }

    /**
     * Same mapping as mapKeyToAction; run uses this one for pressedAction and heldAction.
     */
    private int mapKeyToRepeatAction(int keyCode) {
        if (keyCode == 0) {
            return 0;   //未定义
        } else if (keyCode == rightSoftKey) {
            return 98;  //右操作按键
        } else if (keyCode == leftSoftKey) {
            return 99;  //左操作按键
        } else {
            return getGameAction(keyCode);  //其他通过手机本身调用
        }
    }

    public final void keyRepeated(int keyCode) {
    }

    protected final void pointerPressed(int x, int y) {
        // pointerHeld stays true until release, while pointerDown is cleared by the loop after one
        // update.
        pointerDown = true;
        pointerHeld = true;
        pointerX = x;
        pointerY = y;
        anchorX = pointerX;
        anchorY = pointerY;
        System.out.println(")))pressed... x:" + x + " y:" + y);
    }

    protected final void pointerReleased(int x, int y) {
        pointerUpPending = true;
        pointerHeld = false;
        if (dragging) {
            dragging = false;
            pointerUpPending = false;
        }

        System.out.println("released... x:" + x + " y:" + y);
        pointerX = x;
        pointerY = y;
        anchorX = pointerX;
        anchorY = pointerY;
    }

    protected final void pointerDragged(int x, int y) {
        if (!dragging) {
            // The first drag event starts the drag at the last press position, not at this event's
            // position.
            prevDragX = dragStartX = anchorX;
            prevDragY = dragStartY = anchorY;

            System.out.println(")))dragStartX... x:" + dragStartX + " dragStartY:" + dragStartY + " pointX:" + pointerX + "  pointY:" + pointerY);
        } else {
            prevDragX = dragX;
            prevDragY = dragY;
        }

        dragX = x;
        dragY = y;

        // dragging turns true only once Painter.isWithinRange reports the current point outside
        // the range around the anchor; until then drag positions are tracked without counting as a
        // drag.
        if (!dragging && !Painter.isWithinRange(dragX, dragY, anchorX, anchorY)) {
            dragging = true;
        }
    }
}
