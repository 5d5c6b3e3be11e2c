/*
 * Static helpers shared across the game. Trigonometry works in whole degrees with results scaled
 * by 10000, all resting on one sine table for 0 to 90 degrees, with the tangent lookups and both
 * angle finders built on sinDeg. An image cache keeps names, images and reference counts in three
 * parallel structures that loadCachedImage and releaseImage keep aligned by index. The rest draws
 * shading, outlined text and image regions, wraps text, and gives rounded square roots and
 * distances.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtil {
    private static Image tileImage;
    private static Random random = new Random();
    /**
     * Holds 91 entries, one per whole degree from 0 to 90, which sinDeg reads as the sine times
     * 10000; index 90 holds 10000.
     */
    private static int[] sinTable = new int[]{0, 174, 348, 523, 697, 871, 1045, 1218, 1391, 1564, 1736, 1908, 2079, 2249, 2419, 2588, 2756, 2923, 3090, 3255, 3420, 3583, 3746, 3907, 4067, 4226, 4383, 4539, 4694, 4848, 4999, 5150, 5299, 5446, 5591, 5735, 5877, 6018, 6156, 6293, 6427, 6560, 6691, 6819, 6946, 7071, 7193, 7313, 7431, 7547, 7660, 7771, 7880, 7986, 8090, 8191, 8290, 8386, 8480, 8571, 8660, 8746, 8829, 8910, 8987, 9063, 9135, 9205, 9271, 9335, 9396, 9455, 9510, 9563, 9612, 9659, 9702, 9743, 9781, 9816, 9848, 9876, 9902, 9925, 9945, 9961, 9975, 9986, 9993, 9998, 10000};
    /**
     * Index i in cacheKeys, cacheImages and cacheRefCounts describes the same cached image, so
     * every insert or removal must touch all three.
     */
    private static Vector cacheKeys;
    private static Vector cacheImages;
    /**
     * Starts with 50 slots and grows by 50 whenever a new name needs one more.
     */
    private static byte[] cacheRefCounts;

    /**
     * Counts are left as they are, but an entry added at a slot sets that slot's count to 1, so
     * old values are overwritten before use.
     */
    public static void clearCaches() {
        cacheKeys.removeAllElements();
        cacheImages.removeAllElements();
    }

    public static Image orLoadImage(Image image, String path) throws IOException {
        if (image != null) {
            return image;
        } else {
            return Image.createImage(path);
        }
    }

    /**
     * Draws from source row 0 with no transform and anchor 20, which is Graphics.TOP|LEFT.
     */
    public static void drawSprite(Graphics g, Image img, int x, int y, int width, int height, int transform, int dstX, int dstY) {
        drawRegionRaw(g, img, x, 0, width, height, 0, dstX, dstY, 20, false);
    }

    public static void drawSpriteFrame(Graphics g, Image img, int x, int y, int width, int height, int transform, int dstX, int dstY, int anchor) {
        drawRegionRaw(g, img, x, y, width, height, transform, dstX, dstY, anchor, false);
    }

    public static void drawRegionRaw(Graphics g, Image img, int x, int y, int width, int height, int transform, int dstX, int dstY, int anchor, boolean flip) {
        g.drawRegion(img, x, y, width, height, transform, dstX, dstY, anchor);
    }

    /**
     * Builds a 24x24 tile of black with alpha 0x88 only once, then stamps it 154 times in 11
     * columns by 14 rows, shading 264x336 pixels.
     */
    public static void drawBackground(Graphics g) {
        if (tileImage == null) {
            int[] pixels = new int[576];

            for (int i = 0; i < pixels.length; ++i) {
                pixels[i] = 0x88000000;
            }

            tileImage = Image.createRGBImage(pixels, 24, 24, true);
        }

        for (int i = 0; i < 154; ++i) {
            g.drawImage(tileImage, i % 11 * 24, i / 11 * 24, 20);
        }

    }

    /**
     * Splits at each occurrence of the delimiter sequence and, when a font is given, wherever the
     * piece reaches maxWidth, backing up one char before cutting. Empty pieces are dropped, and no
     * pieces at all yields null. Example with font null: "ab|cd" and {'|'} finds the delimiter at
     * index 2 and emits "ab", then emits "cd" at the end.
     */
    public static String[] wrapText(String text, Font font, char[] delimiters, int maxWidth) {
        if (text == null) {
            return null;
        } else {
            Vector results = new Vector();
            int start = 0;
            int index = 0;

            int delimCount = delimiters.length;
            while (index <= text.length()) {
                if (matchesAt(text, index - 1, delimiters)) {
                    if (start < index - 1) {
                        results.addElement(text.substring(start, index - 1));
                    }
                    start = index + delimCount - 1;
                    index += delimCount;
                } else if (font != null && font.stringWidth(text.substring(start, index)) >= maxWidth) {
                    --index;
                    results.addElement(text.substring(start, index));
                    start = index;
                } else {
                    if (index == text.length()) {
                        results.addElement(text.substring(start, index));
                    }
                    ++index;
                }
            }

            if (results.size() > 0) {
                String[] returnValues = new String[results.size()];

                for(int i = 0; i < returnValues.length; ++i) {
                    returnValues[i] = (String)results.elementAt(i);
                }

                return returnValues;
            } else {
                return null;
            }
        }
    }

    /**
     * Tests whether tokens appear in text starting at index. Only 0 <= index < length -
     * tokens.length is tried, so with a one-char token in a five-char text only positions 0 to 3
     * are checked.
     */
    private static boolean matchesAt(String text, int index, char[] tokens) {
        if (text != null && tokens != null) {
            if (index < 0 || index >= text.length() - tokens.length) {
                return false;
            }

            for(int i = 0; i < tokens.length; ++i) {
                if (text.charAt(index + i) != tokens[i]) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Both ends are inclusive: for (2, 5) it takes the abs of a random int modulo 4 and adds 2,
     * giving 2 to 5.
     */
    public static int randomRange(int min, int max) {
        if (min == max) {
            return min;
        } else {
            return Math.abs(random.nextInt()) % (max - min + 1) + min;
        }
    }

    /**
     * Stamps eight copies in color 0 (black), each offset by one pixel around the point, then the
     * text itself in color. Anchor 17 is TOP|HCENTER, so x is the horizontal center.
     */
    public static void drawOutlinedString(Graphics g, String text, int x, int y, int anchor, int outlineColor, int color) {
        g.setColor(0);
        g.drawString(text, x + 1, y + 1, 17);
        g.drawString(text, x + 1, y - 1, 17);
        g.drawString(text, x + 1, y, 17);
        g.drawString(text, x - 1, y + 1, 17);
        g.drawString(text, x - 1, y - 1, 17);
        g.drawString(text, x - 1, y, 17);
        g.drawString(text, x, y + 1, 17);
        g.drawString(text, x, y - 1, 17);
        g.setColor(color);
        g.drawString(text, x, y, 17);
    }

    /**
     * Computes a rounded integer square root by binary search. The upper bound grows tenfold from
     * 100 until its square reaches value. The search stops on an exact square, or when the bounds
     * are adjacent, where it returns the closer one. For 50 the bounds narrow to 7 and 8; 50-49 is
     * smaller than 64-50, so the result is 7. Negative input returns 100000000.
     */
    public static int isqrt(int value) {
        int startValue = 0;
        int finishValue = 100;
        if (value < 0) {
            return 100000000;
        }

        while(finishValue * finishValue < value) {
            finishValue *= 10;
        }

        while (startValue * startValue != value) {
            if (finishValue * finishValue == value) {
                return finishValue;
            }

            if (finishValue - startValue == 1) {
                if (Math.abs(value - startValue * startValue) < Math.abs(finishValue * finishValue - value)) {
                    return startValue;
                }

                return finishValue;
            }

            int middle = (startValue + finishValue) / 2;
            if (middle * middle > value) {
                finishValue = middle;
            } else {
                if (middle * middle >= value) {
                    return middle;
                }

                startValue = middle;
            }
        }

        return startValue;
    }

    /**
     * The angle must be non-negative, because % keeps the sign and the first branch indexes the
     * table directly. Angles past 90 are mirrored into 0 to 90, so 200 gives -sinTable[20] =
     * -3420.
     */
    public static int sinDeg(int angle) {
        int reducedAngle = angle % 360;
        if (reducedAngle <= 90) {
            return sinTable[reducedAngle];
        } else if (reducedAngle > 90 && reducedAngle <= 180) {
            return sinTable[180 - reducedAngle];
        } else if (reducedAngle > 180 && reducedAngle <= 270) {
            return -sinTable[reducedAngle - 180];
        } else if (reducedAngle > 270) {
            return -sinTable[360 - reducedAngle];
        } else {
            return 0;
        }
    }

    public static int cosDeg(int angle) {
        return sinDeg(angle + 90);
    }

    /**
     * Returns the tangent times 10000; at 90 it returns 100000000 rather than divide by cos 90,
     * which is 0. For 45 it gives 10000 * 7071 / 7071 = 10000.
     */
    private static int tanScaled(int angle) {
        return angle == 90 ? 100000000 : 10000 * sinDeg(angle) / sinDeg(angle + 90);
    }

    /**
     * Scans linearly for the smallest whole degree below 90 whose scaled tangent reaches
     * targetTan, else returns 90; a target of 10000 gives 45.
     */
    private static int angleFromTan(int targetTan) {
        int angle = 0;
        for(angle = 0; angle < 90; ++angle) {
            if (tanScaled(angle) >= targetTan) {
                return angle;
            }
        }
        return 90;
    }

    /**
     * Finds the angle from origin to target where 0 points to larger x and 90 to smaller y;
     * straight up gives 90 and straight down 270. From (0,0) to (10,-10) is quadrant 1 with
     * tangent 10000, giving 45. Coinciding points give 0.
     */
    public static int angleBetween(int originX, int originY, int targetX, int targetY) {
        int pointX = targetX - originX;
        int pointY = targetY - originY;
        int quadrant = pointX == 0 && pointY == 0 ? -1 : (pointX > 0 && pointY <= 0 ? 1 : (pointX <= 0 && pointY < 0 ? 2 : (pointX < 0 && pointY >= 0 ? 3 : 4)));
        if (quadrant == -1) {
            return 0;
        } else if (quadrant == 1) {
            return angleFromTan(10000 * -pointY / pointX);
        } else if (quadrant == 2) {
            return pointX == 0 ? 90 : 180 - angleFromTan(pointY * 10000 / pointX);
        } else if (quadrant == 3) {
            return 180 + angleFromTan(pointY * 10000 / -pointX);
        } else {
            return pointX == 0 ? 270 : 360 - angleFromTan(pointY * 10000 / pointX);
        }
    }

    /**
     * Folds the difference from - to into 0..359 when both inputs are in that range. From 10 to
     * 350 gives 20, where backwardAngleDelta gives 340.
     */
    public static int forwardAngleDelta(int from, int to) {
        return from - to < 0 ? from - to + 360 : from - to;
    }

    public static int backwardAngleDelta(int from, int to) {
        return to - from < 0 ? to - from + 360 : to - from;
    }

    /**
     * Computes atan2 in whole degrees with positive y toward 90, answering the axes directly.
     * Otherwise a binary search over 0..90 finds the angle whose scaled tangent is nearest |y/x| *
     * 10000, and the signs place it in its quadrant. For x=-10, y=10 the target is 10000, the
     * midpoint 45 matches exactly, and the result is 180 - 45 = 135.
     */
    public static int atan2Deg(int x, int y) {
        int startValue;
        int finishValue;
        int angle = 0;
        int targetTan;
        if (x == 0) {
            if (y == 0) {
                return 0;
            } else {
                return y > 0 ? 90 : 270;
            }
        } else if (y == 0) {
            return x > 0 ? 0 : 180;
        } else {
            if ((targetTan = Math.abs(y * 10000 / x)) < 100000000) {
                startValue = 0;
                finishValue = 90;

                // binary search over the tangent table for the closest angle
                while (true) {
                    if (startValue == finishValue) {
                        angle = startValue;
                        break;
                    }

                    if (finishValue - startValue == 1) {
                        if (Math.abs(tanScaled(finishValue) - targetTan) < Math.abs(tanScaled(startValue) - targetTan)) {
                            angle = finishValue;
                        } else {
                            angle = startValue;
                        }
                        break;
                    }

                    int middle = (startValue + finishValue) / 2;
                    int middleTan = tanScaled(middle);
                    if (middleTan > targetTan) {
                        finishValue = middle;
                    } else if (middleTan >= targetTan) {
                        angle = middle;
                        break;
                    } else {
                        startValue = middle;
                    }
                }
            } else {
                angle = 90;
            }

            if (x > 0 && y > 0) {
                return angle;
            } else if (x < 0 && y > 0) {
                return 180 - angle;
            } else if (x < 0 && y < 0) {
                return 180 + angle;
            } else if (x > 0 && y < 0) {
                return 360 - angle;
            } else {
                return 0;
            }
        }
    }

    /**
     * Gives the right result for values from -360 upward: -30 gives 330 and 370 gives 10.
     */
    public static int normalizeDeg(int value) {
        return (value + 360) % 360;
    }

    /**
     * Stores keys without a leading slash but loads the resource with one, so "/a.png" and "a.png"
     * share an entry. A hit raises the count and returns the same Image. A miss either appends an
     * entry with count 1, growing cacheRefCounts by 50 when the vectors outgrow it, or refills a
     * slot whose image is null and resets its count to 1. Any exception gives null.
     */
    public static Image loadCachedImage(String name) {
        if (name == null) {
            return null;
        } else if (name.startsWith("/")) {
            name = name.substring(1);
        }

        Image result;
        try {
            int index;
            if ((index = cacheKeys.indexOf(name)) != -1 && cacheImages.elementAt(index) != null) {
                ++cacheRefCounts[index];
                result = (Image)cacheImages.elementAt(index);
            } else {
                // loadImage returns null on IOException and that null is stored, so the next
                // request for this name tries the load again.
                Image loaded = loadImage("/" + name);

                if (index == -1) {
                    cacheImages.addElement(loaded);
                    cacheKeys.addElement(name);
                    if (cacheImages.size() > cacheRefCounts.length) {
                        byte[] grown = new byte[cacheRefCounts.length + 50];
                        System.arraycopy(cacheRefCounts, 0, grown, 0, cacheRefCounts.length);
                        cacheRefCounts = grown;
                    }
                    cacheRefCounts[cacheImages.size() - 1] = 1;
                } else {
                    cacheImages.setElementAt(loaded, index);
                    cacheRefCounts[index] = 1;
                }

                result = loaded;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return result;
    }

    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {

            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches the name exactly without stripping a slash, so only the slash-less key is found. A
     * count of 1 removes the entry, shifts later counts left and returns 0; a higher count is
     * decremented and returned. Null or an unknown name gives -1. Counts [2, 1, 3] with the second
     * released become [2, 3, 0, ...].
     */
    public static int releaseImage(String keyName) {
        if (keyName == null) {
            return -1;
        } else {
            int index;
            if ((index = cacheKeys.indexOf(keyName)) == -1) {
                return -1;
            } else {
                int result;
                if (cacheRefCounts[index] == 1) {
                    cacheImages.removeElementAt(index);
                    cacheKeys.removeElementAt(index);
                    // keep the counts aligned with the shifted vectors
                    System.arraycopy(cacheRefCounts, index + 1, cacheRefCounts, index, cacheRefCounts.length - index - 1);
                    cacheRefCounts[cacheRefCounts.length - 1] = 0;
                    result = 0;
                } else {
                    --cacheRefCounts[index];
                    result = cacheRefCounts[index];
                }

                return result;
            }
        }
    }

    /**
     * Returns the Euclidean distance rounded by isqrt; (0,0) to (3,4) gives isqrt(25) = 5.
     */
    public static int distance(int x1, int y1, int x2, int y2) {
        int pointX = Math.abs(x1 - x2);
        int pointY = Math.abs(y1 - y2);
        return isqrt(pointX * pointX + pointY * pointY);
    }

    /**
     * Row spacing is fixed at 5 and the view height at 135, and content shorter than 135 returns
     * 0. Otherwise it returns scrollY - 2 until the content's bottom reaches the view's bottom,
     * then 0 to restart. For 10 rows of height 15 the total is 195; at scrollY -60, 135+60 is not
     * below 195, so it returns 0.
     */
    public static int scrollOffset(String[] items, int rowHeight, int rowSpacing, int scrollY, int step, int viewHeight) {
        int spacing = 5;
        int totalHeight;
        if ((totalHeight = items.length * (rowHeight + spacing) - spacing) < 135) {
            return 0;
        } else {
            return -scrollY + 135 < totalHeight ? scrollY - 2 : 0;
        }
    }

    static {
        // Runs on class load, so the cache structures exist before any cache method is called.
        cacheKeys = new Vector();
        cacheImages = new Vector();
        cacheRefCounts = new byte[50];
    }
}
