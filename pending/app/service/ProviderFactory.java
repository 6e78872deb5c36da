/*
 * Supplies one of three objects held by a DataHolder, chosen by the kind value fixed at
 * construction: kind 0 yields its tertiary slot as an AppLogger, kind 1 its secondary slot as a
 * HomeService, and any other kind asks the Application in primary for the layout inflater service.
 */
package app.service;

import applog.AppLogger;

import home.HomeService;

import inject.InstanceProvider;

import android.app.Application;
import android.view.LayoutInflater;

public final class ProviderFactory implements InstanceProvider {

  public final int kind;

  public final DataHolder owner;

  public ProviderFactory(DataHolder owner, int switchingField) {
    this.kind = switchingField;
    this.owner = owner;
  }

  @Override
  public final Object get() {
    switch (this.kind) {
      case 0: {
        AppLogger logger = (AppLogger) this.owner.tertiary;
        com.bumptech.glide.c.I(logger);
        return logger;
      }
      case 1: {
        HomeService homeService = (HomeService) this.owner.secondary;
        com.bumptech.glide.c.I(homeService);
        return homeService;
      }
      // Every kind other than 0 and 1 lands here, so primary must then hold an Application or the
      // cast throws.
      default: {
        LayoutInflater inflater = (LayoutInflater) ((Application) this.owner.primary)
            .getSystemService("layout_inflater");
        com.bumptech.glide.c.I(inflater);
        return inflater;
      }
    }
  }
}
