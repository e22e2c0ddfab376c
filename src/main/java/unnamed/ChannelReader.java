package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;

public class ChannelReader {

    private static final String logTag = ChannelReader.class.getSimpleName();

    /**
     * 获取渠道id
     *
     * @param ctx context
     * @return 渠道id
     */
    public static int readChannelFromApk(Context ctx) {

        /**
         * zip文件中 end of central directory record 的结构如下：
         * end of central dir signature    4 bytes  (0x06054b50)     签名
         * number of this disk            2 bytes                   此分卷号
         * number of the disk with the
         * start of the central directory  2 bytes                   此核心目录开始位移的盘序号
         * total number of entries in the
         * central directory on this disk  2 bytes                   此zip核心部分记录数量
         * total number of entries in
         * the central directory           2 bytes                   此zip核心总共的条目数
         * size of the central directory    4 bytes                   核心的大小
         * offset of start of central
         * directory with respect to
         * the starting disk number        4 bytes                   核心在此封存的起始磁盘上偏移开始的偏移量
         * .ZIP file comment length        2 bytes                   .zip文件注释长度
         * .ZIP file comment       (variable size)              .zip 文件注释
         *
         */

        int channelNo = -1;
        // Returns -1 when no signature is found, the comment is shorter than 8 bytes, the tag does
        // not match, or any read fails.
        String apkPath = ctx.getApplicationInfo().sourceDir;
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(apkPath, "r");
            long fileLen = raf.length();
            // With an empty comment the signature starts at fileLen-22. The first seek is
            // fileLen-21 because of the post-decrement, and the scan then moves back one byte at a
            // time.
            long index = fileLen - 20;

            while (index-- >= 0) {
                // readInt is big-endian and zip fields are little-endian. The signature bytes 50
                // 4B 05 06 read as 0x504B0506, and reverseInt turns that into 0x06054B50.
                raf.seek(index);
                // 找到 end of central directory signature段
                // 固定的签名段 0x06054b50
                if (reverseInt(raf.readInt()) != 0x06054b50) {
                    continue;
                }

                // 找到相应的签名，越过后确认 .zip 文件注释长度
                index += 20;
                // The 4-byte signature plus 16 bytes of fixed fields put the comment length at
                // offset 20. With no comment it sits at fileLen-2.
                raf.seek(index);
                short commentLen = reverseShort(raf.readShort());

                // 注释至少8个字节时，注释开头的类型为 0x080b 时其后4个字节就是渠道号
                if (commentLen >= 8) {
                    // The comment starts right after the 2-byte length field: a 4-byte tag, then
                    // the 4-byte channel number, which is why 8 bytes are required.
                    raf.seek(index + 2);
                    if (reverseInt(raf.readInt()) == 0x080b) {
                        channelNo = reverseInt(raf.readInt());
                        if (AppConfig.enabled) {
                            Log.d(logTag, String.format("channelNo=0x%08x", channelNo));
                        }
                    }
                }
                // 只检查找到的第一个签名
                break;
            }
        } catch (Throwable e) {
            // Any failure, including a missing file, leaves channelNo at -1.
            if (AppConfig.enabled) {
                Log.e(logTag, "" + e);
            }
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    if (AppConfig.enabled) {
                        Log.e(logTag, "" + e);
                    }
                }
            }
        }

        return channelNo;
    }

    /**
     * 翻转short类型的字节顺序
     *
     * @param s short
     * @return 翻转后的short
     */
    public static short reverseShort(short s) {

        // Swaps the two bytes: 0x1234 becomes 0x3412. The 0xFF mask drops sign-extended bits for
        // negative values.
        short result = 0;
        final int SIZE = 8;
        final int N = 2;

        for (int i = 0; i < N; i++) {
            result = (short) (result << SIZE);
            result = (short) (result | ((s >> (i * SIZE)) & 0xFF));
        }
        return result;
    }

    /**
     * 翻转int类型的字节顺序
     *
     * @param l int
     * @return 翻转之后的int
     */
    public static int reverseInt(int l) {

        // Example: 0x11223344 becomes 0x44332211. Masking after the shift keeps a negative input
        // from spreading sign bits.
        int result = 0;
        final int SIZE = 8;
        final int N = 4;
        int mask = 0xff;

        for (int i = 0; i < N; i++) {
            result |= ((l >> (i * SIZE)) & mask) << ((N - i - 1) * SIZE);
        }
        return result;
    }
}
