/*
 * Stores a binary matrix row by row, packing 32 columns into each int so that column j is bit j &
 * 31 of word j >> 5. A matrix can be built from a packed int array, copied from another matrix, or
 * decoded from bytes, and toBytes encodes it back. The byte form has an 8-byte little-endian
 * header with the row and column counts, followed by each row in ceil(columns/8) bytes. Unused
 * high bits of each row's last word are kept zero, and equals and hashCode compare whole words.
 */
package crypto.gf2;

import java.util.Arrays;

import org.bouncycastle.pqc.legacy.math.linearalgebra.IntUtils;
import org.bouncycastle.pqc.legacy.math.linearalgebra.LittleEndianConversions;

public class GF2Matrix extends AbstractGF2Matrix {
	private int rowWords;

	private int[][] rows;

	public GF2Matrix(int numColumns, int[][] rows) {
		// Only the first row's length is checked against ceil(numColumns/32) words.
		if (rows[0].length != ((numColumns + 31) >> 5)) {
			throw new ArithmeticException(
					"Int array does not match given number of columns.");
		}

		this.numColumns = numColumns;
		this.numRows = rows.length;
		this.rowWords = rows[0].length;

		// ensure unused column bits are zero
		int bitMask = (1 << (numColumns & 0x1f)) - 1;
		if (bitMask != 0) {
			for (int i = 0; i < this.numRows; i++) {
				rows[i][rowWords - 1] &= bitMask;
			}
		}

		// The caller's array is kept rather than copied, and its last words have already been
		// masked in place.
		this.rows = rows;
	}

	public GF2Matrix(GF2Matrix matrix) {
		this.numColumns = matrix.getNumColumns();
		this.numRows = matrix.getNumRows();
		this.rowWords = matrix.rowWords;

		this.rows = new int[matrix.rows.length][];
		for (int i = 0; i < this.rows.length; i++) {
			this.rows[i] = IntUtils.clone(matrix.rows[i]);
		}
	}

	public GF2Matrix(byte[] bytes) {
		if (bytes.length < 8 + 1)
			throw new ArithmeticException(
					"given array is not an encoded matrix over GF(2)");
		numRows = LittleEndianConversions.OS2IP(bytes, 0);
		numColumns = LittleEndianConversions.OS2IP(bytes, 4);
		// Each row takes ceil(columns/8) bytes: 40 columns need 5, so 3 rows need 15 bytes after
		// the header.
		int bytesShouldBe = numRows * ((numColumns + 7) >>> 3);
		if ((numRows <= 0) || (bytesShouldBe != (bytes.length - 8)))
			throw new ArithmeticException(
					"given array is not an encoded matrix over GF(2)");
		rowWords = (numColumns + 31) >>> 5;
		rows = new int[numRows][rowWords];
		int count = 8;
		int rem = numColumns >> 5;
		int extra = numColumns & 0x1F;
		for (int i = 0; i < numRows; i++) {
			for (int j = 0; j < rem; j++) {
				rows[i][j] = LittleEndianConversions.OS2IP(bytes, count);
				count += 4;
			}
			// The final partial word is rebuilt from one byte per 8 bits; 40 columns give one full
			// word plus one byte.
			for (int j = 0; j < extra; j += 8)
				rows[i][rem] ^= (bytes[(count++)] & 0xFF) << j;
		}
	}

	public byte[] toBytes() {
		byte[] res = new byte[8 + (((numColumns + 7) >>> 3) * numRows)];
		LittleEndianConversions.I2OSP(numRows, res, 0);
		LittleEndianConversions.I2OSP(numColumns, res, 4);

		int count = 8;
        int rem = numColumns >>> 5;
        int extra = numColumns & 31;
        for (int i = 0; i < numRows; i++)
        {
            for (int j = 0; j < rem; j++)
            {
            	LittleEndianConversions.I2OSP(rows[i][j], res, count);
            	count += 4;
            }
            // Writes only as many bytes of the partial word as its bit count needs, in the same
            // layout the byte constructor reads.
            for (int j = 0; j < extra; j += 8)
                res[(count++)] = ((byte) (rows[i][rem] >>> j & 0xFF));
        }
		return res;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof GF2Matrix)) {
			return false;
		}

		GF2Matrix other = (GF2Matrix) o;

		if (this.numRows != other.numRows || this.numColumns != other.numColumns
				|| this.rowWords != other.rowWords) {
			return false;
		}

		for (int i = 0; i < this.numRows; i++) {
			if (!IntUtils.equals(this.rows[i], other.rows[i])) {
				return false;
			}
		}

		return true;
	}

	@Override
	public int hashCode() {
		int hash = this.numRows;
		hash = hash * 31 + this.numColumns;
		hash = hash * 31 + this.rowWords;
		for (int i = 0; i < this.numRows; i++) {
			hash = hash * 31 + Arrays.hashCode(this.rows[i]);
		}
		return hash;
	}

	@Override
	public String toString() {
		// Bits are printed least significant first within each word; a row of 40 columns prints 32
		// digits, a space, then 8 digits.
		int extraColumns = (this.numColumns & 0x1f);

		int fullWordCount = this.rowWords;
		if (extraColumns != 0) {
			fullWordCount--;
		}

		StringBuffer bf = new StringBuffer();
		for (int i = 0; i < this.numRows; i++) {
			bf.append(i + ": ");

			// print full words
			for (int j = 0; j < fullWordCount; j++) {
				int word = this.rows[i][j];
				for (int k = 0; k < 32; k++) {
					if (((word >>> k) & 0x01) == 0) {
						bf.append('0');
					} else {
						bf.append('1');
					}
				}
				bf.append(' ');
			}

			// print partial word
			int word = this.rows[i][this.rowWords - 1];
			for (int k = 0; k < extraColumns; k++) {
				if (((word >>> k) & 0x01) == 0) {
					bf.append('0');
				} else {
					bf.append('1');
				}
			}
			bf.append('\n');
		}

		return bf.toString();
	}
}
