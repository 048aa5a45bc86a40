/*
 * Builds a table from a ConfigFile: count groups, where group i has as many rows as key t plus i
 * gives, and each row is read from the key joining the group and row numbers. Row entries are
 * stored across parallel arrays, and an optional toState value, unless it is false, becomes a
 * three-level condition list split on commas, then &, then |.
 */
package unnamed;

/**
 * Holds, per group, rows of four integers plus a text, read from a ConfigFile.
 */
public final class TransitionTable
{

    /**
     * All five row arrays are indexed [group][row] and filled together, so one row sits at the
     * same position in each.
     */
    public String[][] texts;
    public int[][] speakers;
    public int[][] opTypes;
    public int[][] faces;
    private int[][] fourthValues;
    /**
     * Stays null when toState is false; for a|b&c,d it holds the groups [[a, b], [c]] and [[d]].
     */
    private String[][][] conditionGroups;
    public int count;

    public static final TransitionTable load(final ConfigFile config)
    {
        final int count = config.getInt("count");
        
        final TransitionTable table = new TransitionTable();

        table.count = count;
        table.speakers = new int[count][];
        table.opTypes = new int[count][];
        table.faces = new int[count][];
        table.fourthValues = new int[count][];
        table.texts = new String[count][];

        if (!config.getString("toState").equals("false"))
        {
            final String[] groups = GameUtil.split(config.getString("toState"), ",");
            table.conditionGroups = new String[groups.length][][];
            for (int i = 0; i < groups.length; i++)
            {
                final String[] terms = GameUtil.split(groups[i], "&");
                table.conditionGroups[i] = new String[terms.length][];
                for (int j = 0; j < table.conditionGroups[i].length; j++)
                {
                    table.conditionGroups[i][j] = GameUtil.split(terms[j], "|");
                }
            }
        }

        for (int i = 0; i < count; i++)
        {
            // Row keys join the numbers as text: group 2, row 0 is read from key 20.
            final int rowCount = config.getInt("t" + i);

            table.speakers[i] = new int[rowCount];
            table.opTypes[i] = new int[rowCount];
            table.faces[i] = new int[rowCount];
            table.fourthValues[i] = new int[rowCount];
            table.texts[i] = new String[rowCount];
            for (int j = 0; j < rowCount; j++)
            {
                // Each row needs at least five entries: four integers, then the text.
                final String[] fields = config.getStringArray(i + "" + j);
                table.speakers[i][j] = Integer.parseInt(fields[0]);
                table.opTypes[i][j] = Integer.parseInt(fields[1]);
                table.faces[i][j] = Integer.parseInt(fields[2]);
                table.fourthValues[i][j] = Integer.parseInt(fields[3]);
                table.texts[i][j] = fields[4];
            }
        }
        return table;
    }

}
