package ads.cache;

import android.content.Context;
import android.text.TextUtils;

import ads.sdk.ProductBase;
import app.identity.AdIdentityManager;
import app.storage.StatsDatabase;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdStore {
    private static AdStore instance;
    private static ExecutorService executor = Executors.newSingleThreadExecutor();

    private Map<String, ProductBase> cache = new HashMap<>();

    private Context context;

    // ===== 私有构造 =====
    private AdStore(Context context) {
        this.context = context;
    }

    private static void createInstance(Context context) {
        synchronized (AdStore.class) {
            if (instance == null) {
                instance = new AdStore(context);
            }
        }
    }

    // ===== 单例 =====
    public static AdStore getInstance(Context context) {
        synchronized (AdStore.class) {
            if (instance == null) {
                createInstance(context);
            }
        }
        return instance;
    }

    // ===== 检查 =====
    private boolean isValid(String sku) {
        if (TextUtils.equals(sku, com.android.support.content.StringDecoder.decode(""))) {
            String s = AdIdentityManager.getInstance(context).getCachedValue(com.android.support.content.StringDecoder.decode(""));
            return TextUtils.equals(s, com.android.support.content.StringDecoder.decode(""));
        }
        return true;
    }

    // ===== 获取receipt =====
    public String getAdData(String id) {
        try {
            ProductBase productBase = cache.get(id);
            if (productBase != null) {
                return productBase.getReceipt();
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    // ===== 保存 =====
    public void store(final ProductBase product) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (product != null && isValid(product.getProductId())) {
                    StatsDatabase.getInstance(context).insertRecord(product);
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 规则更新
                    RuleManager.getInstance(context).refresh();
                }
            }
        });

        try {
            cache.put(product.getDescription(), product);
        } catch (Exception e) {
        }
    }

    // ===== 删除 =====
    public void remove(final String id) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StatsDatabase.getInstance(context).deleteRecords(id);
            }
        });
    }
}
