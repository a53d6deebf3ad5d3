/*
 * Reads a JSON list of rules from a cached value and, on each refresh, decides for each rule
 * whether to send an event named by the rule's filled template. loadConfigs parses the rules again
 * only when the hash of the cached text changes. processConfigs passes every rule to
 * processConfig, which rejects the rule unless it is enabled and has a name, a template, a
 * positive count and minimum, and a matching valid type. The rule must then pass a time gate kept
 * in preferences and one of three StatsDatabase checks, chosen by the rule's name. On success, the
 * gate stamp is written and the event goes out through each EventTracker channel the rule lists.
 */
package ads.cache;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.identity.AdIdentityManager;
import app.storage.StatsDatabase;
import ads.log.Logger2;
import analytics.dispatch.EventTracker;
import storage.PrefsHelper;

import static com.android.support.content.StringDecoder.decode;

public class RuleManager {
    /**
     * Types that a rule's allowedTypes must match; a rule without allowedTypes passes.
     */
    public static final List<String> allowedActionTypes = Arrays.asList(new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    });
    /**
     * Key of the cached value that holds the rules JSON.
     */
    private static final String configKey = decode("");
    private static final String typeOne = decode("");
    private static final String typeTwo = decode("");
    private static final String typeThree = decode("");
    /**
     * Shared formatter used only for the verbose log in processConfig.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decode(""), Locale.ENGLISH);
    /**
     * Types that a rule's validTypes must match; a rule with no validTypes is rejected.
     */
    private static final List<String> validActionTypes = Arrays.asList(new String[]{
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    });
    private static RuleManager instance;
    /**
     * Hash of the cached text the current configs were parsed from; loadConfigs parses again only
     * when it differs.
     */
    private String configHash;
    /**
     * Parsed rules in cached order; an entry may be partly filled when parsing that rule failed
     * midway.
     */
    private List<RuleConfig> configs;
    private Context context;

    private RuleManager(Context context) {
        this.context = context;
    }

    /**
     * Applies one rule through a chain of guards that each log and return early, so the rule fires
     * only after all of them pass. RuleConfig defaults (count 0, minValue 0, enabled false) stop a
     * rule that lacks those keys here.
     */
    private void processConfig(RuleConfig ruleConfig) {
        if (ruleConfig == null) {
            Logger2.logVerbose(
                    decode(""),
                    decode(""));
            return;
        }
        String name = ruleConfig.getName();
        if (TextUtils.isEmpty(name)) {
            Logger2.logVerbose(
                    decode(""),
                    decode(""));
            return;
        }
        if (!ruleConfig.isEnabled()) {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
            return;
        }
        String template = ruleConfig.getTemplate();
        if (TextUtils.isEmpty(template)) {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
            return;
        }
        int count = ruleConfig.getCount();
        if (count <= 0) {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
            return;
        }
        double minValue = ruleConfig.getMinValue();
        if (minValue <= 0) {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
            return;
        }
        double maxValue = ruleConfig.getMaxValue();
        // Fills the template's placeholders with count and with minValue and maxValue truncated to
        // int; minValue 2.9 and maxValue 10.5 insert 2 and 10. The filled text is both the event
        // name and the basis of the preference key.
        try {
            template = template.replace(decode(""), String.valueOf((int) minValue)).replace(decode(""), String.valueOf(count)).replace(decode(""), String.valueOf((int) maxValue));
        } catch (Exception exc) {
        }
        boolean requiresCheck = ruleConfig.isRequiresCheck();
        long deadline;
        // With requiresCheck, the rule can fire again whenever PrefsHelper.currentDay() differs
        // from the stored stamp, and the database check gets a deadline of 0.
        if (requiresCheck) {
            // Skip when the stored stamp for this template equals the current one
            if (PrefsHelper.currentDay() == PrefsHelper.readLong(context, buildKey(template), 0L)) {
                Logger2.logVerbose(
                        decode(""),
                        String.format(Locale.ENGLISH, decode(""), name));
                return;
            }
            deadline = 0;
        } else {
            // Without requiresCheck, any stored stamp above zero means the rule already fired, so
            // this filled template does not fire again.
            if (PrefsHelper.readLong(context, buildKey(template), 0L) > 0) {
                Logger2.logVerbose(
                        decode(""),
                        String.format(Locale.ENGLISH, decode(""), name));
                return;
            }
            int windowHours = ruleConfig.getWindowHours();
            if (windowHours <= 0) {
                Logger2.logVerbose(
                        decode(""),
                        String.format(Locale.ENGLISH, decode(""), name));
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            long firstRunMillis = AdIdentityManager.getInstance(context).getFirstRunMillis();
            // The cast comes before the multiplication: 720 hours is 2,592,000,000 ms, which is
            // beyond int's maximum of 2,147,483,647.
            long windowMillis = ((long) windowHours) * 3600 * 1000;
            // The deadline is first run plus the window; 24 hours after a first run at T gives T +
            // 86,400,000 ms.
            deadline = firstRunMillis + windowMillis;
            String tag = decode("");
            StringBuilder sb = new StringBuilder();
            sb.append(decode(""));
            sb.append(name);
            sb.append(decode(""));
            SimpleDateFormat simpleDateFormat = dateFormat;
            sb.append(simpleDateFormat.format(new Date(firstRunMillis)));
            sb.append(decode(""));
            sb.append(simpleDateFormat.format(new Date(currentTimeMillis)));
            Logger2.logVerbose(tag, sb.toString());
            // The rule expires once more time than the window has passed since first run; with 24
            // hours, a run 25 hours after first run skips it.
            if (windowHours > 0 && currentTimeMillis - firstRunMillis > windowMillis) {
                Logger2.logVerbose(
                        decode(""),
                        String.format(Locale.ENGLISH, decode(""), name));
                return;
            }
        }
        // validTypes gates the rule here and later chooses the dispatch channels.
        List<String> validTypes = ruleConfig.getValidTypes();
        if (!matchesValidTypes(validTypes)) {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
            return;
        }
        List<String> allowedTypes = ruleConfig.getAllowedTypes();
        if (!matchesAllowedTypes(allowedTypes)) {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
            return;
        }
        // The rule name picks one of three StatsDatabase checks, which all receive the same limits
        // and deadline; the last two also get maxValue. A name that matches none of them is only
        // logged.
        if (TextUtils.equals(name, typeOne)) {
            if (StatsDatabase.getInstance(context).checkCountOnly(minValue, count, allowedTypes, requiresCheck, deadline, name)) {
                Logger2.logVerbose(decode(""), decode("") + name + decode("") + template + decode("") + validTypes);
                // The stamp is written before dispatching, so the gate already holds if a send
                // throws.
                PrefsHelper.writeLong(context, buildKey(template), PrefsHelper.currentDay());
                dispatch(validTypes, template, null);
            }
        } else if (TextUtils.equals(name, typeTwo)) {
            if (StatsDatabase.getInstance(context).checkDurationAndCountByDate(minValue, count, allowedTypes, requiresCheck, deadline, name, maxValue)) {
                Logger2.logVerbose(decode(""), decode("") + name + decode("") + template + decode("") + validTypes);
                PrefsHelper.writeLong(context, buildKey(template), PrefsHelper.currentDay());
                dispatch(validTypes, template, null);
            }
        } else if (TextUtils.equals(name, typeThree)) {
            if (StatsDatabase.getInstance(context).checkDurationAndCount(minValue, count, allowedTypes, requiresCheck, deadline, name, maxValue)) {
                Logger2.logVerbose(decode(""), decode("") + name + decode("") + template + decode("") + validTypes);
                PrefsHelper.writeLong(context, buildKey(template), PrefsHelper.currentDay());
                dispatch(validTypes, template, null);
            }
        } else {
            Logger2.logVerbose(
                    decode(""),
                    String.format(Locale.ENGLISH, decode(""), name));
        }
    }

    /**
     * Runs every loaded rule in list order; with no rules loaded it only logs.
     */
    private void processConfigs() {
        if (this.configs == null || this.configs.isEmpty()) {
            Logger2.logVerbose(
                    decode(""),
                    decode(""));
            return;
        }
        for (RuleConfig ruleConfig : this.configs) {
            processConfig(ruleConfig);
        }
    }

    private static void createInstance(Context context) {
        synchronized (RuleManager.class) {
            if (instance == null) {
                instance = new RuleManager(context);
            }
        }
    }

    public static RuleManager getInstance(Context context) {
        synchronized (RuleManager.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    /**
     * The key embeds the filled template, so rules with the same filled text share one stamp, and
     * changing count or the limits starts a new one.
     */
    private String buildKey(String str) {
        return String.format(Locale.ENGLISH, decode(""), str);
    }

    // Only the first entry of the list is checked
    private boolean matchesAllowedTypes(List<String> list) {
        // A null or empty list means no restriction, so the rule passes.
        if (list == null || list.isEmpty()) {
            return true;
        }
        for (String type : list) {
            return allowedActionTypes.contains(type);
        }
        return false;
    }

    // Only the first entry of the list is checked
    private boolean matchesValidTypes(List<String> list) {
        // A null or empty list fails, so a rule must list at least one valid type to fire.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (String type : list) {
            return validActionTypes.contains(type);
        }
        return false;
    }

    /**
     * Sets only the keys that are present; the others keep RuleConfig defaults. An exception stops
     * filling and returns the rule as built so far rather than null.
     */
    private RuleConfig parseConfig(JSONObject jSONObject) {
        if (jSONObject == null) {
            return null;
        }
        RuleConfig ruleConfig = null;
        try {
            ruleConfig = new RuleConfig();
            if (jSONObject.has(decode(""))) {
                ruleConfig.setEnabled(jSONObject.getBoolean(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setCount(jSONObject.getInt(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setMinValue(jSONObject.getDouble(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setMaxValue(jSONObject.getDouble(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setName(jSONObject.getString(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setWindowHours(jSONObject.getInt(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setTemplate(jSONObject.getString(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setRequiresCheck(jSONObject.getBoolean(decode("")));
            }
            if (jSONObject.has(decode(""))) {
                // The list value is read as a string and parsed as a JSON array by
                // parseStringList.
                ruleConfig.setValidTypes(parseStringList(jSONObject.getString(decode(""))));
            }
            if (jSONObject.has(decode(""))) {
                ruleConfig.setAllowedTypes(parseStringList(jSONObject.getString(decode(""))));
            }
        } catch (Exception exc) {
        }
        return ruleConfig;
    }

    /**
     * Keeps the current rules when the cached text is empty, or when its hash matches the last
     * parsed text and rules are loaded.
     */
    private void loadConfigs() {
        String cachedValue = AdIdentityManager.getInstance(context).getCachedValue(configKey);
        if (!TextUtils.isEmpty(cachedValue)) {
            String hash = PrefsHelper.hashOf(cachedValue);
            if (this.configs == null || this.configs.isEmpty() || !TextUtils.equals(hash, this.configHash)) {
                // The hash is updated before parsing. If parsing fails, the old or partly filled
                // list stays, and the same text is parsed again only while that list is null or
                // empty.
                this.configHash = hash;
                try {
                    JSONObject jSONObject = new JSONObject(cachedValue);
                    // The list is replaced before the array is read, so a failure after this point
                    // leaves only the rules parsed so far.
                    this.configs = new ArrayList();
                    JSONArray jSONArray = jSONObject.getJSONArray(decode(""));
                    int length = jSONArray.length();
                    for (int i = 0; i < length; i++) {
                        RuleConfig ruleConfig = parseConfig(jSONArray.getJSONObject(i));
                        this.configs.add(ruleConfig);
                    }
                } catch (Exception exc) {
                }
            }
        }
        Logger2.logVerbose(
                decode(""),
                decode("") + this.configs);
    }

    /**
     * Returns null for an empty or unparsable array and drops empty strings, so ["a","","b"] gives
     * [a, b]. An entry that fails to read ends the list at the entries read before it.
     */
    private List<String> parseStringList(String str) {
        List<String> list = null;
        JSONArray jSONArray;
        int length;
        String string;
        try {
            jSONArray = new JSONArray(str);
            if (jSONArray.length() > 0) {
                list = new ArrayList(jSONArray.length());
                try {
                    int i = 0;
                    while (true) {
                        length = jSONArray.length();
                        if (i >= length) {
                            break;
                        }
                        string = jSONArray.getString(i);
                        if (!TextUtils.isEmpty(string)) {
                            list.add(string);
                        }
                        i++;
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception exc) {
        }
        return list;
    }

    /**
     * Sends the event named str once through each channel whose token is in the list, so a list
     * with three tokens sends three events; a null or empty list sends nothing. Callers here pass
     * a null map.
     */
    private void dispatch(List<String> list, String str, Map<String, Object> map) {
        if (list != null && !list.isEmpty()) {
            if (list.contains(decode(""))) {
                EventTracker.sendEvent(context, str, null, map);
            }
            if (list.contains(decode(""))) {
                EventTracker.sendBundleToServiceDefault(context, str, null, map);
            }
            if (list.contains(decode(""))) {
                EventTracker.sendMapEventDefault(context, str, null, map);
            }
            if (list.contains(decode(""))) {
                EventTracker.sendBundleEventDefault(context, str, null, map);
            }
            if (list.contains(decode(""))) {
                EventTracker.sendMapToTrackerDefault(context, str, null, map);
            }
            if (list.contains(decode(""))) {
                EventTracker.sendJsonEventDefault(context, str, null, map);
            }
            if (list.contains(decode(""))) {
                EventTracker.sendWithDefaultFlag(context, str, null, map);
            }
        }
    }

    /**
     * Rules must be loaded before they are processed, so this order is needed.
     */
    public void refresh() {
        loadConfigs();
        processConfigs();
    }

    /**
     * One rule as parsed from JSON; fields that are not set keep Java defaults.
     */
    private
    class RuleConfig {
        List<String> allowedTypes;
        int count;
        boolean enabled;
        double maxValue;
        double minValue;
        String name;
        int windowHours;
        boolean requiresCheck;
        String template;
        List<String> validTypes;

        public List<String> getAllowedTypes() {
            return this.allowedTypes;
        }

        public double getMinValue() {
            return this.minValue;
        }

        public String getTemplate() {
            return this.template;
        }

        public int getCount() {
            return this.count;
        }

        public double getMaxValue() {
            return this.maxValue;
        }

        public String getName() {
            return this.name;
        }

        public List<String> getValidTypes() {
            return this.validTypes;
        }

        public int getWindowHours() {
            return this.windowHours;
        }

        public boolean isRequiresCheck() {
            return this.requiresCheck;
        }

        public void setAllowedTypes(List<String> list) {
            this.allowedTypes = list;
        }

        public void setMinValue(double d) {
            this.minValue = d;
        }

        public void setRequiresCheck(boolean z) {
            this.requiresCheck = z;
        }

        public void setEnabled(boolean z) {
            this.enabled = z;
        }

        public void setTemplate(String str) {
            this.template = str;
        }

        public void setCount(int i) {
            this.count = i;
        }

        public void setMaxValue(double d) {
            this.maxValue = d;
        }

        public void setName(String str) {
            this.name = str;
        }

        public void setValidTypes(List<String> list) {
            this.validTypes = list;
        }

        public void setWindowHours(int i) {
            this.windowHours = i;
        }

        public boolean isEnabled() {
            return this.enabled;
        }

        /**
         * Used by the loaded-rules log in loadConfigs.
         */
        public String toString() {
            return decode("") + this.count + decode("") + this.minValue + decode("") + this.maxValue + decode("") + this.name + decode("") + this.windowHours + decode("") + this.template + decode("") + this.validTypes + decode("") + this.allowedTypes + decode("") + this.requiresCheck;
        }
    }
}
