/*
 * Groups photos whose thumbnails look alike using a 64-bit average hash. groupSimilar first fills
 * each photo's fingerprint: the micro thumbnail is scaled to 8 by 8, every pixel becomes a
 * luminance value, and each bit records whether that pixel is at or above the mean. Photos are
 * then clustered greedily by Hamming distance between fingerprints. Matched photos are removed
 * from the caller's list as they are claimed, so the input list is changed by the call.
 */
package com.manager.file.similar;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.util.Log;

import com.manager.file.similar.model.PhotoGroup;
import com.manager.file.similar.model.SimilarPhoto;

import java.util.ArrayList;
import java.util.List;

public class ImageHasher {
    private static final String TAG = "e";

    /**
     * @param context context
     * @param photos  photos to fingerprint
     */
    private static void fillHashes(Context context, List<SimilarPhoto> photos) {
        // A photo whose thumbnail cannot be loaded keeps whatever fingerprint it already had and
        // is still compared later.
        for (SimilarPhoto photo : photos) {
            //Get bitmap of the photo
            ContentResolver cr = context.getContentResolver();
            Bitmap imageBitmap = MediaStore.Images.Thumbnails.getThumbnail(
                    cr, photo.getId(), MediaStore.Images.Thumbnails.MICRO_KIND, null);
            if (null == imageBitmap) {
                continue;
            }
            //Build scale params
            float scaleWidth = 8f / imageBitmap.getWidth();
            // Separate factors for each axis squash any aspect ratio onto the 8 by 8 grid that
            // toMatrix reads; e.g. a 96 by 128 thumbnail scales by 1/12 and 1/16.
            float scaleHeight = 8f / imageBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            //Create a new bitmap after scaling
            Bitmap scaledBitmap = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, false);
            //Get fingerprint
            photo.setFingerprint(perceptualHash(scaledBitmap));
            //Release the bitmaps
            imageBitmap.recycle();
            // Both bitmaps are only used inside this iteration, so they are recycled once the
            // fingerprint is stored.
            scaledBitmap.recycle();
        }
    }

    /**
     * @param pixel pixel in bitmap
     * @return luminance
     */
    private static double luminance(int pixel) {
        // Weighted sum of the red, green and blue bytes, with alpha ignored; the weights total
        // 1.0, so white gives 255.
        return ((pixel >> 16) & 0xff) * 0.3 + ((pixel >> 8) & 0xff) * 0.59 + (pixel & 0xff) * 0.11;
    }

    /**
     * @param context context
     * @param photos  photos to compare
     * @return a list of photo groups
     */
    public static List<PhotoGroup> groupSimilar(Context context, List<SimilarPhoto> photos) {
        // Fingerprints must exist before any comparison, so hashing runs over the whole list
        // first.
        fillHashes(context, photos);
        // Distances of 0 to 4 differing bits count as similar; 5 or more leave the photo for a
        // later group.
        final int MAX_PIXELS = 5;
        List<PhotoGroup> similarGroups = new ArrayList<>();
        // index1 advances only when a new group is started. Photos absorbed into that group are
        // removed from the list, so each photo lands in exactly one group. Example: hashes A, B
        // and C, where B is 3 bits from A and C is 9 bits away, give groups [A, B] and [C].
        for (int index1 = 0; index1 < photos.size(); ) {
            SimilarPhoto photo1 = photos.get(index1);
            List<SimilarPhoto> internalGroup = new ArrayList<>();
            internalGroup.add(photo1);
            index1++;
            for (int index2 = index1; index2 < photos.size(); index2++) {
                SimilarPhoto photo2 = photos.get(index2);
                // Each candidate is compared with the group's first photo only, so two members may
                // differ from each other by more than 4 bits.
                if (hammingDistance(photo1.getFingerprint(), photo2.getFingerprint()) < MAX_PIXELS) {
                    internalGroup.add(photo2);
                    photos.remove(photo2);
                    // remove shifts later elements left, so stepping back keeps the next photo
                    // from being skipped.
                    index2--;// stay on the same index after the removal
                }
            }
            PhotoGroup group = new PhotoGroup();
            group.setPhotos(internalGroup);
            similarGroups.add(group);
        }

        return similarGroups;
    }

    /**
     * 8*8, 64bits
     *
     * @param bitmap bitmap
     * @return fingerprint
     */
    public static long perceptualHash(Bitmap bitmap) {
        double[][] vals = toMatrix(bitmap);
        double avg = averageValue(vals);
        return buildFingerprint(vals, avg);
    }

    /**
     * vals is square here, so using width for i and height for j still visits every cell once, and
     * position i*height+j lays the cells out in read order.
     */
    private static long buildFingerprint(double[][] vals, double avg) {
        int width = vals[0].length;
        int height = vals.length;
        byte[] temp = new byte[width * height];
        StringBuilder str = new StringBuilder();
        //left to right
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (vals[i][j] >= avg) {
                    temp[i * height + j] = 1;
                    str.append("1");
                } else {
                    temp[i * height + j] = 0;
                    str.append("0");
                }
            }
        }
        Log.d(TAG, "getFingerPrint: " + str.toString());

        // Bit k of the result is taken from temp[63-k], so temp[0] becomes the sign bit and
        // temp[63] becomes bit 0. The two 32-bit halves never overlap, so adding them equals
        // OR-ing them.
        long val1 = 0l;
        long val2 = 0l;
        //right to left,保存到long中，64位
        for (int i = 0; i < 64; i++) {
            if (i < 32) {
                val1 += (long) temp[63 - i] << i;
            } else {
                val2 += (long) temp[63 - i] << (i - 32);
            }
        }
        return (val2 << 32) + val1;
    }

    /**
     * Mean over all cells; for the 8 by 8 grid this is the sum divided by 64.
     */
    private static double averageValue(double[][] val) {
        int num = val[0].length;
        int len = val.length;
        double sum = 0;
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < len; j++) {
                sum += val[i][j];
            }
        }
        return sum / (num * len);
    }

    /**
     * getPixel(i, j) takes x then y, so the bitmap must be at least 8 pixels on each side or the
     * call throws.
     */
    private static double[][] toMatrix(Bitmap bitmap) {
        final int HASH_SIDE = 8;
        double[][] vals = new double[HASH_SIDE][HASH_SIDE];
        for (int i = 0; i < HASH_SIDE; i++) {
            for (int j = 0; j < HASH_SIDE; j++) {
                vals[i][j] = luminance(bitmap.getPixel(i, j));
            }
        }
        return vals;
    }

    /**
     * Count the number of 1 through Hamming Distance
     *
     * @param val1 Data 1
     * @param val2 Data 2
     * @return number of differing bits
     */
    private static int hammingDistance(long val1, long val2) {

        // XOR leaves a 1 wherever the fingerprints differ, and num &= num - 1 clears the lowest
        // set bit each pass, so the loop runs once per differing bit. Example: 0b1011 versus
        // 0b0010 gives 0b1001, two passes, distance 2.
        long num = val1 ^ val2;
        int ret = 0;
        while (num != 0) {
            ret++;
            num &= num - 1;
        }
        return ret;
    }


}
