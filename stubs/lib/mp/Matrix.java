package mp;

/** Stand-in for a row-major dense matrix of a linear-algebra library (EJML-like, not installed here) the app names under this obfuscated name. */
public class Matrix {
    public final int numRows, numCols;
    public final double[] data;

    public Matrix(int numRows, int numCols) {
        this.numRows = numRows;
        this.numCols = numCols;
        this.data = new double[numRows * numCols];
    }

    public double get(int row, int col) {
        if (row < 0 || row >= numRows || col < 0 || col >= numCols) {
            throw new IllegalArgumentException("Specified element is out of bounds: " + row + " " + col);
        }
        return data[row * numCols + col];
    }

    public double unsafe_get(int row, int col) {
        return data[row * numCols + col];
    }
}
