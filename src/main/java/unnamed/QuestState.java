/*
 * Tracks progress on one mission at a time. state holds the mission id and its status, and entries
 * holds kill tallies as (mission id, npc, count) triples. start clears the other missions' tallies
 * and sets status 3. addProgress and applyKills raise tallies only while that status holds, and
 * applyKills calls complete, which sets status 4, once meetsRequirements passes. save and load
 * write and read both arrays in order as length-prefixed int blocks, and load also reloads the
 * mission data for the stored id.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class QuestState {

    /**
     * Two ints: [0] the mission id and [1] its status, where 3 is set by start, 4 by complete, and
     * 0 is the initial value.
     */
    private int[] state;
    /**
     * Flat list of triples. The default 30 ints give 10 slots, and a triple whose id is 0 counts
     * as free.
     */
    public int entries[];
    /**
     * Mission data loaded by start or load; complete reads its name.
     */
    public MissionData quest;

    /**
     * Encodes the array as a big-endian count followed by each int, so {5, 9} becomes 12 bytes. A
     * null array gives null rather than an empty block.
     */
    private static final byte[] intsToBytes(int values[]) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        if (values != null) {
            int size = values.length;
            try {
                dataOutputStream.writeInt(size);
                for (int i = 0; i < size; i++) {
                    dataOutputStream.writeInt(values[i]);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return byteArrayOutputStream.toByteArray();
        } else {
            return null;
        }
    }

    /**
     * Reverses intsToBytes. If the data ends early, the exception is printed and the partly filled
     * array is returned, or null if even the count was missing.
     */
    private static final int[] bytesToInts(byte data[]) {
        int values[] = null;
        ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(data);
        DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
        try {
            int i = datainputstream.readInt();
            values = new int[i];
            for (int j = 0; j < i; j++) {
                values[j] = datainputstream.readInt();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return values;
    }

    /**
     * Reads a byte-length prefix, then that many bytes, decoded by bytesToInts. A length of 0,
     * which writeInts writes for null, gives null.
     */
    public static final int[] readInts(DataInputStream dataInputStream) {
        try {
            int size = dataInputStream.readInt();
            if (size == 0) {
                return null;
            }
            byte buffer[] = new byte[size];
            dataInputStream.read(buffer);
            return bytesToInts(buffer);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * Wraps the intsToBytes block in a byte-length prefix. For a two-int state it writes 12, then
     * the count 2 and the two values. An empty array still writes a 4-byte block, so it reads back
     * as an empty array, not null.
     */
    public static final void writeInts(DataOutputStream dataOutputStream, int[] values) {
        try {
            byte data[] = intsToBytes(values);
            if (data == null) {
                dataOutputStream.writeInt(0);
                return;
            } else {
                dataOutputStream.writeInt(data.length);
                dataOutputStream.write(data);
            }
            return;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts with state all zeros, meaning no mission, and room for 10 triples.
     */
    public QuestState(GameController gameController) {
        state = new int[2];
        entries = new int[30];
    }

    /**
     * Returns the count of the first triple matching both id and npc, or 0 when none matches or
     * entries is null.
     */
    public int getCount(int id, int npc) {
        if (entries == null) {
            return 0;
        }
        for (int i = 0; i < entries.length / 3; i++) {
            if (entries[i * 3] == id && entries[i * 3 + 1] == npc) {
                return entries[i * 3 + 2];
            }
        }
        return 0;
    }

    /**
     * enemies holds (npc, required count) pairs, so {7, 5} needs 5 kills of npc 7. Each pair is
     * checked by calling addProgress with a count of 0. That adds nothing but can claim a free
     * triple with a zero tally, and it returns false unless the mission is at status 3.
     */
    public boolean meetsRequirements(MissionData questData) {
        int enemies[] = questData.enemies;
        if (enemies == null) {
            return true;
        } else {
            for (int i = 0; i < enemies.length / 2; i++) {
                if (!addProgress(questData.missionId, enemies[i << 1], 0, enemies[(i << 1) + 1])) {
                    return false;
                }
            }

        }
        return true;
    }

    /**
     * Returns whether the tally has reached reqCount after adding count, and works only when id is
     * the tracked mission at status 3. Scanning in order, it updates the first triple matching id
     * and npc, or claims the first free triple met before any match. If every triple is taken by
     * other pairs, nothing is recorded and false is returned.
     */
    public boolean addProgress(int id, int npc, int count, int reqCount) {
        if (entries == null) {
            return false;
        }
        if (getStateOf(id) != 3) {
            return false;
        }
        for (int i = 0; i < entries.length / 3; i++) {
            if (entries[i * 3] == id && entries[i * 3 + 1] == npc) {
                entries[i * 3 + 2] += count;
                if (entries[i * 3 + 2] >= reqCount) {
                    return true;
                }
                return false;
            }
            if (entries[i * 3] == 0) {
                entries[i * 3] = id;
                entries[i * 3 + 1] = npc;
                entries[i * 3 + 2] += count;
                if (entries[i * 3 + 2] >= reqCount) {
                    return true;
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Each kill in npcList that matches a required npc adds 1 to that npc's tally. remaining drops
     * only for kills that bring a tally to or past its requirement. After each such kill, the
     * mission is completed and scanning stops if meetsRequirements passes. Every path returns
     * false, and quest must be set.
     */
    public boolean applyKills(int npcList[]) {
        int remaining = npcList.length;
        MissionData mission = this.quest;
        if (mission.enemies != null) {
            int npc = 0;
            npcLoop:
            while (npc < mission.enemies.length / 2) {

                int incoming_npc = 0;
                while (incoming_npc < npcList.length) {
                    if ((npcList[incoming_npc] == mission.enemies[npc << 1])
                            && this.addProgress(mission.missionId, npcList[incoming_npc], 1, mission.enemies[(npc << 1) + 1])) {
                        remaining--;
                        if (this.meetsRequirements(mission)) {
                            this.complete(mission.missionId);
                            break npcLoop; // out of npc while loop
                        } else if (remaining <= 0) {
                            return false;
                        }
                    }
                    incoming_npc++;
                }
                npc++;
            }

        }
        return false;
    }

    /**
     * Status of id if it is the tracked mission, else 0.
     */
    public int getStateOf(int id) {
        if (state[0] == id) {
            return state[1];
        }
        return 0;
    }

    /**
     * True for any non-zero status of the tracked mission, so a completed one with status 4 counts
     * too.
     */
    public boolean isActive(int id) {
        if (state[0] == id && state[1] != 0) {
            return true;
        }
        return false;
    }

    /**
     * Replacing state drops any previously tracked mission and frees the kill slots of every other
     * mission; this mission's slots are kept.
     */
    public void start(int id) {
        for (int i = 0; entries != null && i < entries.length; i += 3) {
            if (entries[i] != id) {
                entries[i] = entries[i + 1] = entries[i + 2] = 0;
            }
        }
        state[0] = id;
        // Status 3 is what addProgress requires before it counts anything.
        state[1] = 3;
        quest = MissionData.loadMission(id);
    }

    /**
     * Sets status 4 and stores a completion message naming the current quest in
     * BattleScreen.extraMessage; quest must be non-null.
     */
    public void complete(int id) {
        state[0] = id;
        state[1] = 4;
        BattleScreen.extraMessage = (new StringBuffer()).append("恭喜完成任务:").append(quest.name).toString();
    }

    public boolean isCompleted(int id) {
        if (state[0] == id && state[1] == 4) {
            return true;
        }
        return false;
    }

    /**
     * Reads state, then entries, in the order save writes them. A null state leaves quest
     * unchanged.
     */
    public static void load(DataInputStream dataInputStream, QuestState questState) {
        try {
            questState.state = readInts(dataInputStream);
            if (questState.state != null) {
                questState.quest = MissionData.loadMission(questState.state[0]);
            }
            questState.entries = readInts(dataInputStream);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Writes state, then entries, as two writeInts blocks.
     */
    public static void save(DataOutputStream dataOutputStream, QuestState questState) {
        try {
            writeInts(dataOutputStream, questState.state);
            writeInts(dataOutputStream, questState.entries);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Leaves state and entries null until load fills them.
     */
    public QuestState() {
    }

}
