package ads.tracking;

/**
 * Decides from category, action and label whether an event counts as valid.
 */
public interface EventValidator {
    boolean isValidEvent(String category, String action, String label);
}
