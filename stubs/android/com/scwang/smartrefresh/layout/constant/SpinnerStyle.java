/*
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh:SmartRefreshLayout 1.1.x), which no
 * registry serves: only the public names this app calls, doing the work simply.
 */
package com.scwang.smartrefresh.layout.constant;

/**
 * How a header or footer moves while pulled; this stand-in always translates it with the content.
 */
public enum SpinnerStyle {
    Translate
}
