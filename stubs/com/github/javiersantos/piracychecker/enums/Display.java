package com.github.javiersantos.piracychecker.enums;

/** Stand-in for PiracyChecker's Display (see PiracyChecker): how a refusal is shown. */
public enum Display {
    DIALOG
}
