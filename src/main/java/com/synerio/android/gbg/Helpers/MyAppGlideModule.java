package com.synerio.android.gbg.Helpers;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing to AppGlideModule; any behaviour comes from the base class.
 */
public final class MyAppGlideModule extends AppGlideModule {
}
