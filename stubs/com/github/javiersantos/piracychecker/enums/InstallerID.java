package com.github.javiersantos.piracychecker.enums;

/** Stand-in for PiracyChecker's InstallerID (see PiracyChecker): the stores that count as valid. */
public enum InstallerID {
    GOOGLE_PLAY, AMAZON_APP_STORE, GALAXY_APPS
}
