/*
 * Picks an icon loader from a file name's extension: three extensions taken from StringDecoder get
 * the fixed generic-file icon, and any other name falls through to the parent factory's choice.
 */
package com.teltator.explorer.clean.files.manager.icons;

import com.manager.file.common.IconLoader;
import com.manager.file.loader.IconLoaderFactory;
import com.manager.file.util.FileUtils;
import com.teltator.explorer.clean.files.manager.StringDecoder;

public class IconFactory extends IconLoaderFactory {

    @Override
    public IconLoader getIconLoader(String fileName) {
        String fileExtension = FileUtils.getExtension(fileName);
        // The comparison strings come from StringDecoder on every call, and each match returns a
        // new DefaultIconLoader rather than a shared one.
        if (fileExtension.equals(StringDecoder.specialdeco(""))
                || fileExtension.equals(StringDecoder.specialdeco(""))
                || fileExtension.equals(StringDecoder.specialdeco(""))) {
            return new DefaultIconLoader();
        }
        return super.getIconLoader(fileName);
    }
}
