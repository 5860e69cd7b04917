package pl.evvimex;

/**
 * Type of range to practice with
 * <i>All</i> - practice with in whole library
 * <i>ToRepeat</i> practice with elements which needs to be repeated
 *
 */
public enum Range { All, ToRepeat }
