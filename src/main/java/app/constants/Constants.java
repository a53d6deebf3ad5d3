package app.constants;

public class Constants {

    /**
     * Numeric codes of banner sizes as the remote config gives them.
     */
    public static class BannerSizes {
        public static final int BANNER = 1000;
        public static final int MREC = 1004;

        /**
         * Reads a size code; text that is not a number throws.
         */
        public static int toCode(String type) {
            return Integer.parseInt(type.trim());
        }
    }
}
