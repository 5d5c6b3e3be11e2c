/*
 * Reads a stage resource into a ByteReader2 and walks its sections in file order: a skipped
 * header, the block DataLoader reads, a map-loop block that is only logged, and the map that
 * StageMap.load parses. advanceStage moves to the next stage, records a new highest stage through
 * SaveData and switches screens to play it. Each part that is read reports a step to
 * ProgressScreen.
 */
package unnamed;

import controller.AppScreenManager;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Singleton holding the current stage index (0 to 5), the highest unlocked stage saved through
 * SaveData, and a 0/1 difficulty flag.
 */
public final class LevelManager {
    private int loopCount;
    private int mapCount;
    /**
     * The default 5 is the last stage, the one from which advanceStage wraps back to 0.
     */
    private int currentStage = 5;
    private int maxStage = 0;
    private int difficulty = 0;
    private static LevelManager instance = null;

    private LevelManager() {
    }

    public static LevelManager getInstance() {
        if (LevelManager.instance == null) {
            LevelManager.instance = new LevelManager();
        }
        return LevelManager.instance;
    }

    public final int getCurrentStage() {
        return this.currentStage;
    }

    public final void setCurrentStage(int level) {
        this.currentStage = level;
    }

    public final void loadStage() {
        // Stage files are numbered from 1; currentStage 0 loads /stage/1.stage.
        String stagePath = "/stage/" + (this.currentStage + 1) + ".stage";
        byte[] rawData = null;
        try {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream(stagePath));
            // available() is taken as the whole file size when sizing the buffer.
            int fileSize = dis.available();
            if (fileSize == -1) {
                return;
            }
            rawData = new byte[fileSize];
            dis.readFully(rawData);
            dis.close();
            ProgressScreen.addProgress(5);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        ByteReader2 reader = new ByteReader2(rawData);
        this.mapCount = 0;
        this.loopCount = 0;
        int dataLength = reader.remaining();
        // These reads must match the file layout exactly. The header, made of a 4-byte
        // little-endian value, a byte, two strings and two shorts, is read only to move past it.
        reader.readLittleEndian(4);
        reader.readUnsignedByte();
        reader.readString();
        reader.readString();
        reader.readUnsignedShort();
        reader.readUnsignedShort();
        ProgressScreen.addProgress(3);
        // DataLoader consumes its own section from the same reader, so the map-loop fields below
        // start where it stops.
        DataLoader.getInstance().read(reader);
        this.loopCount = reader.readUnsignedByte();
        System.out.println("m_uMapLoopCnt = " + this.loopCount);
        // The name, count and id of the map loop are read only to be logged.
        System.out.println("mapLoop.name =" + reader.readString());
        System.out.println("mapLoop.count =" + reader.readUnsignedByte());
        System.out.println("mapLoop.id =" + reader.readUnsignedByte());
        this.mapCount = reader.readUnsignedByte();
        System.out.println("m_uMapCnt = " + this.mapCount);
        // StageMap reads the rest; the prints after it compare the final position with the data
        // length.
        StageMap.getInstance().load(reader);
        int finalPos = reader.position;
        System.out.println("pos = " + finalPos);
        System.out.println("data length : " + dataLength);
        System.out.println("rest data : " + reader.remaining());
    }

    public final int getDifficulty() {
        return this.difficulty;
    }

    public final void toggleDifficulty() {
        this.difficulty = this.difficulty == 0 ? 1 : 0;
    }

    public final void advanceStage() {
        // After stage 5, play wraps to stage 0, sets the difficulty to 1 and resets the speed rate
        // to 1.0.
        if (this.currentStage == 5) {
            this.difficulty = 1;
            this.currentStage = 0;
            GameSpeed.getInstance().setSpeedRate(1.0f);
        } else {
            ++this.currentStage;
        }
        // Example: from stage 2 with maxStage 2, currentStage becomes 3 and 3 is saved as a byte.
        if (this.currentStage > this.maxStage) {
            this.maxStage = this.currentStage;
            SaveData.getInstance().saveByte((byte) this.maxStage);
        }
        LevelManager.startStage();
    }

    public final void loadMaxStage() {
        this.maxStage = SaveData.getInstance().loadByte();
        // The printed stage number is one-based.
        System.out.println("当前可玩的最大关卡为 " + (this.maxStage + 1));
    }

    public static void startStage() {
        // Screen id 1 with true, which advanceStage uses after every stage change.
        AppScreenManager.getInstance().switchScreen(1, true);
    }

    public final int getMaxStage() {
        return this.maxStage;
    }

    public final void setMaxStage(int stage) {
        this.maxStage = stage;
    }

    public static void resetInstance() {
        // The next getInstance builds a fresh instance with the defaults above.
        LevelManager.instance = null;
    }
}
