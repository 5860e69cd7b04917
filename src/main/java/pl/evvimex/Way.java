package pl.evvimex;

/**
 * Type of way that is written on the screen
 * <i>FromTo</i> From language to translation
 * <i>ToFrom</i> Translation language to from
 * <i>Mix</i> Mixed
 *
 */
public enum Way { FromTo, ToFrom, Mix }
