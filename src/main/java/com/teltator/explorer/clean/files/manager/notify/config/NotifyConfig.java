/*
 * Groups per-prompt frequency rules in public mutable fields. ConfigLoader hands one shared
 * instance to all callers, so changing a field affects every reader. createDefault fills each rule
 * with hour-based values expressed in seconds.
 */
package com.teltator.explorer.clean.files.manager.notify.config;

/**
 * 提示通知的频率规则。每类通知：最多显示次数、两次之间的最短间隔、首次运行后多久才开始显示
 */
public class NotifyConfig {

    /**
     * Times are in seconds; maxTimes counts how often one prompt type may be shown.
     */
    public static class Rule {
        public int maxTimes;
        public long intervalSeconds;
        public long firstRunDelaySeconds;

        public Rule(int maxTimes, long intervalSeconds, long firstRunDelaySeconds) {
            this.maxTimes = maxTimes;
            this.intervalSeconds = intervalSeconds;
            this.firstRunDelaySeconds = firstRunDelaySeconds;
        }
    }

    /** 降温提示：温度达到 temperature（摄氏度）才提示 */
    public static class CoolRule extends Rule {
        public int temperature;

        public CoolRule(int maxTimes, long intervalSeconds, long firstRunDelaySeconds, int temperature) {
            super(maxTimes, intervalSeconds, firstRunDelaySeconds);
            this.temperature = temperature;
        }
    }

    /** 省电提示：电量不高于 batteryLevel（百分比）才提示 */
    public static class BatteryRule extends Rule {
        public int batteryLevel;

        public BatteryRule(int maxTimes, long intervalSeconds, long firstRunDelaySeconds, int batteryLevel) {
            super(maxTimes, intervalSeconds, firstRunDelaySeconds);
            this.batteryLevel = batteryLevel;
        }
    }

    /** 任意两条轮换提示之间的最短间隔 */
    public long minIntervalSeconds;

    public Rule scan;
    public Rule storage;
    public Rule boost;
    public Rule cache;
    public Rule largeFile;
    public Rule trash;
    public CoolRule cpuCool;
    public BatteryRule battery;

    /**
     * 内置的默认规则
     */
    public static NotifyConfig createDefault() {
        // One hour is 3600 seconds. For example, scan allows 3 prompts, 21600 seconds apart,
        // starting 3600 seconds after first run.
        final long hour = 60L * 60L;
        NotifyConfig config = new NotifyConfig();
        config.minIntervalSeconds = 2 * hour;
        config.scan = new Rule(3, 6 * hour, hour);
        config.storage = new Rule(2, 8 * hour, 2 * hour);
        config.boost = new Rule(3, 6 * hour, hour);
        config.cache = new Rule(2, 12 * hour, 2 * hour);
        // Large-file prompts are the rarest: 2 at most, 86400 seconds apart, starting 21600
        // seconds after first run.
        config.largeFile = new Rule(2, 24 * hour, 6 * hour);
        config.trash = new Rule(2, 12 * hour, hour);
        // Thresholds are 40 degrees Celsius for cooling and 30 percent battery for power saving.
        config.cpuCool = new CoolRule(2, 6 * hour, hour, 40);
        config.battery = new BatteryRule(2, 6 * hour, hour, 30);
        return config;
    }
}
