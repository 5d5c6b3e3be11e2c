package harness;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Test harness: starts a MIDlet in MicroEmulator headless, in this JVM, with the app classes on
 * the system class loader, the 240x320 device and the project's JAD. Surefire gives every test
 * class its own JVM, so each class starts one program. Also starts the platform server stand-in.
 */
public final class Emulator {
    private static Process server;

    private Emulator() {
    }

    /** Starts the MIDlet; its constructor and startApp have run when this returns. */
    public static void start(String midletClass) {
        start(midletClass, 0);
    }

    /** Starts the MIDlet with the JAD's server address pointed at 127.0.0.1:port (0 keeps it). */
    public static void start(String midletClass, int port) {
        System.setProperty("java.awt.headless", "true");
        try {
            String jad = new String(Files.readAllBytes(new File("app.jad").toPath()), "UTF-8");
            if (port != 0) {
                jad = jad.replaceAll("(?m)^Platform-Server:.*$", "Platform-Server: http://127.0.0.1:" + port + "/");
            }
            Path tmp = Files.createTempFile("app", ".jad");
            Files.write(tmp, jad.getBytes("UTF-8"));
            org.microemu.app.Headless.main(new String[] {"--appclassloader", "system",
                    "--device", "device/device.xml", "--propertiesjad", tmp.toString(), midletClass});
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Starts stubs/PlatformServer.java on a free port and waits until it answers. */
    public static int startServer() {
        try {
            int port;
            try (ServerSocket s = new ServerSocket(0)) {
                port = s.getLocalPort();
            }
            String java = System.getProperty("java.home") + "/bin/java";
            server = new ProcessBuilder(java, "stubs/PlatformServer.java", String.valueOf(port))
                    .inheritIO().start();
            Runtime.getRuntime().addShutdownHook(new Thread(Emulator::stopServer));
            waitFor(() -> {
                try (Socket s = new Socket("127.0.0.1", port)) {
                    return true;
                } catch (IOException e) {
                    return false;
                }
            }, 30000);
            return port;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void stopServer() {
        if (server != null) {
            server.destroy();
            try {
                server.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            server = null;
        }
    }

    /** Presses a key on the canvas, holds it for holdMillis, then releases it. */
    public static void key(Canvas canvas, int keyCode, long holdMillis) {
        call(canvas, "keyPressed", keyCode);
        sleep(holdMillis);
        call(canvas, "keyReleased", keyCode);
    }

    /** A tap at (x, y): pointer pressed, then released. */
    public static void tap(Canvas canvas, int x, int y) {
        call(canvas, "pointerPressed", x, y);
        call(canvas, "pointerReleased", x, y);
    }

    /** Paints the canvas into an off-screen 240x320 image and returns it. */
    public static Image paint(Canvas canvas) {
        Image img = Image.createImage(240, 320);
        try {
            Method m = find(canvas.getClass(), "paint", javax.microedition.lcdui.Graphics.class);
            m.invoke(canvas, img.getGraphics());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
        return img;
    }

    /** The painted colour at (x, y) of the image, as 0xRRGGBB. */
    public static int pixel(Image img, int x, int y) {
        int[] rgb = new int[1];
        img.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** A field of o declared by c (a static one when o is null), whatever its access. */
    public static Object field(Class<?> c, Object o, String name) {
        try {
            java.lang.reflect.Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** A field declared by o's own class, whatever its access. */
    public static Object field(Object o, String name) {
        return field(o.getClass(), o, name);
    }

    /** Polls the condition until it holds; fails the test after timeoutMillis. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void call(Canvas canvas, String name, int... args) {
        Class<?>[] types = new Class<?>[args.length];
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = int.class;
            values[i] = args[i];
        }
        try {
            find(canvas.getClass(), name, types).invoke(canvas, values);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
        }
    }

    private static Method find(Class<?> c, String name, Class<?>... types) throws NoSuchMethodException {
        for (; c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod(name, types);
                m.setAccessible(true);
                return m;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        throw new NoSuchMethodException(name);
    }
}
