/*
 * Formats a Celsius reading into a resource string, either unchanged as Celsius or converted to
 * Fahrenheit, depending on a saved settings key.
 */
package com.teltator.explorer.clean.files.manager.utils;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.ResourceStrings;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;

public class TemperatureUtils {
  public static String formatTemperature(Context context, float temperature, boolean isDifference) {
    // Only an exact match of the saved key shows Celsius; any other value falls through to
    // Fahrenheit.
    if(AppSettings.getInstance().getSavedKey().equals(ResourceStrings.decode("kuv0"))) {
      return context.getString(R.string.temperature_celsius, temperature);
    }

    // Differences skip the +32 offset: a 10°C change becomes 18°F, while a 10°C reading becomes
    // 50°F.
    return context.getString(R.string.temperature_fahrenheit, isDifference ?
      celsiusToFahrenheitDelta(temperature) :
      celsiusToFahrenheit(temperature));
  }

  public static float celsiusToFahrenheit(float celsius) {
    return ((9 * celsius) / 5) + 32;
  }

  public static float celsiusToFahrenheitDelta(float celsiusDelta) {
    return ((9 * celsiusDelta) / 5);
  }
}
