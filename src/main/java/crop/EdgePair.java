/*
 * Groups two crop edges in mutable public fields; the constructor accepts nulls.
 */
package crop;

public class EdgePair {

    public CropEdge first, second;

    public EdgePair(CropEdge first, CropEdge second) {
        this.first = first;
        this.second = second;
    }
}
