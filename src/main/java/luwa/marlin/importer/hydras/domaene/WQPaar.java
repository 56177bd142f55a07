/*
 * Pairs an integer W with a double Q, forming one row of the W-Q tables held by Abflusskurve.
 */
package luwa.marlin.importer.hydras.domaene;

public class WQPaar {
    private final int W;
    private final double Q;

    public WQPaar(int W, double Q) {
        this.W = W;
        this.Q = Q;
    }

    public int W() {
        return W;
    }
    public double Q() {
        return Q;
    }

    @Override
    public String toString() {
        return "WQPaar{W=" + W + ", Q=" + Q + '}';
    }
}
