/*
 * Gives a constant zero from getValue and keeps no state.
 */
package ads.cache;

public class DefaultValueProvider {
    public double getValue() {
        return 0;
    }
}
