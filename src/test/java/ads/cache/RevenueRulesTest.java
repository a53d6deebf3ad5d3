package ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import ads.sdk.ProductDetails;
import app.storage.StatsDatabase;

/**
 * Revenue records AdStore -> StatsDatabase -> RuleManager, ConfigCache key replacement and
 * the AdTimer quick-return rule.
 */
@RunWith(RobolectricTestRunner.class)
public class RevenueRulesTest {

    @Test
    public void storedRecordKeepsReceiptWhileHiddenSqlStopsTheDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProductDetails record = new ProductDetails("unit_a", 12.5, "impression-1", "title", null,
                "US", null, "en", null, "receipt-1");
        AdStore.getInstance(context).store(record);
        // the in-memory cache answers by the record's description at once
        assertEquals("receipt-1", AdStore.getInstance(context).getAdData("impression-1"));
        assertNull(AdStore.getInstance(context).getAdData("impression-2"));

        // the store's worker inserts then refreshes RuleManager; the table statement of DbHelper and
        // the table name are hidden strings ("" here): the insert fails and is only logged
        Thread.sleep(500);
        assertFalse(StatsDatabase.getInstance(context).insertRecord(record));
        assertFalse(StatsDatabase.getInstance(context).hasEntries("unit_a"));
        // RuleManager without remote rules has nothing to fire
        RuleManager.getInstance(context).refresh();
    }

    @Test
    public void configCacheKeepsKeyWithoutRemoteReplacement() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigCache cache = ConfigCache.getInstance(context);
        assertEquals("inter_main", cache.resolveKey("inter_main", true));
        assertEquals("inter_main", cache.resolveKey("inter_main", false));
    }

    @Test
    public void adTimerReportsQuickReturnOnlyWithinItsWindow() {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdTimer timer = AdTimer.getInstance(context);

        // a click starts the timer; leaving and coming back within 2.5 s adds the elapsed time
        Map<String, Object> quick = new HashMap<>();
        quick.put("ad_key", "inter_main");
        timer.start(quick);
        timer.onActivityCheck(new WeakReference<>(activity));
        timer.onBackgrounded();
        timer.onActivityCheck(new WeakReference<>(activity));
        assertEquals(2, quick.size());

        // the timer switches itself off after its grace time: a late return reports nothing
        Map<String, Object> late = new HashMap<>();
        late.put("ad_key", "inter_main");
        timer.start(late);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        timer.onBackgrounded();
        timer.onActivityCheck(new WeakReference<>(activity));
        assertEquals(1, late.size());
        assertTrue(late.containsKey("ad_key"));
    }
}
