package editpic.alloneinapp.softneontech;

import android.graphics.Bitmap;

/**
 * Tracks a share that the finish screen started and reports its end when that screen resumes.
 */
public class PhotoShareManager {

    private static PhotoShareManager instance;
    private IShareTaskStatus shareTaskStatus;
    private boolean sharing = false;

    public interface IShareTaskStatus {
        void onShareTaskFinished(boolean success, String message);
    }

    public static PhotoShareManager getInstance() {
        if (instance == null) {
            instance = new PhotoShareManager();
        }
        return instance;
    }

    /**
     * The finish screen shares the saved file itself, so only the status target is kept.
     */
    public void initShareManager(IShareTaskStatus shareTaskStatus, Bitmap bitmap, String text1, String text2, String text3) {
        this.shareTaskStatus = shareTaskStatus;
        sharing = false;
    }

    public void shareViaSocialNetworks() {
        sharing = true;
    }

    /**
     * Back from the share chooser: the pending share is over.
     */
    public void onResume() {
        if (sharing) {
            sharing = false;
            shareTaskStatus.onShareTaskFinished(true, "");
        }
    }
}
