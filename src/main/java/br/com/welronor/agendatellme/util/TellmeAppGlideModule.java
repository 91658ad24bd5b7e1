/*
 * Registers the app's Glide module, from which Glide's annotation processor generates GlideApp.
 */
package br.com.welronor.agendatellme.util;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class TellmeAppGlideModule extends AppGlideModule {
}
