/*
 * Loads a UTF-8 text resource from the classpath into a buffer and answers lookups of lines
 * written as key:value, returning a value as a string, an int or a comma-split array. load reads
 * the bytes with readBytes, decodes them with readText, which drops a leading byte order mark, and
 * appends the text to content. Each getter then trims the buffer and scans it with findValue, so a
 * missing key yields null, or 0 for getInt.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ConfigFile {
	public StringBuffer content;

	private ConfigFile() {
		this.content = new StringBuffer();
	}

	/**
	 * Returns null for a null name or for a resource that cannot be found or decoded; an
	 * IOException is only printed, and the object is still returned.
	 */
	public static final ConfigFile load(String fileName) {
		ConfigFile configFile = new ConfigFile();
		if (fileName == null) {
			return null;
		}
		try {
			String rawData;
			if ((rawData = readText(fileName)) == null) {
				return null;
			}
			configFile.content.append(rawData);
		} catch (IOException err) {
			err.printStackTrace();
		}
		return configFile;
	}

	public final String getString(String key) {
		String value;
		if ((value = findValue(this.content.toString().trim(), key)) == null) {
			return null;
		}
		return value;
	}

	public final int getInt(String key) {
		String value;
		if ((value = findValue(this.content.toString().trim(), key)) == null) {
			return 0;
		}
		return GameUtil.parseNumber(value);
	}

	public final String[] getLines() {
		return GameUtil.split(this.content.toString(), "\r\n");
	}

	public final String[] getStringArray(String key) {
		String[] strings = null;
		String value;
		if ((value = findValue(this.content.toString().trim(), key)) == null) {
			return null;
		}
		strings = GameUtil.split(value, ",");
		return strings;
	}

	/**
	 * Each comma-separated piece is converted in order with GameUtil.parseNumber, one int per
	 * piece.
	 */
	public final int[] getIntArray(String key) {
		int[] result = null;
		String value;
		if ((value = findValue(this.content.toString().trim(), key)) == null) {
			return null;
		}
		String[] strArray;
		if ((strArray = GameUtil.split(value, ",")) != null) {
			result = new int[strArray.length];
			for (int i = 0; i < strArray.length; i++) {
				result[i] = GameUtil.parseNumber(strArray[i]);
			}
		}
		return result;
	}

	private static final String readText(String path) throws IOException {
		if (path == null || path.equals("")) {
			return null;
		}
		String text = null;
		byte[] data;
		if ((data = readBytes(path)) == null) {
			return null;
		}
		// UTF8BOM
		if (data.length <= 3 || data[0] != -17 || data[1] != -69
				|| data[2] != -65) {
			try {
				text = new String(data, "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			try {
				// The byte order mark is left out, so the first line's key still matches.
				text = new String(data, 3, data.length - 3, "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return text;
	}

	private static final byte[] readBytes(String path) {
		if (path == null || path.equals("")) {
			return null;
		}
		byte[] result = null;
		InputStream in = null;
		try {
			int available;
			// The path is resolved through String's class, so it needs a leading slash to be read
			// from the classpath root, as the /res/... names elsewhere have.
			if ((in = path.getClass().getResourceAsStream(path)) == null) {
				return null;
			}
			// available() can be 0 when the stream length is unknown, so that case reads 2048-byte
			// chunks until end of stream; otherwise exactly the reported count is read.
			if ((available = in.available()) <= 0) {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				byte[] chunk = new byte[2048];
				int len;
				while ((len = in.read(chunk)) != -1) {
					buffer.write(chunk, 0, len);
				}
				result = buffer.toByteArray();
			} else {
				result = new byte[available];
				new DataInputStream(in).readFully(result);
			}	
		} catch (IOException ex) {
			// whatever was read so far is returned
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Matches the first non-empty line that starts with the key and a colon, and returns the rest
	 * of that line untrimmed: for key "name", the line "name:Lane" gives "Lane", while "names:x"
	 * does not match because the colon is part of the prefix.
	 */
	private static final String findValue(String content, String key) {
		if (content == null || key == null || content.equals("")
				|| key.equals("")) {
			return null;
		}

		String[] lines = GameUtil.split(content, "\r\n");
		for (int i = 0; lines != null && i < lines.length; i++) {
			if (lines[i] != null && !lines[i].equals("")) {
				String prefix = new StringBuffer().append(key).append(":")
						.toString();
				if (lines[i].startsWith(prefix)) {
					return lines[i].substring(prefix.length());
				}
			}
		}
		return null;
	}
}
