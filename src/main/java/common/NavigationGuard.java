/*
 * Lets a screen be asked whether leaving it is allowed right now.
 */
package common;

/**
 * A screen that may refuse to be left, e.g. while a game runs or an edit is unsaved.
 */
public interface NavigationGuard
{
    boolean canNavigateAway();
}
