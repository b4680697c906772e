package com.synerio.android.gbg.Helpers;

import imaging.AppModuleBase;

/**
 * Adds nothing to AppModuleBase; any behaviour comes from the base class.
 */
public final class MyAppGlideModule extends AppModuleBase {
}
