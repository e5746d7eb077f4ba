package crypto.gf2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField;
import org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM;
import org.junit.Test;

public class GF2Test {
    @Test
    public void matrixBytesRoundTripWithUnusedBitsMasked() {
        int[][] rows = {{0x89ABCDEF, 0xFFFF12}, {1, 0x80}};
        GF2Matrix matrix = new GF2Matrix(40, rows);
        assertEquals(0x12, rows[0][1]);

        byte[] bytes = matrix.toBytes();
        assertEquals(8 + 2 * 5, bytes.length);
        assertArrayEquals(new byte[] {2, 0, 0, 0, 40, 0, 0, 0, (byte) 0xEF, (byte) 0xCD,
                (byte) 0xAB, (byte) 0x89, 0x12, 1, 0, 0, 0, (byte) 0x80}, bytes);
        GF2Matrix decoded = new GF2Matrix(bytes);
        assertEquals(matrix, decoded);
        assertEquals(matrix.hashCode(), decoded.hashCode());
        assertEquals(new GF2Matrix(matrix), decoded);
    }

    @Test
    public void matrixRejectsBadInput() {
        assertThrows(ArithmeticException.class, () -> new GF2Matrix(33, new int[][] {{1}}));
        assertThrows(ArithmeticException.class, () -> new GF2Matrix(new byte[8]));
        byte[] bytes = new GF2Matrix(40, new int[][] {{1, 2}}).toBytes();
        assertThrows(ArithmeticException.class,
                () -> new GF2Matrix(java.util.Arrays.copyOf(bytes, bytes.length - 1)));
    }

    @Test
    public void permutationBytesRoundTrip() {
        byte[] bytes = {3, 0, 0, 0, 2, 0, 1};
        Permutation permutation = new Permutation(bytes);
        assertArrayEquals(bytes, permutation.toBytes());
        assertEquals("[2, 0, 1]", permutation.toString());

        // 300 entries need two bytes each.
        byte[] wide = new byte[4 + 300 * 2];
        wide[0] = 44;
        wide[1] = 1;
        for (int i = 0; i < 300; i++) {
            wide[4 + 2 * i] = (byte) (299 - i);
            wide[5 + 2 * i] = (byte) ((299 - i) >> 8);
        }
        assertArrayEquals(wide, new Permutation(wide).toBytes());
        assertEquals(new Permutation(wide), new Permutation(wide.clone()));
    }

    @Test
    public void permutationRejectsBadInput() {
        byte[][] bad = {
                {1, 0, 0, 0},              // no entries
                {3, 0, 0, 0, 2, 0},        // one entry short
                {3, 0, 0, 0, 2, 0, 2},     // repeated value
                {3, 0, 0, 0, 2, 0, 3},     // value out of range
        };
        for (byte[] bytes : bad) {
            assertThrows(IllegalArgumentException.class, () -> new Permutation(bytes));
        }
    }

    /**
     * GF(4) = GF(2)[a] / (a^2 + a + 1), Goppa polynomial g(X) = X^2 + X + a. By hand: g takes
     * a, a, a+1, a+1 on 0, 1, a, a+1; the inverses are a+1, a+1, a, a (3, 3, 2, 2); times the
     * element index: 0, 3, 3, 1. Row block 0 is 3, 3, 2, 2; row block 1 is
     * (3, 3, 2, 2) + (0, 3, 3, 1) = 3, 0, 1, 3. Each block puts bit 1 on its first row and bit 0
     * on its second.
     */
    @Test
    public void goppaCheckMatrixOverGF4() {
        GF2mField field = new GF2mField(2, 0b111);
        PolynomialGF2mSmallM goppa = new PolynomialGF2mSmallM(field, new int[] {2, 1, 1});

        GF2Matrix check = MatrixBuilder.buildMatrix(field, goppa);

        assertEquals(4, check.getNumRows());
        assertEquals(4, check.getNumColumns());
        assertEquals(new GF2Matrix(4, new int[][] {{0b1111}, {0b0011}, {0b1001}, {0b1101}}),
                check);
    }
}
