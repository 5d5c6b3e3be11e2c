package unnamed;

import java.util.Vector;

/**
 * Movement templates of a stage, read from the stage file ahead of the map: a count, then per
 * template its name, move type, speed (px per frame), travelDistance, stayFrames, the hit points of
 * the enemies that take it, and its path nodes.
 */
public final class DataLoader {
    private static DataLoader instance = null;
    /** Templates in file order; enemy slots name them by index. */
    public Vector paths = new Vector();
    public int[] hitPoints;

    private DataLoader() {
    }

    public static DataLoader getInstance() {
        if (instance == null) {
            instance = new DataLoader();
        }
        return instance;
    }

    public final void read(ByteReader2 reader) {
        paths.removeAllElements();
        int count = reader.readUnsignedByte();
        hitPoints = new int[count];
        for (int i = 0; i < count; i++) {
            MovingEntity path = new MovingEntity();
            path.name = reader.readString();
            path.type = reader.readUnsignedByte();
            path.speed = reader.readUnsignedShort();
            path.travelDistance = reader.readUnsignedShort();
            path.stayFrames = reader.readUnsignedShort();
            hitPoints[i] = reader.readUnsignedShort();
            int nodeCount = reader.readUnsignedByte();
            for (int j = 0; j < nodeCount; j++) {
                PathPoint node = new PathPoint();
                node.x = reader.readShort();
                node.y = reader.readShort();
                path.path.addElement(node);
            }
            paths.addElement(path);
        }
    }

    public final String getString(int index) {
        return ((MovingEntity) paths.elementAt(index)).name;
    }

    public final int indexOf(String name) {
        for (int i = 0; i < paths.size(); i++) {
            if (((MovingEntity) paths.elementAt(i)).name.equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
