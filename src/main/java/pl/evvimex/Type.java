package pl.evvimex;

/**
 * Type of practice
 * <i>Written</i> practice written translation
 * <i>Select</i> practice selected translation
 * <i>nonWritten</i> non written practice
 *
 */
public enum Type { Written, Select, nonWritten }
