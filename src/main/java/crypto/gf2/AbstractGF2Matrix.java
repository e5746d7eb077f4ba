package crypto.gf2;

/**
 * Base of the GF(2) matrices: their size.
 */
public abstract class AbstractGF2Matrix {
	protected int numRows;

	protected int numColumns;

	public int getNumRows() {
		return numRows;
	}

	public int getNumColumns() {
		return numColumns;
	}
}
