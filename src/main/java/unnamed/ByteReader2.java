/*
 * Cursor-based reader over a byte array: each read takes little-endian bytes at position and moves
 * position past them, so calls must follow the data's field order. Multi-byte reads that would run
 * past the end return 0 and leave position unchanged.
 */
package unnamed;

/**
 * 二进制读取辅助类。
 *
 * 职责：
 * 1. 按小端和无符号方式读取二进制数据中的基础字段。
 * 2. 为数据解析提供底层读取能力。
 */
public final class ByteReader2 {
    private byte[] data = null;
    /**
     * Public so that callers can skip ahead or rewind; remaining() is data.length minus this
     * value.
     */
    public int position = 0;

    public ByteReader2(final byte[] data) {
        this.data = data;
    }

    /**
     * 剩余长度。
     *
     * @return int
     */
    public final int remaining() {
        return data.length - position;
    }

    /**
     * 读取无符号单字节，0xFF 返回 -1。
     *
     * @return int
     */
    public final int readUnsignedByte() {
        // The byte -1 is 0xFF, so 0xFF reads as -1 and every other byte reads as 0 to 254.
        if (data[position] == -1) {
            position++;
            return -1;
        } else {
            return 0xff & data[position++];
        }
    }

    /**
     * 读取多字节小端数字。
     *
     * @param bytes bytes
     * @return int
     */
    public final int readLittleEndian(final int bytes) {
        if ((position + bytes) > data.length) {
            return 0;
        }

        int value = 0;
        for (int i = 0; i < bytes; i++) {
            // Byte i is shifted left by 8 * i, so bytes 34 12 give 0x1234 = 4660; four bytes with
            // the top bit set give a negative int.
            value |= (0xff & data[position + i]) << (i << 3);
        }

        position += bytes;
        return value;
    }

    /**
     * 读取小端序的无符号短整数，0xFFFF 或 0xFF 返回 -1。
     *
     * @return int
     */
    public final int readUnsignedShort() {
        if ((position + 2) > data.length) {
            return 0;
        }

        int size = 2;
        int value = 0;
        for (int i = 0; i < size; i++) {
            value |= (0xff & data[position + i]) << (i << 3);
        }
        position += size;
        // Both 0xFFFF and 0x00FF map to -1, so the value 255 can't be read here.
        return value == 65535 || value == 255 ? -1 : value;
    }

    /**
     * 读取小端序的短整数。
     *
     * @return int
     */
    public final int readShort() {
        if ((position + 2) > data.length) {
            return 0;
        }

        int size = 2;
        // Because the value is held in a short, the top bit gives the sign: bytes FE FF read as
        // -2.
        short value = 0;
        for (int i = 0; i < size; i++) {
            value |= (0xff & data[position + i]) << (i << 3);
        }
        position += size;
        return value;
    }

    /**
     * 读取一段 UTF-16 字节并转换为字符串。
     *
     * @return java.lang.String
     */
    public final String readString() {
        // The 2-byte length counts itself, so a prefix of 8 leaves 6 bytes, which is at most 3
        // chars.
        return readUtf16(readLittleEndian(2) - 2);
    }

    /**
     * 按 UTF-16 方式读取并拼接字符串。
     *
     * @param size size
     * @return java.lang.String
     */
    private String readUtf16(final int size) {
        if ((position + size) > data.length) {
            return null;
        }
        try {
            int count = 0;
            // Counts whole byte pairs until it meets a 00 00 pair, which ends the string early.
            for (int i = 0; i < size && (position + i + 1) <= data.length && !(data[position + i] == 0 && data[position + i + 1] == 0); i += 2) {
                count += 2;
            }
            if (count == 0) {
                position += size;
                return null;
            }
            StringBuffer b = new StringBuffer();
            // Each odd i joins byte i - 1 (low) with byte i (high) into one UTF-16 char.
            for (int i = 0; i < count; i++) {
                if (i % 2 != 0) {
                    b.append((char) ((data[i + position - 1] & 0xff) |
                            (data[i + position] & 0xff) << 8));
                }
            }
            String s = b.toString();
            // Moves past the full size even when a 00 00 pair ended the text sooner.
            position += size;
            return s;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取一个字节并按 0 作为 false 解析。
     *
     * @return boolean
     */
    public final boolean readBoolean() {
        return data[position++] == 0 ? false : true;
    }

}
