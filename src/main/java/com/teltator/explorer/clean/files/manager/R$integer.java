/*
 * Declares no constants, and its private constructor blocks instantiation from other classes.
 */
package com.teltator.explorer.clean.files.manager;

public final class R$integer {
    private R$integer() {
    }
}
