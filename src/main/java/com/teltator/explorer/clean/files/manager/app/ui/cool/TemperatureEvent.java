/*
 * Immutable carrier for one temperature reading posted on the EventBus.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool;

public class TemperatureEvent {
    public final double temperature;

    public TemperatureEvent(double temperature) {
        this.temperature = temperature;
    }
}
