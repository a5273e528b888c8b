package framework.internal.shared.util;

/**
 * Stand-in for the shared utility kit's argument checks, as the ELF reader calls them.
 */
public final class ArgumentChecks {
    private ArgumentChecks() {
    }

    public static <T> T requireNonNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
