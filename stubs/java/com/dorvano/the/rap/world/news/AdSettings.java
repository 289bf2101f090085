package com.dorvano.the.rap.world.news;

/**
 * Stand-in for the ad service's settings, which are not rebuilt here: the ad units the screens
 * name.
 */
public final class AdSettings
{
  private AdSettings()
  {
  }

  public enum AdUnits
  {
    BANNER
  }
}
