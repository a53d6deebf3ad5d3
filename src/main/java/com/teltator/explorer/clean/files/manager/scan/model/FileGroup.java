package com.teltator.explorer.clean.files.manager.scan.model;

import java.util.ArrayList;
import java.util.List;

public class FileGroup {
    public String directory;
    public List<ScanFile> files = new ArrayList<>();
}
