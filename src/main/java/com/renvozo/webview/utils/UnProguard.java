package com.renvozo.webview.utils;

/** Marks a class whose members are read by name (Gson models of page calls): keep them as named. */
public interface UnProguard {
}
