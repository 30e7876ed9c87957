// Stand-in for the wearable watch-face library: the style that a face hands to the Wear system.
package android.support.wearable.watchface;

import android.app.Service;

public class WatchFaceStyle {
    public static final int PEEK_MODE_SHORT = 1;
    public static final int BACKGROUND_VISIBILITY_INTERRUPTIVE = 0;
    public static final int PEEK_OPACITY_MODE_TRANSLUCENT = 1;

    private WatchFaceStyle() {
    }

    public static class Builder {
        public Builder(Service service) {
        }

        public Builder setCardPeekMode(int peekMode) {
            return this;
        }

        public Builder setHotwordIndicatorGravity(int gravity) {
            return this;
        }

        public Builder setBackgroundVisibility(int backgroundVisibility) {
            return this;
        }

        public Builder setPeekOpacityMode(int peekOpacityMode) {
            return this;
        }

        public Builder setShowSystemUiTime(boolean showSystemUiTime) {
            return this;
        }

        /**
         * The setters drop their arguments here; the library's builder keeps them in the style
         * that build() returns.
         */
        public WatchFaceStyle build() {
            return new WatchFaceStyle();
        }
    }
}
