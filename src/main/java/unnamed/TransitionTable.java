package unnamed;

/**
 * Holds, per group, rows of four integers plus a name, read from a ConfigFile.
 */
public final class TransitionTable
{

    public String[][] names;
    public int[][] firstValues;
    public int[][] secondValues;
    public int[][] thirdValues;
    private int[][] fourthValues;
    private String[][][] conditionGroups;
    public int count;

    public static final TransitionTable load(final ConfigFile t)
    {
        final int count = t.getInt("count");
        
        final TransitionTable tt = new TransitionTable();

        tt.count = count;
        tt.firstValues = new int[count][];
        tt.secondValues = new int[count][];
        tt.thirdValues = new int[count][];
        tt.fourthValues = new int[count][];
        tt.names = new String[count][];

        // "toState" is either "false" or comma-separated groups. Each group splits on "&" into
        // terms, and each term on "|" into alternatives. For example, "a|b&c" gives one group with
        // terms [a, b] and [c]. conditionGroups stays null when the value is "false".
        if (!t.getString("toState").equals("false"))
        {
            final String[] vv = GameUtil.split(t.getString("toState"), ",");
            tt.conditionGroups = new String[vv.length][][];
            for (int i = 0; i < vv.length; i++)
            {
                final String[] v2 = GameUtil.split(vv[i], "&");
                tt.conditionGroups[i] = new String[v2.length][];
                for (int j = 0; j < tt.conditionGroups[i].length; j++)
                {
                    final String[] v3 = GameUtil.split(v2[j], "|");
                    tt.conditionGroups[i][j] = v3;
                }
            }
        }

        for (int i = 0; i < count; i++)
        {
            // "t<i>" gives the row count for group i. Row j is read from the key i + "" + j; for
            // example, group 1 row 2 reads "12".
            final int v = t.getInt("t" + i);

            tt.firstValues[i] = new int[v];
            tt.firstValues[i] = new int[v];
            tt.secondValues[i] = new int[v];
            tt.thirdValues[i] = new int[v];
            tt.fourthValues[i] = new int[v];
            tt.names[i] = new String[v];
            for (int j = 0; j < v; j++)
            {
                // Each row needs at least five entries: four integers, then the name.
                final String[] tmp = t.getStringArray(i + "" + j);
                tt.firstValues[i][j] = Integer.parseInt(tmp[0]);
                tt.secondValues[i][j] = Integer.parseInt(tmp[1]);
                tt.thirdValues[i][j] = Integer.parseInt(tmp[2]);
                tt.fourthValues[i][j] = Integer.parseInt(tmp[3]);
                tt.names[i][j] = tmp[4];
            }
        }
        return tt;
    }

}
