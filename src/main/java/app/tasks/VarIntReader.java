/*
 * Reads variable-length integers whose first byte's leading zero bits give the count of extra
 * bytes, and advances position by the bytes consumed.
 */
package app.tasks;

import app.common.ConnectionOutcome;
import app.internal.Checks;
import app.media.MediaInput;
import app.media.ScratchBuffer;

public final class VarIntReader {
    public final Object reader;
    public int position;

    public VarIntReader(ConnectionOutcome outcome, int position) {
        Checks.notNull(outcome);
        this.reader = outcome;
        this.position = position;
    }

    public long readVarLong(MediaInput input) {
        ScratchBuffer scratch = (ScratchBuffer) this.reader;
        // Get length
        input.readFully(scratch.data, 0, 1, false);
        int maskLength = scratch.data[0] & 255;
        // A zero first byte has no marker bit, so this returns Long.MIN_VALUE without advancing
        // position.
        if (maskLength == 0) {
            return Long.MIN_VALUE;
        }

        // Get mask
        int mask = 128;
        // A nonzero byte has its top set bit within eight places, so at most seven extra bytes
        // follow.
        int varIntLength = 0;
        while ((maskLength & mask) == 0) {
            mask >>= 1;
            varIntLength++;
        }

        // Get value and trim it from the mask
        long varIntValue = maskLength & ~mask;

        // Bitshift and add
        input.readFully(scratch.data, 1, varIntLength, false);
        // Example: bytes 0x40 0x05 give mask 64, one extra byte, value (0 << 8) + 5 = 5, and
        // position grows by 2.
        for (int index = 0; index < varIntLength; index++) {
            varIntValue = (varIntValue << 8) + (scratch.data[index + 1] & 255);
        }
        this.position += 1 + varIntLength;
        return varIntValue;
    }

    public VarIntReader() {
        this.reader = new ScratchBuffer(8);
    }
}
