/*
 * One-method contract that lets a screen tell its host which drawer mode to show.
 */
package com.synerio.android.gbg;

/**
 * Implemented by the host activity: a screen reports which drawer mode it needs.
 */
public interface MainCallback
{
    void setDrawerMode(MainActivity.DrawerMode mode);
}
