package ads.cache;

import java.util.HashMap;
import java.util.Map;

public class AdMetrics {
    private String name;
    private int quota;
    private int retry;
    private int delay;
    private int timeout;
    private int priority;
    private int weight;
    private int limit;
    private int format = 4;
    private int code;
    private int status;
    private Map<String, Integer> counts = new HashMap<>();
    private Map<String, Integer> values = new HashMap<>();

    public int getPriority() {
        return code;
    }

    public int getStatus() {
        return status;
    }

    public int getDelay() {
        return delay;
    }

    public int getQuota() {
        return quota;
    }

    public int getRetry() {
        return retry;
    }

    public int getLimit() {
        return limit;
    }

    public int getWeight() {
        return weight;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getFormat() {
        return format;
    }

    public int getCode() {
        return priority;
    }

    public int getValue(String type) {
        int ret = 0;
        try {
            ret = values.get(type);
        } catch (Exception e) {
        }
        return ret;
    }

    public int getCount(String type) {
        int count = 0;
        try {
            count = counts.get(type);
        } catch (Exception e) {
        }
        return count;
    }

    public String getName() {
        return name;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

}
