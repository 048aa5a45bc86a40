/*
 * Parses one comma-separated line into a number and two strings, so the line needs at least three
 * fields.
 */
package unnamed;

public final class ConfigRecord {

    public int value;
    public String label;
    public String detail;

    ConfigRecord(final String line) {
        super();
        final String[] split = GameUtil.split(line, ",");
        this.value = GameUtil.parseNumber(split[0]);
        this.label = split[1];
        this.detail = split[2];
    }
}
