/*
 * Reads save-slot summaries from RMS. readRecord opens the record store named "slot" plus the
 * number, for example "slot2", without creating it, and returns record 1. readSlot decodes the
 * first 12 bytes of that record.
 */
import javax.microedition.rms.RecordStore;

/**
 * Recipes - 存档位的摘要
 */
public final class Recipes {
    public static final String SLOT_NAME = "slot";

    // 返回{有存档为1否则为0, 级别, 进度, 金钱}
    public static int[] readSlot(int slot) {
        byte[] data = readRecord(slot);
        if (data == null || data.length < 12) {
            return new int[] { 0, 0, 0, 0 };
        }
        // Three big-endian ints at offsets 0, 4 and 8. A record shorter than 12 bytes reads as an
        // empty slot.
        return new int[] { 1, readInt(data, 0), readInt(data, 4), readInt(data, 8) };
    }

    // 存档位的记录，空的返回null
    static byte[] readRecord(int slot) {
        try {
            RecordStore store = RecordStore.openRecordStore(SLOT_NAME + slot, false);
            try {
                return store.getNumRecords() == 0 ? null : store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            // A missing store, or any error while reading or closing it, reads as an empty slot.
            return null;
        }
    }

    private static int readInt(byte[] data, int offset) {
        // Big-endian decoding; for example, the bytes 00 00 01 2C give 300.
        return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16) | ((data[offset + 2] & 0xff) << 8)
                | (data[offset + 3] & 0xff);
    }
}
