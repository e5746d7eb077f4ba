/*
 * Holds a permutation of 0..n-1 that is decoded from and encoded to bytes: a 4-byte little-endian
 * length n, then each entry in the fewest bytes that can hold n-1. Decoding rejects any input
 * whose length or contents do not form a permutation.
 */
package crypto.gf2;

import java.util.Arrays;

import org.bouncycastle.pqc.legacy.math.linearalgebra.IntUtils;
import org.bouncycastle.pqc.legacy.math.linearalgebra.IntegerFunctions;
import org.bouncycastle.pqc.legacy.math.linearalgebra.LittleEndianConversions;

public class Permutation {
	private int[] permutation;

	public Permutation(byte[] bytes) {
		if (bytes.length <= 4) {
			throw new IllegalArgumentException("invalid encoding");
		}

		int permLen = LittleEndianConversions.OS2IP(bytes, 0);
		// For n = 300 the largest entry, 299, needs 2 bytes, so a valid encoding is 4 + 600 bytes
		// long.
		int elementSize = IntegerFunctions.ceilLog256(permLen - 1);
		if (bytes.length != 4 + permLen * elementSize) {
			throw new IllegalArgumentException("invalid encoding");
		}

		this.permutation = new int[permLen];
		for (int i = 0; i < permLen; i++) {
			permutation[i] = LittleEndianConversions.OS2IP(bytes, 4 + i * elementSize, elementSize);
		}

		if(!isPermutation(this.permutation)) {
			throw new IllegalArgumentException("invalid encoding");
		}
	}

	private boolean isPermutation(int[] array) {
		int len = array.length;
		boolean[] flag = new boolean[len];

		for (int i = 0; i < len; i++) {
			// n values that are all in range and never repeat must cover each of 0..n-1 exactly
			// once.
			if ((array[i] < 0) || (array[i] >= len) || (flag[array[i]])) {
				return false;
			}

			flag[array[i]] = true;
		}

		return true;
	}

	public byte[] toBytes() {
		int len = permutation.length;
		int elementSize = IntegerFunctions.ceilLog256(len - 1);

		byte[] result = new byte[4 + len * elementSize];

		LittleEndianConversions.I2OSP(len, result, 0);
		for(int i = 0; i < len; i++)
		{
			LittleEndianConversions.I2OSP(permutation[i], result, 4 + i*elementSize, elementSize);
		}

		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Permutation)) {
			return false;
		}

		Permutation otherPerm = (Permutation) other;
		return IntUtils.equals(this.permutation, otherPerm.permutation);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(this.permutation);
	}

	@Override
	public String toString() {
		// The first entry is printed before the loop so that separators go only between entries.
		String result = "[" + permutation[0];
		for (int i = 1; i < permutation.length; i++) {
			result += ", " + permutation[i];
		}
		result += "]";

		return result;
	}
}
