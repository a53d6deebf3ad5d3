/*
 * Plain JUnit tests, run without Robolectric, of SimilarUtils' static helpers on hand-built
 * groups. Each SimilarPhoto is built from an id, a path and a byte size. markRedundant and
 * filterGroups fill a ScanResult with the total selected size and a map from group index to the
 * positions selected in that group. collectSelectedPaths gathers the paths of the selected photos.
 */
package com.manager.file.similar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.manager.file.similar.model.PhotoGroup;
import com.manager.file.similar.model.ScanResult;
import com.manager.file.similar.model.SimilarPhoto;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** SimilarUtils' rules: keep the largest photo of each group, preselect the rest, drop deleted photos. */
public class SimilarUtilsTest {

    private static PhotoGroup group(SimilarPhoto... photos) {
        PhotoGroup g = new PhotoGroup();
        // Arrays.asList is fixed-size; copying it into an ArrayList gives the group a list that
        // can grow or shrink.
        g.setPhotos(new ArrayList<>(Arrays.asList(photos)));
        return g;
    }

    @Test
    public void keepsLargestAndPreselectsTheRest() {
        SimilarPhoto a = new SimilarPhoto(1, "/a", 5), b = new SimilarPhoto(2, "/b", 9), c = new SimilarPhoto(3, "/c", 9);
        // b and c both have size 9; index 1 is b, the first of the tie.
        assertEquals(1, SimilarUtils.indexOfLargest(Arrays.asList(a, b, c))); // ties keep the earlier
        List<PhotoGroup> groups = new ArrayList<>(Collections.singletonList(group(a, b, c)));
        ScanResult result = SimilarUtils.markRedundant(new ScanResult(), groups);
        assertTrue(a.isSelected());
        assertFalse(b.isSelected());
        assertTrue(c.isSelected());
        // The selected photos are a and c, so the total is 5 + 9 = 14.
        assertEquals(14, result.getSelectedSize());
        // Key 0 is the group's index in groups; the value lists the positions of a and c within
        // it.
        assertEquals(Arrays.asList(0, 2), result.getSelectedIndexes().get(0));
        assertEquals(Arrays.asList("/a", "/c"), SimilarUtils.collectSelectedPaths(groups));
    }

    @Test
    public void filterDropsDeletedPhotosAndEmptiedGroups() {
        SimilarPhoto a = new SimilarPhoto(1, "/a", 5), b = new SimilarPhoto(2, "/b", 9);
        SimilarPhoto c = new SimilarPhoto(3, "/c", 4), d = new SimilarPhoto(4, "/d", 3), e = new SimilarPhoto(5, "/e", 2);
        List<PhotoGroup> groups = new ArrayList<>(Arrays.asList(group(c, d), group(a, b, e)));
        ScanResult untouched = new ScanResult();
        // With an empty list of deleted paths, the same ScanResult instance comes back and groups
        // still holds both groups.
        assertSame(untouched, SimilarUtils.filterGroups(new ArrayList<>(), groups, untouched));
        assertEquals(2, groups.size());

        // Deleting c and d empties the first group, so it is dropped. Removing a leaves [b (9), e
        // (2)] as the only group, now at index 0.
        ScanResult result = SimilarUtils.filterGroups(Arrays.asList("/c", "/d", "/a"), groups, new ScanResult());
        assertEquals(1, result.getGroups().size());
        assertEquals(Arrays.asList(b, e), result.getGroups().get(0).getPhotos());
        // Keyed and counted in the kept lists: the kept largest, b, is not marked.
        assertEquals(Collections.singletonList(1), result.getSelectedIndexes().get(0));
        // With one group remaining, there is no key 1.
        assertFalse(result.getSelectedIndexes().containsKey(1));
    }
}
