/*
 * Reads values in sequence from a byte array, with each read advancing one shared position. A
 * string is stored as a 2-byte length followed by that many UTF-8 bytes.
 */
package unnamed;

/**
 * 字节读取器类
 * 用于从字节数组中读取基本数据类型
 */
public final class ByteReader {
    private byte[] data = null;
    private int position = 0;
    
    /**
     * 使用指定的字节数组初始化读取器
     * 
     * @param data 字节数组
     */
    public ByteReader(byte[] data) {
        this.data = data;
    }
    
    /**
     * 读取2字节短整型
     * 
     * @return 读取的短整型值
     */
    public int readShort() {
        // Reads little-endian with the high byte unmasked, so it sign-extends: bytes 0xFF, 0xFF
        // give -1.
        int value = (data[position] & 0xFF) | 
                   (data[position + 1] << 8);
        position += 2;
        return value;
    }
    
    /**
     * 读取字符串
     * 
     * @return 读取的字符串
     */
    public String readString() {
        int length = readShort();
        String str = null;
        try {
            str = new String(data, position, length, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        position += length;
        return str;
    }
}
