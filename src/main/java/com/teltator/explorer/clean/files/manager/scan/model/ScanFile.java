/*
 * Describes one scanned file by its path, type tag and modification time, and derives its parent
 * directory from the path.
 */
package com.teltator.explorer.clean.files.manager.scan.model;

import android.text.TextUtils;

import java.io.File;

public class ScanFile {
  public String path;
  public String parentPath;
  public String type;
  public long modifiedTime;
  
  public ScanFile(String p, String t, long m) {
    path = p;
    // A null or empty path gets a null parent, which groupByDirectory then buckets under a null
    // directory.
    parentPath = TextUtils.isEmpty(p) ? null : new File(p).getParent();
    type = t;
    modifiedTime = m;
  }
  
  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o == null) {
      return false;
    } else if (ScanFile.class != o.getClass()) {
      return false;
    } else {
      ScanFile sf = (ScanFile)o;
      // Equality compares path and type but not modifiedTime, and hashCode uses the path alone, so
      // equal entries always hash alike.
      return !path.equals(sf.path) || !type.equals(sf.type) ? false : true;
    }
  }
  
  @Override
  public int hashCode() {
    return path == null ? 0 : path.hashCode();
  }
}
