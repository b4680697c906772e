/*
 * Declares an empty final class that has no members.
 */
package app.screens;

public final class ReportHolder
{
}
