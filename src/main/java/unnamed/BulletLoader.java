/*
 * Builds a ShotPattern from the resource /bullet_data/<id>.launcher. The whole file is read into
 * memory, and a fixed header of shorts fills the pattern's fields. The rest is parsed as repeated
 * slot records, each appended as a ValueAnimator. The singleton holds the streams of the latest
 * load only. An id of 0 gives null; a read or parse error is printed and the pattern filled so far
 * is returned.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class BulletLoader {
    private static BulletLoader instance = null;
    private InputStream stream;
    private DataInputStream dataStream;

    private BulletLoader() {
    }

    public static BulletLoader getInstance() {
        if (instance == null) {
            instance = new BulletLoader();
        }

        return instance;
    }

    public final ShotPattern loadBullet(int bulletId) {
        if (bulletId == 0) {
            return null;
        } else {
            ShotPattern pattern = new ShotPattern();
            // If the resource is missing the stream is null, so available() below throws and the
            // catch returns a pattern with no fields read.
            this.stream = this.getClass().getResourceAsStream("/bullet_data/" + bulletId + ".launcher");
            this.dataStream = new DataInputStream(this.stream);

            try {
                byte[] buffer = new byte[this.dataStream.available()];
                this.dataStream.readFully(buffer);
                this.dataStream.close();
                ByteReader2 reader = new ByteReader2(buffer);
                pattern.type = reader.readUnsignedShort();
                reader.readUnsignedShort(); // skipped
                pattern.interval = reader.readUnsignedShort();
                pattern.count = reader.readUnsignedShort();
                pattern.radius = reader.readUnsignedShort();
                pattern.angle = reader.readShort();
                pattern.angleStep = reader.readUnsignedShort();
                reader.readUnsignedShort(); // skipped
                pattern.bulletType = reader.readUnsignedShort();
                reader.readUnsignedShort(); // skipped
                reader.readUnsignedShort(); // skipped
                int rate = reader.readUnsignedShort();
                // A stored rate of 0 is raised to 1, so the pattern's rate is never zero.
                if (rate == 0) rate = 1;
                pattern.rate = rate;
                pattern.speed = reader.readUnsignedShort();
                reader.readBoolean(); // skipped

                // Slots repeat until the data is used up. Each slot holds a window pair, ten
                // values, ten more entries and a running flag.
                while (reader.remaining() > 0) {
                    // The slot is appended before its fields are read, so lastSlot() refers to it
                    // for the rest of this record.
                    pattern.slots.addElement(new ValueAnimator(pattern));
                    pattern.lastSlot().windowStart = reader.readUnsignedShort();
                    pattern.lastSlot().windowEnd = reader.readUnsignedShort();
                    // the fifth value is stored signed
                    for (int i = 0; i < 10; i++)
                        pattern.lastSlot().values[i] = i == 4 ? reader.readShort() : reader.readUnsignedShort();
                    for (int i = 0; i < 10; i++)
                        pattern.lastSlot().periods[i] = pattern.lastSlot().enabled[i] = reader.readUnsignedShort();
                    pattern.lastSlot().running = reader.readBoolean();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return pattern;
        }
    }
}
