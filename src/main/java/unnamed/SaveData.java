/*
 * Stores one progress byte in record 1 of the game's record store. Each save or load opens the
 * store, which openStore creates if needed and seeds with a single zero record so record 1 exists,
 * then closes it. Failures are swallowed: a save is dropped and a load yields 0.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class SaveData {
    private static SaveData instance = null;

    private SaveData() {
    }

    public static SaveData getInstance() {
        if (instance == null) {
            instance = new SaveData();
        }

        return instance;
    }

    public final void saveByte(byte newProgress) {
        RecordStore rmsStore;
        // setRecord replaces record 1 with a one-byte array.
        if ((rmsStore = openStore("AirPirateRMS")) != null) {
            ByteArrayOutputStream record = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(record);

            try {
                dataOutput.write(newProgress);
                dataOutput.close();
                byte[] buffer = record.toByteArray();
                rmsStore.setRecord(1, buffer, 0, buffer.length);
            } catch (Exception e) {
            }
            closeStore(rmsStore);
        }

    }

    public final byte loadByte() {
        byte value = 0;

        try {
            RecordStore rmsStore;
            if ((rmsStore = openStore("AirPirateRMS")) != null) {
                try {
                    byte[] record;
                    // A stored first byte of -1 leaves the result at 0.
                    if ((record = rmsStore.getRecord(1))[0] != -1) {
                        DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(record));
                        value = dataInput.readByte();
                        dataInput.close();
                    }
                } catch (Exception e) {
                    value = 0;
                }
                closeStore(rmsStore);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    private static RecordStore openStore(String name) {
        RecordStore store = null;
        // MIDP limits record store names to 32 characters, so a longer name returns null before
        // any open.
        if (name.length() > 32) {
            return null;
        } else {
            try {
                // In a new store the first added record gets id 1, the id that both save and load
                // use.
                if ((store = RecordStore.openRecordStore(name, true)).getNumRecords() == 0) {
                    byte[] data = new byte[]{0};
                    store.addRecord(data, 0, data.length);
                }

                return store;
            } catch (Exception e) {
                return null;
            }
        }
    }

    private static void closeStore(RecordStore store) {
        try {
            store.closeRecordStore();
        } catch (Exception e) {
        }
    }
}
