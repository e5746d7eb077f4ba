/*
 * Builds a binary matrix with one column for each element of GF(2^m) and m rows for each degree of
 * the polynomial. Row k of gfElements holds j^k/g(j) for every field element j. gfIrrVectors
 * combines these rows with the polynomial's coefficients, and each resulting field value is then
 * expanded into bits.
 */
package crypto.gf2;

import org.bouncycastle.pqc.legacy.math.linearalgebra.GF2mField;
import org.bouncycastle.pqc.legacy.math.linearalgebra.PolynomialGF2mSmallM;

public final class MatrixBuilder {
	public static GF2Matrix buildMatrix(GF2mField field, PolynomialGF2mSmallM polynomial) {
		int degree = field.getDegree();
		int irrVecLength = 1 << degree;
		int dimension = polynomial.getDegree();

		int[][] gfIrrVectors = new int[dimension][irrVecLength];
		int[][] gfElements = new int[dimension][irrVecLength];

		for (int i = 0; i < irrVecLength; i++) {
			gfElements[0][i] = field.inverse(polynomial.evaluateAt(i));
		}
		for (int i = 1; i < dimension; i++) {
			for (int j = 0; j < irrVecLength; j++) {
				gfElements[i][j] = field.mult(gfElements[i - 1][j], j);
			}
		}
		for (int i = 0; i < dimension; i++) {
			for (int j = 0; j < irrVecLength; j++) {
				for (int k = 0; k <= i; k++) {
					gfIrrVectors[i][j] = field.add(gfIrrVectors[i][j],
							field.mult(gfElements[k][j],
									polynomial.getCoefficient(dimension + k - i)));
				}
			}
		}

		int matrixWordWidth = (irrVecLength + 31) >>> 5;
		int[][] matrixElements = new int[degree * dimension][matrixWordWidth];

		for (int vecNum = 0; vecNum < irrVecLength; vecNum++) {
			int vecBlockNum = vecNum >>> 5;
			int vecBitInBlock = 1 << (vecNum & 0x1f);
			for (int power = 0; power < dimension; power++) {
				int elemInt = gfIrrVectors[power][vecNum];
				for (int bitNum = 0; bitNum < degree; bitNum++) {
					int destinationPow;
					if (((elemInt >>> bitNum) & 0x01) == 0) {
						continue;
					} else {
						destinationPow = power + 1;
						destinationPow *= degree;
						// Each field value fills a block of degree rows, most significant bit
						// first: for degree 4 and power 0, bit 0 goes to row 3 and bit 3 goes to
						// row 0.
						destinationPow = destinationPow - bitNum - 1;
						matrixElements[destinationPow][vecBlockNum] ^= vecBitInBlock;
					}
				}
			}
		}

		return new GF2Matrix(irrVecLength, matrixElements);
	}

	private MatrixBuilder() {
	}
}
