/*
 * Converts bytes to standard Base64 text with '=' padding and back, using two lookup tables filled
 * in the static initialisers. ENCODE_TABLE maps each 6-bit value 0–63 to a character, and
 * DECODE_TABLE maps each 7-bit ASCII code back to its value or -1. encode turns each 3-byte group
 * into 4 characters, then writes a 1- or 2-byte tail with two or one pad characters. decode strips
 * whitespace and rejects text whose length is not a multiple of 4. It decodes every group but the
 * last directly, and accepts padding only in the last group. Bad input to either method yields
 * null rather than an exception.
 */
package com.valvivik.pay.utils;

/**
 * 定义base64编码和解码操作
 * 
 */

public final class Base64
{
    /**
     * false selects '+' and '/' for values 62 and 63 in both tables; true would use '-' and '_'
     * instead.
     */
    private static final boolean URL_SAFE = false;
    
    // -- constants --
    private static final int ASCII_SIZE = 1 << 7;
    
    /**
     * 64 symbols, one for each 6-bit value.
     */
    private static final int BASE64_SIZE = 1 << 6;
    
    /**
     * 24 bits, i.e. 3 input bytes, become 4 output characters.
     */
    private static final int BITS_PER_GROUP = 3 * 8;
    
    private static final int BITS_PER_BYTE = 8;
    
    /**
     * A 2-byte tail (16 bits), which encodes to three characters and one pad.
     */
    private static final int HALF_GROUP_BITS = 2*8;
    
    private static final int CHARS_PER_GROUP = 4;
    
    private static final char PAD_CHAR = '=';
    
    // -- control char --
    private static final int SIGN_MASK = ~(ASCII_SIZE - 1);
    
    // -- tables --
    private static final byte[] DECODE_TABLE;
    
    private static final char[] ENCODE_TABLE;
    
    // 将所有字符都初始化为not a base64 char(-1)
    static
    {
        // Covers only codes 0–127; isBase64Char checks the range before any lookup, so wider chars
        // never index past the end.
        DECODE_TABLE = new byte[ASCII_SIZE];
        
        for (int i = 0; i < ASCII_SIZE; i++)
        {
            // Every code starts out invalid; '=' and whitespace stay -1, so isBase64Char rejects
            // them.
            DECODE_TABLE[i] = -1;
        }
        
        // 将字母"A"~"Z"初始化为0,.....,25
        for (int i = 'Z'; i >= 'A'; i--)
        {
            // 'A'..'Z' map to 0..25, e.g. 'T' = 84 - 65 = 19.
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        // 字母"a" - "z"初始化为26,....,51
        for (int i = 'z'; i >= 'a'; i--)
        {
            // 'a'..'z' map to 26..51, e.g. 'u' = 117 - 97 + 26 = 46.
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        // 数字"0" - "9"初始化为52,....,61
        for (int i = '9'; i >= '0'; i--)
        {
            // '0'..'9' map to 52..61.
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        
        // 将URL_SAFE字符"-""_"初始化为62,63
        if (URL_SAFE)
        {
            DECODE_TABLE['-'] = 62;
            DECODE_TABLE['_'] = 63;
        }
        // 否则将BASE64字符"+","/"初始化为62,63
        else
        {
            DECODE_TABLE['+'] = 62;
            DECODE_TABLE['/'] = 63;
        }
        
    }
    
    // 将0~63的所有值都初始化为编码表中的字符
    static
    {
        // 对于0-63的数的进行编码
        ENCODE_TABLE = new char[BASE64_SIZE];
        
        // 0-25,A -Z
        for (int i = 0; i <= 25; i++)
        {
            // Inverse of DECODE_TABLE: 0..25 give 'A'..'Z', 26..51 give 'a'..'z' and 52..61 give
            // '0'..'9'.
            ENCODE_TABLE[i] = (char) ('A' + i);
        }
        // 26-51,a-z
        for (int i = 26, j = 0; i <= 51; i++, j++)
        {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        // 52-61 的构造
        for (int i = 52, j = 0; i <= 61; i++, j++)
        {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        
        if (URL_SAFE)
        {
            ENCODE_TABLE[62] = '-';
            ENCODE_TABLE[63] = '_';
        }
        else
        {
            ENCODE_TABLE[62] = '+';
            ENCODE_TABLE[63] = '/';
        }
        
    }
    
    private static boolean isBase64Char(char ch)
    {
        // SIGN_MASK is ~127, so the first test passes only for codes below 128; that keeps the
        // table lookup in range.
        return ( (ch & SIGN_MASK) == 0)
            && (Base64.DECODE_TABLE[ch] != -1);
    }
    

    /**
     * 单独的byte[]做base64编码
     */
    public static String encode(byte[] raw)
    {
        if (raw == null)
        {
            // null input gives null, and an empty array gives an empty string.
            return null;
        }
        
        // 要处理的所有的bit数目
        int bitNum = raw.length * BITS_PER_BYTE;
        
        // no content, 直接返回空字符串
        if (bitNum == 0)
        {
            return "";
        }
        
        // 要编码的完整块数
        int block = bitNum / BITS_PER_GROUP;

        // 不足一个块的剩余bit数
        int feedSize = bitNum % BITS_PER_GROUP;
        
        // 处理后数组缓冲区大小(以block为单位)
        int bufNum;
        
        // 处理后数组缓冲区大小(以byte为单位)
        int buffSize;
        
        // A partial tail adds one more 4-character block, e.g. 5 bytes = 40 bits give 1 full block
        // plus 16 bits, so 2 blocks and 8 characters.
        if (feedSize != 0)
        {
            bufNum = block + 1;
        }
        else
        {
            bufNum = block;
        }
        
        // 编码后的结果的长度
        buffSize = bufNum * CHARS_PER_GROUP;
        
        char[] buf = new char[buffSize];
        
        // 原始数据的读取位置
        int pos = 0;
        
        // 编码结果的写入位置
        int encodedIndex = 0;
        
        byte group1;
        byte group2;
        byte group3;
        
        int i = 0;
        
        byte g2Padding;
        
        byte g3PaddingHigh;
        
        byte g4Padding;
        
        // 处理前半部分
        for (; i < block; i++)
        {
            // Each pass reads 3 bytes and writes the four 6-bit slices 7..2, 1..0+7..4, 3..0+7..6
            // and 5..0 as characters.
            group1 = raw[pos++];
            group2 = raw[pos++];
            group3 = raw[pos++];
            
            // 拆成一个6位的，根据base64对应的值计算
            byte g1H = (byte) ( (group1 & SIGN_MASK) == 0
                               ? group1 >> 2 : (group1 >> 2) ^ 0xc0);
            
            // 取低2位,与下一个byte的高4位编码
            byte g1LG2H = (byte) (group1 & 0x3);
            // For a negative byte, >> sign-extends; XOR with 0xf0 clears the four copied sign bits
            // in the low byte and the byte cast drops the rest, e.g. 0xFF gives 15. The g1H and
            // g3PaddingHigh lines do the same with 0xc0 and 0xfc.
            g2Padding = (byte) ( (group2 & SIGN_MASK) == 0
                                ? group2 >> 4 : (group2 >> 4) ^ 0xf0);
            // 与前面的2位编码为第2个编码
            byte g2C3H = (byte) ( (g2Padding | (g1LG2H << 4)));
            
            // 4转6进行编码
            byte g2L = (byte) (group2 & 0xf);
            g3PaddingHigh = (byte) ( (group3 & SIGN_MASK) == 0
                                    ? group3 >> 6 : (group3 >> 6) ^ 0xfc);
            
            // 与前面的4位编码为第3个编码
            byte g3C4H = (byte) ( (g3PaddingHigh | (g2L << 2)));
            // The low 6 bits need no sign handling because the mask removes the sign.
            byte g4C1L = (byte) (group3 & 0x3f);
            
            // For "Man" (0x4D 0x61 0x6E) the indices are 19, 22, 5 and 46, giving "TWFu".
            buf[encodedIndex] = Base64.ENCODE_TABLE[g1H];
            
            buf[encodedIndex + 1] = Base64.ENCODE_TABLE[g2C3H];
            
            buf[encodedIndex + 2] = Base64.ENCODE_TABLE[g3C4H];
            
            buf[encodedIndex + 3] = Base64.ENCODE_TABLE[g4C1L];
            
            encodedIndex += 4;
        }
        
        // A single trailing byte gives two characters and two pads, e.g. 0x4D gives indices 19 and
        // 1 << 4 = 16, which is "TQ==".
        if (feedSize == BITS_PER_BYTE)
        {
            group1 = raw[pos++];
            
            byte g1LG2 = (byte) (group1 & 0x3);
            
            byte g1H = (byte) ( (group1 & SIGN_MASK) == 0
                               ? group1 >> 2 : (group1 >> 2) ^ 0xc0);
            
            // The low 2 bits of the byte become the top of the second index, and the remaining 4
            // bits are zero.
            byte c2C3C4C = (byte) (g1LG2 << 4);
            
            // 3,4设置为==
            buf[encodedIndex + 2] = PAD_CHAR;
            buf[encodedIndex + 3] = PAD_CHAR;
            buf[encodedIndex] = Base64.ENCODE_TABLE[g1H];
            buf[encodedIndex + 1] = Base64.ENCODE_TABLE[c2C3C4C];
            
        }
        else if (feedSize == HALF_GROUP_BITS)
        {
            // bits_per_byte*2=16bit
            group1 = raw[pos++];
            group2 = raw[pos++];

            byte g2L = (byte) (group2 & 0xf);
            g2Padding = (byte) ( (group2 & SIGN_MASK) == 0
                                ? group2 >> 4 : (group2 >> 4) ^ 0xf0);
            byte g1LG2H = (byte) (group1 & 0x3);
            byte g1H = (byte) ( (group1 & SIGN_MASK) == 0
                               ? group1 >> 2 : (group1 >> 2) ^ 0xc0);
            byte g2FromG1H = (byte) (g1LG2H << 4);
            // The second index joins the first byte's low 2 bits with the second byte's high 4
            // bits.
            byte cg2C3H = (byte) (g2FromG1H | g2Padding);
            // The second byte's low 4 bits become the top of the third index, with 2 zero bits
            // below them.
            byte g3C4H = (byte) ((g2L << 2));
            
            buf[encodedIndex] = Base64.ENCODE_TABLE[g1H];
            buf[encodedIndex + 1] = Base64.ENCODE_TABLE[cg2C3H];
            buf[encodedIndex + 2] = Base64.ENCODE_TABLE[g3C4H];
            buf[encodedIndex + 3] = PAD_CHAR;
        }
        
        return new String(buf);
    }
    
    /**
     * 将base64字符串解码为byte[]
     */
    public static byte[] decode(String decodeString)
    {
        if (decodeString == null)
        {
            return null;
        }
        
        char[] base64Content = decodeString.toCharArray();
        
        // Whitespace is removed in place, so only the first contentsLen entries of base64Content
        // are meaningful after this call.
        int contentsLen = stripWhitespace(base64Content);
        
        // Any length that is not a multiple of 4 after stripping is rejected; unpadded input is
        // therefore not accepted.
        if (contentsLen % CHARS_PER_GROUP != 0)
        {
            // return no corresponding chars
            return null;
        }
        
        int lengthOfFinalContent = contentsLen / CHARS_PER_GROUP;
        
        // no content, return a zero length content
        if (lengthOfFinalContent == 0)
        {
            return new byte[0];
        }
        
        // Sized for full groups; when the last group is padded, a shorter copy is returned
        // instead.
        byte[] decodeByte = new byte[lengthOfFinalContent * 3];
        
        char c1 = 0;
        
        char c2 = 0;
        
        char c3 = 0;
        
        char c4 = 0;
        
        byte b1 = 0;
        
        byte b2 = 0;
        
        byte b3 = 0;
        
        byte b4 = 0;
        
        byte c1c2 = 0;
        
        byte c2c3 = 0;
        
        byte c4c3c4 = 0;
        
        int pos = 0;
        
        int i = 0;
        
        // Stops one group early, so padding is never accepted here; an '=' in an earlier group
        // fails isBase64Char and yields null.
        for (; i < lengthOfFinalContent - 1; i++)
        {
            c1 = base64Content[pos++];
            
            if (!Base64.isBase64Char(c1))
            {
                return null;
            }
        
            c2 = base64Content[pos++];
            if (!Base64.isBase64Char(c2))
            {
                return null;
            }
            
            c3 = base64Content[pos++];
            
            if (!Base64.isBase64Char(c3))
            {
                return null;
            }
            
            c4 = base64Content[pos++];
            if (!Base64.isBase64Char(c4))
            {
                return null;
            }
            
            b1 = Base64.DECODE_TABLE[c1];
            b2 = Base64.DECODE_TABLE[c2];
            b3 = Base64.DECODE_TABLE[c3];
            b4 = Base64.DECODE_TABLE[c4];
            
            // Rebuilds the 3 bytes from the four 6-bit values: 6+2 bits, 4+4 bits, then 2+6 bits.
            c1c2 = (byte) ( (b1 << 2) | (b2 >> 4));
            
            c2c3 = (byte) ( ( (b2 & 0xf) << 4) | ( (b3 >> 2) & 0xf));
            
            c4c3c4 = (byte) (b3 << 6 | b4);
            
            decodeByte[i * 3] = c1c2;
            decodeByte[i * 3 + 1] = c2c3;
            decodeByte[i * 3 + 2] = c4c3c4;
        }
        
        c1 = base64Content[pos++];
        
        // 第一个字符必须是一个base64的字符
        if (!Base64.isBase64Char(c1))
        {
            return null;
        }
        
        c2 = base64Content[pos++];
        
        // 第二个字符也必须是一个base64的字符
        if (Base64.isBase64Char(c2))
        {
        
            // Reached only when the first two characters are valid; the last two decide among a
            // full group, one pad or two pads.
            b1 = Base64.DECODE_TABLE[c1];
            
            b2 = Base64.DECODE_TABLE[c2];
            
            // 第三个字符是pad时,第四个字符也必须是pad字符
            c3 = base64Content[pos++];
            
            c4 = base64Content[pos++];
            
            // case 四个字符都是base64字符
            if (Base64.isBase64Char(c3) && Base64.isBase64Char(c4))
            {
            
                b3 = Base64.DECODE_TABLE[c3];
                
                b4 = Base64.DECODE_TABLE[c4];
                
                c1c2 = (byte) ( (b1 << 2) | (b2 >> 4));
                c2c3 = (byte) ( ( (b2 & 0xf) << 4) | ( (b3 >> 2) & 0xf));
                c4c3c4 = (byte) ( (b3 << 6) | b4);
                
                decodeByte[i * 3] = c1c2;
                decodeByte[i * 3 + 1] = c2c3;
                decodeByte[i * 3 + 2] = c4c3c4;
            }
            else
            {
                // case 第一个，第二个字符 + 2个==
                if (Base64.isPadChar(c3) && Base64.isPadChar(c4))
                {
                    // With two pads the unused low 4 bits of the second value must be zero,
                    // otherwise the text is rejected.
                    if ( (b2 & 0xf) != 0)
                    {
                    
                        return null;
                    }

                    // Keeps the earlier full groups and adds one byte, e.g. "TQ==" gives (19 << 2)
                    // | (16 >> 4) = 77 = 0x4D.
                    byte[] tmp = new byte[i * 3 + 1];
                    
                    System.arraycopy(decodeByte, 0, tmp, 0, i * 3);
                    
                    tmp[i * 3] = (byte) ( (b1 << 2) | (b2 >> 4));
                    
                    return tmp;
                }
                else
                {
                    // case 第一个，第二个，第三个字符 + 1个等号
                    if (Base64.isBase64Char(c3) && Base64.isPadChar(c4))
                    {
                        b3 = Base64.DECODE_TABLE[c3];
                        // With one pad the unused low 2 bits of the third value must be zero.
                        if ( (b3 & 0x3) != 0)
                        {
                            return null;
                        }
                        
                        // Keeps the earlier groups and adds the two bytes that three characters
                        // carry.
                        byte[] tmp = new byte[i * 3 + 2];
                        
                        System.arraycopy(decodeByte, 0, tmp, 0, i * 3);
                        
                        tmp[i * 3] = (byte) ( (b1 << 2) | (b2 >> 4));
                        
                        // 取4个bit
                        tmp[i * 3 + 1] = (byte)
                            ( ( (b3 >> 2) & 0xf) | ( (b2 & 0xf) << 4));
                        return tmp;
                    }
                    else
                    {
                        // case 其他无效的组合
                        return null;
                    }
                }
            }
        }
        else // 不是base64 的字符
        {
            return null;
        }
        
        // Reached only when the last group has no padding, so all lengthOfFinalContent * 3 bytes
        // are filled.
        return decodeByte;
    }
    
    /**
     * Compacts non-whitespace chars to the front of the array and returns how many there are; a
     * null array counts as 0.
     */
    private static int stripWhitespace(char[] data)
    {
        
        if (data == null)
        {
            return 0;
        }
        
        int size = data.length;
        
        int len = 0;
        
        for (int i = 0; i < size; i++)
        {
        
            if (!isWhitespace(data[i]))
            {
                data[len++] = data[i];
            }
        }
        return len;
    }
    
    /**
     * Checks if is white space.
     * 
     * @param ch
     *            the char
     * 
     * @return true, if is white space
     */
    private static boolean isWhitespace(char ch)
    {
        // Only space, carriage return, line feed and tab are skipped; any other character reaches
        // the alphabet check in decode.
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }
    
    /**
     * Checks if is pad char.
     * 
     * @param ch
     *            the char
     * 
     * @return true, if is pad char
     */
    private static boolean isPadChar(char ch)
    {
        return ch == PAD_CHAR;
    }
}
