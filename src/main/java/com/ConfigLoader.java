/*
 * Reads a text resource from the class path into a string, picks key=value entries out of it one
 * CRLF-separated line at a time, and splits comma lists into string, short or int arrays.
 * loadConfig drives the chain readText, readBytes, getValue or getValueList, splitString and the
 * number parsers, and keeps the logo names, times and background colours in static fields.
 * LogoScreen reads those fields, so loadConfig has to run before a LogoScreen is built, as
 * GameView's constructor does. A missing key gives null, and text that won't parse as a number
 * gives 0, except in the Integer.parseInt calls.
 */
package com;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class ConfigLoader {
    /**
     * 总体配置信息。
     */
    public static short[] logoTimes;
    /**
     * Background colour for each logo, from logoBgColor, parsed as decimal or 0x-prefixed hex, so
     * 0xFFFFFF gives 16777215; null when the key is absent.
     */
    public static int[] logoBgColors;
    /**
     * Logo image paths from the comma list under logo, in display order; LogoScreen sizes its
     * image array by this one.
     */
    public static String[] logoFiles;
    

    /**
     * 加载配置档。
     *
     * @param filePath file path
     */
    public static void loadConfig(String filePath) {
        String configContent; //程序配置内容。
        // If the resource is missing this is null, every later getValue then returns null, the
        // list fields end up null and the parseInt calls below throw.
        configContent = ConfigLoader.readText(filePath);  //读取配置信息
        ConfigLoader.getValue(configContent, "addMenu");
        ConfigLoader.getValue(configContent, "addMenuLink");
        logoFiles = ConfigLoader.getValueList(configContent, "logo");
        // An entry such as 1500 becomes the short 1500, and an entry that isn't a number becomes 0
        // after parseInteger prints its trace.
        logoTimes = ConfigLoader.parseShortList(ConfigLoader.getValue(configContent, "logoTime"), ",");
        //按标示分割的期望字符串
        ConfigLoader.getValue(configContent, "aboutus:", "aboutusEnd");
        // parseByte swallows its own exceptions, so a bad or missing mode gives 0 instead of
        // stopping the load.
        ConfigLoader.parseByte(ConfigLoader.getValue(configContent, "mode"));
        ConfigLoader.getValueList(configContent, "smsCommand");
        ConfigLoader.getValue(configContent, "smsPrefix");
        ConfigLoader.getValue(configContent, "smsPhoneNum");
        ConfigLoader.getValue(configContent, "smsMsg");
        ConfigLoader.getValue(configContent, "gameId");
        ConfigLoader.getValue(configContent, "cpId");
        ConfigLoader.getValue(configContent, "channelId");
        // price, sendTimes and needCount must be present and decimal: Integer.parseInt throws
        // NumberFormatException on null or on other text, and nothing here catches it.
        Integer.parseInt(ConfigLoader.getValue(configContent, "price"));
        logoBgColors = ConfigLoader.parseIntegerList(ConfigLoader.getValue(configContent, "logoBgColor"), ",");
        Integer.parseInt(ConfigLoader.getValue(configContent, "sendTimes"));
        Integer.parseInt(ConfigLoader.getValue(configContent, "needCount"));
    }

    /**
     * 读取文件（返回UTF-8字符串或ISO8859-1字符串）。
     *
     * @param filePath String 文件路径。
     * @return String 返回文件的内容,null 不存在,"" 为空
     */
    private static String readText(String filePath) {
        // Returns null for a null or empty path or a missing resource. Otherwise it decodes the
        // whole byte array, so a resource with no bytes gives an empty string, not null.
        if (null == filePath ||
                E.equals(filePath)) {
            return null;
        }
        String text = null;
        /* 读取文件到数据 */
        byte[] fileData;
        fileData = ConfigLoader.readBytes(filePath);
        /* 转换成字符串 */
        if (null == fileData) {
            System.out.println(filePath + "文件不存在");
            return text;
        } else if (fileData.length > 3 &&
                (fileData[0] == -17 &&
                        fileData[1] == -69 &&
                        fileData[2] == -65)) {
            //UTF-8, without the byte order mark
            try {
                // Decoding starts at offset 3 so the three prefix bytes tested above stay out of
                // the text. The test needs more than three bytes, so a file made of exactly those
                // three bytes takes the ISO8859-1 branch.
                text = new String(fileData, 3, fileData.length - 3, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Each byte maps to one char with the same code from 0 to 255, so ASCII keys and
                // numbers come through unchanged.
                text = new String(fileData, "ISO8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return text;
    }

    /**
     * 读取文件数据。
     *
     * @param filePath String 文件路径。
     * @return byte[] 文件数据，null则出错。
     */
    private static byte[] readBytes(String filePath) {
        // Opens the path with Class.getResourceAsStream relative to this class, so a leading
        // slash, as in the path GameView passes, makes it start at the class-path root. Returns
        // null for an empty path or a missing resource. The stream is closed in finally on every
        // path once it was opened.
        if (null == filePath ||
                E.equals(filePath)) {
            return null;
        }
        InputStream in = null;
        byte[] result = null;
        try {
            // 取得资源路径InputStream。
            // class路径。
            in = new ConfigLoader().getClass().getResourceAsStream(filePath);
            if (null == in) {
                return null;
            }
            // Resource streams may report 0 available, so the code falls back to 4096-byte chunk
            // reads. Otherwise it reads the reported size in full.
            int sizes = in.available();
            if (sizes <= 0) {
                ByteArrayOutputStream dao = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int readSize = 0;
                // read returns -1 only at end of stream. Each write copies just readSize bytes, so
                // a short last chunk adds no stale bytes from the buffer.
                while ((readSize = in.read(buf)) != -1) {
                    dao.write(buf, 0, readSize);
                }
                result = dao.toByteArray();
            } else {
                result = new byte[sizes];
                new DataInputStream(in).readFully(result);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (null != in) {
                    in.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 根据字符串（带参数定义），解析参数。 例如解析key=
     *
     * @param source    String
     * @param tagString String
     * @return String
     */
    private static String getValue(String source,
                                   String tagString) {
        // Splits the text on CRLF and returns the rest of the first line that starts with
        // tagString followed by '='. For example, the line price=200 with the tag price gives 200.
        // Because the '=' is part of the match, the tag logo doesn't match the line logoTime=... .
        // Lines split only on \r\n, so in a file with LF-only endings the whole text is one line
        // and only a key at its very start matches. Nothing is trimmed.
        if (null == source ||
                null == tagString ||
                E.equals(source) ||
                E.equals(tagString)) {
            return null;
        }
        String result = null;
        String[] lines = ConfigLoader.splitString(source,
                "\r\n");
        String key = tagString + EQU;
        for (int i = 0; lines != null &&
                i < lines.length; i++) {
            if (null == lines[i] ||
                    E.equals(lines[i])) {
                continue;
            }
            // The first matching line wins; later lines with the same key are never read.
            if (true == lines[i].startsWith(key)) {
                //找到key提取,
                result = lines[i].substring(key.length());
                break;
            }
        }
        return result;
    }

    /**
     * Returns the text between the first occurrence of begin and the first occurrence of end at or
     * after it. For example, aboutus:HiaboutusEnd with begin aboutus: and end aboutusEnd gives b =
     * 0, e = 10 and substring(8, 10) = Hi. A null begin means from the start of the text, and a
     * null end means up to its end. A marker that isn't found gives null.
     */
    private static String getValue(String source,
                                   String begin, String end) {
        if (null == source ||
                E.equals(source)) {
            return null;
        }
        String result = null;
        int b = 0;
        if (null != begin) {
            b = source.indexOf(begin);
        }
        if (b < 0) {
            return null;
        }
        if (null != end) {
            int e = source.indexOf(end, b);
            if (e < 0) {
                return null;
            }
            if (null != begin) {
                result = source.substring(
                        b + begin.length(), e);
            } else {
                result = source.substring(0, e);
            }
        } else {
            if (null != begin) {
                result = source.substring(
                        b + begin.length());
            } else {
                result = source.substring(0);
            }
        }
        return result;
    }

    /**
     * 获取指定key对应的多个values。
     *
     * @param source String
     * @param tagString String
     * @return String[]
     */
    private static String[] getValueList(String source,
                                         String tagString) {
        // Looks up the key the same way, then splits the value on commas and drops empty items. A
        // missing key gives null, and a.png,,b.png gives two items.
        String values;
        values = ConfigLoader.getValue(source, tagString);
        return ConfigLoader.splitString(values, LIST_SEPARATOR);
    }

        /**
     * 根据分割符分割字符串，连续的分割符视作一个分割。
     * 例如 "\nabc\n\n"本方法得到{"abc"}。
     *
     * @param sourceString
     * String
     * @param splitSymbol
     * String
     * @return String[]
     */
    private static String[] splitString(String sourceString,
                                        String splitSymbol) {
        // Walks from one separator to the next and appends each non-empty piece by copying the
        // result into an array one longer. Tracing a,,b with ",": piece a, then an empty piece
        // that is skipped, then b, so the result is {a, b}. An empty source, or one made only of
        // separators, gives null, not an empty array. splitSymbol must not be empty, because
        // indexOf would then keep returning source_start_pos and the position would never advance.
        if (null == sourceString ||
                null == splitSymbol) {
            return null;
        }
        String[] result = null;
        int source_start_pos = 0;
        int end_pos;
        while (true) {
            if (source_start_pos >= sourceString.length()) {
                break;
            }
            end_pos = sourceString.indexOf(splitSymbol,
                    source_start_pos);
            if (end_pos == -1) {
                // 不包含分割字符，规整配置字符串为结尾。
                if (false == sourceString.substring(source_start_pos).equals(E)) {
                    // 匹配结果不为空，则添加,否则不产生元素。
                    if (null == result) {
                        // 没有数组创建一个。
                        result = new String[1];
                    } else {
                        // 扩展数组元素。
                        String[] tmp = new String[result.length + 1];
                        System.arraycopy(result, 0, tmp, 0, result.length);
                        result = tmp;
                    }
                    result[result.length - 1] = sourceString.substring(
                            source_start_pos);
                }
                break;
            } else {
                // 包含分割字符。
                if (false == sourceString.substring(source_start_pos,
                        end_pos).equals(E)) {
                    if (null == result) {
                        result = new String[1];
                    } else {
                        String[] tmp = new String[result.length + 1];
                        System.arraycopy(result, 0, tmp, 0, result.length);
                        result = tmp;
                    }
                    result[result.length - 1] = sourceString.substring(
                            source_start_pos,
                            end_pos);
                }
                // 修改配置档字符串指针到下次。
                source_start_pos = end_pos + splitSymbol.length();
            }
        }
        return result;
    }

    /**
     *
     * @param src String
     * @param delimiters String
     * @return int[]
     */
    private static int[] parseIntegerList(String src, String delimiters) {
        // Returns null for null or empty text, or when splitting leaves no pieces. Each piece goes
        // through parseInteger, so 0x10,7,x gives {16, 7, 0}. Pieces are not trimmed, so " 7" also
        // becomes 0.
        if (null == src || src.equals("")) {
            return null;
        }
        String[] tmp = ConfigLoader.splitString(src, delimiters);
        int[] intResults = null;
        if (tmp != null) {
            intResults = new int[tmp.length];
            for (int i = 0; i < tmp.length; i++) {
                intResults[i] = ConfigLoader.parseInteger(tmp[i]);
            }
        }
        return intResults;
    }

    /**
     * Works like parseIntegerList, but the cast to short keeps only the low 16 bits, so 40000
     * becomes -25536.
     */
    private static short[] parseShortList(String src, String delimiters) {
        if (src == null || src.equals("")) {
            return null;
        }
        String[] tmp = ConfigLoader.splitString(src, delimiters);
        short[] intResults = null;
        if (tmp != null) {
            intResults = new short[tmp.length];
            for (int i = 0; i < intResults.length; i++) {
                intResults[i] = (short) ConfigLoader.parseInteger(tmp[i]);
            }
        }
        return intResults;
    }

    /**
     *
     * @param src String
     * @return byte
     */
    private static byte parseByte(String src) {
        // Accepts decimal, or hex after 0x or 0X, within the signed byte range. 0x7F gives 127.
        // 0xFF, or any text that won't parse, gives 0 because the exception is dropped without a
        // trace.
        if (src == null || src.equals("")) {
            return 0;
        }
        byte result = 0;
        try {
            if (src.startsWith("0x") ||
                    src.startsWith("0X")) {
                result = Byte.parseByte(src.substring(2), 16);
            } else {
                result = Byte.parseByte(src);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     *
     *
     * @param src String
     * @return int
     */
    private static int parseInteger(String src) {
        // Uses the same prefix handling as parseByte, but into an int: 0x1A gives 26 and 42 gives
        // 42. A parse failure prints a stack trace and gives 0. Hex is read as signed, so
        // 0xFFFFFFFF is out of range and also gives 0.
        if (src == null || src.equals("")) {
            return 0;
        }
        int result = 0;
        try {
            if (src.startsWith("0x") ||
                    src.startsWith("0X")) {
                result = Integer.parseInt(src.substring(2), 16);
            } else {
                result = Integer.parseInt(src);
            }
        } catch (Exception e) {
          e.printStackTrace();   
        }
        return result;
    }

    /**
     * The separator for every list-valued key, in getValueList and in both number-list parsers.
     */
    private final static String LIST_SEPARATOR = ",";
    private final static String E = "";
    private final static char EQU = '=';
}
