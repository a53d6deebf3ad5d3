/*
 * Selection helpers shared by the scan and clean paths, in which the largest photo of a group by
 * size is the one kept. applyDefaultSelection and markRedundant tick every other photo, and
 * markRedundant also records those indexes and their total in a ScanResult. filterGroups makes the
 * same choice again after a deletion. collectSelectedPaths turns the tick flags into the path list
 * handed to deletion.
 */
package com.manager.file.similar;

import com.manager.file.similar.model.PhotoGroup;
import com.manager.file.similar.model.ScanResult;
import com.manager.file.similar.model.SimilarPhoto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SimilarUtils {

    /**
     * Linear scan with strict greater-than, so the first of several equal sizes wins. Example:
     * sizes 300, 500 and 500 return 1. An empty list throws from get(0).
     */
    public static int indexOfLargest(List<SimilarPhoto> list) {
        long max = list.get(0).getSize();
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSize() > max) {
                max = list.get(i).getSize();
                index = i;
            }
        }
        return index;
    }

    /**
     * @param groups groups of all
     * @return
     * return selected paths
     * */
    public static List<String> collectSelectedPaths(List<PhotoGroup> groups) {
        // Paths come out in group order, then in photo order within each group.
        List<String> selectedPaths = new ArrayList<>();
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            List<SimilarPhoto> photos = groups.get(groupIndex).getPhotos();
            for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                SimilarPhoto photo = photos.get(photoIndex);
                if (photo.isSelected()) {
                    selectedPaths.add(photo.getPath());
                }
            }
        }
        return selectedPaths;
    }


    //Find photos were redundant
    public static ScanResult markRedundant(ScanResult scanResult, List<PhotoGroup> groups) {
        // Keys are group positions in groups, matching how the activity looks them up. Example:
        // sizes 200, 900 and 400 leave index 1 unticked, store [0, 2] and add 600 to the total.
        HashMap<Integer, List<Integer>> selectedIndexes = new HashMap<>();
        long selectedSize = 0;
        //Iterate the groups
        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            List<SimilarPhoto> photos = groups.get(groupIndex).getPhotos();
            //Find the largest photo
            int largestPhotoIndex = indexOfLargest(photos);
            //Select every photo in the group except the largest one
            List<Integer> internalSelectedIndexes = new ArrayList<>();
            for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                SimilarPhoto photo = photos.get(photoIndex);
                if (photoIndex != largestPhotoIndex) {
                    photo.setSelected(true);
                    internalSelectedIndexes.add(photoIndex);
                    selectedSize = selectedSize + photo.getSize();
                }
            }
            // Every group gets an entry, even one whose list of picks is empty.
            selectedIndexes.put(groupIndex, internalSelectedIndexes);
        }
        scanResult.setSelectedIndexes(selectedIndexes);
        scanResult.setGroups(groups);
        scanResult.setSelectedSize(selectedSize);
        return scanResult;
    }

    /**
     * Removes deleted photos from each group, drops groups left empty and recomputes default picks
     * for the survivors; selected flags are not changed here. The groups passed in are modified
     * through setPhotos.
     */
    public static ScanResult filterGroups(List<String> deletedPaths, List<PhotoGroup> groups, ScanResult scanResult) {
        // With nothing deleted, the given scanResult comes back without groups or indexes set by
        // this method.
        if(deletedPaths.size() == 0){
            return scanResult;
        }
        HashMap<Integer, List<Integer>> selectedIndexes = new HashMap<>();
        List<PhotoGroup> groupsToKeep = new ArrayList<>();

        for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++) {
            List<SimilarPhoto> photosToKeep = new ArrayList<>();
            PhotoGroup group = groups.get(groupIndex);
            List<SimilarPhoto> photos = group.getPhotos();
            List<Integer> marks = new ArrayList<>();
            for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                SimilarPhoto photo = photos.get(photoIndex);
                // contains is a linear list search, so cost grows with the number of deleted paths
                // times the number of photos.
                if (!deletedPaths.contains(photo.getPath())) {
                    photosToKeep.add(photo);
                }
            }

            // A group reduced to one photo is still kept, with an empty pick list. Example: sizes
            // a=100, b=300 and c=200 with b deleted keep [a, c]; c is now largest at index 1, so
            // marks become [0].
            if (photosToKeep.size() > 0) {
                // These indexes refer to positions in the list after the deleted photos are
                // removed.
                int largestIndex = SimilarUtils.indexOfLargest(photosToKeep);
                for (int photoIndex = 0; photoIndex < photosToKeep.size(); photoIndex++) {
                    if (photoIndex != largestIndex) {
                        marks.add(photoIndex);
                    }
                }
                group.setPhotos(photosToKeep);
                // Keyed by the group's position in groupsToKeep.
                selectedIndexes.put(groupsToKeep.size(), marks);
                groupsToKeep.add(group);
            }
        }
        // No selected size is set here; the activity resets its own total.
        scanResult.setSelectedIndexes(selectedIndexes);
        scanResult.setGroups(groupsToKeep);
        return scanResult;
    }

    /**
     * Overwrites every photo's flag, so an earlier tick on the largest photo is cleared too, and a
     * one-photo group ends with nothing ticked. Returns the same list it was given.
     */
    public static List<PhotoGroup> applyDefaultSelection(List<PhotoGroup> allGroups) {
        for (int groupIndex = 0; groupIndex < allGroups.size(); groupIndex++) {
            List<SimilarPhoto> photos = allGroups.get(groupIndex).getPhotos();
            //Find the largest photo
            int largestPhotoIndex = indexOfLargest(photos);
            //Select every photo in the group except the largest one
            for (int photoIndex = 0; photoIndex < photos.size(); photoIndex++) {
                SimilarPhoto photo = photos.get(photoIndex);
                photo.setSelected(photoIndex != largestPhotoIndex);
            }
        }

        return allGroups;
    }
}
