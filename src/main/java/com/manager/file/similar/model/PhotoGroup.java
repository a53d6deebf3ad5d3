/*
 * Holds one group of alike photos in a list that starts empty; callers read and change it through
 * the getter, and the setter swaps in the given list as is.
 */
package com.manager.file.similar.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos that look alike.
 */
public class PhotoGroup {
    private List<SimilarPhoto> photos = new ArrayList<>();

    public List<SimilarPhoto> getPhotos() {
        return photos;
    }

    public void setPhotos(List<SimilarPhoto> photos) {
        this.photos = photos;
    }
}
