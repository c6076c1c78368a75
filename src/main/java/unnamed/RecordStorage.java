/*
 * Persists game data in MIDP record stores: stats counters in "chinachesszhanji", three saved
 * games in "qiju", four option ints in "chinachessoption", and stage-win flags in "GOLD". Stats
 * and options are cached in static arrays that load lazily on first use, and the save and record
 * calls write through to the store and the cache together. saveGame and loadGame share one record
 * layout per slot: 256 board bytes, five date ints, then the game flags and counters in a fixed
 * order. Each method opens its store, creates it if absent, and closes it again; exceptions are
 * printed and swallowed, so a failed store operation leaves the caches as they were.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

public final class RecordStorage {
    /**
     * Source of the board squares, step count and side that saveGame writes.
     */
    public SearchEngine game;

    /**
     * Per slot: year, month (1–12), day, hour and minute of the save, as read by loadGame.
     */
    public int saveDates[][] = new int[3][5];

    /**
     * 18 stat counters: entry 2k counts games played and 2k+1 games won for stats index k, stored
     * in records 2k+1 and 2k+2.
     */
    private static int[] statsRecords;

    private static int[] optionValues;

    /**
     * Becomes true once "qiju" holds the three slot records; loadGame also overwrites it with each
     * slot's stored flag.
     */
    private boolean initialized;

    /**
     * Set for each slot whose record is not empty; loadGame clears all three only when the store
     * has no records.
     */
    public boolean[] slotOccupied = new boolean[3];

    /**
     * The 256-byte board of each slot, as written by collectPieceBytes.
     */
    public byte[][] boardSnapshots = new byte[3][256];

    /**
     * These per-slot arrays are filled by loadGame in saveGame's write order; index i holds the
     * slot in record i+1.
     */
    public int[] endgameIndices = new int[3];

    public int[] battleIds = new int[3];

    public byte[] heroIndices = new byte[3];

    public int[] battleIndices = new int[3];

    public byte[] removalsLeft = new byte[3];

    public boolean[] flipped = new boolean[3];

    public boolean[] twoPlayerGames = new boolean[3];

    public int[] stepCounts = new int[3];

    /** The side to move in each slot: 0 red, 1 black. */
    public int[] sides = new int[3];

    public RecordStorage(SearchEngine game) {
        this.game = game;
    }

    public RecordStorage() {

    }

    // Returns {games played, win percentage} for the given stats index.
    public static int[] getStats(int index) {
        if (statsRecords == null) {
            loadStats();
        }

        int[] data = new int[2];
        // Index k reads counters 2k and 2k+1, so k runs from 0 to 8 within the 18 entries.
        data[0] = statsRecords[index << 1];
        // Zero games gives 0 percent instead of dividing by zero.
        if (data[0] == 0) {
            data[1] = 0;
        } else {
            // Integer percentage, truncated: 2 wins in 3 games gives 200 / 3 = 66.
            data[1] = statsRecords[(index << 1) + 1] * 100 / statsRecords[index << 1];
        }

        return data;
    }

    public static void recordResult(int index, boolean won) {
        try {
            // The stored counts are read first, so a new result adds to them.
            if (statsRecords == null) {
                loadStats();
            }
            RecordStore store = RecordStore.openRecordStore("chinachesszhanji", true);

            // If loading failed, counting starts again from zero instead of failing.
            if (statsRecords == null) {
                initStats();
            }

            statsRecords[index << 1]++;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            data.writeInt(statsRecords[index << 1]);
            byte[] bytes = out.toByteArray();

            // Record ids are one-based, so counter 2k is stored in record 2k+1.
            store.setRecord((index << 1) + 1, bytes, 0, bytes.length);

            if (won) {
                statsRecords[(index << 1) + 1]++;
                // The stream is reset and reused; the win count is also a 4-byte int, so the
                // earlier bytes.length still matches.
                out.reset();

                data.writeInt(statsRecords[(index << 1) + 1]);
                store.setRecord((index << 1) + 2, out.toByteArray(), 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one saved game to record id slot, from 1 to 3, in the layout loadGame reads;
     * heroIndex and battleIndex come from the caller and the rest from the board and
     * ChessGame/AppState.
     */
    public final void saveGame(int slot, byte heroIndex, int battleIndex) {
        try {
            RecordStore store = RecordStore.openRecordStore("qiju", true);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            DataOutputStream data = new DataOutputStream(out);

            // The three save slots are created empty on first use.
            initialized = initialized || store.getNumRecords() >= 3;
            if (!initialized) {
                store.addRecord(null, 0, 0);
                store.addRecord(null, 0, 0);
                store.addRecord(null, 0, 0);
                initialized = true;
            }

            // Off-board squares and non-positive square values are written as zero.
            for (int i = 0; i < 256; i++) {
                data.writeByte(collectPieceBytes()[i]);
            }

            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added: January is stored as 1.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            // The five date ints are read back by loadGame as saveDates[slot][0..4].
            data.writeInt(year);
            data.writeInt(month);
            data.writeInt(day);
            data.writeInt(hour);
            data.writeInt(minute);

            data.writeBoolean(ChessGame.newGame);
            data.writeBoolean(AppState.playing);
            data.writeInt(AppState.battle.endgameIndex);
            data.writeInt(AppState.battleId);

            data.writeByte(heroIndex);
            data.writeInt(battleIndex);
            data.writeByte(ChessGame.removalsLeft);
            data.writeBoolean(ChessGame.flipped);
            data.writeBoolean(AppState.twoPlayer);
            data.writeInt(this.game.board.stepCount);
            // The initialized flag is stored in each slot and read back into the same field by
            // loadGame.
            data.writeBoolean(initialized);
            data.writeInt(this.game.board.side);

            byte[] bytes = out.toByteArray();
            store.setRecord(slot, bytes, 0, bytes.length);

            store.closeRecordStore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads each non-empty slot record into the per-slot arrays in exactly saveGame's write order;
     * any change to one layout must be made in both.
     */
    public final void loadGame() {
        try {
            RecordStore store = RecordStore.openRecordStore("qiju", true);

            if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                this.slotOccupied[0] = false;
                this.slotOccupied[1] = false;
                this.slotOccupied[2] = false;
                return;
            }

            for (int i = 0; i < 3; i++) {
               System.out.println(store.getRecordSize(i + 1) + "==");
                // A zero-size record is a placeholder slot from saveGame's first use, so it is
                // skipped and its slotOccupied entry is left unchanged.
                if(store.getRecordSize(i + 1) == 0){
                 continue;}
                slotOccupied[i] = true;
                byte[] data = store.getRecord(i + 1);

                ByteArrayInputStream in = new ByteArrayInputStream(data);
                DataInputStream input = new DataInputStream(in);

                for (int j = 0; j < 256; j++) {
                    boardSnapshots[i][j] = input.readByte();
                }

                for (int j = 0; j < 5; j++) {
                    saveDates[i][j] = input.readInt();
                }

                // These two flags go into ChessGame's per-slot arrays instead of this object.
                ChessGame.slotNewGame[i] = input.readBoolean();
                ChessGame.slotCampaign[i] = input.readBoolean();
                endgameIndices[i] = input.readInt();
                battleIds[i] = input.readInt();
                heroIndices[i] = input.readByte();
                battleIndices[i] = input.readInt();
                removalsLeft[i] = input.readByte();
                flipped[i] = input.readBoolean();
                twoPlayerGames[i] = input.readBoolean();
                stepCounts[i] = input.readInt();
                initialized = input.readBoolean();
                sides[i] = input.readInt();
            }

            store.closeRecordStore();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the 256-entry board, keeping only in-board squares that hold a positive piece code;
     * every other entry stays zero.
     */
    private byte[] collectPieceBytes() {
        byte[] data = new byte[256];
        for (int i = 0; i < 256; i++) {
            if (Board.inBoard(i)) {
                byte piece = this.game.board.squares[i];
                if (piece > 0) {
                    data[i] = this.game.board.squares[i];
                }
            }
        }
        return data;
    }

    /**
     * Loads on the first call and returns the cached array itself, so callers share and can see
     * later saveOptions changes.
     */
    public static int[] getOptions() {
        if (optionValues == null) {
            loadOptions();
        }
        return optionValues;
    }

    /**
     * Updates the cache and record 1 from the first four values; the cache must already exist (via
     * getOptions), or the exception is caught and nothing is written.
     */
    public static void saveOptions(int[] values) {
        try {
            RecordStore store = RecordStore.openRecordStore("chinachessoption", true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            for (int i = 0; i < 4; i++) {
                optionValues[i] = values[i];
                data.writeInt(values[i]);
            }

            byte[] bytes = out.toByteArray();
            store.setRecord(1, bytes, 0, bytes.length);
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * First run stores defaults of 0, 0, 0 and 1, and caches the same values.
     */
    private static void loadOptions() {
        try {
            RecordStore store = RecordStore.openRecordStore("chinachessoption", true);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);

            // On first run only the fourth option is set to 1 in the cache; the other three keep
            // the array's default of zero.
            if (store.getNumRecords() == 0) {
                optionValues = new int[4];
                for (int i = 0; i < 4; i++) {
                    if (i < 3) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        optionValues[i] = 1;
                    }
                }
                byte[] bytes = out.toByteArray();
                store.addRecord(bytes, 0, bytes.length);
                store.closeRecordStore();
                return;
            }
            // The stored record is copied through a byte stream and read back as four ints.
            data.write(store.getRecord(1));
            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

            DataInputStream input = new DataInputStream(in);
            if (optionValues == null) {
                optionValues = new int[4];
            }
            for (int i = 0; i < 4; i++) {
                optionValues[i] = input.readInt();
            }

            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "\n取保存信息出现异常");
        }

    }

    /**
     * Writes ChessGame.stageWins row by row, one boolean per entry, replacing record 1 or adding
     * it on the first save.
     */
    public static void saveStageWins() {
        try {
            RecordStore store = RecordStore.openRecordStore("GOLD", true);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            DataOutputStream data = new DataOutputStream(out);

            for (int i = 0; i < ChessGame.stageWins.length; i++) {
                // The column count is taken from row 0, so every row is expected to have the same
                // length.
                for (int j = 0; j < ChessGame.stageWins[0].length; j++) {
                    data.writeBoolean(ChessGame.stageWins[i][j]);
                }
            }
            byte[] bytes = out.toByteArray();
            if (store.getNumRecords() != 0) {
                store.setRecord(1, bytes, 0, bytes.length);
            } else {
                store.addRecord(bytes, 0, bytes.length);
            }

            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Read order must match saveStageWins's row-major order; a missing record leaves the current flags
     * in place.
     */
    public static void loadStageWins() {
        try {
            RecordStore store = RecordStore.openRecordStore("GOLD", true);

            if (store.getNumRecords() == 0) {
                store.closeRecordStore();
                return;
            }
            byte[] data = store.getRecord(1);
            store.closeRecordStore();

            ByteArrayInputStream in = new ByteArrayInputStream(data);

            DataInputStream input = new DataInputStream(in);
            for (int i = 0; i < ChessGame.stageWins.length; i++) {
                for (int j = 0; j < ChessGame.stageWins[0].length; j++) {
                    ChessGame.stageWins[i][j] = input.readBoolean();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A fresh zeroed set of 18 counters, as 9 pairs of played and won.
     */
    private static void initStats() {
        statsRecords = new int[18];
    }

    private static void loadStats() {
        try {
            RecordStore store = RecordStore.openRecordStore("chinachesszhanji", true);

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            DataOutputStream data = new DataOutputStream(out);

            // First run: create 18 zeroed counter records.
            if (store.getNumRecords() == 0) {
                initStats();
                data.writeInt(0);
                byte[] bytes = out.toByteArray();
                for (int i = 0; i < 18; i++) {
                    store.addRecord(bytes, 0, bytes.length);
                }
                store.closeRecordStore();
                return;
            }
            // The 18 four-byte records are concatenated and read back in order, so counter i comes
            // from record i+1.
            for (int i = 0; i < 18; i++) {
                data.write(store.getRecord(i + 1));
            }

            ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());

            DataInputStream input = new DataInputStream(in);

            if (statsRecords == null) {
                initStats();
            }

            for (int i = 0; i < 18; i++) {
                statsRecords[i] = input.readInt();
            }

            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println(e.getMessage() + "\n取保存信息出现异常");
        }

    }

}
