/*
 * Holds a process-wide whitelist of package names in one shared instance. The static block builds
 * a default set of names decoded with StringDecoder and installs it with replaceAll. Any later add
 * or replaceAll call changes what isWhitelisted reports for every user of INSTANCE.
 */
package com.teltator.explorer.clean.files.manager.data.memorymodel;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class DefaultAppWhitelist implements AppWhitelist {
    /**
     * Declared before the static block, so the instance already exists when that block calls
     * replaceAll; moving the block above this line would make INSTANCE null there.
     */
    public static final DefaultAppWhitelist INSTANCE = new DefaultAppWhitelist(); //默认白名单单例

    private Set<String> packages = new HashSet<>();

    @Override
    public void add(String pkg) {
        this.packages.add(pkg);
    }

    @Override
    public boolean isWhitelisted(String pkg) {
        return this.packages.contains(pkg);
    }

    /**
     * 替换白名单
     * @param packages 需要替换的包名列表
     */
    public void replaceAll(Collection<String> packages) {
        // Clears the set first and then copies the given names, so afterwards it holds exactly
        // those names, with duplicates stored once.
        this.packages.clear();
        this.packages.addAll(packages);
    }

    /**
     * 初始化白名单
     */
    static {
        // A HashSet, so a name added more than once is stored once.
        Set<String> defaultWhitelist = new HashSet<>();

        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));

        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));
        defaultWhitelist.add(StringDecoder.decode(""));

        INSTANCE.replaceAll(defaultWhitelist);
    }
}
