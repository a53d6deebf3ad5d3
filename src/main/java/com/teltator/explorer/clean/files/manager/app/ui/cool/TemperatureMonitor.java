/*
 * Polls numeric files for a temperature on a background executor and broadcasts each result as a
 * TemperatureEvent on the default EventBus. One shared instance holds the application context, a
 * started flag and the last accepted value. attachContext must be called before start, because a
 * poll pass that finds no context returns without queuing the next one. Each pass reads a path
 * remembered in AppSettings, or otherwise probes sensorPaths in order and remembers the first that
 * yields a plausible value. stop removes the queued pass.
 */
package com.teltator.explorer.clean.files.manager.app.ui.cool;

import android.content.Context;

import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.settings.AppSettings;
import com.teltator.explorer.clean.files.manager.utils.NumberFileReader;
import com.teltator.explorer.clean.files.manager.utils.LogHelper;
import com.teltator.explorer.clean.files.manager.utils.scheduler.BackgroundExecutor;

import org.greenrobot.eventbus.EventBus;

public class TemperatureMonitor {
    private static final String logTag = StringDecoder.decode("");

    /**
     * Created on the first getInstance call and then shared by all callers.
     */
    private static TemperatureMonitor instance;

    private Context context;
    private boolean started = false;
    /**
     * Makes sure only the first context passed to attachContext is kept.
     */
    private boolean contextAttached = false;
    /**
     * Last accepted reading in degrees; it stays 0.0 until a valid reading arrives and is not
     * reset when later passes find nothing.
     */
    private Double temperature = 0.0;

    /**
     * Candidate sensor files, tried in array order when no path is remembered; the first one
     * giving an in-range value, directly or after dividing by 1000, is saved.
     */
    static final String[] sensorPaths = {
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
    };

    /**
     * One polling pass. Except when no context is attached or an exception reaches the outer
     * catch, every pass queues this same task again with a 2000 delay, so the loop runs until stop
     * removes it.
     */
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (context == null) {
                    return;
                }
                AppSettings appSettings = AppSettings.getInstance();
                // getUserToken returns the sensor path saved through setUserToken by an earlier
                // successful probe, or null before any probe has succeeded.
                String savedSensorPath = appSettings != null ? appSettings.getUserToken() : null;

                // a remembered sensor path is read directly; otherwise the known paths are probed
                if (savedSensorPath != null) {
                    // If this read returns null or throws, control falls through to the end of
                    // run, which posts 0.0 without trying the list.
                    try {
                        Double reading = NumberFileReader.readDoubleFromFile(savedSensorPath);
                        if (reading != null) {
                            // Out-of-range values are retried as millidegrees: 45000 fails the
                            // -30..250 check and 45.0 passes. If neither fits, 0.0 is posted; for
                            // example 300000 becomes 300 and fails.
                            if (!isValidTemperature(reading)) {
                                Double readingInDegrees = reading / 1000.0;
                                if (isValidTemperature(readingInDegrees)) {
                                    reading = readingInDegrees;
                                } else {
                                    reading = 0.0;
                                }
                            }
                            BackgroundExecutor.postDelayed(pollTask, 2000);
                            temperature = reading;
                            EventBus.getDefault().post(new TemperatureEvent(reading));
                            return;
                        }
                    } catch (Exception ignore) {
                    }
                } else {
                    for (String sensorPath : sensorPaths) {
                        Double reading;
                        try {
                            reading = NumberFileReader.readDoubleFromFile(sensorPath);
                            // Null means this file gave no usable number, so the next path is
                            // tried.
                            if (reading == null) continue;
                        } catch (Exception e) {
                            LogHelper.error(StringDecoder.decode(""), StringDecoder.decode("") + sensorPath);
                            continue;
                        }
                        if (isValidTemperature(reading)) {
                            // Saving the path makes later passes take the direct branch above and
                            // skip probing.
                            if (appSettings != null) appSettings.setUserToken(sensorPath);
                            LogHelper.error(StringDecoder.decode(""), StringDecoder.decode("") + sensorPath);
                            BackgroundExecutor.postDelayed(pollTask, 2000);
                            temperature = reading;
                            EventBus.getDefault().post(new TemperatureEvent(reading));
                            return;
                        } else {
                            // some sensors report millidegrees
                            Double readingInDegrees = reading / 1000.0;
                            if (isValidTemperature(readingInDegrees)) {
                                if (appSettings != null) appSettings.setUserToken(sensorPath);
                                LogHelper.error(StringDecoder.decode(""), StringDecoder.decode("") + sensorPath);
                                BackgroundExecutor.postDelayed(pollTask, 2000);
                                temperature = readingInDegrees;
                                EventBus.getDefault().post(new TemperatureEvent(readingInDegrees));
                                return;
                            }
                        }
                        // Reached only when neither the raw value nor its thousandth is in range;
                        // the path is logged and the next one is tried.
                        LogHelper.error(StringDecoder.decode(""), StringDecoder.decode("") + reading + StringDecoder.decode("") + sensorPath);
                    }
                }

                // No path gave a valid reading, so subscribers receive 0.0 while the temperature
                // field keeps its last value.
                BackgroundExecutor.postDelayed(pollTask, 2000);
                EventBus.getDefault().post(new TemperatureEvent(0.0));
            } catch (Exception ignore) {
            }
        }
    };

    /**
     * Accepts values from -30 to 250 inclusive and rejects null.
     */
    private boolean isValidTemperature(Double t) {
        return t != null && t >= -30 && t <= 250;
    }

    private TemperatureMonitor() {}

    public static TemperatureMonitor getInstance() {
        if (instance == null) {
            instance = new TemperatureMonitor();
        }
        return instance;
    }

    /**
     * Returns the last accepted reading, or 0.0 before there is one.
     */
    public synchronized float getTemperature() {
        return temperature.floatValue();
    }

    /**
     * Later calls are ignored even when they pass a different context. The application context is
     * stored so the singleton holds on to no activity.
     */
    public synchronized void attachContext(Context context) {
        if (!contextAttached) {
            this.context = context.getApplicationContext();
            contextAttached = true;
        }
    }

    /**
     * Calling remove before post keeps an already queued copy from being doubled. Repeated starts
     * while started do nothing.
     */
    public synchronized void start() {
        if (!started) {
            started = true;
            BackgroundExecutor.remove(pollTask);
            BackgroundExecutor.post(pollTask);
        }
    }

    public synchronized void stop() {
        if (started) {
            started = false;
            BackgroundExecutor.remove(pollTask);
        }
    }

}
